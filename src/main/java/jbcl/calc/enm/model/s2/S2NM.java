/*
 * Predicts S2 values from a torsional network model of the CA atoms. The constructor builds a
 * distance-based spring Hessian, takes its internal-coordinate form, inverts it to a covariance
 * matrix and normalizes that into correlation coefficients in icCC. calcResidualS2 maps residue i
 * to internal coordinate i-2. It turns that coordinate's variance into a dihedral S2, then lowers
 * it by its correlations with up to two non-skipped neighbours on each side.
 */
package jbcl.calc.enm.model.s2;

import java.io.IOException;

import jbcl.calc.enm.gamma.GammaSimple;
import jbcl.calc.enm.hess.SpringHessian;
import jbcl.calc.enm.model.TNM;
import jbcl.calc.numeric.algebra.Matrix;
import jbcl.data.formats.PDB;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Structure;

public class S2NM extends S2Model {

	private double [][] icCC;
	private double [][] icHessian;
	private double [][] icCovariance;
	private int icDof;
	
	// About 103 degrees, in radians
	private double angle = 1.7976891295541593;
	
	public S2NM(Structure structure) {
		super(structure);
		PdbAtom[] atoms = structure.getCaAtomsArray();
		GammaSimple gamma = new GammaSimple(atoms, 18.0, 1.0);

		SpringHessian hessian = new SpringHessian(atoms, gamma);

		TNM tnm = new TNM(atoms, hessian);
		
		this.icHessian = tnm.getICHessian();
		Matrix hessianMatrix = new Matrix(icHessian);
		
		// Computed once here, so every later calcDihedralS2 call only reads its diagonal.
		this.icCovariance = hessianMatrix.inverse().cloneData();
		this.icDof = tnm.getICDOF();
		icCC = new double[icDof][icDof];
		for (int i = 0; i < icDof; i++)
			for (int j = 0; j < icDof; j++)
				icCC[i][j] = this.icCovariance[i][j] 
				/ Math.sqrt(this.icCovariance[i][i] * this.icCovariance[j][j]);
				
	}
		
	@Override
	protected double calcResidualS2(int i) {
		double S2i;
		double dihS2, cS2;
		
		if (proline[i]) {
			// Skip the residue
			return -1.0;
		}
		
		// Residues below index 2 would map to a negative coordinate index; they and the last
		// residue return -1 like prolines.
		if (i < 2 || i == N - 1) {
			return -1.0;
		}

		// 1.5x - 0.5 keeps 1 at 1 and sends 1/3 to 0.
		dihS2 = 1.5 * calcDihedralS2(i - 2) - 0.5;
		cS2 = 0.;
		for ( int k = 1; k <= 2; k++) {
			if ( i+k >= 2 && i+k < N-1 && proline[i+k] == false ) {
				cS2 += calcCoupling(i-2, i+k-2);
			}
			if ( i-k >= 2 && i-k < N-1 && proline[i-k] == false ) {
				cS2 += calcCoupling(i-2, i-k-2);
			}
		}

		// Example: dihS2 of 0.9 with couplings summing to 0.1 gives 0.9 * 0.9 = 0.81.
		S2i = dihS2 * (1. - cS2);

		return S2i;
		
	}
	
	public double[][] getIcCC() {
		return this.icCC;
	}
	
	private double calcCoupling(int ii, int jj) {
		double result;

		// Only coordinates 0 to icDof-1 contribute. Others add 0.
		if (jj >= 0 && jj < icDof)
			result = 0.5 * (1.0 - (1.5 * calcDihedralS2(jj) - 0.5)) * Math.abs(this.icCC[ii][jj]);
		else
			result = 0.;

		return result;
	}

	/**
	 * Calculates the contribution of the internal coordinate i,
	 * based on its variance in the internal coordinate covariance matrix.
	 */
	private double calcDihedralS2(int i) {
		double result;
		double sin2 = Math.sin(angle);
		sin2 *= sin2;
		double sin4 = sin2 * sin2;
		double diag = this.icCovariance[i][i];
		result = 1.0 - sin2 + sin4 * (1.0 - diag + diag * diag * (5. / 12.));
		
		return result;
	}

	public static void main(String[] args) throws IOException {
		double[] s2;
		
		PDB pdb = new PDB(args[0]);
		Structure structure = pdb.getStructure();
		S2NM s2model = new S2NM(structure);
		s2 = s2model.clacS2();
		for ( int i = 0; i < s2.length; i++)
			if (s2[i] >= 0)
				System.out.println((i + 1) + " " + s2[i]);
	}

}
