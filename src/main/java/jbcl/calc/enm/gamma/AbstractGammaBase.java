/*
 * Allocates an N by N zero-filled gamma matrix sized from the geometry. Subclass constructors fill
 * it, and getGamma returns that same array.
 */
package jbcl.calc.enm.gamma;

import jbcl.data.types.Vector3D;

public class AbstractGammaBase implements GammaBase {
	
	protected final double[][] gammas;
	
	public AbstractGammaBase(Vector3D[] _geometry) {
		gammas = new double[ _geometry.length ][ _geometry.length ];
	}

	public final double getGamma(int i, int j) {
		return gammas[i][j];
	}
	
	public final double[][] getGamma() {
		return gammas;
	}
			
}
