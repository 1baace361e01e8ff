/*
 * Computes the error function erf(x) from a fixed polynomial in t = 1/(1 + 0.3275911|z|),
 * multiplied by exp(-z²). init does nothing, so the object holds no state.
 */
package jbcl.calc.numeric.functions;

/**
 * Error function implemented with a rational approximation.
 *
 */
public class ErfFunction implements InitiableFunction {

	public double evaluate(double x) {
			return evaluateErf(x);
	}
	
	public ErfFunction clone() {	
		return new ErfFunction();
	}

	public static double evaluateErf(double z) {
		double t;

		if (z >= 0.0) {
			t = 1.0 / (1.0 + z * 0.3275911);
			return 1.0 - t * (0.254829592 + t * (-0.284496736 +
					t * (1.421413741 + t * (-1.453152027 + t *
							1.061405429)))) * Math.exp(-z * z);
		} else {
			// For negative z the sign of z is flipped inside t, which gives erf(-z) = -erf(z).
			t = 1.0 / (1.0 - z * 0.3275911);
			return -1.0 + t * (0.254829592 + t * (-0.284496736 +
					t * (1.421413741 + t * (-1.453152027 + t *
							1.061405429)))) * Math.exp(-z * z);
		}
	}
	
	/**
	 * Does nothing: needed only for implementation of
	 * InitiableFunction
	 */
	@Override
	public void init(double... v) {}
}
