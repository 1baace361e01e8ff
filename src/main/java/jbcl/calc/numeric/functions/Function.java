package jbcl.calc.numeric.functions;

/**
 * f(x)
 * 
 * General interface for functions that has only one argument. The functions that 
 * has more than one argument implementing this interface needs to provide additional 
 * mechanisms the set the other variable before the function call. This may be 
 * a set of method that are inherited from the function object or a set 
 * of locally defined functions that behave like this one.
 *</p>
 * 
 * Note: This is NOT a functional interface. 
 * 
 * 
 *
 */
public interface Function extends Cloneable {
	
	public double evaluate(double x);
	
	/**
	 * Declared public and returning Object so implementations can narrow the return type. As a
	 * second abstract method, it also keeps this interface from being functional.
	 */
	public Object clone();
}
