/*
 * Runs Jama's singular value decomposition and returns the right singular vectors as this
 * package's Matrix type. The vectors are wrapped without a copy.
 */
package jbcl.calc.numeric.algebra;

/**
 * Singular value decomposition A = U*S*V'; singular values are in descending order.
 */
public class SingularValueDecomposition extends Jama.SingularValueDecomposition {

	public SingularValueDecomposition(Matrix m) {
		super(m);
	}

	/** @return right singular vectors as columns */
	@Override
	public Matrix getV() {
		return new Matrix(super.getV().getArray());
	}
}
