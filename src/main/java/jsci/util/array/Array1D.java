package jsci.util.array;

/**
 * A one-dimensional array of elements of type T.
 */
public interface Array1D<T> {
}
