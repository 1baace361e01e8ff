/*
 * Evaluates a radial triangle kernel 1-r in any dimension, where r is the Euclidean length of x,
 * returning zero once r reaches 1.
 */
package jbcl.calc.statistics.kernels;

import jbcl.calc.numeric.functions.MultidimensionalFunction;

public class MultiTriangleKernel implements MultidimensionalFunction
{
	public double evaluate(final double x[])
	{
		double r2 = 0.0;
		for (int i=0; i<x.length; i++)
		{
			r2 += x[i]*x[i];
		}
		if (r2>= 1) return 0.0;
		else return (1.0 - Math.sqrt(r2));
	}

        @Override
        public MultiTriangleKernel clone()
        {
                return new MultiTriangleKernel();
        }
}
