package jbcl.calc.numeric.functions;

import jbcl.calc.statistics.RandGenerator;

/**
 * One-dimensional function that returns random values from a flat distribution between
 * zero and one, or any other interval.
 * 
 */
public class UniformRandomFunction implements InitiableFunction {

	/**
	 * Standard constructor that creates a function returning random values from 
	 * 0-1 range.
	 */
	public UniformRandomFunction(){
		lower = 0.0;
		upper = 1.0;
	} 
	
	/**
	 * Custom constructor for function with required limits.
	 * 
	 * @param min	lower boundary
	 * @param max	upper boundary
	 */
	public UniformRandomFunction(double min, double max){
		lower = min;
		upper = max;
	}
	
	/**
	 * Function evaluation method.
	 * 
	 * @param	x	argument (ignored)
	 * @return a random value from the function's interval
	 */
	public double evaluate(double x){
		// x is ignored; every call draws a new value between lower and upper.
		return RandGenerator.randUniform(lower, upper);
	}
	
	/* (non-Javadoc)
	 * @see jbcl.calc.numeric.functions.InitiableFunction#init(double[])
	 */
	public void init(double... params){
		// At least two parameters are needed, lower then upper. Extra ones are ignored; fewer
		// throw ArrayIndexOutOfBoundsException.
		lower = params[0];
		upper = params[1];
	}
	
	/**
	 * Clone factory.
	 * 
	 * @return	clone of this object
	 */
	public UniformRandomFunction clone(){
		return new UniformRandomFunction(lower, upper);
	}

	private double lower, upper;
}
