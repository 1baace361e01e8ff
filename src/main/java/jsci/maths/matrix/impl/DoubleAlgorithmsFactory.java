/*
 * Supplies one stateless set of double arithmetic per factory instance. Each result is a newly
 * allocated array, the inputs are never changed, and size mismatches throw
 * IllegalArgumentException. The vector factory it pairs with declares no methods.
 */
package jsci.maths.matrix.impl;

import jsci.maths.matrix.Algorithms;
import jsci.maths.matrix.AlgorithmsFactory;
import jsci.util.array.DoubleArray1D;
import jsci.util.array.DoubleArray2D;

/**
 * Plain double arithmetic on DoubleArray2D / DoubleArray1D. The results are new arrays of the
 * base types DoubleArray2D and DoubleArray1D.
 */
@SuppressWarnings("unchecked")
public class DoubleAlgorithmsFactory<E extends DoubleArray2D, F extends DoubleArray1D> implements AlgorithmsFactory<Double, E, F> {

    private final Algorithms<Double, E, F> algorithms = new Algorithms<Double, E, F>() {

        @Override
        public Double trace(E a) {
            double s = 0;
            // Walks the main diagonal only as far as the shorter side, so a 2x3 matrix sums [0][0]
            // and [1][1]; a matrix with no rows gives 0.
            for (int i = 0; i < Math.min(a.rows(), a.columns()); i++)
                s += a.getDouble(i, i);
            return s;
        }

        @Override
        public E transpose(E a) {
            // Element (i, j) goes to (j, i), so a 2x3 input yields a 3x2 result.
            DoubleArray2D r = new DoubleArray2D(a.columns(), a.rows());
            for (int i = 0; i < a.rows(); i++)
                for (int j = 0; j < a.columns(); j++)
                    r.setDouble(j, i, a.getDouble(i, j));
            return (E) r;
        }

        @Override
        public E add(E a, E b) {
            return combine(a, b, 1);
        }

        @Override
        public E subtract(E a, E b) {
            return combine(a, b, -1);
        }

        @Override
        public E multiply(E a, E b) {
            // A 2x3 matrix times a 3x4 matrix gives 2x4; each entry is the dot product of a row of
            // a with a column of b.
            if (a.columns() != b.rows())
                throw new IllegalArgumentException("Matrices of incompatible sizes");
            DoubleArray2D r = new DoubleArray2D(a.rows(), b.columns());
            for (int i = 0; i < a.rows(); i++)
                for (int j = 0; j < b.columns(); j++) {
                    double s = 0;
                    for (int k = 0; k < a.columns(); k++)
                        s += a.getDouble(i, k) * b.getDouble(k, j);
                    r.setDouble(i, j, s);
                }
            return (E) r;
        }

        @Override
        public E scalarMultiply(E a, Double x) {
            DoubleArray2D r = new DoubleArray2D(a.rows(), a.columns());
            for (int i = 0; i < a.rows(); i++)
                for (int j = 0; j < a.columns(); j++)
                    r.setDouble(i, j, a.getDouble(i, j) * x);
            return (E) r;
        }

        @Override
        public F act(E a, F v) {
            // The vector is taken as a column, so its length must equal the column count; the
            // result has one entry per row.
            if (a.columns() != v.length())
                throw new IllegalArgumentException("Matrix and vector of incompatible sizes");
            DoubleArray1D r = new DoubleArray1D(new double[a.rows()]);
            for (int i = 0; i < a.rows(); i++) {
                double s = 0;
                for (int k = 0; k < a.columns(); k++)
                    s += a.getDouble(i, k) * v.getDouble(k);
                r.setDouble(i, s);
            }
            return (F) r;
        }

        // Shared by add and subtract: sign 1 or -1 multiplies b before adding, so elements 3 and 5
        // give 8 or -2.
        private E combine(E a, E b, double sign) {
            if (a.rows() != b.rows() || a.columns() != b.columns())
                throw new IllegalArgumentException("Matrices of different sizes");
            DoubleArray2D r = new DoubleArray2D(a.rows(), a.columns());
            for (int i = 0; i < a.rows(); i++)
                for (int j = 0; j < a.columns(); j++)
                    r.setDouble(i, j, a.getDouble(i, j) + sign * b.getDouble(i, j));
            return (E) r;
        }
    };

    /**
     * The vector factory interface declares no methods, so an empty anonymous class satisfies it.
     */
    private final jsci.maths.vector.AlgorithmsFactory<Double, F> vectorFactory = new jsci.maths.vector.AlgorithmsFactory<Double, F>() {
    };

    @Override
    public Algorithms<Double, E, F> getAlgorithms() {
        return algorithms;
    }

    @Override
    public jsci.maths.vector.AlgorithmsFactory<Double, F> getVectorAlgorithmsFactory() {
        return vectorFactory;
    }
}
