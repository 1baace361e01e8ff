/*
 * Evaluates a radial Epanechnikov kernel 0.75(1-r^2) in any dimension, where r^2 is the squared
 * length of x, returning zero once r^2 reaches 1.
 */
package jbcl.calc.statistics.kernels;

import jbcl.calc.numeric.functions.MultidimensionalFunction;

public class MultiEpanechnikovKernel implements MultidimensionalFunction
{
	public double evaluate(final double x[])
	{
		double r2 = 0.0;
		for (int i=0; i<x.length; i++)
		{
			r2 += x[i]*x[i];
		}
		if (r2>= 1) return 0.0;
		else return (0.75*(1-r2));
	}

        @Override
        public MultiEpanechnikovKernel clone()
        {
                return new MultiEpanechnikovKernel();
        }
}
