package jbcl.calc.numeric.functions;

/**
 * Two-dimensional function evaluation interface. 
 * 
 */
public interface TwoDimensionalFunction {

	/**
	 * Basic two-dimensional function evaluation method. 
	 * 
	 * @param x	x-axis argument
	 * @param y	y-axis argument
	 * @return	value of the function for x and y
	 */
	public double evaluate(double x, double y);
}
