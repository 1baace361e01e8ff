package jbcl.calc.structural;

import java.util.Iterator;
import java.util.List;

import jbcl.calc.structural.transformations.Rototranslation;
import jbcl.data.types.Atom;
import jbcl.data.types.Vector3D;

/**
 * Static TM-score helpers. Each matched pair adds 1/(1 + d^2/d0^2), and the sum is divided by a
 * normalization length N.
 */
public class TMScore
{
	/**
	 * Wraps tmScore as a ProteinDistance labelled "TM-score".
	 */
	public static ProteinDistance createTMScoreMeasure()
	{
		return new ProteinDistance() {
			public final double calculate(Atom[] atoms1, Atom[] atoms2) {
				return TMScore.tmScore(atoms1, atoms2);
			}
			
			public final String getName() {
				return "TM-score";
			}
		};
	}
	
	
	/**
	 * Evaluates the optimal value of d0 basing on the number of residues of the protein structure.
	 * 
	 * @param N Number of residues in the protein
	 * @return  Optimal value of d0
	 */
	public static final double computeCutoff(final int N)
	{
		// For N = 100 the cube root of 85 is about 4.397, so d0 is 1.24*4.397 - 1.8, about 3.65.
		// For N = 15 d0 is -1.8, and since only d0 squared is used this gives 3.24. Below 15 d0
		// keeps that value.
		return 1.24*Math.pow(Math.max(N - 15, 0), 0.333333) - 1.8;
	}
	
	
	/**
	 * Evaluates TM-score between the two structures, the first taken as reference.
	 * The mapping is the identity.
	 * 
	 * @param set1 First protein structure
	 * @param set2 Second protein structure
	 * @return     Value of TM-score
	 */
	public static final double computeTMScoreValue(final Vector3D[] set1, final Vector3D[] set2, int N)
	{
		// d0 and the final division both use N, not the array length. The loop runs over set1, so
		// set2 must be at least as long as set1.
		final double d0 = computeCutoff(N);	//computing d0 as usually
		final double d0_2 = d0 * d0;
		double distance2 = 0;				//same distance, squared
		double score = 0.0;
		double x, y, z, sum;
		
		//scanning arrays
		for (int i=0; i<set1.length; i++)
		{
			//computing distances
			x = set1[i].x - set2[i].x;
			y = set1[i].y - set2[i].y;
			z = set1[i].z - set2[i].z;

			//formulation by Zhang and Skolnick
			sum = (x * x + y * y + z * z)/d0_2 + 1;
			// A pair exactly d0 apart adds 0.5, and a pair at distance 0 adds 1. The result
			// reaches 1 only when every one of N pairs coincides.
			score += 1.0 / sum;
		}

		//returning with proper normalization
		return score / N;
	}
	
	/**
	 * Computes TM-score between the two sets.
	 * <b>The two list must have the same size! This is checked only by an assertion.</b>
	 * 
	 * @param list1 First protein structure
	 * @param list2 Second protein structure
	 * @return      Value of TM-score
	 */
	public static final double computeTMScoreValue(final List<Vector3D> list1, final List<Vector3D> list2, int N)
	{
		// The assertion runs only with assertions enabled. Otherwise a shorter list2 makes
		// it2.next throw NoSuchElementException, and a longer one has its tail ignored.
		assert list1.size() == list2.size();
		
		final double d0 = computeCutoff(N);	//computing d0 as usually
		final double d0_2 = d0 * d0;		//same distance, squared
		
		double score = 0.0, x, y, z, distance2, sum;
		Iterator<Vector3D> it1 = list1.iterator();			//iterator for the first list
		Iterator<Vector3D> it2 = list2.iterator();			//iterator for the second list
		Vector3D v1, v2;
				
		while (it1.hasNext())						//for all atoms
		{
			v1 = it1.next(); v2 = it2.next();		//getting data
			x = v1.x - v2.x;						//x projection on coordinate system
			distance2 = x * x;						//x^2
			y = v1.y - v2.y;						//y projection on coordinate system
			distance2 += y * y;						//y^2 + x^2
			z = v1.z - v2.z;						//z projection on coordinate system
			distance2 += z * z;						//x^2 + y^2 + z^2
				
			sum = distance2 / d0_2 + 1;
			score += 1.0 / sum;
		}
	
		//returning with proper normalization
		return score / N;
	}
	
