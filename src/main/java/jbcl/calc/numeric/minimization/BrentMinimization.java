/*
 * Finds a minimum of a one-dimensional function. The inherited bracketMinimum first supplies a
 * bracket. Each pass then fits a parabola through the best points x, w and v, and takes a
 * golden-section step when that parabola's step cannot be used. The interval [xl, xr] shrinks
 * around x while val_min keeps f(x), until x lies within tol2 of both ends or MAX_ITER passes are
 * done.
 */
package jbcl.calc.numeric.minimization;

import jbcl.calc.numeric.functions.Function;

/**
 * Minimization of a one-dimensional function using Brent's method
 */
public class BrentMinimization extends GoldenMinimization {

    /**
     * This is static and writable, so a change affects every instance and also
     * DerivBrentMinimization, which reads this same value.
     */
    public static int MAX_ITER = 40;
    public static double ERR_VAL = -1E11;
    public static double X_ACCURACY = 1.0E-6;
    public int n_iterations;
    protected static final double ZEPS = 1.0E-10;
    protected static final double TOLERANCE = 1.0E-5;

    @Override
    public double minimize(final Function f, final double bracketLow, final double bracketHigh) {
        double e = 0.0;
        bracketMinimum(f, bracketLow, bracketHigh);
        x_min = Double.NaN;
        double d = 0.0;
        // bracketMinimum may swap its ends so that bracketLow holds the lower value, so the ends
        // are sorted here by position; for bracketLow 3 and bracketHigh 1, xl is 1 and xr is 3.
        double xl = (this.bracketHigh < this.bracketLow) ? this.bracketHigh : this.bracketLow;
        double xr = (this.bracketHigh > this.bracketLow) ? this.bracketHigh : this.bracketLow;
        double v;
        double w = v = this.bracketMid;
        double x = v;
        val_min = f.evaluate(x);
        double fv;
        double fw = fv = val_min;
        n_iterations = 0;
        while (n_iterations < BrentMinimization.MAX_ITER) {
            final double xm = 0.5 * (xl + xr);
            final double tol1 = BrentMinimization.TOLERANCE * Math.abs(x) + ZEPS;
            final double tol2;
            // This test holds exactly when both ends lie within tol2 of x; e.g. x 2, tol1 about
            // 2e-5, xl 1.99998, xr 2.00002 gives 0 <= 4e-5 - 2e-5, so x is returned.
            if (Math.abs(x - xm) <= (tol2 = 2.0 * tol1) - 0.5 * (xr - xl)) {
                x_min = x;
                return x_min;
            }
            if (Math.abs(e) > tol1) {
                // parabolic fit through x, v and w
                final double r = (x - w) * (val_min - fv);
                final double q = (x - v) * (val_min - fw);
                double p = (x - v) * q - (x - w) * r;
                final double denom = 2.0 * (q - r);
                if (denom > 0.0) {
                    p = -p;
                }
                final double absDenom = Math.abs(denom);
                final double etemp = e;
                e = d;
                // The parabolic step is kept only if it is shorter than half the step before last
                // and lands strictly inside the interval; otherwise the golden step below is
                // taken.
                if (!(Math.abs(p) >= Math.abs(absDenom * 0.5 * etemp)) && !(p <= absDenom * (xl - x))
                        && !(p >= absDenom * (xr - x))) {
                    d = p / absDenom;
                    final double trial = x + d;
                    if (trial - xl < tol2 || xr - trial < tol2) {
                        d = (xm - x >= 0.0) ? Math.abs(tol1) : (-Math.abs(tol1));
                    }
                } else {
                    // golden section step into the larger segment
                    e = (x >= xm) ? (xl - x) : (xr - x);
                    d = e * 0.381966;
                }
            }
            else {
                // golden section step into the larger segment
                if (x >= xm) {
                    e = xl - x;
                } else {
                    e = xr - x;
                }
                d = 0.381966 * e;
            }

            final double u = (Math.abs(d) >= tol1) ? (x + d) : (x + ((d < 0.0) ? (-Math
                    .abs(tol1)) : Math.abs(tol1)));
            final double fu;
            // An improving u becomes the new x, and the old x becomes the interval end on the far
            // side; e.g. x 2 improved by u 2.5 sets xl to 2.
            if ((fu = f.evaluate(u)) <= val_min) {
                if (u >= x) {
                    xl = x;
                } else {
                    xr = x;
                }
                v = w;
                w = x;
                x = u;
                fv = fw;
                fw = val_min;
                val_min = fu;
            } else {
                if (u < x) {
                    xl = u;
                } else {
                    xr = u;
                }
                // A worse u only tightens the interval, and it replaces w or v when its value is
                // lower than theirs or they coincide with x.
                if (fu <= fw || w == x) {
                    v = w;
                    w = u;
                    fv = fw;
                    fw = fu;
                } else if (fu <= fv || v == x || v == w) {
                    v = u;
                    fv = fu;
                }
            }
            n_iterations++;
        }
        x_min = x;
        return x_min;
    }
}
