/*
 * Straight-line distance between two points, summed over point1's length, so point2 must be at
 * least as long.
 */
package jbcl.calc.clustering;

public class EuclideanDistance implements ObjectDistance<double[]> {
	public final double evaluate(double[] point1, double[] point2){
		double sum = 0d;
		double diff = 0d;
		for (int i = 0; i < point1.length; i++) {
			diff = point1[i]-point2[i]; 
			sum += diff * diff;
		}
		return Math.sqrt(sum);
	}
}
