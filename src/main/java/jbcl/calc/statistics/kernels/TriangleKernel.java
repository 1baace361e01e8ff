/*
 * Supplies the one-dimensional triangle kernel 1-|x| with its derivative, zero wherever x lies
 * outside (-1,1).
 */
package jbcl.calc.statistics.kernels;

import jbcl.calc.numeric.functions.FunctionWithDerivative;

/**
 * An implementation of the triangle kernel function.
 *
 */
public class TriangleKernel implements FunctionWithDerivative
{
        @Override
        public TriangleKernel clone()
        {
                return new TriangleKernel();
        }
	public double evaluate(double x)
	{
		if (x <= -1) return 0;
		if (x >= 1) return 0;
		return (1 - Math.abs(x));
	}

	public double evaluate(double x, double[] derivativeArray)
	{
		derivativeArray[0] = 0;
		if (x <= -1) return 0;
		if (x >= 1) return 0;
		// Slope is +1 left of zero and -1 from zero on, so x=0 gets -1; outside the support it
		// stays 0.
		if (x < 0)
		{
			derivativeArray[0] = 1;
		}
		else
		{
			derivativeArray[0] = -1;
		}
		return (1 - Math.abs(x));
	}
}
