package jbcl.calc.numeric.functions;

/**
 * This is the interface for modeling
 * a multidimensional function.
 */
public interface MultidimensionalFunction extends Cloneable
    { 
	/**
    * Calculate the value of the function
    * at the location of (x[0], ..., x[n]).
    */
    public double evaluate(double[] x);
    /**
     * Cloning of the function.
     */
    public Object clone();
    }
