package jbcl.calc.numeric.functions;

/**
 * Provides additional line for multidimensional function.
 * 
 * 
 */
public class DirectionalFunction implements Function {
	
	/* Base function. */
	private MultidimensionalFunction mfunction;
	
	/* Row-vector for the line. */
	private double direction[];
	
	/* Initial point. */
	private double start[];
	
	/* Current point. */
	private double point[];
	
	/**
	 * A line functionDerivative( point) = functionDerivative( start) + x * direction, where
	 * x is an argument.
	 * 
	 * @param mfunction - n-variable function
	 * @param start     - starting point (it is not changed by this class)
	 * @param direction - direction vector
	 */
	public DirectionalFunction(MultidimensionalFunction mfunction, double start[], double direction[]) {
		// start and direction are kept by reference, so later changes by the caller show up in
		// evaluate.
		this.mfunction = mfunction;
		this.direction = direction;
		this.start     = start;
		// The point buffer is sized once from the first start. A longer array passed to setStart
		// later causes an index error.
		point          = new double[this.start.length];
	}

	public DirectionalFunction clone() {
		// The copy shares start, direction and the base function but owns its point buffer.
		return new DirectionalFunction(mfunction, start, direction);
	}
	
	/**
	 * Changes the starting point of the line.
	 * 
	 * @param s - new starting point
	 */
	public void setStart(double s[]) {start = s;}
	
	/**
	 * Stes the new direction (array of doubles)
	 * 
	 * @param d
	 */
	public void setDirection(double d[]) {direction = d;}
 
	/**
	 * Calculates general function value at 
	 * starting_point + x * direction.
	 * 
	 * @param x - point on the line passed through starting
	 *            point.
	 */
	public double evaluate(double x) {
		for (int i = 0; i < start.length; i++) {
			point[i] = start[i] + x * direction[i];
		}
		// The same point array is passed on every call and is overwritten by the next one.
		return mfunction.evaluate(point);
	}
}
