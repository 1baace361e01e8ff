package jbcl.calc.numeric.minimization;

import jbcl.calc.numeric.functions.Function;

/**
 * An interface for minimization of a nonlinear function
 */
public interface Minimization {

    /**
     * The two start points bound the search; the result is x at the minimum.
     */
    double minimize(Function f, double startPoint1, double startPoint2);

    double minValue();
}
