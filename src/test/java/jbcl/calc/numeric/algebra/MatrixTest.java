/*
 * Checks the symmetric eigendecomposition: eigenvalues come in descending order, eigenvectors are
 * the columns of V, and A V = V D. Also covered are the asphericity of three points on a line and
 * Matrix products, solve, inverse and print.
 */
package jbcl.calc.numeric.algebra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.calc.structural.properties.GyrationRadiusSquare;
import jbcl.data.types.Vector3D;

public class MatrixTest {

	@Test
	public void eigenpairsComeInDescendingOrderAsColumns() {
		Matrix a = new Matrix(new double[][] { { 2, 1, 0 }, { 1, 3, 1 }, { 0, 1, 4 } });
		EigenvalueDecomposition e = new EigenvalueDecomposition(a);
		double s3 = Math.sqrt(3);
		// The tridiagonal matrix has eigenvalues 3 and 3 +- sqrt(3); A (1, 1, -1) = (3, 3, -3).
		assertArrayEquals(new double[] { 3 + s3, 3, 3 - s3 }, e.getRealEigenvalues(), 1e-12);
		Matrix v = e.getV(), d = e.getD();
		assertEquals(3, d.get(1, 1), 1e-12);
		assertEquals(0, a.times(v).minus(v.times(d)).normF(), 1e-12);
		// column 1 is the eigenvector of 3: (1, 1, -1)/sqrt(3) up to sign
		assertEquals(-1.0 / 3, v.get(0, 1) * v.get(2, 1), 1e-12);
	}

	@Test
	public void asphericityOfRodIsPositive() {
		// points on the x axis at -1, 0, 1: tensor eigenvalues 2/3, 0, 0
		Vector3D[] rod = { new Vector3D(-1, 0, 0), new Vector3D(0, 0, 0), new Vector3D(1, 0, 0) };
		// The expected 2/3 is the largest eigenvalue less the mean of the other two.
		assertEquals(2.0 / 3, GyrationRadiusSquare.calculateAsphericity(rod), 1e-12);
	}

	@Test
	public void vectorProductSolveAndPrint() {
		Matrix a = new Matrix(new double[][] { { 1, 2 }, { 3, 4 } });
		double[] out = { 0, 0, 7 };
		a.times(new double[] { 1, 1 }, out);
		// Only the first two entries are written, so out[2] keeps its 7.
		assertArrayEquals(new double[] { 3, 7, 7 }, out, 0);
		Matrix x = a.solve(new Matrix(new double[] { 5, 11 }));
		assertEquals(1, x.get(0, 0), 1e-12);
		// 1 + 2*2 = 5 and 3 + 4*2 = 11.
		assertEquals(2, x.get(1, 0), 1e-12);
		// The inverse's [0][0] is 4 / det = 4 / -2.
		assertEquals(-2, a.inverse().get(0, 0), 1e-12);
		java.io.StringWriter w = new java.io.StringWriter();
		a.print("%4.1f", new java.io.PrintWriter(w, true));
		// Each value is printed with the given format followed by a space. Carriage returns are
		// removed so that the check does not depend on the line separator.
		assertEquals(" 1.0  2.0 \n 3.0  4.0 \n", w.toString().replace("\r", ""));
	}
}
