/*
 * Each evaluate() call returns RandGenerator.randUniform over the stored bounds and ignores its
 * argument. init() replaces the bounds with args[0] and args[1].
 */
package jbcl.calc.numeric.functions;

import jbcl.calc.statistics.RandGenerator;

public class NormalRandomFunction implements InitiableFunction {

	private double lowerBound;

	private double upperBound;

	public NormalRandomFunction() {
		lowerBound = 0;
		upperBound = 1;
	}

	public NormalRandomFunction(double lowerBound, double upperBound) {
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	@Override
	public double evaluate(double x) {
		return RandGenerator.randUniform(lowerBound, upperBound);
	}

	@Override
	public UniformRandomFunction clone() {
		return new UniformRandomFunction(lowerBound, upperBound);
	}

	@Override
	public void init(double... args) {
		lowerBound = args[0];
		upperBound = args[1];
	}

}