	/**
	 * Evaluates TM-score between the two structures, the first taken as reference.
	 * The second structure is transformed by the given roto-translation before comparison.
	 * 
	 * @param set1 First protein structure
	 * @param set2 Second protein structure
	 * @return     Value of TM-score
	 */
	public static final double computeTMScoreValue(final Vector3D[] set1, final Vector3D[] set2, int N, Rototranslation roto)
	{
		final double d0 = computeCutoff(N);	//computing d0 as usually
		final double d0_2 = d0 * d0;
		double distance2 = 0;				//same distance, squared
		double score = 0.0;
		double x, y, z, sum;
		
		// One scratch vector is overwritten by every transformCopy, so no vector is allocated per
		// atom.
		Vector3D temp = new Vector3D();
		
		//scanning arrays
		for (int i=0; i<set1.length; i++)
		{
			roto.transformCopy(set2[i], temp);
			
			//computing distances
			x = set1[i].x - temp.x;
			y = set1[i].y - temp.y;
			z = set1[i].z - temp.z;

			//formulation by Zhang and Skolnick
			sum = (x * x + y * y + z * z)/d0_2 + 1;
			score += 1.0 / sum;
		}

		//returning with proper normalization
		return score / N;
	}
	
	/**
	 * Computes TM-score between the two sets.
	 * <b>The two list must have the same size! This is checked only by an assertion.</b>
	 * 
	 * @param list1 First protein structure
	 * @param list2 Second protein structure
	 * @return      Value of TM-score
	 */
	public static final double computeTMScoreValue(final List<Vector3D> list1, final List<Vector3D> list2, int N,
			Rototranslation roto)
	{
		assert list1.size() == list2.size();
		
		final double d0 = computeCutoff(N);	//computing d0 as usually
		final double d0_2 = d0 * d0;		//same distance, squared
		
		double score = 0.0, x, y, z, distance2, sum;
		Iterator<Vector3D> it1 = list1.iterator();		//iterator for the first list
		Iterator<Vector3D> it2 = list2.iterator();			//iterator for the second list
		Vector3D v1, v2;
		
		Vector3D temp = new Vector3D();
		
		while (it1.hasNext())						//for all atoms
		{
			v1 = it1.next();						//getting data
			roto.transformCopy(it2.next(), temp); 	//using the same vector for space optimization
			
			x = v1.x - temp.x;						//x projection on coordinate system
			distance2 = x * x;						//x^2
			y = v1.y - temp.y;						//y projection on coordinate system
			distance2 += y * y;						//y^2 + x^2
			z = v1.z - temp.z;						//z projection on coordinate system
			distance2 += z * z;						//x^2 + y^2 + z^2
				
			sum = distance2 / d0_2 + 1;
			score += 1.0 / sum;
		}
	
		//returning with proper normalization
		return score / N;
	}

	/**
	 * TM-score between the two protein structures.
	 * <br />
	 * The length of the first set is used for normalization.
	 * The value is computed using the optimal superposition between the two coordinate set.
	 * 
	 * @param set1 Coordinates of the first protein
	 * @param set2 Coordinates of the second protein
	 * @return     TM-score
	 */
	public static final double tmScore(final Vector3D[] set1, final Vector3D[] set2)
	{
		//evaluating the optimal transformation between the two proteins
		return tmScore(set1, set2, set1.length);
	}
	
	/**
	 * TM-score between the two protein structures.
	 * The values are computed after the optimal superposition of the second set onto the first one.
	 * 
	 * @param set1 Coordinates of the first protein
	 * @param set2 Coordinates of the second protein
	 * @return     TM-score
	 */
	public static final double tmScore(final Vector3D[] set1, final Vector3D[] set2, int N)
	{
		//setting variables
		final double d0 = computeCutoff(N);	//computing d0 as usually
		final double d0_2 = d0 * d0;
		double distance2 = 0;
		double score = 0;
		double x, y, z, sum;
		
		//roto-translation evaluation
		// The second element of the pair is used as the transformation that brings set2 onto set1.
		Rototranslation roto = Crmsd.optimalCrmsdTransformation(set1, set2).second;

		//applying the transformation to the second set
		Vector3D temp = new Vector3D();
		for (int i=0; i<set1.length; i++)
		{
			roto.transformCopy(set2[i], temp);
			
			//computing distances
			x = set1[i].x - temp.x;
			y = set1[i].y - temp.y;
			z = set1[i].z - temp.z;

			//formulation by Zhang and Skolnick
			sum = (x * x + y * y + z * z)/d0_2 + 1;
			score += 1/sum;
		}

		//returning with proper normalization
		return score / N;
	}
	
