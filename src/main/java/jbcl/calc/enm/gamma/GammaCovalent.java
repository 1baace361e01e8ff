package jbcl.calc.enm.gamma;

import java.util.logging.Logger;

import jbcl.calc.enm.utils.EnmUtils;
import jbcl.data.dict.Dictionary;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Vector3D;

/**
 * A distance cut-off network: pairs in range get 1.0, and covalently bonded pairs in range get
 * bondedGamma instead.
 */
public class GammaCovalent extends AbstractGammaBase {

	//cut-off distance between nodes in angstrom.
	private final double cutOff; 	
	//gamma used for bonded pairs; the given scaling is capped at 1.0.
	private double bondedGamma;

	private final int[][] bonded;

	public GammaCovalent(PdbAtom[] _atoms, double _cutOff, double _scaling) {
		// The same atoms give the geometry and the bond search, so the indices of bonded and
		// gammas line up.
		super(_atoms);
		Vector3D[] geometry = EnmUtils.getVectrs3DFromAtoms( _atoms );
		bonded = new int[ geometry.length ][ geometry.length ];
		// The scaling is capped, so any value of 1.0 or above, including the default 10.0, makes
		// bonded pairs equal to unbonded ones.
		bondedGamma = Math.min(1.0, _scaling);
		cutOff = _cutOff;
		//margin added to the sum of covalent radii when detecting bonds
		double marginBonding = 0.3;
		Dictionary dict = new Dictionary( Dictionary.Dictionaries.CovalentRadii );
		//check for bonds
		for(int i=0; i<_atoms.length; i++ ) {
			double ri = dict.findDouble( _atoms[i].atomType.toString() );
			for(int j=0; j<_atoms.length; j++ ) {
				double rj = dict.findDouble( _atoms[j].atomType.toString() );
				// A bond needs a distance below ri + rj + 0.3. For example, radii of 0.7 and 0.7
				// give a limit of 1.7 angstrom.
				if( _atoms[i].distance( _atoms[j] ) < ri+rj+marginBonding && i != j ) {
					bonded[i][j] = 1;
					logger.finer("Bond created between atoms: " + _atoms[i].atomType.toString() + " i="+i+" and " + _atoms[j].atomType.toString() + " j=" + j + ". Distance d=" + _atoms[i].distance( _atoms[j] ));
				}
			}
		}
		//fill an array with proper values
		this.fillGammas( geometry );
	}

	/**
	 * 
	 * @param _geometry
	 * @param _cutOff - distance cut-off in angstrom; bonded pairs get the gamma 1.0.
	 */
	public GammaCovalent(PdbAtom[] _geometry, double _cutOff) {
		// The scaling of 10.0 is capped to 1.0.
		this(_geometry, _cutOff, 10.0);
	}

	private final void fillGammas(Vector3D[] _geometry) {
		//fill an array with proper values
		for(int i=0; i<_geometry.length; i++ ) {
			for(int j=0; j<_geometry.length; j++ ) {
				//calculate the difference vector between two C-alphas
				double xi = _geometry[i].x - _geometry[j].x;
				double yi = _geometry[i].y - _geometry[j].y;
				double zi = _geometry[i].z - _geometry[j].z;
				//calculate the length of this vector
				double r = Math.sqrt( xi*xi + yi*yi +zi*zi );
				//remove places j=i
				if( i != j && r <= cutOff )
					if( bonded[i][j] == 0 )
						gammas[i][j] = 1.0;
					else 
						gammas[i][j] = bondedGamma;
				else gammas[i][j] = 0.0;
			}
		}
	}
	
	private static final Logger logger = Logger.getLogger( GammaCovalent.class.getCanonicalName() );
}
