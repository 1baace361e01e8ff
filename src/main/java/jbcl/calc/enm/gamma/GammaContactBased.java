package jbcl.calc.enm.gamma;

import java.util.logging.Logger;

import jbcl.calc.structural.ContactMapCreator;
import jbcl.data.types.AAResidue;
import jbcl.data.types.Vector3D;

public class GammaContactBased extends AbstractGammaBase {

	//the value of g in formula g+0.05*gN
	private final double gValue; 		
	//the value of 0.05 in formula g+0.05*gN
	private final double frequencyWeight;	
	//cut-off distance between C-alphas in angstrom.
	private final double cutOff; 	

	public GammaContactBased(Vector3D[] _geometry, AAResidue[] _residues, double _cutOff, double _g, double _gN) {
		super(_geometry);
		gValue = _g;
		frequencyWeight = _gN;
		cutOff = _cutOff;
		// freq is indexed with the geometry indices, so _residues must give one residue per node
		// in the same order.
		int[][] freq = ContactMapCreator.getContactMap(ContactMapCreator.ContactMapTypes.GKS, _residues, 0 ).getFrequencyMatrix();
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
				if( i != j && r <= cutOff ) {
						// With the defaults, a pair within 7.5 angstrom with frequency 2 gets 1.0
						// + 0.05*2 = 1.1. Pairs beyond the cut-off get 0.
						gammas[i][j] = gValue + frequencyWeight*freq[i][j];
				} else gammas[i][j] = 0.0;
			}
		}
	}

	public GammaContactBased(Vector3D[] _geometry, AAResidue[] _residues) {
		// The defaults are cut-off 7.5, g 1.0 and gN 0.05.
		this(_geometry, _residues, 7.5, 1.0, 0.05);
		logger.info("Default parameters has been set: cut-off=" + cutOff + " g=" + gValue + " and gN=" + frequencyWeight );
	}

	private static final Logger logger = Logger.getLogger( GammaContactBased.class.getCanonicalName() );
}
