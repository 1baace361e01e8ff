/*
 * Pairs a double array with a vector algorithms factory. getArray1D returns the wrapped array
 * itself, so changes made through it show in the vector.
 */
package jsci.maths.vector;

import jsci.util.array.DoubleArray1D;

/**
 * A vector whose elements are doubles.
 */
public class DoubleVector<F extends DoubleArray1D> {

    private final F array;
    private final AlgorithmsFactory<Double, F> factory;

    public DoubleVector(F array, AlgorithmsFactory<Double, F> factory) {
        this.array = array;
        this.factory = factory;
    }

    public F getArray1D() {
        return array;
    }
}
