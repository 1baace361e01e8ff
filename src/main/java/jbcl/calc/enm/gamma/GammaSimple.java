/*
 * Gives every pair of nodes within cutOff the same spring constant and records an adjacency
 * matrix. The adjacency matrix also marks each node as linked to itself.
 */
package jbcl.calc.enm.gamma;

import jbcl.data.types.Vector3D;

public class GammaSimple extends AbstractGammaBase {

	//Adjacency matrix.
	private final double[][] adjacency;
	//cut-off distance between C-alphas in angstrom.
	private final double cutOff; 	
	//the default spring constant.
	private final double value;

	public GammaSimple(Vector3D[] _geometry, double _cutOff, double _g) {
		super(_geometry);
		adjacency = new double[_geometry.length][_geometry.length];
		value = _g;
		cutOff = _cutOff;
		//set connection between nodes for itself and for the neighbors
		for(int i=0; i<_geometry.length; i++ )
			adjacency[i][i] = 1.0;
		// Only the lower triangle is scanned and each hit is mirrored, so both matrices stay
		// symmetric. Pairs beyond cutOff and the gamma diagonal keep their allocated 0. With the
		// defaults, nodes 5.0 apart get 1.0.
		for(int i=1; i<_geometry.length; i++ ) {
			for(int j=0; j<i; j++ ) {
				double xi = _geometry[i].x - _geometry[j].x;
				double yi = _geometry[i].y - _geometry[j].y;
				double zi = _geometry[i].z - _geometry[j].z;
				double r = Math.sqrt( xi*xi + yi*yi +zi*zi );
				if( r <= cutOff ) {
					gammas[i][j] = value;
					adjacency[i][j] = 1.0;
					gammas[j][i] = value;
					adjacency[j][i] = 1.0;
				}
			}
		}
	}
	
	public GammaSimple(Vector3D[] _geometry, double _cutOff) {
		this(_geometry, _cutOff, 1.0);
	}

	public GammaSimple(Vector3D[] _geometry) {
		this(_geometry, 7.3, 1.0);
	}

}
