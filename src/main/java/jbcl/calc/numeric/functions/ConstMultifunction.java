package jbcl.calc.numeric.functions;

/**
 * Multidimensional function that returns always the same value (constant). The defined
 * gradient values are 0 everywhere.
 * 
 * 
 */
public class ConstMultifunction implements FunctionWithGradient {
	
	private final double value;
	
	public ConstMultifunction(double v) {
		value = v;
	}

	@Override
	public double evaluate(double[] x) {
		return value;
	}

	public ConstMultifunction clone() {
		return new ConstMultifunction(value);
	}



	@Override
	public double evaluate(double[] x, double[] grad) {		
		// Every element of grad is zeroed, whatever the length of x.
		for (int i = 0; i < grad.length; i++) grad[i] = 0;
		return value;
	}
}
