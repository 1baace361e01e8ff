/*
 * Runs the Jama decomposition once in the constructor and keeps sorted copies of its results. The
 * real parts, imaginary parts and eigenvector columns are all reordered by one index permutation,
 * so the three stay aligned. The overridden getters expose only the reordered data.
 */
package jbcl.calc.numeric.algebra;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Eigenvalue decomposition of a square matrix. Eigenpairs are sorted by their real eigenvalues
 * in descending order (the largest first); eigenvectors are the columns of V.
 */
public class EigenvalueDecomposition extends Jama.EigenvalueDecomposition {

	private final double[] d, e;
	private final double[][] v;

	public EigenvalueDecomposition(Matrix m) {
		super(m);
		final double[] d0 = super.getRealEigenvalues(), e0 = super.getImagEigenvalues();
		final double[][] v0 = super.getV().getArray();
		final int n = d0.length;
		Integer[] order = new Integer[n];
		for (int i = 0; i < n; i++)
			order[i] = i;
		// The key is the negated real part, so the largest real eigenvalue comes first. The sort
		// is stable, so ties keep Jama's order.
		Arrays.sort(order, Comparator.comparingDouble((Integer i) -> -d0[i]));
		d = new double[n];
		e = new double[n];
		v = new double[n][n];
		for (int k = 0; k < n; k++) {
			d[k] = d0[order[k]];
			e[k] = e0[order[k]];
			for (int i = 0; i < n; i++)
				v[i][k] = v0[i][order[k]];
		}
	}

	@Override
	public double[] getRealEigenvalues() {
		return d;
	}

	@Override
	public double[] getImagEigenvalues() {
		return e;
	}

	/** @return eigenvectors as columns, in the order of getRealEigenvalues() */
	@Override
	public Matrix getV() {
		// The Matrix(double[][]) constructor does not copy, so changes to the returned matrix
		// change the stored eigenvectors.
		return new Matrix(v);
	}

	/** @return block diagonal matrix of eigenvalues (2x2 blocks for complex pairs) */
	@Override
	public Matrix getD() {
		final int n = d.length;
		Matrix out = new Matrix(n, n);
		for (int i = 0; i < n; i++) {
			out.set(i, i, d[i]);
			// A pair a+bi, a-bi in positions k, k+1 gives the block [[a, b], [-b, a]]. A positive
			// imaginary part is placed right of the diagonal, a negative one left of it.
			if (e[i] > 0 && i + 1 < n)
				out.set(i, i + 1, e[i]);
			else if (e[i] < 0 && i > 0)
				out.set(i, i - 1, e[i]);
		}
		return out;
	}
}
