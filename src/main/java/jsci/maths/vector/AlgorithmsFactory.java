package jsci.maths.vector;

import jsci.util.array.Array1D;

/**
 * Provides vector algorithms for a given array type.
 */
public interface AlgorithmsFactory<T, F extends Array1D<T>> {
}
