package jbcl.calc.structural.properties;

import java.util.ArrayList;
import java.util.logging.Logger;

import jbcl.data.types.PdbAtom;
import jbcl.data.types.Residue;
import jbcl.data.types.Vector3D;

public class Distance extends TwoBodyProperty<Vector3D,Double>
{
	public Distance(Vector3D left, Vector3D right)
	{
		super(left,right);
	}

	public final String getName()
	{
		return "distance";
	}

	public final String toString()
	{
		// Evaluates the distance on each call.
		return "Distance: "+this.firstBody.toString()+" "+this.secondBody.toString()+" "+this.evaluate();
	}

	@Override
	public Double evaluate()
	{
		final double dx= firstBody.x-secondBody.x;
		final double dy= firstBody.y-secondBody.y;
		final double dz= firstBody.z-secondBody.z;
		double value= dx*dx+dy*dy+dz*dz;
		return Math.sqrt(value);
	}

	/**
	 * Creates distances between all pairs of atoms given.
	 * It returns N(N-1)/2 distances, each pair of atoms
	 * appearing once.
	 *
	 * @param atoms atoms between which distances are to be determined.
	 * @return pairwise distances
	 */
	public final static Distance[] create (PdbAtom[] atoms)
	{
		final int len= (atoms.length);
		// Four atoms give 6 pairs, in the order (1,0), (2,0), (2,1), (3,0), (3,1), (3,2). The
		// higher index is always the first body.
		Distance [] distances= new Distance[len*(len-1)/2];
		int c=0;
		for (int i=1; i<len; i++) {
			for (int j=0; j<i; j++) {
				distances[c]= new Distance(atoms[i],atoms[j]);
				c++;
			}
		}
		return distances;
	}

	/**
	 * Creates list of distances shorter than cutoff value
	 * between atoms given as input.
	 *
	 * @param atoms input atoms
	 * @param cutoff cutoff value
	 * @return pairwise distances (arrays guarantees no redundances)
	 */
	public final static Distance[] createShorterThan (PdbAtom[] atoms, double cutoff)
	{
		int i, j, c;
		final int len= (atoms.length);
		ArrayList<Distance> distances= new ArrayList<Distance>();
		// Squared values are compared so no square root is needed: a cutoff of 3 becomes 9.
		// Partial sums only grow, so each axis can reject early. Pairs exactly at the cutoff are
		// kept.
		cutoff= cutoff*cutoff;
		for (c=0, i=1; i<len; i++) {
			for (j=0; j<i; j++) {
				double dist= atoms[j].getX()-atoms[i].getX();
				if ((dist*= dist)>cutoff) continue;
				if ((dist+=(atoms[j].getY()-atoms[i].getY())*(atoms[j].getY()-atoms[i].getY()))>cutoff) continue;
				if ((dist+=(atoms[j].getZ()-atoms[i].getZ())*(atoms[j].getZ()-atoms[i].getZ()))>cutoff) continue;
				distances.add(new Distance(atoms[i], atoms[j]));
				c++;
			}
		}
		return distances.toArray(new Distance[c]);
	}
	public final static Distance[] createWithSequenceSeparation (PdbAtom[] atoms, int min, int max)
	{
		int i, j, c;
		final int len= (atoms.length);
		ArrayList<Distance> distances= new ArrayList<Distance>();
		// The separation is the residue id of the later atom minus that of the earlier, kept when
		// it lies in [min, max] inclusive. The sign therefore depends on atom order, and min<=0
		// admits pairs within one residue.
		for (c=0, i=1; i<len; i++) {
			int rid2= atoms[i].getOwner().residueId;
			for (j=0; j<i; j++) {
				int rid1= atoms[j].getOwner().residueId;
				if (((rid2-rid1)>max) || ((rid2-rid1)<min))	continue;
				distances.add(new Distance(atoms[i], atoms[j]));
				c++;
			}
		}
		return distances.toArray(new Distance[c]);
	}

