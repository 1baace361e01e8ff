/*
 * Groups the matrix algorithms for element type T with a vector algorithms factory over the same
 * vector type F. Matrix and vector code thus work on the same element representation.
 */
package jsci.maths.matrix;

import jsci.util.array.Array1D;
import jsci.util.array.Array2D;

/**
 * Provides matrix algorithms and the matching vector algorithms for given array types.
 */
public interface AlgorithmsFactory<T, E extends Array2D<T>, F extends Array1D<T>> {

    public Algorithms<T, E, F> getAlgorithms();

    public jsci.maths.vector.AlgorithmsFactory<T, F> getVectorAlgorithmsFactory();
}
