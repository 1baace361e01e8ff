package jbcl.calc.structural.properties;

import jbcl.calc.numeric.algebra.EigenvalueDecomposition;
import jbcl.calc.numeric.algebra.Matrix;
import jbcl.data.types.Vector3D;

/**
 * The class represents a set of methods for calculations of gyration radius.
 * These methods do not throw exceptions and are designed for fast computations
 * where all parameters are guaranteed to be correct (ie. not empty, no null
 * pointers). There are no checks for the validity of input parameters. All
 * three coordinates of a point have to be present.
 * 
 */

public class GyrationRadiusSquare extends OneBodyProperty<Vector3D[], Double> {

	/**
	 * The class is an implementation of geometrical anizotropy with following
	 * formula:</br>
	 * anizotropy = (Asphericity^2 + 0.75 * Acylindricity^2) /
	 * R<sub>g</sub><sup>4</sup></br>
	 * It is designed to calculate anizotropy of a structure in a normalized
	 * way, independent from a size of the object.
	 */
	public static final class Anizotropy
		extends OneBodyProperty<Vector3D[], Double> {

		/**
		 * The constructor
		 * @param body A set of coordinates
		 */
		public Anizotropy(final Vector3D[] body) {
			super(body);
		}
		
		/**
		 * Overrides the superclass method. 
		 * 
		 * @return The name of the property
		 */
		public final String getName() {

			return "Anizotropy";
		}

		/**
		 * Overrides the superclass method. Uses calculateAnizotropy to compute
		 * the anizotropy.
		 * 
		 * @return The value of the property
		 */
		public final Double evaluate() {
			return calculateAnizotropy(this.firstBody);
		}
	}

	/**
	 * The class is an implementation of asphericity with following formula:
	 * <br/>
	 * </br>
	 * asphericity = &#955<sub>1</sub> - 0.5 * ( &#955<sub>2</sub> +
	 * &#955<sub>3</sub>)</br>
	 * The eigenvalues &#955<sub>1</sub> - &#955<sub>3</sub> are results of
	 * diagonalization of inertia tensor. The calculations for asphericity use
	 * an internal inertia tensor calculation algorithm.
	 */
	public static final class Asphericity
		extends OneBodyProperty<Vector3D[], Double> {

		/**
		 * The constructor
		 * @param body A set of coordinates
		 */
		public Asphericity(final Vector3D[] body) {
			super(body);
		}

		/**
		 * Overrides the superclass method. 
		 * 
		 * @return The name of the property
		 */
		public final String getName() {

			return "Asphericity";
		}

		/**
		 * Overrides the superclass method. Uses calculateAsphericity to compute
		 * the asphericity.
		 * 
		 * @return The value of the property
		 */
		public final Double evaluate() {
			return calculateAsphericity(this.firstBody);
		}
	}

	/**
	 * The class is an implementation of acylindricity with following formula:
	 * <br/>
	 * </br>
	 * acylindricity = &#955<sub>2</sub> - &#955<sub>3</sub></br>
	 * The eigenvalues &#955<sub>2</sub> and &#955<sub>3</sub> are results of
	 * diagonalization of inertia tensor. The calculations for acylindricity use
	 * an internal inertia tensor calculation algorithm.
	 */
	public static final class Acylindricity
		extends OneBodyProperty<Vector3D[], Double> {

		/**
		 * The constructor
		 * @param body A set of coordinates
		 */
		public Acylindricity(final Vector3D[] body) {
			super(body);
		}

		/**
		 * Overrides the superclass method. 
		 * 
		 * @return The name of the property
		 */
		public final String getName() {

			return "Acylindricity";
		}
		
		/**
		 * Overrides the superclass method. Uses calculateAcylindricity to
		 * compute the acylindricity.
		 * 
		 * @return The value of the property
		 */
		public final Double evaluate() {
			return calculateAcylindricity(this.firstBody);
		}
	}

