/*
 * Double-valued matrix that keeps a DoubleArray2D and passes every arithmetic operation to the
 * algorithms object inherited from Matrix, which is built from the AlgorithmsFactory given to the
 * constructor. Each operation wraps the result array in a new DoubleMatrix carrying the same
 * factory, so chained results keep the same algorithm implementation. act instead wraps its result
 * in a DoubleVector built from the factory's vector algorithms factory. getDouble and setDouble
 * read and write the backing array directly.
 */
package jsci.maths.matrix;

import jsci.maths.matrix.impl.DoubleAlgorithmsFactory;
import jsci.maths.vector.DoubleVector;
import jsci.util.array.DoubleArray1D;
import jsci.util.array.DoubleArray2D;

/**
 * Represents a matrix whose elements are doubles.
 * @see java.lang.Double
 */
public final class DoubleMatrix<E extends DoubleArray2D, F extends DoubleArray1D> extends Matrix<Double, E,F> {

    /**Generates an instance using the given data array.*/
    public DoubleMatrix(E array, AlgorithmsFactory<Double,E,F> algoFactory) {
        super(array, algoFactory);
    }

    /**
     * Pairs the array with a new DoubleAlgorithmsFactory, so callers need not choose an algorithm
     * implementation themselves.
     */
    public static DoubleMatrix<DoubleArray2D, DoubleArray1D> create(DoubleArray2D array) {
        return new DoubleMatrix<DoubleArray2D, DoubleArray1D>(array, new DoubleAlgorithmsFactory<DoubleArray2D, DoubleArray1D>());
    }

///////////////////////////////////////////////////////////////////////////////////////////
/////////                         IMPLEMENTED ABSTRACT METHODS
///////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public E getArray2D() {
        return array;
    }

///////////////////////////////////////////////////////////////////////////////////////////
/////////                         NEW INTERFACE METHODS
///////////////////////////////////////////////////////////////////////////////////////////

    public double getDouble(int row, int col) {
        return array.getDouble(row, col);
    }

    public void setDouble(int row, int col, double value) {
        // getArray2D returns this same array object, so a write made here is also visible through
        // it.
        array.setDouble(row, col, value);
    }
    
    @Override
    public DoubleMatrix<E,F> transpose() {
        E arr = algorithms.transpose(array);
        return new DoubleMatrix<E,F>(arr, factory);
    }
    
    public DoubleMatrix<E,F> add(DoubleMatrix<E,F> m) {
        E arr = algorithms.add(array, m.array);
        return new DoubleMatrix<E,F>(arr, factory);        
    }
    
    public DoubleMatrix<E,F> subtract(DoubleMatrix<E,F> m) {
        E arr = algorithms.subtract(array, m.array);
        return new DoubleMatrix<E,F>(arr, factory);        
    }
    
    public DoubleMatrix<E,F> multiply(DoubleMatrix<E,F> m) {
        E arr = algorithms.multiply(array, m.array);
        return new DoubleMatrix<E,F>(arr, factory);        
    }
    
    public DoubleMatrix<E,F> scalarMultiply(double x) {
        E arr = algorithms.scalarMultiply(array, x);
        return new DoubleMatrix<E,F>(arr, factory);        
    }

    public DoubleVector<F> act(DoubleVector<F> v) {
        F arr = algorithms.act(array, v.getArray1D());
        // The result vector takes its algorithms from this matrix's factory rather than from v, so
        // it follows the matrix's implementation.
        jsci.maths.vector.AlgorithmsFactory<Double, F> vectorAlgoFactory = factory.getVectorAlgorithmsFactory();
        return new DoubleVector<F>(arr, vectorAlgoFactory);
    }
}
