/*
 * Wraps a double[][] indexed [row][column] without copying; out-of-range indexes throw
 * ArrayIndexOutOfBoundsException.
 */
package jsci.util.array;

/**
 * A two-dimensional array of doubles, indexed [row][column].
 */
public class DoubleArray2D implements Array2D<Double> {

    private final double[][] data;

    /** Wraps the given array (no copy); all rows must have the same length */
    public DoubleArray2D(double[][] data) {
        this.data = data;
    }

    /** Creates a zero array */
    public DoubleArray2D(int rows, int columns) {
        // Java fills new double arrays with 0.0, so this gives a zero matrix.
        this(new double[rows][columns]);
    }

    public int rows() {
        return data.length;
    }

    public int columns() {
        // The width is taken from the first row; an array with no rows reports 0 columns.
        return data.length == 0 ? 0 : data[0].length;
    }

    public double getDouble(int row, int col) {
        return data[row][col];
    }

    public void setDouble(int row, int col, double value) {
        data[row][col] = value;
    }
}
