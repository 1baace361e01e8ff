package jbcl.calc.enm.utils;

import java.util.logging.Logger;

import jbcl.calc.enm.core.Mode;
import jbcl.calc.numeric.algebra.EigenvalueDecomposition;
import jbcl.calc.numeric.algebra.Matrix;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Vector3D;

public class EnmUtils {

	private static final Logger logger = Logger.getLogger(EnmUtils.class.getCanonicalName());

	/**
	 * Computes the overlap CC_u(v) of two matrices:
	 * <br/>
	 * (det(u^-1)*det(v^-1))^(1/4) / (det(u^-1 + v^-1) / 8)^(1/2)
	 * <br/>
	 * where v is first scaled so that its trace equals the trace of u.
	 * 
	 * @param u
	 * @param v
	 * @return the overlap
	 */
	public static double ccUV(double[][] u, double[][] v) {
		// Makes the traces equal. For example, if trace(u) is 6 and trace(v) is 3, v is doubled.
		double[][] nv = scaleMatrix(trace(u) / trace(v), v);

		double[][] invu = invert(u);
		double[][] invv = invert(nv);
		double detInvU = determinant(invu);
		double detInvV = determinant(invv);
		
		Matrix nomM = new Matrix(invu).plus(new Matrix(invv));
		double nom = determinant(nomM.cloneData());
		// The 1/8 is 2^3. For two equal 3 x 3 matrices det(2A) = 8 det(A), so the result is
		// exactly 1.
		nom = Math.pow(detInvU * detInvV, 0.25) / Math.pow((nom / 8.), 0.5);

		return nom;
	}

	/**
	 * Normalized overlap: CC_u(scaled v) divided by the product of the overlaps
	 * of u and v with their trace-scaled identity matrices.
	 * 
	 * @param u
	 * @param v
	 * @return NCC 
	 */
	public static double nccUV(double[][] u, double[][] v) {
		// meanDiagU / meanDiagV equals the trace ratio, which ccUV applies to v again.
		double meanDiagU = trace(u) / 3.0;
		double meanDiagV = trace(v) / 3.0;
		// Each is the isotropic matrix with the same trace as the input.
		double[][] u1 = scaledIdentity(u);
		double[][] v1 = scaledIdentity(v);
				
		return ccUV(u, scaleMatrix(meanDiagU / meanDiagV, v)) / ( ccUV(u, u1) * ccUV(v, v1));
	}
	

	public static double calcKullbackLeiblerDistance(double[][] u, double[][] v) {
		double[] au = realEigenvalues(u);
		double[] av = realEigenvalues(v);
		double[][] eigvu = eigenvectors(u);
		double[][] eigvv = eigenvectors(v);
		
		// Contribution from eigenvalues
		double result = -3.0/2.0;
		// Fixed to 3 x 3. All eigenvalues must be positive for the logarithm.
		for (int i = 0; i < 3; i++) {
			result += 1.0/2.0*Math.log(av[i]/au[i]);
		}
		// Contribution from eigenvectors
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				result += 1.0/2.0*(au[i]/av[j]) * dot(eigvu[i], eigvv[j]) * dot(eigvu[i], eigvv[j]);
			}
		}
		
		return result;
	}
	
	public static double calcAverageKullbackLeiblerDistance(double[][] u, double[][] v) {
		// Averages both directions because the distance is not symmetric.
		return (calcKullbackLeiblerDistance(u,v) + calcKullbackLeiblerDistance(v, u)) / 2.0;
	}
	
	public static double calcMinKullbackLeiblerDistance(double[][] u, double[][] v) {
		return Math.min(calcKullbackLeiblerDistance(u,v) , calcKullbackLeiblerDistance(v, u));
	}
	
	/**
	 * Computes the relative anisotropy of a matrix from its eigenvalues L1, L2, L3:
	 * ((L3 - (L1 + L2)/2)^2 + 3/4*(L2 - L1)^2) / (L1 + L2 + L3)^2
	 * 
	 * @param a a 3 x 3 positive definite matrix (covariance usually)
	 * @return the normalized relative anisotropy
	 */

	public static double calculateRelativeAnisotropy(double[][] a) {
		// TODO some checks for positive definite matrix would really help

		if (a.length != 3 && a[0].length != 3)
			logger.info("The function is supposed to work correctly only for 3 x 3 matrices.");

		Matrix A = new Matrix(a);
		double[] eigen = new EigenvalueDecomposition(A).getRealEigenvalues();

		// S2^2 + 3/4 D2^2 is symmetric in the eigenvalues, so their order does not matter.
		// Eigenvalues 1, 1, 1 give 0, and 0, 0, 1 give 1.
		double S2 = eigen[2] - 0.5 * (eigen[0] + eigen[1]);
		double D2 = eigen[1] - eigen[0];
		double M = eigen[0] + eigen[1] + eigen[2];

		double B = (S2 * S2 + 0.75 * D2 * D2) / (M * M);
		return B;
	}
	
	public static double calcCumulativeModesOverlap(Mode[] modes1, Mode[] modes2) {
		
		int m1 = modes1.length;
		int m2 = modes2.length;
		
		// Sums all m1 * m2 pair overlaps but divides by the larger count only.
		int m = Math.max(m1, m2);
		double[][] ovrlp = new double[m1][m2];
		
		for (int i = 0; i < m1; i++) {
			for (int j = 0; j < m2; j++) {
				ovrlp[i][j] = modes1[i].calcModesOverlap(modes2[j]);
			}
		}
			
		double cumOv = 0.;
		
		for (int i = 0; i < m1; i++) {
			for (int j = 0; j < m2; j++) {
				cumOv += ovrlp[i][j];
			}
		}
		
		return cumOv / m;
	}
	
	public static double clacModesOverlap(Mode mode1, Mode mode2) {
		return mode1.calcModesOverlap(mode2);
	}

	public static Vector3D[] getVectrs3DFromAtoms(PdbAtom[] atoms) {
		
		Vector3D[] result = new Vector3D[atoms.length];
		for (int i = 0; i < atoms.length; i++) {
			result[i] = new Vector3D(atoms[i].x, atoms[i].y, atoms[i].z);
		}
		return result;
	}
	
	private static double dot(double[] u, double[] v) {
		
		double result = 0.0;
		for (int i = 0; i < u.length; i++)
			result += u[i]*v[i];
		
		return result;
	}

	private static double[] realEigenvalues(double[][] u) {
		
		return new Matrix(u).eig().getRealEigenvalues();
	}

	private static double[][] eigenvectors(double[][] u) {
		
		// V holds the eigenvectors in columns; the rows of its transpose are the eigenvectors
		return new Matrix(u).eig().getV().transpose().cloneData();
	}

	private static double[][] scaleMatrix(double factor, double[][] matrix) {
		return new Matrix(matrix).times(factor).cloneData();
	}

	private static double[][] scaledIdentity(double[][] a) {
		double[][] result = new double[a.length][a.length];
		
		// A non-square matrix is only logged and processing continues.
		if (a.length != a[0].length)
			logger.severe("Requsted matrix is not square !");
		
		double meanDiag = trace(a) / a.length;
		for (int i = 0; i < a.length; i++) {
			result[i][i] = meanDiag;
		}
		return result;
	}

	private static double[][] invert(double[][] A) {
		return new Matrix(A).inverse().cloneData();
	}
	
	private static double determinant(double[][] a) {
		return new Matrix(a).det();
	}
	
	private static double trace(double[][] u) {
		return new Matrix(u).trace();
	}


}
