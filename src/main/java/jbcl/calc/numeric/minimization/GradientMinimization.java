package jbcl.calc.numeric.minimization;

import jbcl.calc.numeric.functions.FunctionWithGradient;

/**
 * An interface for minimization of a nonlinear function using a gradient method (like conjugate
 * gradient).
 */
public interface GradientMinimization {

    /**
     * Returns the minimum point; minValue then gives the function value there.
     */
    double[] minimize(FunctionWithGradient f, double[] startPoint, Minimization minimization);

    double minValue();
}
