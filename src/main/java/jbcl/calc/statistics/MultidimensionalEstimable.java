package jbcl.calc.statistics;

/**
 * Multidimensional distribution function that implements an algorithm of its
 * parameters estimation.
 */
public interface MultidimensionalEstimable {

  /**
   * Re-estimate distribution parameters.
   *
   * This method allows to run together all algorithms that rely on
   * distributions being re-estimated.
   * @param data data points for re-estimating function's parameters
   */
  public void estimate(double[][] data);

  /**
   * Re-estimate distribution parameters with weights of data points.
   *
   * This method allows to run together all algorithms that rely on
   * distributions being re-estimated.
   *
   * Many statistical methods (e.g. Expectation Maximization) requires estimating
   * parameters of a distribution with data points that have different weights.
   * This method should be able to estimate the correct set of distribution
   * parameters from data that has weights implemented outside of the
   * distribution class.
   *
   * @param data the set of all data points for re-estimating function's parameters
   * @param weight the vector of data point weights 0 < w < 1
   */
  public void estimate(double[][] data, double[] weight);
}