	/**
	 * Every atom of residue1 is paired with every atom of residue2. Passing one residue twice
	 * yields each pair twice, plus zero-length self pairs.
	 */
	public final static ArrayList<Distance> createShorterThan (Residue residue1, Residue residue2, double cutoff)
	{
		ArrayList<Distance> distances= new ArrayList<Distance>();
		cutoff= cutoff*cutoff;
		for (PdbAtom myself: residue1.getAtomsArray())
			for (PdbAtom alter: residue2.getAtomsArray()) {
				double dist= myself.getX()-alter.getX();
				if ((dist*= dist)>cutoff) continue;
				if ((dist+=(myself.getY()-alter.getY())*(myself.getY()-alter.getY()))>cutoff) continue;
				if ((dist+=(myself.getZ()-alter.getZ())*(myself.getZ()-alter.getZ()))>cutoff) continue;
				distances.add(new Distance(myself, alter));
			}
		return distances;
	}

	/**
	 * Symmetric entries share one Distance object, and the diagonal holds ZeroDistance. At least
	 * one vector is required because of the [0][0] write.
	 */
	public final static Distance[][] createMatrix (Vector3D[] vectors)
	{
		int i, j;
		final int len= (vectors.length);
		Distance [][]distances= new Distance[len][len];

		for (i=1; i<len; i++) {
			for (j=0; j<i; j++) {
				distances[i][j]= new Distance(vectors[i], vectors[j]);
				distances[j][i]= distances[i][j];
			}
			distances[i][i]= new Distance.ZeroDistance(vectors[i], vectors[i]);
		}
		distances[0][0]= new Distance.ZeroDistance(vectors[0], vectors[0]);

		return distances;
	}

	/**
	 * Only the first three components are used.
	 */
	public final static double calculateValue(double[] vector1,double[] vector2)
	{
		double dt= vector1[0]-vector2[0];
		double value= dt*dt;
		dt= vector1[1]-vector2[1];
		value+= dt*dt;
		dt= vector1[2]-vector2[2];
		value+= dt*dt;
		return Math.sqrt(value);
	}


	/**
	 * Calculates distance matrix of points
	 * given as vectors from origin. The resulting matrix is symmetric.
	 *
	 * @param vectors vectors
	 * @return distances between these vectors
	 */
	public final static double[][] calculateMatrix (double[][] vectors)
	{
		final int len= vectors.length;
		return calculateMatrix(vectors, new double[len][len]);
	}

	/**
	 * Calculates distance matrix of points
	 * given as vectors from origin. The resulting matrix is symmetric.
	 * The results are stored in an array passed as a parameter;
	 * a new array is allocated when the given one is null or of improper size.
	 *
	 * @param vectors vectors
	 * @param distances array to store distances
	 * @return distances between these vectors
	 */
	public final static double[][] calculateMatrix (double[][] vectors,double[][] distances)
	{
		int i,j;
		final int len= vectors.length;
		// A replacement array is not written back to the caller's reference, so callers must use
		// the returned array. Only the first row's length is checked.
		if (distances==null) {
			logger.warning("Array for results is null. A new array will be allocated and returned");
			distances= new double[len][len];
		}
		if (vectors.length!=distances.length) {
			logger.warning("Array for results has improper size. A new array will be allocated and returned");
			distances= new double[len][len];
		}
		if (vectors.length!=distances[0].length) {
			logger.warning("Array for results has improper size. A new array will be allocated and returned");
			distances= new double[len][len];
		}
		for (i=1; i<len; i++) {
			for (j=0; j<i; j++) {
				distances[i][j]= calculateValue(vectors[i], vectors[j]);
				distances[j][i]= distances[i][j];
			}
			distances[i][i]= 0.0;
		}
		distances[0][0]= 0.0;
		return distances;
	}

