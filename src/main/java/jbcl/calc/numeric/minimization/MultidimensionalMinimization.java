package jbcl.calc.numeric.minimization;

import jbcl.calc.numeric.functions.MultidimensionalFunction;

/**
 * An interface for minimization of a multi-dimensional nonlinear function.
 */
public interface MultidimensionalMinimization {

    /**
     * Searches from startPoint, minimizing along lines with the given method.
     */
    double[] minimize(MultidimensionalFunction f, double[] startPoint, Minimization minimization);

    double minValue();
}
