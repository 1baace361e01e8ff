package jbcl.calc.numeric.functions;

import java.util.Locale;
import java.util.logging.Logger;

import jbcl.data.basic.BufferedMulticolumn;

/**
 * Chebyshev approximation to a function f(x).
 * </p>
 * 
 * Chapter: Evaluation of functions. 
 *
 */
public class ChebyshevApproximation implements Function {
	
	/* Order of the approximation. */
	protected int order;
	
	/* Approximating coefficients. */
	protected double coefficients[];
	
	/** 
	 * @param f - function to approximate
	 * @param n - order of approximation
	 * @param a - lower bound of x
	 * @param b - upper bound of x
	 */
	public ChebyshevApproximation(Function f, int n, double a, double b) {
		// Precondition: n >= 1 (firstDerivative needs n >= 2) and a != b. With n = 0, d and theta
		// become infinite and no coefficients are made.
		order = n;
		xMin = a;
		xMax = b;
		coefficients = new double[order];
		
		double yk, yp[], half, middle, d = 2.0 / order, theta = Math.PI / order;
		yp = new double[order];

		half = 0.5 * (b - a);
		middle = 0.5 * (b + a);
		
		for (int i = 0; i < order; i++) {
			// Samples f at the n Chebyshev nodes mapped from [-1, 1] onto [a, b]. For a = 0 and b
			// = 2, node i is 1 + cos(pi * (i + 0.5) / n).
			yp[i] = f.evaluate(half * Math.cos(theta * (i + 0.5)) + middle);
		}
		for (int k = 0; k < order; k++) {
			yk = 0.0;
			for (int j = 0; j < order; j++) {
				yk += yp[j] * Math.cos(theta * k * (j + 0.5));
			}
			// Every coefficient, including k = 0, is scaled by 2/n. Evaluate makes up for this by
			// subtracting half of coefficients[0].
			coefficients[k] = d * yk;
		}
	}
	
	@Override
	public ChebyshevApproximation clone() {
		ChebyshevApproximation cb = new ChebyshevApproximation();
		cb.order = order;
		cb.xMin = xMin;
		cb.xMax = xMax;
		cb.coefficients = new double[order];
		for (int i = 0; i < order; i++) {
			cb.coefficients[i] = coefficients[i];
		}
		return cb;
	}
	
	private ChebyshevApproximation() {}
	
	public double evaluate(double x) {
		
		double ai, bi, ai1, bi1, y, sv;
		
		// Maps x from [xMin, xMax] onto [-1, 1]. For xMin = 0 and xMax = 2, x = 1.5 gives y = 0.5.
		y  = x - (xMax + xMin) / 2.0;
		y *= 2.0 / (xMax - xMin);
		// An argument outside the domain is logged and raises an IllegalArgumentException.
		// The message prints the mapped y, not x.
		if (y < -1.0 || y > 1.0) {
			logger.severe("ChebyshevApproximation::evaluate: Argument x = " + y +
					" not in range: -1.0 <= x <= 1.0 expected.");
			throw new IllegalArgumentException("ChebyshevApproximation::evaluate: Argument x = " + x +
					" not in range: " + xMin + " <= x <= " + xMax + " expected.");
		}
		ai = bi = 0.0;
		// Backward recurrence from the highest coefficient down to coefficients[0].
		for (int i = coefficients.length - 1; i >= 0; i--) {
			sv  = coefficients[i] - bi;
			bi1 = ai;
			ai1 = y * 2.0 * bi;
			bi  = bi1 + ai1;
			ai  = sv;
		}
		return bi * y + ai - coefficients[0] / 2.0;
	}

	/**
	 * Calculates the coefficients for the first derivative of 
	 * the approximating function and subsequently builds another
	 * ChebyshevApproximation object initialized with these coefficients.
	 * 
	 * @return approximation of the first derivative
	 */
	public ChebyshevApproximation firstDerivative() {
		// The clone keeps the same domain and order and owns a fresh coefficient array, so this
		// object is left unchanged.
		ChebyshevApproximation out = this.clone();
		out.coefficients[order - 1] = 0.0;
		out.coefficients[order - 2] = 2 * (order - 1) * coefficients[order - 1];
		
		// Each lower coefficient is built from the one two places above, so the loop must run from
		// high to low index.
		for (int i = order - 3; i >= 0; i--) {
			out.coefficients[i] = out.coefficients[i + 2] + 2 * (i + 1) * coefficients[i + 1];
		}
		// d/dx = d/dy * 2/(xMax - xMin), where y is x mapped onto [-1, 1]
		for (int i = 0; i < order; i++) {
			out.coefficients[i] *= 2.0 / (xMax - xMin);
		}
		return out;
	}

	/**
	 * The function modifies the coefficients in the way that
	 * the approximating function is equal to the <b>f(x) / x</b>
	 * (instead of <b>f(x)</b>)
	 */
	public void divideByX() {
		// Works in place on this object. Coefficients are rebuilt from the top down, then shifted
		// one index lower. The old coefficients[0] is dropped and the last slot becomes zero.
		double ai, bi1 = 0.0, ai1 = 0.0;
		
		for (int i = coefficients.length - 1; i > 0; i--) {
			ai      = 2.0 * coefficients[i] - bi1;
			bi1     = ai1;
			coefficients[i] = ai;
			ai1     = ai;
		}
		for (int i = 0; i < coefficients.length - 1; i++) {
			coefficients[i] = coefficients[i + 1];
		}
		coefficients[coefficients.length - 1] = 0.0;
	}
	
	public double getXMin() {return xMin;}
	
	public double getXMax() {return xMax;}

	/**
	 * Creates Cebyshev approximation from the data file by 
	 * using spline interpolation.
	 * The file should have 2 columns that represent x vs f(x) values.
	 * Derivative is calculated using first derivative calculation method of
	 * ChebyshewApproximation class.
	 * 
	 * @param args[0] - data file name
	 * @param args[1] - order
	 * @param args[2] - step
	 */
	public static void main(String args[]) {

		if (args.length == 3) {
			BufferedMulticolumn bm = new BufferedMulticolumn(2);
			int n = Integer.valueOf(args[1]);
			double dx = Double.parseDouble(args[2]);
			try {
				bm.read(args[0]);
			} catch(Exception e) {
				logger.severe("Error while reading an input file: " + args[0] + "\n" + e);
				System.exit(1);
			}
			
			double x[] = bm.getColumn(0);
			double y[] = bm.getColumn(1);
			// Assumes the first column is sorted ascending, so its first and last rows bound the
			// domain.
			double xMin = x[0];
			double xMax = x[x.length - 1];
			Spline s = new Spline(x, y);
			
			ChebyshevApproximation cheby = new ChebyshevApproximation(s, n, xMin, xMax);
			ChebyshevApproximation ch = cheby.firstDerivative();
			// dx must be positive; with dx <= 0 this loop never ends.
			for (double xi = xMin; xi <= xMax; xi += dx) {
				System.out.printf(Locale.ENGLISH, "%7.3f %7.3f %7.3f\n", xi, cheby.evaluate(xi), ch.evaluate(xi));
			}
		} else {
			System.err.println("#  To use ChebyshevApproximation for custom data, try:");
			System.err.println("#  java jbcl.calc.numeric.functions.ChebyshevApproximation data_file order step");
		}
	}

	/* Begining of the approximation domain. */
	private double xMin = -1.0;
	
	/* End of the domain. */
	private double xMax = 1.0;
	
	private static final Logger logger = Logger.getLogger(ChebyshevApproximation.class.getCanonicalName());

}