	/**
	 * Calculates distance matrix of points
	 * given as a flat array of coordinates (x, y, z of each point in turn).
	 * The resulting matrix is symmetric.
	 *
	 * @param vectors coordinates
	 * @return distances between these points
	 */
	public final static double[][] calculateMatrix (double[] vectors)
	{
		// Points are taken three values at a time, so leftover values are ignored: length 7 gives
		// 2 points.
		final int len= vectors.length/3;
		return calculateMatrix(vectors, new double[len][len]);
	}

	/**
	 * Calculates distance matrix of points
	 * given as a flat array of coordinates (x, y, z of each point in turn).
	 * The resulting matrix is symmetric.
	 * The computed results are stored in an array passed as a parameter;
	 * a new array is allocated when the given one is null or of improper size.
	 *
	 * @param vectors coordinates
	 * @param distances array to store the result
	 * @return distances between these points
	 */
	public final static double[][] calculateMatrix (double[] vectors,double[][] distances)
	{
		int i,j;
		final int len= vectors.length/3;
		if (distances==null) {
			logger.warning("Array for results is null. A new array will be allocated and returned");
			distances= new double[len][len];
		}
		if (len!=distances.length) {
			logger.warning("Array for results has improper size. A new array will be allocated and returned");
			distances= new double[len][len];
		}
		if (len!=distances[0].length) {
			logger.warning("Array for results has improper size. A new array will be allocated and returned");
			distances= new double[len][len];
		}
		// Reused buffers avoid allocating an array for every pair.
		double vector1[]= new double[3];
		double vector2[]= new double[3];
		int k1, k2;
		for (i=1; i<len; i++) {
			// Starting one before the point and pre-incrementing reads i*3, i*3+1 and i*3+2; for
			// i=2 that is 6, 7 and 8.
			k1=i*3-1;
			vector1[0]= vectors[++k1];
			vector1[1]= vectors[++k1];
			vector1[2]= vectors[++k1];
			for (j=0; j<i; j++) {
				k2=j*3-1;
				vector2[0]= vectors[++k2];
				vector2[1]= vectors[++k2];
				vector2[2]= vectors[++k2];
				distances[i][j]= calculateValue(vector1, vector2);
				distances[j][i]= distances[i][j];
			}
			distances[i][i]= 0.0;
		}
		distances[0][0]= 0.0;
		return distances;
	}
	public final  static double[][] calculateMatrix (Vector3D[] vectors)
	{
		final int len= vectors.length;
		return calculateMatrix(vectors, new double[len][len]);
	}
	public final  static double[][] calculateMatrix (Vector3D[] vectors, double[][] distances)
	{
		int i,j;
		final int len= vectors.length;
		if (distances==null) {
			logger.warning("Array for results is null. A new array will be allocated and returned");
			distances= new double[len][len];
		}
		if (vectors.length!=distances.length) {
			logger.warning("Array for results has improper size. A new array will be allocated and returned");
			distances= new double[len][len];
		}
		if (vectors.length!=distances[0].length) {
			logger.warning("Array for results has improper size. A new array will be allocated and returned");
			distances= new double[len][len];
		}
		for (i=1; i<len; i++) {
			for (j=0; j<i; j++) {
				distances[i][j]= vectors[i].distance(vectors[j]);
				distances[j][i]= distances[i][j];
			}
			distances[i][i]= 0.0;
		}
		distances[0][0]= 0.0;
		return distances;
	}


	final static private Logger logger;

	static {
		logger= Logger.getLogger(Distance.class.getCanonicalName());
	}

	/**
	 * Always reports 0 whatever the points; it is used for matrix diagonals.
	 */
	static final class ZeroDistance extends Distance
	{
		public ZeroDistance(Vector3D point1, Vector3D point2)
		{
			super(point1,point2);
		}

		@Override
		public final Double evaluate()
		{
			return new Double(0.0);
		}
	};
}
