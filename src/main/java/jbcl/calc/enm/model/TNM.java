/*
 * Projects a Cartesian spring Hessian onto the chain's virtual torsions. The constructor builds
 * the Jacobian from the node positions, multiplies the Hessian by it, and then takes the Jacobian
 * transpose times that product. The getters return the stored torsion count and matrix.
 */
package jbcl.calc.enm.model;

import jbcl.calc.enm.hess.SpringHessian;
import jbcl.data.types.Vector3D;

/**
 * Torsional network model of a C-alpha chain. The internal coordinates are the N-3 virtual torsions
 * of the chain: torsion k (k = 0 .. N-4) turns about the axis from node k+1 to node k+2 and moves
 * nodes k+3 .. N-1 rigidly. The Hessian in these coordinates is J^T H J, where H is the Cartesian
 * Hessian and column k of J is the displacement of all nodes per unit (radian) turn of torsion k.
 */
public class TNM {

	private final int icDof;
	private final double[][] icHessian;

	/**
	 * @param caNodes C-alpha atoms in chain order
	 * @param h       Cartesian Hessian of the same nodes
	 */
	public TNM(Vector3D[] caNodes, SpringHessian h) {
		int n = caNodes.length;
		// Fewer than 4 nodes give 0 torsions and empty matrices. For example N = 5 gives 2
		// torsions: torsion 0 turns about node 1 to node 2 and moves nodes 3 and 4.
		icDof = Math.max(0, n - 3);
		double[][] hess = h.getHessian();
		// Jacobian, 3N x icDof: dr_i/dtheta_k = e_k x (r_i - r_(k+2)) for i >= k+3
		double[][] jac = new double[3 * n][icDof];
		for (int k = 0; k < icDof; k++) {
			Vector3D axis = new Vector3D(caNodes[k + 2]);
			axis.sub(caNodes[k + 1]);
			axis.normalize();
			// Rows of nodes 0 to k+2 stay zero, because those nodes are fixed by torsion k.
			for (int i = k + 3; i < n; i++) {
				Vector3D arm = new Vector3D(caNodes[i]);
				arm.sub(caNodes[k + 2]);
				Vector3D dr = Vector3D.vectorProduct(axis, arm);
				jac[3 * i][k] = dr.x;
				jac[3 * i + 1][k] = dr.y;
				jac[3 * i + 2][k] = dr.z;
			}
		}
		// H J, then J^T (H J)
		double[][] hj = new double[3 * n][icDof];
		for (int r = 0; r < 3 * n; r++)
			for (int c = 0; c < 3 * n; c++) {
				double v = hess[r][c];
				// Zero Hessian entries, from pairs with no spring, are skipped, so the cost
				// follows the number of nonzero entries.
				if (v == 0.0)
					continue;
				for (int k = 0; k < icDof; k++)
					hj[r][k] += v * jac[c][k];
			}
		icHessian = new double[icDof][icDof];
		for (int k = 0; k < icDof; k++)
			for (int l = 0; l < icDof; l++) {
				double s = 0.0;
				for (int r = 0; r < 3 * n; r++)
					s += jac[r][k] * hj[r][l];
				icHessian[k][l] = s;
			}
	}

	/**
	 * @return the number of internal coordinates (torsions): N-3
	 */
	public int getICDOF() {
		return icDof;
	}

	/**
	 * @return the icDof x icDof Hessian in torsion coordinates
	 */
	public double[][] getICHessian() {
		return icHessian;
	}
}
