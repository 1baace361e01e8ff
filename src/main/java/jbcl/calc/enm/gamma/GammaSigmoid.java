package jbcl.calc.enm.gamma;

import java.util.logging.Logger;

import jbcl.data.types.Vector3D;

public class GammaSigmoid extends AbstractGammaBase {
	
	private final double r0;
	private final double exponent;
	private final double scale;
	private final double rCutOff;
	
	public GammaSigmoid(Vector3D[] _geometry, double _cutOff, double _scale, double _r0, double _exponent) {
		super( _geometry );
		scale = _scale;
		r0 = _r0;
		rCutOff = _cutOff;
		exponent = _exponent;
		//get gammas
		for(int i=0; i<_geometry.length; i++ ) {
			for(int j=0; j<_geometry.length; j++ ) {
				//calculate the difference vector between two C-alphas
				double x = _geometry[i].x - _geometry[j].x;
				double y = _geometry[i].y - _geometry[j].y;
				double z = _geometry[i].z - _geometry[j].z;
				//calculate the length of this vector
				double r = Math.sqrt( x*x + y*y +z*z );
				//remove places i=j
				if( i != j && r <= rCutOff ) {
					// gamma = scale/(1 + (r/r0)^exponent), which falls to scale/2 at r = r0. Pairs
					// beyond rCutOff and the diagonal get 0.
					double powR = Math.pow( r/r0, exponent );
					gammas[i][j] = scale/(powR+1.0);
				} else
					gammas[i][j] = 0.0;
			}
		}
	}

	public GammaSigmoid(Vector3D[] _geometry, double[] _params) {
		// _params order is cutOff, scale, r0, exponent; at least four elements are needed.
		this(_geometry, _params[0], _params[1], _params[2], _params[3] );
	}
	
	public GammaSigmoid(Vector3D[] _geometry) {
		// The arguments are positional, in the order cutOff, scale, r0, exponent: k=1.0, r0=3.8,
		// p=6.0 and a cut-off of 10.0 angstrom.
		this(_geometry, 10.0, 1.0, 3.8, 6.0);
		logger.info("Default parameters has been set: k=" + scale + ", r0=" + r0 + ", p=" + exponent + " and r-cutoff=" + rCutOff);
	}

	private static final Logger logger = Logger.getLogger( GammaSigmoid.class.getCanonicalName() );
}
