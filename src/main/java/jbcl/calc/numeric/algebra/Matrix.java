package jbcl.calc.numeric.algebra;

import java.io.PrintWriter;
import java.util.Locale;

/**
 * Dense matrix of doubles. Extends Jama's matrix with covariant results and a few helpers.
 */
public class Matrix extends Jama.Matrix {

	public Matrix(int rows, int columns) {
		super(rows, columns);
	}

	/** Wraps the given array (no copy) */
	public Matrix(double[][] a) {
		super(a);
	}

	/** Creates a column vector (n x 1) */
	public Matrix(double[] v) {
		super(v, v.length);
	}

	private static Matrix wrap(Jama.Matrix m) {
		return new Matrix(m.getArray());
	}

	/** @return a deep copy of the data */
	public double[][] cloneData() {
		return getArrayCopy();
	}

	public int nRows() {
		return getRowDimension();
	}

	public int nColumns() {
		return getColumnDimension();
	}

	/** @throws RuntimeException when the matrix is singular */
	@Override
	public Matrix inverse() {
		return wrap(super.inverse());
	}

	@Override
	public Matrix solve(Jama.Matrix b) {
		return wrap(super.solve(b));
	}

	@Override
	public Matrix plus(Jama.Matrix b) {
		return wrap(super.plus(b));
	}

	@Override
	public Matrix times(Jama.Matrix b) {
		return wrap(super.times(b));
	}

	@Override
	public Matrix times(double s) {
		return wrap(super.times(s));
	}

	/**
	 * Multiplies this matrix by a vector: out[i] = sum_j get(i,j) * v[j] for every row i
	 * @param v - vector of at least nColumns() elements
	 * @param out - result; of at least nRows() elements, other elements are not touched
	 */
	public void times(double[] v, double[] out) {
		double[][] a = getArray();
		for (int i = 0; i < a.length; i++) {
			double s = 0;
			for (int j = 0; j < a[i].length; j++)
				s += a[i][j] * v[j];
			out[i] = s;
		}
	}

	@Override
	public Matrix transpose() {
		return wrap(super.transpose());
	}

	@Override
	public Matrix getMatrix(int r0, int r1, int c0, int c1) {
		return wrap(super.getMatrix(r0, r1, c0, c1));
	}

	@Override
	public EigenvalueDecomposition eig() {
		return new EigenvalueDecomposition(this);
	}

	@Override
	public SingularValueDecomposition svd() {
		return new SingularValueDecomposition(this);
	}

	@Override
	public Matrix clone() {
		return new Matrix(getArrayCopy());
	}

	/**
	 * Prints this matrix, one row per line
	 * @param format - format of a single element, e.g. "%5.2f"
	 * @param out - destination
	 */
	public void print(String format, PrintWriter out) {
		for (double[] row : getArray()) {
			StringBuilder sb = new StringBuilder();
			for (double v : row)
				sb.append(String.format(Locale.ENGLISH, format, v)).append(' ');
			out.println(sb);
		}
	}
}
