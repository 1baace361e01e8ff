package jbcl.calc.numeric.functions;

/**
 * Multidimensional function that also provides its gradient.
 */
public interface FunctionWithGradient extends MultidimensionalFunction {

	/**
	 * Evaluates the function and its gradient
	 * @param x - argument
	 * @param gradient - overwritten with the partial derivatives df/dx_i
	 * @return f(x)
	 */
	public double evaluate(double[] x, double[] gradient);
}
