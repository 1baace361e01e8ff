package jbcl.calc.numeric.functions;

import jbcl.calc.MathUtils;

/**
 * Von Misses distribution over a circle (periodical distribution). 
 * 
 */
public class VonMissesDistribution implements FunctionWithDerivative, InitiableFunction {

	/**
	 * Custom constructor for Von Misses distribution function.
	 * 
	 * @param mu_	angle at which function is maximal
	 * @param kappa_	parameter that defines function width (larger produces narrower distribution)
	 */
	public VonMissesDistribution(double mu_, double kappa_){
		mu = mu_;
		kappa = kappa_;
		// Dividing by 2π times this Bessel value of kappa makes the density integrate to one over
		// any 2π period.
		normalization = MathUtils.modBesselFirstKindZero(kappa) * 2.0 * Math.PI;
	}
	
	/**
	 * Initiates function with provided parameters.
	 * 
	 * @param params	two parameters: angle at the maximum value and kappa parameter
	 */
	public void init(double... params){
		mu = params[0];
		kappa = params[1];
		// normalization is refreshed here because evaluate divides by the cached value.
		normalization = MathUtils.modBesselFirstKindZero(kappa) * 2.0 * Math.PI;
	}
	
	/**
	 * Access to mu parameter.
	 * 
	 * @return	value of the mu parameter
	 */
	public final double getMu(){
		return mu;
	}
	
	/**
	 * Access to kappa parameter.
	 * 
	 * @return	value of the kappa parameter
	 */
	public final double getKappa(){
		return kappa;
	}
	
	/**
	 * Basic evaluation method.
	 * 
	 * @param x	argument of the Von Misses distribution
	 * @return	function value
	 */
	public final double evaluate(double x){
		// The result is periodic with period 2π, and its maximum, exp(kappa)/normalization, lies
		// at x = mu.
		return Math.exp(kappa * Math.cos(x - mu)) / normalization;
	}
	
	/* (non-Javadoc)
	 * @see jbcl.calc.numeric.functions.FunctionWithDerivative#evaluate(double, double[])
	 */
	public double evaluate(double x, double[] derivatives){
		double y = evaluate(x);
		// The derivative of exp(kappa cos(x - mu)) is -kappa sin(x - mu) times itself, hence the
		// factor y. Only derivatives[0] is written.
		derivatives[0] = - y * kappa * Math.sin(x - mu);
		return y;
	}
	
	/**
	 * Clone factory.
	 * 
	 * @return	clone of this object
	 */
	public final VonMissesDistribution clone(){
		return new VonMissesDistribution(mu, kappa);
	}
	
	public final String toString(){
		return new StringBuilder("mu: ").append(mu).append(" kappa: ")
			.append(kappa).toString();
	}
	
	private double mu, kappa, normalization;
}
