package jbcl.data.basic;

/**
 * A matrix that keeps its elements symmetric: every insertion
 * is stored at both <code>(row,column)</code> and <code>(column,row)</code>.
 */
public class SymmetricContainer<D extends Comparable<? super D>> extends Matrix<D>  {
	public SymmetricContainer(DataContainer2D<D> d) {
		// Only the row count, the column count of row 0 and the value at (0,0) are taken from d.
		super(d.nRows(), d.nColumns(0), d.get(0,0) );
	}
	
	/**
	 * Inserts an element at the given position and at its mirrored position.
	 * 
	 * @param row is the row of the element
	 * @param column is the column of the element
	 * @param toInsert is the element to insert
	 */
	@Override
	public void insert(int row, int column, D toInsert) {
		// Writes the mirrored cell and then the direct one; on the diagonal the same cell is
		// simply written twice.
		super.insert(column, row, toInsert);
		super.insert(row, column, toInsert);
	}
}