	/**
	 * The constructor.
	 * @param body A set of coordinates.
	 */
	public GyrationRadiusSquare(final Vector3D[] body) {
		super(body);
	}

	/**
	 * Overrides the superclass method. 
	 * 
	 * @return The name of the property
	 */
	public final String getName() {

		return "RgSquare";
	}

	/**
	 * Overrides the superclass method. Computes the square of a gyration
	 * radius.
	 * 
	 * @return The value of the property
	 */
	public final Double evaluate() {

		// Uses Rg^2 = <x^2> - <x>^2 summed over the three axes. Example: points (0,0,0) and
		// (2,0,0) give <x^2> = 2 and <x> = 1, so Rg^2 = 1. An empty body gives 0/0, which is NaN.
		double rx = 0, ry = 0, rz = 0, xx = 0, yy = 0, zz = 0;

		for (final Vector3D coor : this.firstBody) {

			xx += coor.x * coor.x;
			yy += coor.y * coor.y;
			zz += coor.z * coor.z;

			rx += coor.x;
			ry += coor.y;
			rz += coor.z;
		}

		rx /= this.firstBody.length;
		ry /= this.firstBody.length;
		rz /= this.firstBody.length;

		return xx / this.firstBody.length - rx * rx + yy / this.firstBody.length
				- ry * ry + zz / this.firstBody.length - rz * rz;
	}

	/**
	 * Calculates a square of radius of gyration for a structure represented
	 * by a table of double coordinates.
	 * 
	 * @param body A table of coordinates describing the atoms that form a
	 * protein, represented by double-type numbers
	 * @return The square of a gyration radius
	 */
	public static final double calculateValue(final double[] body) {

		double rx = 0, ry = 0, rz = 0, xx = 0, yy = 0, zz = 0;

		// Flat layout x,y,z,x,y,z,... The length must be a multiple of 3. For example, with length
		// 4 the second pass reads index 4 and throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < body.length; i+=3) {

			rx += body[i];
			ry += body[i + 1];
			rz += body[i + 2];

			xx += body[i] * body[i];
			yy += body[i + 1] * body[i + 1];
			zz += body[i + 2] * body[i + 2];
		}

		// body.length / 3.0 is the number of points. For example, length 6 means 2 points.
		rx /= (double) body.length / 3.0;
		ry /= (double) body.length / 3.0;
		rz /= (double) body.length / 3.0;

