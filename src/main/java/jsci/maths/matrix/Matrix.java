/*
 * Base matrix that stores its element array and the factory it was built with, and takes the
 * algorithms from that factory once, in the constructor. Subclasses expose the array and produce
 * transposes.
 */
package jsci.maths.matrix;

import jsci.util.array.Array1D;
import jsci.util.array.Array2D;

/**
 * A matrix over an array of elements of type T; the arithmetic is done by the algorithms
 * provided by a factory.
 */
public abstract class Matrix<T, E extends Array2D<T>, F extends Array1D<T>> {

    /** elements of this matrix */
    protected E array;
    /** arithmetic on the arrays of this matrix */
    protected Algorithms<T, E, F> algorithms;
    /** the factory that provided the algorithms */
    protected AlgorithmsFactory<T, E, F> factory;

    public Matrix(E array, AlgorithmsFactory<T, E, F> factory) {
        this.array = array;
        this.factory = factory;
        // Fetched once, so later changes to the factory field do not change algorithms.
        this.algorithms = factory.getAlgorithms();
    }

    /** @return the array holding the elements of this matrix */
    public abstract E getArray2D();

    /** @return a new, transposed matrix */
    public abstract Matrix<T, E, F> transpose();
}
