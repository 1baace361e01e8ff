/*
 * Checks the matrix containers: a symmetric wrapper over a dense Matrix, a SparseMatrix that
 * stores only inserted cells and returns a default value elsewhere, and a Matrix built from a
 * double array.
 */
package jbcl.data.basic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MatricesTest {

	@Test
	public void symmetricContainerMirrorsEveryInsertion() {
		// Inserting at (0,2) must also fill (2,0); a diagonal cell such as (1,1) has only one
		// place.
		SymmetricContainer<Double> sym = new SymmetricContainer<Double>(new Matrix<Double>(3, 3, 0.0));
		sym.insert(0, 2, 5.0);
		sym.insert(1, 1, 7.0);
		assertEquals(5.0, sym.get(2, 0), 0.0);
		assertEquals(5.0, sym.get(0, 2), 0.0);
		assertEquals(7.0, sym.get(1, 1), 0.0);
		assertEquals(0.0, sym.get(1, 2), 0.0);
	}

	@Test
	public void sparseMatrixKeepsOnlyInsertedElements() {
		// get returns -1.0 for cells never inserted, but that default is left out of size and of
		// min and max, which return (row, column, value) tuples.
		SparseMatrix<Double> m = new SparseMatrix<Double>(4, 4, -1.0);
		m.insert(1, 2, 3.5);
		m.insert(3, 0, 1.5);
		assertEquals(2, m.size());
		assertEquals(3.5, m.get(1, 2), 0.0);
		assertEquals(-1.0, m.get(2, 2), 0.0);
		assertEquals(1.5, m.min().third, 0.0);
		assertEquals(3.5, m.max().third, 0.0);
		assertEquals(Integer.valueOf(1), m.max().first);
	}

	@Test
	public void rowAndColumnExtremesComeFromThatRowOrColumn() {
		// Row 1 holds 5 and 6 and column 1 holds 5 and 9; the default 0 of their empty cells is
		// never taken as the minimum.
		SparseMatrix<Double> m = new SparseMatrix<Double>(3, 3, 0.0);
		m.insert(0, 0, 1.0);
		m.insert(1, 1, 5.0);
		m.insert(1, 2, 6.0);
		m.insert(2, 1, 9.0);
		assertEquals(5.0, m.rowMin(1), 0.0);
		assertEquals(6.0, m.rowMax(1), 0.0);
		assertEquals(5.0, m.columnMin(1), 0.0);
		assertEquals(9.0, m.columnMax(1), 0.0);
	}

	@Test
	public void matrixFromDoublesCopiesValues() {
		Matrix<Double> m = Matrix.fromDoubles(new double[][] { { 0, 1, 2 }, { 3, 4, 5 } });
		assertEquals(2, m.nRows());
		assertEquals(3, m.nColumns(1));
		assertEquals(5.0, m.get(1, 2), 0.0);
	}
}