		return xx / (body.length / 3.0) - rx * rx + (yy
				/ (body.length / 3.0) - ry * ry) + (zz
				/ (body.length / 3.0) - rz * rz);
	}

	/**
	 * Calculates a square of radius of gyration for a structure represented
	 * by a table of double coordinates.
	 * 
	 * @param body A table of coordinates describing the atoms that form a
	 * protein, represented by double-type numbers
	 * @return The square of a gyration radius
	 */
	public static final double calculateValue(final double[][] body) {

		double rx = 0, ry = 0, rz = 0, xx = 0, yy = 0, zz = 0;

		for (int i = 0; i < body.length; i++) {

			rx += body[i][0];
			ry += body[i][1];
			rz += body[i][2];

			xx += body[i][0] * body[i][0];
			yy += body[i][1] * body[i][1];
			zz += body[i][2] * body[i][2];
		}

		rx /= (double) body.length;
		ry /= (double) body.length;
		rz /= (double) body.length;

		return xx / (double) body.length - rx * rx + (yy
				/ (double) body.length - ry * ry) + (zz / (double) body.length
				- rz * rz);
	}

	/**
	 * Calculates a square of radius of gyration for a structure represented
	 * by a list of Vector3D coordinates.
	 * 
	 * @param body A list of coordinates describing the atoms that form a
	 * protein, represented by Vector3D objects
	 * @return The square of a gyration radius
	 */
	public static final double calculateValue(final Iterable<Vector3D> body) {

		// Points are counted while iterating, so the Iterable is read once and its size is not
		// needed.
		double rx = 0, ry = 0, rz = 0, xx = 0, yy = 0, zz = 0, n = 0;

		for (final Vector3D coor : body) {

			rx += coor.x;
			ry += coor.y;
			rz += coor.z;

			xx += coor.x * coor.x;
			yy += coor.y * coor.y;
			zz += coor.z * coor.z;

			n++;
		}

		rx /= n;
		ry /= n;
		rz /= n;

		return xx / n - rx * rx + (yy / n - ry * ry) + (zz / n - rz * rz);
	}

	/**
	 * Calculates a square of radius of gyration for a structure represented
	 * by a table of int coordinates.
	 * 
	 * @param body A table of coordinates describing the atoms that form a
	 * protein, represented by int-type numbers
	 * @return The square of a gyration radius
	 */
	public static final double calculateValue(final int[] body) {

		// Each square is computed in int before it is added to a double. Coordinates beyond
		// +/-46340 therefore overflow.
		double rx = 0, ry = 0, rz = 0, xx = 0, yy = 0, zz = 0;
		final int size = body.length;

		for (int i = 0; i < size; i+=3) {

			rx += body[i];
			ry += body[i + 1];
			rz += body[i + 2];

			xx += body[i] * body[i];
			yy += body[i + 1] * body[i + 1];
			zz += body[i + 2] * body[i + 2];
		}

		rx /= (double) size / 3.0;
		ry /= (double) size / 3.0;
		rz /= (double) size / 3.0;

		return xx / (size / 3.0) - rx * rx + (yy / (size / 3.0)
				- ry * ry) + (zz / (size / 3.0) - rz * rz);
	}

	/**
	 * Calculates a square of radius of gyration for a structure represented
	 * by a list of Vector3D coordinates.
	 * 
	 * @param body A list of coordinates describing the atoms that form a
	 * protein
	 * @return The square of a gyration radius
	 */
	public static final double calculateValue(final Vector3D[] body) {

		double rx = 0, ry = 0, rz = 0, xx = 0, yy = 0, zz = 0;

		for (int i = 0; i < body.length; i++) {

			rx += body[i].x;
			ry += body[i].y;
			rz += body[i].z;

			xx += body[i].x * body[i].x;
			yy += body[i].y * body[i].y;
			zz += body[i].z * body[i].z;
		}

		rx /= body.length;
		ry /= body.length;
		rz /= body.length;

		return xx / body.length - rx * rx + (yy / body.length - ry * ry) + (zz
				/ body.length - rz * rz);
	}

	/**
	 * Calculates the square of radiuses of gyration for a 3D structure
	 * represented by Vector3D coordinates.
	 * 
	 * @param body A protein structure represented by 3D coordinates
	 * @return A Vector3D structure containing values for x, y and z axes
	 */
	public static Vector3D calculateVector(final Vector3D[] body) {

		// Per-axis parts of Rg^2. Their sum equals calculateValue(body).
		double rx = 0, ry = 0, rz = 0, xx = 0, yy = 0, zz = 0;

		for (int i = 0; i < body.length; i++) {

			rx += body[i].x;
			ry += body[i].y;
			rz += body[i].z;

			xx += body[i].x * body[i].x;
			yy += body[i].y * body[i].y;
			zz += body[i].z * body[i].z;
		}

		rx /= body.length;
		ry /= body.length;
		rz /= body.length;

		return new Vector3D(xx / body.length - rx * rx, yy / body.length - ry
				* ry, zz / body.length - rz * rz);
	}

	/**
	 * Calculates the inertia tensor for a 3D structure.
	 * 
	 * @param body A protein structure represented by 3D coordinates
	 * @return A 3x3 inertia tensor for the given structure
	 */
	public static final double[][] calculateTensor(final Vector3D[] body) {

		// Covariance of positions about the centroid, divided by N. Its trace equals
		// calculateValue(body).
		final double[][] inertiaTensor = new double[3][3];
		final Vector3D cm= centerOfMass(body);
		final double[] cmCoords = new double[3];
		
		cmCoords[0] = cm.x;
		cmCoords[1] = cm.y;
		cmCoords[2] = cm.z;
		
		// Copied into a plain table so the triple loop below can index the axes by number.
		final double[][] coords;
		{
			coords = new double[body.length][3];
			
			for(int i=0; i<body.length; i++) {
				coords[i][0] = body[i].x;
				coords[i][1] = body[i].y;
				coords[i][2] = body[i].z;
			}
		}
		
		for (int i = 0; i < body.length; i++) {

			for (int j = 0; j < 3; j++) {

				for (int k = 0; k < 3; k++) {

					inertiaTensor[j][k] += (coords[i][j] - cmCoords[j]) *
					(coords[i][k] - cmCoords[k]);
				}
			}
		}

		for (int i = 0; i < 3; i++) {

			for (int j = 0; j < 3; j++) {

				inertiaTensor[i][j] /= body.length;
			}
		}

		return inertiaTensor;
	}

	/**
	 * Calculates the asphericity for a 3D structure.
	 * 
	 * @param body A protein structure represented by 3D coordinates
	 * @return Asphericity value for the given structure
	 */
	public static final double calculateAsphericity(final Vector3D[] body) {

		final double[] eigenvalues;
		final double[][] inertiaTensor = calculateTensor(body);
		final EigenvalueDecomposition evd = new EigenvalueDecomposition(
				new Matrix(inertiaTensor));

		// Index 0 is used as lambda1 and indices 1 and 2 as lambda2 and lambda3, so the result
		// follows the order getRealEigenvalues returns.
		eigenvalues = evd.getRealEigenvalues();

		return (eigenvalues[0] - 0.5 * (eigenvalues[1] + eigenvalues[2]));
	}

	/**
	 * Calculates the acylindricity for a 3D structure.
	 * 
	 * @param body A protein structure represented by 3D coordinates
	 * @return Acylindricity value for the given structure
	 */
	public static final double calculateAcylindricity(final Vector3D[] body) {

		final double[] eigenvalues;
		final double[][] inertiaTensor = calculateTensor(body);
		final EigenvalueDecomposition evd = new EigenvalueDecomposition(
				new Matrix(inertiaTensor));

		// Same index convention as calculateAsphericity: index 1 minus index 2.
		eigenvalues = evd.getRealEigenvalues();

		return (eigenvalues[1] - eigenvalues[2]);
	}

	/**
	 * Calculates the anizotropy for a 3D structure.
	 * 
	 * @param body A protein structure represented by 3D coordinates
	 * @return Anizotropy value for the given structure
	 */
	public static final double calculateAnizotropy(final Vector3D[] body) {

		// Each call builds and diagonalizes its own tensor, so the decomposition runs twice here.
		final double sqInertia = calculateAsphericity(body);
		final double sqCilindricity = calculateAcylindricity(body);
		// calculateValue gives the square of the gyration radius
		final double gyrationRadius = calculateValue(body);

		// Dividing by (Rg^2)^2 makes the value scale-free. Scaling the coordinates by s multiplies
		// every eigenvalue and Rg^2 by s^2, so the numerator and the denominator both grow by s^4.
		return (sqInertia * sqInertia + sqCilindricity * 0.75 * sqCilindricity)
				/ (gyrationRadius * gyrationRadius);
	}

	/**
	 * Calculates geometrical center of mass for the given set of coordinates.
	 * The CM is given as Vector3D structure.
	 * 
	 * @param body A protein structure represented by Vector3D coordinates
	 * @return The center of mass
	 */
	public static final Vector3D centerOfMass(final Vector3D[] body) {

		// An empty body gives 0/0, so every component is NaN.
		double rx = 0, ry = 0, rz = 0;

		for (int i = 0; i < body.length; i++) {

			rx += body[i].x;
			ry += body[i].y;
			rz += body[i].z;
		}

		rx /= (double) body.length;
		ry /= (double) body.length;
		rz /= (double) body.length;

		return new Vector3D(rx, ry, rz);
	}

	/**
	 * Calculates geometrical center of mass for the given set of coordinates.
	 * The CM is returned in the array passed as a parameter.
	 * 
	 * @param body A protein structure represented by Vector3D coordinates
	 * @param dest The center of mass - note, the given array has to be length of 3
	 */
	public static final void centerOfMass(final Vector3D[] body,
			final double[] dest) {

		// Only dest[0..2] are written; dest must have at least three elements.
		double rx = 0, ry = 0, rz = 0;

		for (int i = 0; i < body.length; i++) {

			rx += body[i].x;
			ry += body[i].y;
			rz += body[i].z;
		}

		rx /= (double) body.length;
		ry /= (double) body.length;
		rz /= (double) body.length;

		dest[0] = rx;
		dest[1] = ry;
		dest[2] = rz;
	}

	/**
	 * Calculates geometrical center of mass for the given set of coordinates.
	 * The CM is given as Vector3D structure.
	 * 
	 * @param body A protein structure represented by double coordinates
	 * @return The center of mass
	 */
	public static final Vector3D centerOfMass(final double[] body) {

		double rx = 0, ry = 0, rz = 0;

		// Flat x,y,z triples; the length must be a multiple of 3, as in calculateValue(double[]).
		for (int i = 0; i < body.length; i+=3) {

			rx += body[i];
			ry += body[i + 1];
			rz += body[i + 2];
		}

		rx /= body.length / 3.0;
		ry /= body.length / 3.0;
		rz /= body.length / 3.0;

		return new Vector3D(rx, ry, rz);
	}
	
	/**
	 * Calculates geometrical center of mass for the given set of coordinates.
	 * The CM is given as Vector3D structure.
	 * 
	 * @param body A protein structure represented by double coordinates
	 * @return The center of mass
	 */
	public static final Vector3D centerOfMass(final double[][] body) {

		double rx = 0, ry = 0, rz = 0;

		for (int i = 0; i < body.length; i++) {

			rx += body[i][0];
			ry += body[i][1];
			rz += body[i][2];
		}

		rx /= body.length;
		ry /= body.length;
		rz /= body.length;

		return new Vector3D(rx, ry, rz);
	}

	/**
	 * Calculates geometrical center of mass for the given set of coordinates.
	 * The CM is returned in the array passed as a parameter.
	 * 
	 * @param body A protein structure represented by double coordinates
	 * @param dest The center of mass - note, the given array has to be length of 3
	 */
	public static final void centerOfMass(final double[][] body, final double[] dest) {

		double rx = 0, ry = 0, rz = 0;

		for (int i = 0; i < body.length; i++) {

			rx += body[i][0];
			ry += body[i][1];
			rz += body[i][2];
		}

		rx /= body.length;
		ry /= body.length;
		rz /= body.length;

		dest[0] = rx;
		dest[1] = ry;
		dest[2] = rz;
	}
	
	/**
	 * Calculates geometrical center of mass for the given set of coordinates.
	 * The CM is given as Vector3D structure.
	 * 
	 * @param body A protein structure represented by integer coordinates
	 * @return The center of mass
	 */
	public static final Vector3D centerOfMass(final int[] body) {

		// Sums are accumulated in double, so adding many int coordinates does not overflow.
		double rx = 0, ry = 0, rz = 0;

		for (int i = 0; i < body.length; i+=3) {

			rx += body[i];
			ry += body[i + 1];
			rz += body[i + 2];
		}

		rx /= body.length / 3.0;
		ry /= body.length / 3.0;
		rz /= body.length / 3.0;

		return new Vector3D(rx, ry, rz);
	}
}
