package jbcl.calc.numeric.functions;

/**
 * f(x) that also provides its first derivative.
 */
public interface FunctionWithDerivative extends Function {

	/**
	 * Evaluates the function and its derivative
	 * @param x - argument
	 * @param derivative - f'(x) is written into derivative[0]
	 * @return f(x)
	 */
	public double evaluate(double x, double[] derivative);
}
