/*
 * Stores elements in a rectangular array of rows, every cell starting with the same default
 * reference, and implements the DataContainer2D reads over it. insert replaces single cells, and
 * fromDoubles builds a Double matrix by boxing each value.
 */
package jbcl.data.basic;

/**
 * A dense, mutable two-dimensional matrix of objects. Every cell starts at the default value given to the
 * constructor.
 *
 * @param <D> the type of the elements
 */
public class Matrix<D extends Comparable<? super D>> implements DataContainer2D<D> {

	/**
	 * The cells are held as Object because Java can't create a generic array of D; get casts them
	 * back.
	 */
	private final Object[][] data;

	/**
	 * Creates a matrix with every cell set to <code>defaultValue</code>
	 */
	public Matrix(int nRows, int nColumns, D defaultValue) {
		data = new Object[nRows][nColumns];
		for (Object[] row : data)
			java.util.Arrays.fill(row, defaultValue);
	}

	/**
	 * Creates a matrix holding a copy of the given values
	 */
	public static Matrix<Double> fromDoubles(double[][] values) {
		// The column count comes from the first row; an empty input gives a matrix with 0 rows.
		Matrix<Double> m = new Matrix<Double>(values.length, values.length == 0 ? 0 : values[0].length, 0.0);
		for (int i = 0; i < values.length; i++)
			for (int j = 0; j < values[i].length; j++)
				m.insert(i, j, values[i][j]);
		return m;
	}

	@Override
	public int nRows() {
		return data.length;
	}

	@Override
	public int nColumns(int row) {
		return data[row].length;
	}

	@SuppressWarnings("unchecked")
	@Override
	public D get(int row, int column) {
		// The cast holds because only the constructor and insert write cells, and both take D
		// values.
		return (D) data[row][column];
	}

	/**
	 * Stores an element at the given position
	 */
	public void insert(int row, int column, D value) {
		data[row][column] = value;
	}
}
