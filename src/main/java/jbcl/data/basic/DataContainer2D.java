package jbcl.data.basic;

/**
 * A read-only view of a two-dimensional container of objects, addressed by row and column.
 *
 * @param <D> the type of the elements
 */
public interface DataContainer2D<D> {

	/**
	 * @return the number of rows
	 */
	public int nRows();

	/**
	 * @return the number of columns in the given row
	 */
	public int nColumns(int row);

	/**
	 * @return the element at the given position
	 */
	public D get(int row, int column);
}
