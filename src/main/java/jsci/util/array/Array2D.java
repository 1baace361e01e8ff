package jsci.util.array;

/**
 * A two-dimensional (rows x columns) array of elements of type T.
 */
public interface Array2D<T> {
}
