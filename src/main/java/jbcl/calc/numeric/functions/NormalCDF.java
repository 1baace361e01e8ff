/*
 * Normal cumulative distribution, computed as 0.5·(1 + erf((x − mean)/(σ·√2))), so at x = mean the
 * result is 0.5. A NormalDistribution with the same parameters supplies the density as the
 * derivative. The constructor and init() both rebuild it, so that it stays in step with the mean
 * and σ.
 */
package jbcl.calc.numeric.functions;

public class NormalCDF implements FunctionWithDerivative, InitiableFunction {
	public NormalCDF(double mean, double standardDeviation) {
		this.mean = mean;
		this.standardDeviation = standardDeviation;
		distribution = new NormalDistribution(this.mean, this.standardDeviation);
	}

	@Override
	public void init(double... args) {
		// args[0] is the mean and args[1] the standard deviation, not the variance.
		mean = args[0];
		standardDeviation = args[1];
		distribution = new NormalDistribution(mean, standardDeviation);
	}

	@Override
	public final NormalCDF clone() {
		return new NormalCDF(mean, standardDeviation);
	}

	@Override
	public final double evaluate(double value) {
		return 0.5 * (1 + ErfFunction.evaluateErf((value - mean) / (standardDeviation * SQRT_TWO)));
	}

	/**
	 * The derivative of the CDF is the density, written to derivative[0].
	 */
	@Override
	public double evaluate(double value, double[] derivative) {
		derivative[0] = distribution.evaluate(value);	
		return 0.5 * (1 + ErfFunction.evaluateErf((value - mean) / (standardDeviation * SQRT_TWO)));
	}

	private double mean = 0;
	private double standardDeviation = 1;
	private static final double SQRT_TWO = Math.sqrt(2);
	private NormalDistribution distribution;
}
