/*
 * Fills a dense 3N x 3N array once, in the constructor. For each joined pair it writes one 3x3
 * off-diagonal block and subtracts the same block from the diagonal block. getHessian hands out
 * that same array.
 */
package jbcl.calc.enm.hess;

import jbcl.calc.enm.gamma.GammaBase;
import jbcl.data.types.Vector3D;

/**
 * The 3N x 3N Hessian of an anisotropic elastic network: node i and node j are joined by a spring
 * of constant gamma.getGamma(i, j) (no spring when it is 0). Rows 3i, 3i+1 and 3i+2 hold the x, y
 * and z of node i.
 */
public class SpringHessian {

	private final double[][] hessian;

	public SpringHessian(Vector3D[] nodes, GammaBase gamma) {
		int n = nodes.length;
		hessian = new double[3 * n][3 * n];
		double[] d = new double[3];
		for (int i = 0; i < n; i++) {
			// Both orders (i,j) and (j,i) are visited, so each row block is written from its own
			// node's side and both blocks of a pair are filled.
			for (int j = 0; j < n; j++) {
				double g = gamma.getGamma(i, j);
				if (i == j || g == 0.0)
					continue;
				d[0] = nodes[j].x - nodes[i].x;
				d[1] = nodes[j].y - nodes[i].y;
				d[2] = nodes[j].z - nodes[i].z;
				double r2 = d[0] * d[0] + d[1] * d[1] + d[2] * d[2];
				// Off-diagonal block: -g d d^T / |d|^2; the diagonal block gets the opposite, so every
				// row sums to zero
				for (int a = 0; a < 3; a++)
					for (int b = 0; b < 3; b++) {
						double h = -g * d[a] * d[b] / r2;
						hessian[3 * i + a][3 * j + b] = h;
						// The diagonal block accumulates over all of node i's springs. For
						// example, d = (1,0,0) and g = 2 give -2 at (3j,3j) of the off-diagonal
						// block and +2 added at (3i,3i).
						hessian[3 * i + a][3 * i + b] -= h;
					}
			}
		}
	}

	/**
	 * @return the Hessian itself (not a copy), 3N x 3N
	 */
	public double[][] getHessian() {
		return hessian;
	}
}
