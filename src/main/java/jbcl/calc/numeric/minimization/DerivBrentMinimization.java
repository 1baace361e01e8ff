/*
 * Overloads the inherited minimize for functions that also report a derivative. After the same
 * bracketing, each pass uses the sign of f' at x to pick the downhill side. It tries secant steps
 * that extrapolate f' to zero from w and from v, and bisects the downhill segment when neither
 * step qualifies. Each new point costs two calls to f, one for the value and one for the
 * derivative. The result comes back only as the return value, with val_min holding its function
 * value.
 */
package jbcl.calc.numeric.minimization;

import jbcl.calc.numeric.functions.FunctionWithDerivative;

/**
 * Minimization of a one-dimensional function using Brent's method, derivative version
 */
public class DerivBrentMinimization extends BrentMinimization {

   public  double minimize(final FunctionWithDerivative f, final double bracketLow, final double bracketHigh) {
        double e = 0.0;
        double d = 0.0;
        // One-element array that evaluate fills with the derivative.
        final double[] derivative = {0};
        bracketMinimum(f, bracketLow, bracketHigh);
        double xl = (this.bracketHigh < this.bracketLow) ? this.bracketHigh : this.bracketLow;
        double xr = (this.bracketHigh > this.bracketLow) ? this.bracketHigh : this.bracketLow;
        double v;
        double w = v = this.bracketMid;
        double x = v;
        val_min = f.evaluate(x, derivative);
        double fv;
        double fw = fv = val_min;
        double dx = derivative[0];
        double dv;
        double dw = dv = dx;
        int i = 1;
        while (i <= BrentMinimization.MAX_ITER) {
            final double xm = 0.5 * (xl + xr);
            final double tol1 = BrentMinimization.TOLERANCE * Math.abs(x) + ZEPS;
            final double tol2;
            if (Math.abs(x - xm) <= (tol2 = 2.0 * tol1) - 0.5 * (xr - xl)) {
                return x;
            }
            if (Math.abs(e) > tol1) {
                // secant steps from the derivatives at w and v
            	double step1 = 2.0 * (xr - xl);
                double step2 = step1;
                // This is the zero of the line through (x, dx) and (w, dw); e.g. x 1, dx 2, w 0,
                // dw -2 gives step1 -0.5. With equal derivatives, the default 2(xr - xl) lands
                // outside the interval, so that step is rejected.
                if (dw != dx) {
                    step1 = (w - x) * dx / (dx - dw); 
                }
                if (dv != dx) {
                    step2 = (v - x) * dx / (dx - dv);
                }
                final double u1 = x + step1;
                final double u2 = x + step2;
                // A step is usable only if it lands strictly inside the interval and moves against
                // the derivative, that is, downhill.
                final boolean ok1 = (xl - u1) * (u1 - xr) > 0.0 && dx * step1 <= 0.0;
                final boolean ok2 = (xl - u2) * (u2 - xr) > 0.0 && dx * step2 <= 0.0;
                final double olde = e;
                e = d;
                if (!ok1 && !ok2) {
                    e = ((dx >= 0.0) ? (xl - x) : (xr - x));
                    d = 0.5 * e;
                } else {
                    if (ok1 && ok2) {
                        d = ((Math.abs(step1) < Math.abs(step2)) ? step1 : step2);
                    } else if (ok1) {
                        d = step1;
                    } else {
                        d = step2;
                    }
                    // The chosen step must be no longer than half the step before last; otherwise
                    // the downhill side is bisected.
                    if (Math.abs(d) <= Math.abs(olde * 0.5)) {
                        if (x + d - xl < tol2 || xr - (x + d) < tol2) {
                            d = copySignOf(tol1, xm - x);
                        }
                    } else {
                        e = ((dx >= 0.0) ? (xl - x) : (xr - x));
                        d = 0.5 * e;
                    }
                }
            } else {
                // bisect the segment on the downhill side
                e = ((dx >= 0.0) ? (xl - x) : (xr - x));
                d = 0.5 * e;
            }
            
		    final double u;
		    final double fu;
		    if (Math.abs(d) >= tol1) {
                u = x + d;
                fu = f.evaluate(u);
            } else {
                // When d is below tol1, a single probe at distance tol1 is made, and if it does
                // not improve on x, x is returned at once.
                u = x + copySignOf(tol1, d);
                if ((fu = f.evaluate(u)) > val_min) {
                    return x;
                }
            }
            f.evaluate(u, derivative);
            final double du = derivative[0];
            if (fu <= val_min) {
                if (u >= x) {
                    xl = x;
                } else {
                    xr = x;
                }
                v = w;
                fv = fw;
                dv = dw;
                w = x;
                fw = val_min;
                dw = dx;
                x = u;
                val_min = fu;
                dx = du;
            }
            else {
                if (u < x) {
                    xl = u;
                } else {
                    xr = u;
                }
                if (fu <= fw || w == x) {
                    v = w;
                    fv = fw;
                    dv = dw;
                    w = u;
                    fw = fu;
                    dw = du;
                } else if (fu < fv || v == x || v == w) {
                    v = u;
                    fv = fu;
                    dv = du;
                }
            }
            ++i;
        }
        return x;
    }

    /**
     * Returns |x| with the sign of source, treating zero as negative, so copySignOf(tol1, 0) gives
     * -tol1.
     */
    private static final double copySignOf(final double x, final double source) {
        return (source > 0.0) ? Math.abs(x) : (-Math.abs(x));
    }
}
