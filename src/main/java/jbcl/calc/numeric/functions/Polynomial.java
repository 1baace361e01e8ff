/*
 * Polynomial where coefficients[i] multiplies x^i. The degree is fixed at construction, and a
 * negative degree is logged and clamped to 0. init() fills the coefficients, and add() and sub()
 * return new polynomials whose degree is the larger of the two.
 */
package jbcl.calc.numeric.functions;

import java.util.logging.Logger;

public class Polynomial implements InitiableFunction {
	private int degree;
	private double[] coefficients;

	public Polynomial(int d) {
		if (d < 0) {
			logger.severe("Degree of polynomial can not be lower than 0 !!!");
			d = 0;
		}

		degree = d;
		coefficients = new double[degree + 1];
	}

	public Polynomial(double... args) {
		// Degree is args.length − 1, so empty args give −1, which is clamped to 0.
		this(args.length - 1);

		init(args);
	}

	@Override
	public double evaluate(double x) {
		double value = 0;

		// For coefficients {1, 2, 3} at x = 2: 1 + 4 + 12 = 17.
		for (int i = 0; i <= degree; i++)
			value += coefficients[i] * Math.pow(x, i);

		return value;
	}

	@Override
	public void init(double... args) {
		// A length mismatch is only logged; shorter args leave the higher coefficients unchanged.
		if (args.length != degree + 1)
			logger.severe("The length of the parametes: " + args.length + " is not fitting the number of parameters needed: " + (degree + 1));

		for (int i = 0; i < args.length; i++)
			coefficients[i] = args[i];
	}

	@Override
	public Polynomial clone() {
		return new Polynomial(degree);
	}
	
	public Polynomial add(Polynomial f) {
		// For example, {1, 2} + {3} gives {4, 2}.
		int n = Math.max(f.getPolynomialDegree(), getPolynomialDegree());
		
		double[] args = new double[n + 1];
		
		for (int i = 0; i <= n; i++) {
			if (i <= getPolynomialDegree())
				args[i] += getPolynomialCoefficients()[i];
			
			if (i <= f.getPolynomialDegree())
				args[i] += f.getPolynomialCoefficients()[i];			
		}
		
		return new Polynomial(args);
	}
	
	public Polynomial sub(Polynomial f) {
		// Negates f's coefficients and adds them, so the result has the larger degree.
		double[] a = new double[f.getPolynomialCoefficients().length];
		
		for (int i = 0; i < a.length; i++)
			a[i] = -f.getPolynomialCoefficients()[i];
		
		return add(new Polynomial(a));
	}
	
	public int getPolynomialDegree() {
		return degree;
	}
	
	public double[] getPolynomialCoefficients() {
		return coefficients;
	}

	private static final Logger logger = Logger.getLogger(Polynomial.class.getCanonicalName());
}
