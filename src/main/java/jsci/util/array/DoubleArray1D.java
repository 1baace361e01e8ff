/*
 * Wraps a double[] without copying, so setDouble writes are seen by every holder of that array.
 * Indexes outside 0..length-1 throw ArrayIndexOutOfBoundsException.
 */
package jsci.util.array;

/**
 * A one-dimensional array of doubles.
 */
public class DoubleArray1D implements Array1D<Double> {

    private final double[] data;

    /** Wraps the given array (no copy) */
    public DoubleArray1D(double[] data) {
        this.data = data;
    }

    public int length() {
        return data.length;
    }

    public double getDouble(int i) {
        return data[i];
    }

    public void setDouble(int i, double value) {
        data[i] = value;
    }
}
