package jbcl.calc.statistics;

import java.lang.reflect.Array;
import java.util.LinkedList;

import jbcl.algorithms.trees.BallTree;
import jbcl.calc.numeric.functions.FunctionWithGradient;
import jbcl.calc.numeric.functions.MultidimensionalFunction;

/**
 * Kernel Density estimator implementation using ball trees.
 */
public class MultidimensionalKDE implements FunctionWithGradient, MultidimensionalFunction {

  // <editor-fold defaultstate="expanded" desc="Attributes">
  /**
   * Multiplier of the largest bandwidth, used as the radius of the ball
   * around each observation.
   */
  public double meshFactor = 5.0;
  private final int observationCount;
  private final int dimensions;
  private FunctionWithGradient kernel; // the density kernel
  private BallTree<double[]> tree; // tree of all observations
  /**
   * Every mesh ball carries the same bandwidths array as its item.
   */
  private BallTree<double[]>[] meshTrees; // one ball per observation
  // </editor-fold>

  /**
   * Construct a new Kernel Density Estimator based on observation
   * data.
   *
   * Each observation is placed in a ball whose radius is the largest
   * bandwidth times <code>meshFactor</code>; the balls are then organized
   * into a single tree.
   *
   * @param observations a set of observations to be represented by a
   * kernel density function
   * @param bandwidths the bandwidth of the kernel
   * @param kernel the non-normalized multidimensional kernel density
   * estimation function. It should be an instance of FunctionWithGradient
   * that evaluate the kernel function values and its gradient.
   */
  public MultidimensionalKDE(double[][] observations, double[] bandwidths, FunctionWithGradient kernel) {

    // Needs at least one observation. The dimension is taken from the first one.
    this.dimensions = observations[0].length;
    this.observationCount = observations.length;

    this.kernel = kernel;

    // Scratch vector reused by every evaluate call, so concurrent calls on one instance interfere.
    this.workPoint = new double[this.dimensions];

    // setup the tree
    double bandwidth = SimpleStatistics.max(bandwidths);
    // meshFactor is read only during construction; changing it later does not rebuild the tree.
    // Example: bandwidths {0.5, 2.0} with factor 5 give a ball radius of 10.
    this.tree = new BallTree<double[]>(bandwidths, observations[0], 0.0);
    // Java cannot create a generic array with new, so the array is built by reflection and cast
    // unchecked.
    this.meshTrees = (BallTree<double[]>[]) Array.newInstance(this.tree.getClass(), this.observationCount);
    for (int i = 0; i < this.observationCount; i++) {
      this.meshTrees[i] = new BallTree<double[]>(bandwidths, observations[i], bandwidth * this.meshFactor);
    }
    this.tree = this.tree.constructKD(this.meshTrees);
  }

  // <editor-fold defaultstate="expanded" desc="MultiDimensionalFunction interface">
  /* ************** MultiDimensionalFunction interface *************** */

  /*
   * Evaluate the density estimate at a point.
   *
   * @param point the point at which the density is evaluated
   * @return the evaluation value
   */
  @Override
  public double evaluate(double[] point) {
    double result = 0.0; // the result of the summation
    double[] bandwidths;
    double factor = 1.0; // the bandwidth value to be used as a scaling factor

    // zero-radius query ball at the evaluation point
    BallTree leaf = new BallTree(this.meshTrees[0].getItem(), point, 0);

    // find observations whose balls contain the evaluation point
    // and sum up their kernel contributions
    intersectingBalls.clear();

    // intersectingBalls is static and shared by every instance, so evaluation must not run
    // concurrently on any instances.
    this.tree.addIntersecting(leaf, intersectingBalls);
    for (BallTree<double[]> ball : intersectingBalls) {
      // the observation bandwidths and position
      bandwidths = ball.getItem();
      double[] v = ball.getCenter();
      // set the factor as an additional
      // normalization factor
      factor = bandwidths[0];
      // Product of the bandwidths, for example 1.0 for {0.5, 2.0}. If no ball contains the point,
      // factor stays 1.0 and the result is 0.
      for (int i = 1; i < bandwidths.length; i++) {
        factor = factor * bandwidths[i];
      }
      // transform the evaluation position
      // to the kernel coordinates
      for (int i = 0; i < bandwidths.length; i++) {
        this.workPoint[i] = (point[i] - v[i]) / bandwidths[i];
      }
      result = result + this.kernel.evaluate(this.workPoint);
    }

    // Divides by the observation count times the bandwidth product.
    return result / (this.observationCount * factor);
  }

  /**
   * Evaluate the density estimate and its gradient at a specified point.
   *
   * @param xa vector of arguments
   * @param ga the gradient of the function GradF[0,1,2...,n], should be an
   * allocated array of n dimensions.
   * @return the function value
   */
  @Override
  public double evaluate(double[] xa, double[] ga) {
    double result = 0.0; // the result of the summation
    // The kernel must set every entry of ga1 on each call, because ga1 is not cleared between
    // observations.
    double[] ga1 = new double[ga.length];

    // zero-radius query ball at the evaluation point
    BallTree leaf = new BallTree(this.meshTrees[0].getItem(), xa, 0);

    // find observations whose balls contain the evaluation point
    // and sum up their kernel contributions
    intersectingBalls.clear();

    // Same lookup and scaling as evaluate(double[]). It shares the same static list.
    this.tree.addIntersecting(leaf, intersectingBalls);
    double factor = 1.0;
    java.util.Arrays.fill(ga, 0.0);
    for (BallTree<double[]> ball : intersectingBalls) {
      // the observation bandwidths and position
      double[] bandwidths = ball.getItem();
      double[] v = ball.getCenter();
      // set the factor as an additional
      // normalization factor
      factor = bandwidths[0];
      for (int i = 1; i < bandwidths.length; i++) {
        factor = factor * bandwidths[i];
      }
      // transform the evaluation position
      // to the kernel coordinates
      for (int i = 0; i < bandwidths.length; i++) {
        this.workPoint[i] = (xa[i] - v[i]) / bandwidths[i];
      }
      result = result + this.kernel.evaluate(this.workPoint, ga1);
      for (int i = 0; i < this.dimensions; i++) {
        // chain rule: the kernel coordinate is (x - v) / bandwidth
        ga[i] += ga1[i] / bandwidths[i];
      }
    }

    // scale the gradient
    for (int i = 0; i < this.dimensions; i++) {
      ga[i] = ga[i] / (this.observationCount * factor);
    }
    return result / (this.observationCount * factor);
  }

  /**
   * Get the number of observations the KDE is based on.
   * @return the number of observations
   */
  public int countObservations() {
    return this.observationCount;
  }

  /**
   * Clone method.
   *
   * The clone method is not implemented for this class.
   *
   * @return never returns; always throws a RuntimeException
   */
  @Override
  public Object clone() {
    throw new RuntimeException("clone() not supported");
  }
  // </editor-fold>

  // <editor-fold defaultstate="expanded" desc="Auxiliary functions">
  /*
   * Observation balls found to contain the evaluation point.
   */
  private static final LinkedList<BallTree<double[]>> intersectingBalls = new LinkedList<BallTree<double[]>>();
  // Aux work vector.
  private final double[] workPoint;
  // </editor-fold>
}