	/**
	 * Evaluates TM-score for all the couples of fragments of the given length taken from the two sets
	 * and returns the lowest value found.
	 * 
	 * @param set1     1st coordinates set, used as reference
	 * @param set2     2nd coordinates set, superposed to the 1st one
	 * @param fragment Size of the fragments
	 * @return         TM-score evaluated for the fragments couple of constant length
	 */
	public static final double tmScoreFragment(final Vector3D[] set1, final Vector3D[] set2, int fragment)
	{
		// If fragment is longer than either set, no pair is scored and Double.MAX_VALUE is returned.
		double lowestTM = Double.MAX_VALUE;						//store the lowest TM-score
		double temp;											//variable used in evaluation
		final int diff1 = set1.length - fragment;				//first constraint
		final int diff2 = set2.length - fragment;				//second and final condition
		Vector3D[] frgm1 = new Vector3D[fragment];				//fragment for the first set
		Vector3D[] frgm2 = new Vector3D[fragment];				//fragment for the second set
		
		//evaluating all possible combinations
		for (int i=0; i<=diff1; i++)
		{
			//creating fragment 1
			System.arraycopy(set1, i, frgm1, 0, fragment);			//copying data into frgm1
			// Every start in set1 is paired with every start in set2. Lengths 10 and 12 with
			// fragment 5 give 6*8 = 48 superpositions, each normalized by the fragment length.
			for (int j=0; j<=diff2; j++)
			{
				//creating fragment 2
				System.arraycopy(set2, j, frgm2, 0, fragment);		//copying data into frgm2
				
				//evaluating TM-score: using the classical formula
				if ((temp = tmScore(frgm1, frgm2)) < lowestTM)		//found a lower score?
					lowestTM = temp;									//updating the lowest TM-score
			}
		}

		return lowestTM;
	}
	
	/**
	 * Evaluates the per-residue contributions to the TM-score between the two structures, the first taken as reference.
	 * The mapping is the identity.
	 * 
	 * @param set1 First protein structure
	 * @param set2 Second protein structure
	 * @return     TM-score contribution of each residue
	 */
	public static final double[] tmScoresVector(final Vector3D[] set1, final Vector3D[] set2)
	{
		// N comes from set1 and is used only for d0. The entries are not divided by N, so their
		// sum is N times the identity-mapping score.
		final int N = set1.length;
		final double d0 = computeCutoff(N);	//computing d0 as usually
		final double d0_2 = d0 * d0;
		double distance2 = 0;				//same distance, squared
		double x, y, z, sum;
		double[] scores = new double[N];
		
		//scanning arrays
		for (int i=0; i<N; i++)
		{
			//computing distances
			x = set1[i].x - set2[i].x;
			y = set1[i].y - set2[i].y;
			z = set1[i].z - set2[i].z;

			//formulation by Zhang and Skolnick
			sum = (x * x + y * y + z * z)/d0_2 + 1;
			scores[i] = 1.0 / sum;
		}

		//returning the per-residue values without normalization
		return scores;
	}
	
