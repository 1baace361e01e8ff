/*
 * Supplies the one-dimensional Epanechnikov kernel 0.75(1-x^2) with its derivative, zero wherever
 * |x| is at least 1.
 */
package jbcl.calc.statistics.kernels;

import jbcl.calc.numeric.functions.FunctionWithDerivative;

/**
 * An implementation of the Epanechnikov kernel function.
 *
 */
public class EpanechnikovKernel implements FunctionWithDerivative
{
        @Override
        public EpanechnikovKernel clone()
        {
                // Holds no state, so a fresh instance serves as the copy.
                return new EpanechnikovKernel();
        }
	public double evaluate(final double x)
	{
		final double xx = x*x;
		if (xx >= 1) return 0.0;
		else return (0.75*(1-xx));
	}

	public double evaluate(final double x, double[] derivative)
	{
		final double xx = x*x;
		// Reset first so the derivative reads zero outside the support.
		derivative[0] = 0;
		if (xx >= 1) return 0.0;
		else
		{
			// The derivative of 0.75(1-x^2) is -1.5x.
			derivative[0] = x*(-1.5);
			return (0.75*(1-xx));
		}
	}
	
}
