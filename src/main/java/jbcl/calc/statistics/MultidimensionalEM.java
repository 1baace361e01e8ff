package jbcl.calc.statistics;

import java.util.logging.Level;
import java.util.logging.Logger;

import jbcl.calc.numeric.functions.MultidimensionalFunction;

/**
 * Expectation Maximization algorithm.
 *
 * Given a set of distributions that should be able to update their own
 * parameters based on a weighted subset of all dataset and their initial
 * parameters, and relative frequencies of each
 * sub-distribution, determine the best set of parameters that maximize
 * log likelihood of a combination of these distributions.
 */
public class MultidimensionalEM {

  /**
   * Iteration cap per run, shared by all instances.
   */
  public static int MAX_ITERATIONS = 50;
  public static double MAX_EPSILON = 0.000001;

  public double logLikelihood; // total log likelihood

  private double[] fractions;
  private int nDistributions; // number of distribution functions to use
  private int nPoints; // number of points to which the distributions should be fit
  private MultidimensionalFunction[] distributions; // the vector with of function to optimize
  private double[][] data; // data points [data item][k-th dimension]
  /**
   * For each point, the column over all distributions sums to 1.
   */
  private double[][] posteriors; // posterior probabilities weights[k][i] * p_k(x_i)

  /**
   * Build an EM object with a given vector of functions to be fitted, and the
   * dataset to be fit to the functions.
   *
   * Each distribution function should be an estimable distribution function --
   * i.e. implemented with an estimation method. Estimable distribution is
   * implemented with <tt>MultidimensionalEstimable</tt> interface.
   *
   * The data vector should be a
   * <tt>double[nItems][nDimensions]</tt>.
   *
   * @param distributions a vector of distributions to fit
   * @param data the data vector
   */
  public MultidimensionalEM(MultidimensionalFunction[] distributions, double[][] data) {

    // Only element 0 is checked here. maximization casts every element, so any other element that
    // lacks MultidimensionalEstimable throws ClassCastException there.
    if (distributions[0] instanceof MultidimensionalEstimable == false) {
      logger.severe("A given distribution function do not implement MultidimensionalEstimable interface\n"
              + "\tCannot create an EM optimizer.");
      throw new ClassCastException();
    }

    this.nDistributions = distributions.length;
    this.nPoints = data.length;

    this.distributions = distributions;
    this.posteriors = new double[this.nDistributions][this.nPoints];
    this.fractions = new double[this.nDistributions];

    // Fractions start equal, for example 1/3 each for three distributions.
    for (int i = 0; i < this.fractions.length; i++) {
      this.fractions[i] = 1.0 / nDistributions;
    }

    this.data = data;
    // This start value makes the first convergence test see a huge difference, so a run never
    // stops after its first iteration.
    this.logLikelihood = -Double.MAX_VALUE;
  }

  /**
   * Restart the maximization procedure with randomized weights of data points.
   * A full EM iterations consist of two parts: expectation computation, and
   * maximization. This methods redoes only the maximization.
   */
  public void restartMaximization() {
    // Gives each point random weights scaled to sum to 1, then re-estimates the distributions from
    // them.
    this.randomizeResponsibilities();
    this.maximization();
  }

  /**
   * Restart the expectation procedure without changing the distribution
   * parameters. A full EM iterations consist of two parts: expectation
   * computation, and maximization. This methods redoes only the expectation.
   */
  public void restartExpectation() {
    this.expectation();
  }

  /**
   * Return a single distribution function -- a result of the optimization.
   *
   * @param which specifies which distribution should be returned
   * @return reference to a single distribution function
   */
  public MultidimensionalFunction getDistribution(int which) {
    return this.distributions[which];
  }

  /**
   * Return the fraction of one of the optimized distributions.
   *
   * @param which specifies which distribution fraction should be returned
   * @return the fraction of the distribution
   */
  public double getFraction(int which) {
    return this.fractions[which];
  }

  /**
   * Fit all distributions using expectation maximization algorithm.
   *
   * Computation always stops after
   * at most MAX_ITERATIONS steps, or when the difference of
   * log_likelihoods is less than MAX_EPSILON.
   * @return the vector of obtained functions
   */
  public MultidimensionalFunction[] computeDistributions() {
    int i = 0;

    while (i < MAX_ITERATIONS) {

      // Expectation must come first, because it fills the posteriors and fractions that estimate()
      // reads.
      this.expectation();
      this.maximization();

      if (logger.isLoggable(Level.FINE)) {
        for (int j = 0; j < this.nDistributions; j++) {
          logger.fine("# Iteration " + i + " " + this.fractions[j] + "\n" + this.distributions[j]);
        }
      }
      i++;
      // The test runs after i++, so the logged count includes the converging iteration.
      if (Math.abs(this.previousLogLikelihood - this.logLikelihood) < MAX_EPSILON) {
        break;
      }
    }

    logger.fine("Converged after " + i + " iterations");
    this.sortDistributions();
    return this.distributions;
  }