	/**
	 * Returns a matrix {@literal M[i][j]} with the TM-score contribution of the couple formed by
	 * residue i of the first protein and residue j of the second one, the first protein taken as reference.
	 * Couples whose squared distance divided by d0 squared exceeds D0 squared get 0.
	 * 
	 * @param set1		First protein structure, used as reference
	 * @param set2		Second protein structure, used as experimental data
	 * @param D0		Maximal atoms selection distance
	 * @return     		Value of TM-score fitted for each residue couple
	 */
	public static final double[][] tmScoresArray(final Vector3D[] set1, final Vector3D[] set2, double D0)
	{
		//setting variables
		final int N = set1.length;
		final double d0 = computeCutoff(N);	//computing d0 as usually
		final double d0_2 = d0 * d0;
		// sum is a squared distance already scaled by d0 squared, so D0 is in units of d0. With D0
		// = 2, pairs farther than 2*d0 score 0, and a pair exactly at 2*d0 still scores 0.2.
		final double D0_2 = D0 * D0;									//d0 and D0 adjusted for the selected algorithm
		double distance2, x, y, z, sum;									//variables used in the algorithm
			
		//final matrix
		double[][] scores = new double[N][set2.length];					//to store TM-scores matrix
		
		//scanning arrays
		for (int i=0; i<N; i++)
		{
			Vector3D p1 = set1[i];										//variable used in the cycle just for efficiency
			
			for (int j=0; j<set2.length; j++)
			{
				Vector3D p2 = set2[j];									//variable used for efficiency
				x = p1.x - p2.x;										//computing x^2 substrating x
				distance2 = x * x;										//x^2
				y = p1.y - p2.y;										//computing y^2 substrating y
				distance2 += y * y;										//x^2 + y^2
				z = p1.z - p2.z;										//computing z^2 substrating z
				distance2 += z * z;										//x^2 + y^2 + z^2
				sum = distance2 / d0_2;									//normalized squared distance

				//if the value is greater than the limit, then the value becomes 0. 
				//otherwise it is computed as usually.
				if (sum > D0_2)
					scores[i][j] = 0;									//exceeding the allowed limit, then 0 score
				else
					scores[i][j] = 1.0 / (sum + 1);						//below the allowed limit, then usual TM-score term
			}
		}

		return scores;
	}
	
	/**
	 * Returns a matrix {@literal M[i][j]} with the TM-score contribution of the couple formed by
	 * residue i of the first protein and residue j of the second one, the first protein taken as reference.
	 * The second protein is transformed by the given roto-translation.
	 * Couples whose squared distance divided by d0 squared exceeds D0 squared get 0.
	 * 
	 * @param set1		First protein structure, used as reference
	 * @param set2		Second protein structure, used as experimental data
	 * @param D0		Maximal atoms selection distance
	 * @param roto 		Superposition matrix
	 * @return     		Value of TM-score fitted for each residue couple
	 */
	public static final double[][] tmScoresArray(final Vector3D[] set1, final Vector3D[] set2, double D0,
			Rototranslation roto)
	{
		//setting variables
		final int N = set1.length;
		final double d0 = computeCutoff(N);	//computing d0 as usually
		final double d0_2 = d0 * d0;
		final double D0_2 = D0 * D0;									//d0 and D0 adjusted for the selected algorithm
		double distance2, x, y, z, sum;									//variables used in the algorithm
			
		//final matrix
		Vector3D temp = new Vector3D();
		double[][] scores = new double[N][set2.length];					//to store TM-scores matrix
		
		//scanning arrays
		for (int i=0; i<N; i++)
		{
			Vector3D p1 = set1[i];										//variable used in the cycle just for efficiency
			
			for (int j=0; j<set2.length; j++)
			{
				// set2[j] is transformed again for every i, so the transformations total N times
				// set2.length.
				roto.transformCopy(set2[j], temp);						//the third vector has to be already instanced
				
				x = p1.x - temp.x;										//computing x^2 substrating x
				distance2 = x * x;										//x^2
				y = p1.y - temp.y;										//computing y^2 substrating y
				distance2 += y * y;										//x^2 + y^2
				z = p1.z - temp.z;										//computing z^2 substrating z
				distance2 += z * z;										//x^2 + y^2 + z^2
				sum = distance2 / d0_2;									//normalized squared distance

				//if the value is greater than the limit, then the value becomes 0. 
				//otherwise it is computed as usually.
				if (sum > D0_2)
					scores[i][j] = 0;									//exceeding the allowed limit, then 0 score
				else
					scores[i][j] = 1.0 / (sum + 1);						//below the allowed limit, then usual TM-score term
			}
		}

		return scores;
	}
}
