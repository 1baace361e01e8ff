/*
 * Read access to a pairwise gamma matrix, by single element or whole.
 */
package jbcl.calc.enm.gamma;

public interface GammaBase {

	public double getGamma(int i, int j);
	public double[][] getGamma();

}
