package jsci.maths.matrix;

import jsci.util.array.Array1D;
import jsci.util.array.Array2D;

/**
 * Abstracted algorithms.
 */
public interface Algorithms<T,E extends Array2D<T>,F extends Array1D<T>> {

    /**
     * Computes the trace of a matrix.
     */	
    public T trace(E array);
    /**
     * Computes the transpose of a matrix.
     */	
    public E transpose(E array);
    /**
     * Performs an addition between two matrices of the same size.
     */	
    public E add(E array1, E array2);
    /**
     * Performs a subtraction between two matrices of the same size.
     */	
    public E subtract(E array1, E array2);
    /**
     * Performs a multiplication between two matrices.
     */	    
    public E multiply(E array1, E array2);
    /**
     * Multiplies each element in the array by a scalar.
     */
    public E scalarMultiply(E array, T scalar);
    /**
     * Multiplies a matrix and a col vector.
     */	
    public F act(E array, F vector);
}
