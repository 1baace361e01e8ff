/*
 * Superimposes two equally long point sets paired by index. superpose centres both sets and sums
 * the 3x3 correlation of moving against reference coordinates, from which it builds the 4x4
 * quaternion matrix. jacobi diagonalises that matrix, and the eigenvector of the largest
 * eigenvalue gives the rotation. The RMSD follows from that eigenvalue and the sums of squares
 * without rotating any point. The flat-array helpers stand apart and are not used by superpose.
 */
package jbcl.calc.structural;

import java.util.List;

import jbcl.calc.structural.transformations.Rototranslation;
import jbcl.data.basic.TwoTuple;
import jbcl.data.types.Vector3D;

/**
 * Coordinate RMSD after the optimal rigid-body superposition of two index-paired point sets.
 * The optimal proper rotation is found from the largest eigenvalue of the 4x4 quaternion matrix
 * built from the covariance of the centred sets.
 */
public class Crmsd {

	/**
	 * @return cRMSD of the two sets after their optimal superposition
	 */
	public static double crmsd(Vector3D[] a, Vector3D[] b) {
		return optimalCrmsd(a, b);
	}

	/**
	 * @return RMSD of the two equally long sets after the optimal rotation and translation
	 */
	public static double optimalCrmsd(Vector3D[] x, Vector3D[] y) {
		// x is the fixed set and y the moving one; no transformation is kept.
		return superpose(x, y, null);
	}

	/**
	 * @param reference the fixed set
	 * @param moving the set to be superimposed on the reference
	 * @return the optimal cRMSD and the transformation that maps the moving set onto the reference
	 */
	public static TwoTuple<Double, Rototranslation> optimalCrmsdTransformation(Vector3D[] reference, Vector3D[] moving) {
		Rototranslation rt = new Rototranslation();
		// superpose fills rt in place, so the tuple returns the object created here.
		double rmsd = superpose(reference, moving, rt);
		return new TwoTuple<Double, Rototranslation>(rmsd, rt);
	}

	/**
	 * The same as {@link #optimalCrmsdTransformation(Vector3D[], Vector3D[])}, for lists.
	 */
	public static TwoTuple<Double, Rototranslation> optimalCrmsdTransformation(List<Vector3D> reference,
			List<Vector3D> moving) {
		return optimalCrmsdTransformation(reference.toArray(new Vector3D[0]), moving.toArray(new Vector3D[0]));
	}

	/**
	 * Covariance of two centred sets given as flat x,y,z arrays:
	 * out[3a+b] = (1/N) sum_i x[3i+a] y[3i+b].
	 */
	public static void covariance(double[] x, double[] y, double[] out9) {
		// n counts whole triplets; values past 3n are ignored, and y needs at least 3n values.
		int n = x.length / 3;
		java.util.Arrays.fill(out9, 0.0);
		for (int i = 0; i < 3 * n; i += 3)
			for (int a = 0; a < 3; a++)
				for (int b = 0; b < 3; b++)
					out9[3 * a + b] += x[i + a] * y[i + b];
		// Input with fewer than three values yields zeros rather than NaN.
		for (int k = 0; k < 9; k++)
			out9[k] = n > 0 ? out9[k] / n : 0.0;
	}

	/**
	 * out = R^T R for a 3x3 row-major matrix R.
	 */
	public static void covarianceProduct(double[] r9, double[] out9) {
		for (int a = 0; a < 3; a++)
			for (int b = 0; b < 3; b++)
				out9[3 * a + b] = r9[a] * r9[b] + r9[3 + a] * r9[3 + b] + r9[6 + a] * r9[6 + b];
	}

	/**
	 * @return the three eigenvalues of a symmetric 3x3 row-major matrix, in descending order;
	 *         tiny negative values from rounding are returned as 0
	 */
	public static double[] eigenvalues(double[] m9) {
		double[][] m = { { m9[0], m9[1], m9[2] }, { m9[3], m9[4], m9[5] }, { m9[6], m9[7], m9[8] } };
		double[] val = new double[3];
		// Eigenvectors are computed and discarded.
		jacobi(m, val, new double[3][3]);
		java.util.Arrays.sort(val);
		// Sorting ascending and reading backwards gives descending order.
		return new double[] { Math.max(val[2], 0), Math.max(val[1], 0), Math.max(val[0], 0) };
	}

	/**
	 * @return (sum x^2 + sum y^2) / N, with N = x.length/3
	 */
	public static double sumOfSquares(double[] x, double[] y) {
		double s = 0.0;
		for (double v : x)
			s += v * v;
		for (double v : y)
			s += v * v;
		int n = x.length / 3;
		// Every value of both arrays is summed, while N counts only the whole triplets of x.
		return n > 0 ? s / n : 0.0;
	}

