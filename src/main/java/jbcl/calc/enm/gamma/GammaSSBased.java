package jbcl.calc.enm.gamma;

import jbcl.data.formats.PsiPredSS2;
import jbcl.data.types.Sequence;
import jbcl.data.types.Vector3D;

public class GammaSSBased extends AbstractGammaBase {

	private int[] segmentIds;

	public GammaSSBased(Vector3D[] _geometry, PsiPredSS2 _ssSet) {
		super(_geometry);
		segmentIds = new int[_geometry.length];
		Sequence ssProfile = _ssSet.createSequence();
		// Consecutive positions with the same secondary letter share a segment id; for example,
		// HHHEE gives 0,0,0,1,1.
		for( int i=1; i<_geometry.length; i++ ) {
			if( ssProfile.getSecondary(i-1) == ssProfile.getSecondary(i) )
				segmentIds[i] = segmentIds[i-1];
			else segmentIds[i] = segmentIds[i-1] + 1;
		}
		//fill an array with proper values
		for(int i=0; i<_geometry.length; i++ ) {
			for(int j=0; j<_geometry.length; j++ ) {
				//calculate the difference vector between two C-alphas
				double x = _geometry[i].x - _geometry[j].x;
				double y = _geometry[i].y - _geometry[j].y;
				double z = _geometry[i].z - _geometry[j].z;
				// This is the squared distance, so each threshold below is squared: 4.0*4.0 means
				// 4 angstrom.
				double r2 = x*x + y*y + z*z;
				// Later rules overwrite the 10.0 with 6.0. Pairs matching no rule keep the 0 from
				// allocation, and the diagonal stays 0.
				if( i == j ) {
					gammas[i][j] = 0.0;
					continue;
				} else if( r2 <= 4.0*4.0 )
					gammas[i][j] = 10.0;
				//check if they are in the same segment -- additional force
				if( segmentIds[i] == segmentIds[j] ) {
					int separation = Math.abs(j-i);
					if( ((separation <= 4) && (ssProfile.getSecondary(i) == 'H')) || ((separation <= 3) && (ssProfile.getSecondary(i) == 'G')) || ((separation <= 5) && (ssProfile.getSecondary(i) == 'I')) )
						if( r2 <= 7.0*7.0 )
							gammas[i][j] = 6.0;
				} else {
					// Across segments, pairs of two E positions within 6 angstrom get 6.0.
					if( ssProfile.getSecondary(i) == ssProfile.getSecondary(j) )
						if( ssProfile.getSecondary(i) == 'E' )
							if( r2 <= 6.0*6.0 )
								gammas[i][j] = 6.0;
				}
			}
		}
	}
	
}
