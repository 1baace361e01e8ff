/*
 * Builds a multidimensional kernel as the product of one-dimensional kernels, one per coordinate,
 * and gives its value and gradient. Gradient entry i is the derivative of kernel i times the
 * values of every other kernel. The scratch arrays are fields reused on each call, so concurrent
 * evaluation on one instance would share them.
 */
package jbcl.calc.statistics.kernels;

import jbcl.calc.numeric.functions.FunctionWithDerivative;
import jbcl.calc.numeric.functions.FunctionWithGradient;

public class ProductKernel implements FunctionWithGradient
{
	private final int dimension;
	private final FunctionWithDerivative[] kernels;
	private final double[] derivativeBuffer;
	private final double[] kernelValues;

	public ProductKernel(FunctionWithDerivative kernel, int dim)
	{
		this.dimension = dim;
		this.kernels = new FunctionWithDerivative[dim];
		// Every coordinate refers to the same kernel object.
		for (int i=0; i<dim; i++) this.kernels[i]= kernel;
		kernelValues = new double[this.dimension];
		derivativeBuffer = new double[1];
	}

	public ProductKernel(FunctionWithDerivative[] kernels)
	{
		this.kernels = kernels;
		this.dimension = kernels.length;
		kernelValues = new double[this.dimension];
		derivativeBuffer = new double[1];
	}

        public double evaluate(double[] x)
	{
		double q = 1;
		for (int i=0; i<dimension;i++)
		{
			q *= kernels[i].evaluate(x[i]);
                }
		return q;
	}

        public double evaluate(double[] x, double[] grad)
	{
		double q = 1;
		for (int i=0; i<dimension;i++)
		{
			kernelValues[i] = kernels[i].evaluate(x[i], derivativeBuffer);
			grad[i] = derivativeBuffer[0];
		}

		// E.g. with values 0.5 and 0.2 and derivatives d0 and d1, grad becomes d0*0.2 and d1*0.5,
		// and the product is 0.1.
		for (int i=0; i<dimension;i++)
		{
			q *= kernelValues[i];
			for (int j=0; j<i; j++) grad[i] *= kernelValues[j];
			for (int j=i+1; j<dimension; j++) grad[i] *= kernelValues[j];
		}
		return q;
	}

	@Override
	public ProductKernel clone()
	{
		// Need to copy all of the 1-dimensional kernels
		try
		{
		FunctionWithDerivative[] kernels = new FunctionWithDerivative[dimension];
		for (int i=0; i<dimension; i++)
		{
			final FunctionWithDerivative fwd = this.kernels[i];
			kernels[i] = (FunctionWithDerivative) (fwd.clone());
		}
		return new ProductKernel(kernels);
		}
		catch (Throwable t)
		{
			// Rethrows anything from a kernel's clone unchanged and unchecked.
			throw sneakyThrow(t);
		}
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		throw (T) t;
	}
}
