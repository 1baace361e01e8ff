package jbcl.calc.numeric.functions;

/**
 * 
 * Provides derivative for given function.
 * </p>
 * 
 * A simple numerical approximation of derivative:
 * [f(x + h) - f(x - h)] / 2h, where h = DELTA_H,
 * is implemented.
 * A more advanced method (Ridder's):</br></br>
 * 
 * f'(x) = [f(x + h) - f(x - h)] / 2h </br></br>
 * 
 * where: h is a step decreased after each calculation of the derivative value.
 * </p>
 * 
 *
 */
public class Derivative implements Function {

	/* Step for derivative calculation. */
	public static double DELTA_H = 1.0e-6;
	
	/* Method: basic or Ridder's. Ridder's method is more
	 * accurate.
	 */
	public static int METHOD = 0;
	/**
	 * The Ridder table is sized from this value when an object is built. Raising it later does not
	 * resize existing tables.
	 */
	public static int RIDDER_MAX = 10;
	
	/* Last error in the approximation of derivative. */
	public double last_error = 0.0;
	
	private Function f;
	
	private double h;
	
	private double ridder[][];
	
	/**
	 * @param function - analytical function
	 */
	public Derivative(Function function) {
		f = function;
		ridder = new double[RIDDER_MAX + 1][RIDDER_MAX + 1];
	}
	
	/**
	 * The copy shares the wrapped function but gets its own table and step.
	 */
	public Derivative clone() {
		return new Derivative(f);
	}
	
	/**
	 * For METHOD = 0 uses [f(x + h) - f(x - h)] / 2h
	 * where h is DELTA_H, 
	 * for other values of METHOD uses Ridder's method in which
	 * step is reduced at each successive calculation
	 * and a final value is the best one achieved during the
	 * calculations. 
	 * 
	 * @param x - argument
	 */
	public double evaluate(double x) {
		if (METHOD == 0) {
			// Rounds the step so that (x + h) - x equals h exactly in floating point. This keeps
			// the divisor consistent with the points actually sampled.
			h = x + DELTA_H - x;
			return (f.evaluate(x + h) - f.evaluate(x - h)) / (h + h);
		}
		return derivativeRidder(x);
	}
	
	/**
	 * Ridder's extrapolation of the derivative; the estimated
	 * error is stored in last_error.
	 * 
	 * @param x - argument
	 * @return derivative value
	 */
	public double derivativeRidder(double x) {
		int i, j;
		double r, f1, f2, err, con, result = 0, step_fact = 1.4;
		
		h = DELTA_H;
		f1 = f.evaluate(x + h);
		f2 = f.evaluate(x - h);
		ridder[1][1] = (f1 - f2) / 2.0 / h;
		// A huge starting value means the first extrapolated estimate is always accepted.
		last_error = 1.0e+30;
		for (i = 2; i <= RIDDER_MAX; i++) {
			// The step shrinks by a factor of 1.4 per row, e.g. 1.0e-6, then about 7.14e-7.
			h /= step_fact;
			f1 = f.evaluate(x + h);
			f2 = f.evaluate(x - h);
			ridder[1][i] = (f1 - f2) / 2.0 / h;
			con = step_fact * step_fact;
			
			for (j = 2; j <= i; j++) {
				ridder[j][i] = (ridder[j - 1][i] * con - ridder[j - 1][i - 1]) /
						(con - 1.0);
				con *= step_fact * step_fact;
				if ((err = Math.max(Math.abs(ridder[j][i] - ridder[j - 1][i]), 
						Math.abs(ridder[j][i] - ridder[j - 1][i - 1]))) <= last_error) {
					last_error = err;
					result = ridder[j][i];
				}
			}
			// Stops once the newest extrapolation differs from the previous diagonal by at least
			// twice the best error.
			if (Math.abs(ridder[i][i] - ridder[i - 1][i - 1]) >= 2.0 * last_error) {
				break;
			}
		}
		return(result);
	}
}