	/**
	 * Superimposes y on x; when rt is not null, the transformation y -> x is stored in it.
	 *
	 * @return the cRMSD
	 */
	private static double superpose(Vector3D[] x, Vector3D[] y, Rototranslation rt) {
		final int n = x.length;
		// Empty sets give 0; y is indexed by x's length, so it must be at least as long.
		if (n == 0)
			return 0.0;
		double[] cx = new double[3], cy = new double[3];
		for (int i = 0; i < n; i++) {
			cx[0] += x[i].x; cx[1] += x[i].y; cx[2] += x[i].z;
			cy[0] += y[i].x; cy[1] += y[i].y; cy[2] += y[i].z;
		}
		for (int k = 0; k < 3; k++) {
			cx[k] /= n;
			cy[k] /= n;
		}
		// s[a][b] = sum of (moving)_a (reference)_b, and the sums of squares of both sets
		double[][] s = new double[3][3];
		double ss = 0.0;
		for (int i = 0; i < n; i++) {
			double[] p = { y[i].x - cy[0], y[i].y - cy[1], y[i].z - cy[2] };
			double[] q = { x[i].x - cx[0], x[i].y - cx[1], x[i].z - cx[2] };
			for (int a = 0; a < 3; a++) {
				ss += p[a] * p[a] + q[a] * q[a];
				for (int b = 0; b < 3; b++)
					s[a][b] += p[a] * q[b];
			}
		}
		// The largest eigenvalue of this symmetric matrix is the largest value of the sum of q·(R
		// p) over rotations R, and its eigenvector is the unit quaternion of that R.
		double[][] k = {
				{ s[0][0] + s[1][1] + s[2][2], s[1][2] - s[2][1], s[2][0] - s[0][2], s[0][1] - s[1][0] },
				{ s[1][2] - s[2][1], s[0][0] - s[1][1] - s[2][2], s[0][1] + s[1][0], s[2][0] + s[0][2] },
				{ s[2][0] - s[0][2], s[0][1] + s[1][0], -s[0][0] + s[1][1] - s[2][2], s[1][2] + s[2][1] },
				{ s[0][1] - s[1][0], s[2][0] + s[0][2], s[1][2] + s[2][1], -s[0][0] - s[1][1] + s[2][2] } };
		double[] val = new double[4];
		double[][] vec = new double[4][4];
		jacobi(k, val, vec);
		// On ties the lower index is kept.
		int best = 0;
		for (int i = 1; i < 4; i++)
			if (val[i] > val[best])
				best = i;
		if (rt != null) {
			// Jacobi rotations keep the columns of vec orthonormal, so the quaternion has unit
			// length and the matrix below is a proper rotation.
			double q0 = vec[0][best], q1 = vec[1][best], q2 = vec[2][best], q3 = vec[3][best];
			// cy, the moving centroid, is stored as the translation before the rotation, and cx,
			// the reference centroid, as the one after.
			rt.setTranslBefore(cy);
			rt.setTranslAfter(cx);
			rt.setRotX(q0 * q0 + q1 * q1 - q2 * q2 - q3 * q3, 2 * (q1 * q2 - q0 * q3), 2 * (q1 * q3 + q0 * q2));
			rt.setRotY(2 * (q1 * q2 + q0 * q3), q0 * q0 - q1 * q1 + q2 * q2 - q3 * q3, 2 * (q2 * q3 - q0 * q1));
			rt.setRotZ(2 * (q1 * q3 - q0 * q2), 2 * (q2 * q3 + q0 * q1), q0 * q0 - q1 * q1 - q2 * q2 + q3 * q3);
		}
		// The summed squared distance expands to |p|² + |q|² − 2 q·Rp, and the eigenvalue is the
		// largest value of the last sum; identical sets give ss = 2λ and msd 0.
		double msd = (ss - 2 * val[best]) / n;
		// Rounding can make msd slightly negative; it then becomes 0 rather than NaN.
		return msd > 0 ? Math.sqrt(msd) : 0.0;
	}

	/**
	 * Cyclic Jacobi eigen-decomposition of a small symmetric matrix. The matrix a is destroyed;
	 * eigenvalues go to val and the eigenvectors to the columns of vec.
	 */
	private static void jacobi(double[][] a, double[] val, double[][] vec) {
		final int n = val.length;
		for (int i = 0; i < n; i++) {
			java.util.Arrays.fill(vec[i], 0.0);
			vec[i][i] = 1.0;
		}
		// At most 50 sweeps; each sweep rotates away every upper off-diagonal entry once, in row
		// order.
		for (int sweep = 0; sweep < 50; sweep++) {
			double off = 0.0, diag = 0.0;
			for (int p = 0; p < n; p++) {
				diag += a[p][p] * a[p][p];
				for (int q = p + 1; q < n; q++)
					off += a[p][q] * a[p][q];
			}
			// Stops once the squared off-diagonal sum is negligible against the squared diagonal.
			if (off <= 1e-30 * diag || off == 0.0)
				break;
			for (int p = 0; p < n; p++)
				for (int q = p + 1; q < n; q++) {
					if (a[p][q] == 0.0)
						continue;
					double theta = (a[q][q] - a[p][p]) / (2 * a[p][q]);
					// t is the tangent of the rotation angle, the smaller root of t² + 2θt − 1 =
					// 0, which zeroes a[p][q] with the smallest rotation.
					double t = Math.signum(theta) / (Math.abs(theta) + Math.sqrt(theta * theta + 1));
					// signum(0) is 0, which would give t = 0 and no rotation; t = 1 is the
					// 45-degree turn that zeroes the entry when both diagonal values are equal.
					if (theta == 0.0)
						t = 1.0;
					double c = 1 / Math.sqrt(t * t + 1), s = t * c;
					// The column update and then the row update form J^T A J; vec accumulates the
					// product of all J, so its columns end as eigenvectors.
					for (int r = 0; r < n; r++) {
						double arp = a[r][p], arq = a[r][q];
						a[r][p] = c * arp - s * arq;
						a[r][q] = s * arp + c * arq;
					}
					for (int r = 0; r < n; r++) {
						double apr = a[p][r], aqr = a[q][r];
						a[p][r] = c * apr - s * aqr;
						a[q][r] = s * apr + c * aqr;
					}
					for (int r = 0; r < n; r++) {
						double vrp = vec[r][p], vrq = vec[r][q];
						vec[r][p] = c * vrp - s * vrq;
						vec[r][q] = s * vrp + c * vrq;
					}
				}
		}
		// The diagonal holds the eigenvalues in no particular order.
		for (int i = 0; i < n; i++)
			val[i] = a[i][i];
	}
}
