/*
 * Checks DoubleMatrix arithmetic on small arrays. Multiplying by the swap matrix {{0,1},{1,0}}
 * exchanges columns, so the product holds 2 at (0,0) and 3 at (1,1).
 */
package jsci.maths.matrix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jsci.maths.vector.DoubleVector;
import jsci.util.array.DoubleArray1D;
import jsci.util.array.DoubleArray2D;

public class DoubleMatrixTest {

	@Test
	public void doubleMatrixArithmetic() {
		DoubleMatrix<DoubleArray2D, DoubleArray1D> m = DoubleMatrix.create(new DoubleArray2D(new double[][] { { 1, 2 }, { 3, 4 } }));
		DoubleMatrix<DoubleArray2D, DoubleArray1D> swap = DoubleMatrix.create(new DoubleArray2D(new double[][] { { 0, 1 }, { 1, 0 } }));
		DoubleMatrix<DoubleArray2D, DoubleArray1D> p = m.multiply(swap);
		assertEquals(2, p.getDouble(0, 0), 0);
		assertEquals(3, p.getDouble(1, 1), 0);
		assertEquals(3, m.transpose().getDouble(0, 1), 0);
		assertEquals(8, m.add(swap).subtract(swap).scalarMultiply(2).getDouble(1, 1), 0);
		// Adding the swap matrix gives 2+1=3 at (0,1) and subtracting it gives 3-1=2 at (1,0),
		// which sum to 5.
		assertEquals(5, m.add(swap).getDouble(0, 1) + m.subtract(swap).getDouble(1, 0), 0);
		// Acting on (1,-1) gives 3-4=-1 in the second row.
		DoubleVector<DoubleArray1D> v = m.act(new DoubleVector<DoubleArray1D>(new DoubleArray1D(new double[] { 1, -1 }), null));
		assertEquals(-1, v.getArray1D().getDouble(1), 0);
		// The write shows up through getArray2D, so setDouble reaches the matrix's backing array.
		m.setDouble(0, 0, 5);
		assertEquals(5, m.getArray2D().getDouble(0, 0), 0);
	}
}
