/*
 * Finds a root of a one-variable function by bisecting a bracketing interval or by Newton steps,
 * stopping after MAX_ITER steps or once a step is below X_ACCURACY, and returning ERR_VAL after
 * logging on failure.
 */
package jbcl.calc.numeric;

import java.util.logging.Logger;

import jbcl.calc.numeric.functions.Function;
import jbcl.calc.numeric.functions.FunctionWithDerivative;

public class RootFinder {
	public static int MAX_ITER = 40;
	public static double ERR_VAL = -Double.MAX_VALUE;
	public static double X_ACCURACY = 1.0E-6;
	
	public static boolean ifBracketsMinimumFunction(final Function fun, final double x1, final double x2) {
		if(fun.evaluate(x1)*fun.evaluate(x2) >= 0)
			return false;
		return true;
	}
	
	
	public static final double bisection(final Function fun, final double x1, final double x2) {
		double root, dx;
		final double fl = fun.evaluate(x1);
		
		if(fl*fun.evaluate(x2) >= 0) {
			logger.severe("Root must be bracketed for bisection");
			return ERR_VAL;
		}
		else {
			// Starts root at the end where the function is negative, with dx pointing toward the
			// positive end; halving dx and moving root only when fmid <= 0 keeps the sign change
			// between root and root + dx.
			if(fl < 0){
				dx = x2 - x1;
				root = x1;
			}
			else {
				dx = x1 - x2;
				root = x2;
			}
	   }

	   for(int j = 0; j < MAX_ITER; j++){
		   
		   dx *=0.5;
		   
		   double xmid = root + dx;
		   double fmid = fun.evaluate(xmid);
		   
		   if(fmid <= 0) 
			   root=xmid;
		   if(Math.abs(dx) < X_ACCURACY || fmid ==0)
			   return root;
	   }
	    logger.severe("Too many bisections");
		return ERR_VAL;
	
	}
	
	public static double newton(final FunctionWithDerivative fun, double x) {
		double f, dx=0;

		int j = 0;
		do {

			double dfdx[] = new double[1];
			f = fun.evaluate(x, dfdx);

			// The derivative comes back through the one-element array filled by evaluate, and each
			// step moves x by -f/f'.
			double dx1 = -f/dfdx[0];
			dx=x+dx1;

			if(Math.abs(dx -x) <= X_ACCURACY)
				return dx;

			x=dx;
			j++;
		} while (j < MAX_ITER);

		logger.severe("Too many iterations");
		return ERR_VAL;
	}
	
	

	
	private static final Logger logger = Logger.getLogger(RootFinder.class.getCanonicalName());
}