  /**
   * Fit all distributions using expectation maximization algorithm with
   * multiple random restarts.
   *
   * Each run always stops after
   * at most MAX_ITERATIONS steps, or when the difference of
   * log_likelihoods is less than MAX_EPSILON.
   * @param restartCount the number of random restarts
   * @return the vector of obtained distributions
   */
  public MultidimensionalFunction[] computeDistributions(int restartCount) {

    // Needs distributions whose clone() works. MultidimensionalKDE.clone() always throws.
    MultidimensionalFunction[] best_functions = new MultidimensionalFunction[this.distributions.length];
    MultidimensionalFunction[] start_functions = new MultidimensionalFunction[this.distributions.length];

    double best_ll = -Double.MAX_VALUE;
    double[] best_fractions = new double[this.distributions.length];

    for (int i = 0; i < this.distributions.length; i++) {
      best_functions[i] = start_functions[i] = (MultidimensionalFunction) this.distributions[i].clone();
    }

    for (int iter = 0; iter < restartCount; iter++) {
      for (int i = 0; i < this.distributions.length; i++) {
        // Each restart begins from fresh copies of the initial parameters, not from the previous
        // result.
        this.distributions[i] = (MultidimensionalFunction) start_functions[i].clone();
      }

      this.restartMaximization();

      this.computeDistributions();

      if (this.logLikelihood > best_ll) {
        for (int i = 0; i < this.distributions.length; i++) {
          best_functions[i] = (MultidimensionalFunction) this.distributions[i].clone();
          best_fractions[i] = this.getFraction(i);
        }

        best_ll = this.logLikelihood;
      }
    }

    // With restartCount 0, the initial copies are kept and every fraction becomes 0.
    for (int i = 0; i < this.distributions.length; i++) {
      this.distributions[i] = best_functions[i];
      this.fractions[i] = best_fractions[i];
    }
    this.logLikelihood = best_ll;

    this.sortDistributions();
    return this.distributions;
  }
  private double previousLogLikelihood = -Double.MAX_VALUE;
  private static final Logger logger = Logger.getLogger(MultidimensionalEM.class.getCanonicalName());

  // <editor-fold defaultstate="expanded" desc="Auxiliary methods">
  /*
   * Expectation step.
   * Estimate data responsibilities using current function parameters.
   */
  private void expectation() {
    double sum;
    double[] weighted = new double[this.nDistributions]; // temp weights of posteriors
    double[] posteriorSums = new double[this.nDistributions]; // sums of posteriors

    // Saved before the reset so computeDistributions can compare successive values.
    this.previousLogLikelihood = this.logLikelihood;
    this.logLikelihood = 0.0;

    for (int i = 0; i < this.nPoints; i++) {
      sum = 0.0; // normalization constant

      for (int j = 0; j < this.nDistributions; j++) {
        weighted[j] = this.distributions[j].evaluate(this.data[i]);
        weighted[j] *= this.fractions[j];
        // Negative evaluations are clamped to 0. If all are 0 for one point, that point gets
        // zero posteriors and adds nothing to the log likelihood.
        if (weighted[j] < 0.0) {
          weighted[j] = 0.0;
        }
        sum += weighted[j];
      }
      if (sum == 0.0) {
        for (int j = 0; j < this.nDistributions; j++) {
          this.posteriors[j][i] = 0.0;
        }
        continue;
      }
      // accumulate log likelihood
      this.logLikelihood += Math.log(sum);

      for (int j = 0; j < this.nDistributions; j++) {
        // estimate posterior probability weights
        this.posteriors[j][i] = weighted[j] / sum;
        posteriorSums[j] += this.posteriors[j][i];
      }
    }

    double sum2 = 0.0;
    for (int j = 0; j < this.nDistributions; j++) {
      sum2 += posteriorSums[j];
    }

    // estimate mixing probabilities
    for (int j = 0; j < this.nDistributions; j++) {
      // sum2 equals nPoints when each point's posteriors sum to 1. Example: 100 points whose
      // posteriors for j total 30 give a fraction of 0.3.
      this.fractions[j] = posteriorSums[j] / sum2;
    }
  }

  /**
   * Random weights for each point, scaled so they sum to 1 over the distributions.
   */
  private void randomizeResponsibilities() {
    for (int i = 0; i < this.nPoints; i++) {
      double sum = 0.0;
      for (int j = 0; j < this.nDistributions; j++) {
        this.posteriors[j][i] = RandGenerator.randUniform();
        sum += this.posteriors[j][i];
      }
      for (int j = 0; j < this.nDistributions; j++) {
        this.posteriors[j][i] /= sum;
      }
    }
  }

  private void maximization() {
    // estimate distribution parameters
    for (int k = 0; k < this.nDistributions; k++) {
      ((MultidimensionalEstimable) this.distributions[k]).estimate(this.data, this.posteriors[k]);
    }
  }

  /**
   * Bubble sort by descending fraction that swaps each function together with its fraction.
   * Posterior rows are not reordered, so they follow the old order until the next expectation.
   */
  private void sortDistributions() {
    boolean isSorted;
    do {
      isSorted = true;
      for (int i = 1; i < this.nDistributions; i++) {
        if (this.fractions[i - 1] < this.fractions[i]) {
          double t1 = this.fractions[i];
          MultidimensionalFunction t2 = this.distributions[i];
          this.fractions[i] = this.fractions[i - 1];
          this.distributions[i] = this.distributions[i - 1];
          this.distributions[i - 1] = t2;
          this.fractions[i - 1] = t1;
          isSorted = false;
        }
      }
    } while (isSorted == false);
  }
  // </editor-fold>

}
