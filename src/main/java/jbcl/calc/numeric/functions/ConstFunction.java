package jbcl.calc.numeric.functions;

/**
 * Constant function.
 * 
 */
public class ConstFunction implements InitiableFunction {
	
	private double value;

	/**
	 * 
	 * @param v - constant value
	 */
	public ConstFunction(double v) {
		value = v;
	}

	/**
	 * @param v - array of double values: only one is expected - constant value
	 */
	@Override
	public void init(double... v) {
		// Only v[0] is read. Extra values are ignored, and an empty array throws
		// ArrayIndexOutOfBoundsException.
		value = v[0];
	}
	
	public ConstFunction clone() {
		return new ConstFunction(value);
	}

	@Override
	public double evaluate(double x) {
		return value;
	}
}
