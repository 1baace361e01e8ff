/*
 * Fits a distribution to data; ExpectationMaximization casts each component to this type to
 * re-estimate it.
 */
package jbcl.calc.statistics;

public interface Estimable {
	void estimate(double[] data);
	/**
	 * ExpectationMaximization passes one responsibility weight per data point, indexed like data.
	 */
	void estimate(double[] data, double[] weights);
}
