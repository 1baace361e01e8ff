/*
 * Provides a golden-section search and the bracketing routine that the Brent subclasses reuse.
 * bracketMinimum puts the starting point with the lower or equal value in bracketLow and the
 * midpoint in bracketMid. It then steps beyond bracketLow, by parabolic extrapolation or by
 * 1.618034 magnification, until the middle value is no higher than bracketLow's. minimize shrinks
 * that bracket by keeping the better of two inner points and probing 0.381966, which is (3 −
 * √5)/2, of the way into the larger segment.
 */
package jbcl.calc.numeric.minimization;

import jbcl.calc.numeric.functions.Function;

/**
 * Minimization of a one-dimensional function using golden ratio method.
 * 一维函数使用黄金方法最小化
 */
public class GoldenMinimization implements Minimization {

    public int n_iterations;
    public double bracketHigh, bracketMid, bracketLow, bracketHighF, bracketMidF, bracketLowF;
    public double x_min;
    public double val_min;

    /**
     * Returns the minimum value of the function minimized previously by the <code>minimize()</code>
     * call.
     * 
     * @return minimum value of the previously minimized function
     */
    public double minValue() {
        return this.val_min;
    }

    /**
     * The main minimization method. Attempts to find a minimum point of a given
     * one-dimensional function.
     * @param brLow  the low bracketing value of the minimum point
     * @param brHigh the high bracketing value of the minimum point
     * @return value of the minimum point
     */
    public double minimize(final Function f, final double brLow, final double brHigh) {
        this.n_iterations = 1;
        double bx, cx;
        bracketMinimum(f, brLow, brHigh);
        // The names high and low say nothing about position, so ax may exceed dx; every update
        // uses signed differences and works in either orientation.
        double ax = this.bracketHigh;
        double dx = this.bracketLow;
        double fbx;
        double fcx;
        // The probe goes into the longer of the two segments around bracketMid; if bracketLow lies
        // farther away, bracketMid becomes bx and the probe cx lies toward bracketLow.
        if (Math.abs(this.bracketLow - this.bracketMid) > Math.abs(this.bracketMid - this.bracketHigh)) {
            bx = this.bracketMid;
            fbx = this.bracketMidF;
            cx = this.bracketMid + 0.38196600999999997 * (this.bracketLow - this.bracketMid);
            fcx = f.evaluate(cx);
        } else {
            cx = this.bracketMid;
            fcx = this.bracketMidF;
            bx = this.bracketMid - 0.38196600999999997 * (this.bracketMid - this.bracketHigh);
            fbx = f.evaluate(bx);
        }
        // The loop stops once the outer ends are within 1e-4 relative to the inner points; for bx
        // 1 and cx 1.00003, the ends must be within about 2e-4.
        while (Math.abs(dx - ax) > 0.0001 * (Math.abs(bx) + Math.abs(cx))) {
            ++this.n_iterations;
            // The better inner point stays inner, the outer end beyond the worse one is dropped,
            // and a new probe is placed by weights summing to 1.
            if (fcx < fbx) {
                ax = bx;
                bx = cx;
                cx = cx * 0.61803399 + dx * 0.38196600999999997;
                fbx = fcx;
                fcx = f.evaluate(cx);
            } else {
                dx = cx;
                cx = bx;
                bx = bx * 0.61803399 + ax * 0.38196600999999997;
                fcx = fbx;
                fbx = f.evaluate(bx);
            }
        }
        if (fbx < fcx) {
            this.val_min = fbx;
            return bx;
        }
        this.val_min = fcx;
        return cx;
    }

    /**
     * Attempts to bracket a minimum point of a given function.
     * @param brLow  the starting left bracketing value
     * @param brHigh the starting right bracketing value
     */
    public void bracketMinimum(final Function f, final double brLow, final double brHigh) {
        this.bracketHigh = brHigh;
        this.bracketLow = brLow;
        this.bracketHighF = f.evaluate(this.bracketHigh);
        this.bracketLowF = f.evaluate(this.bracketLow);
        if (this.bracketLowF > this.bracketHighF) {
            final double temp = this.bracketHigh;
            this.bracketHigh = this.bracketLow;
            this.bracketLow = temp;
            final double tempF = this.bracketLowF;
            this.bracketLowF = this.bracketHighF;
            this.bracketHighF = tempF;
        }
        // This uses the original arguments, so the midpoint is the same whether or not the ends
        // were swapped.
        final double m = (brHigh + brLow) / 2.0;
        this.bracketMid = m;
        this.bracketMidF = f.evaluate(this.bracketMid);
        while (this.bracketMidF > this.bracketLowF) {
            final double parameter1 = (this.bracketMid - this.bracketHigh) * (this.bracketMidF - this.bracketLowF);
            final double parameter2 = (this.bracketMid - this.bracketLow) * (this.bracketMidF - this.bracketHighF);
            // parabolic extrapolation point
            double x = this.bracketMid - ((this.bracketMid - this.bracketLow) * parameter2 - (this.bracketMid - this.bracketHigh) * parameter1) / (2.0 * ((parameter2 - parameter1 < 0.0) ? (-1) : 1) * Math.max(Math.abs(parameter2 - parameter1), 0.0001));
            // This is the farthest the extrapolation may go: 30 mid-to-low distances from mid, on
            // the low side.
            final double xLimit = this.bracketMid + 30.0 * (this.bracketLow - this.bracketMid);
            double fx;
            // If the vertex lies between mid and low, a value below low's makes x the middle of
            // the returned triple and a value above mid's makes x the new low end; otherwise the
            // magnified step is taken.
            if ((this.bracketMid - x) * (x - this.bracketLow) > 0.0) {
                fx = f.evaluate(x);
                if (fx < this.bracketLowF) {
                    this.bracketHigh = this.bracketMid;
                    this.bracketMid = x;
                    this.bracketHighF = this.bracketMidF;
                    this.bracketMidF = fx;
                    return;
                }
                if (fx > this.bracketMidF) {
                    this.bracketLow = x;
                    this.bracketLowF = fx;
                    return;
                }
                x = this.bracketLow + 1.618034 * (this.bracketLow - this.bracketMid);
                fx = f.evaluate(x);
            } else if ((this.bracketLow - x) * (x - xLimit) > 0.0) {
                fx = f.evaluate(x);
                if (fx < this.bracketLowF) {
                    this.bracketMid = this.bracketLow;
                    this.bracketLow = x;
                    x = this.bracketLow + 1.618034 * (this.bracketLow - this.bracketMid);
                    this.bracketMidF = this.bracketLowF;
                    this.bracketLowF = fx;
                    fx = f.evaluate(x);
                }
            } else if ((x - xLimit) * (xLimit - this.bracketLow) >= 0.0) {
                x = xLimit;
                fx = f.evaluate(x);
            } else {
                x = this.bracketLow + 1.618034 * (this.bracketLow - this.bracketMid);
                fx = f.evaluate(x);
            }
            // Shifts the triple one step downhill by dropping the old high point, and the loop
            // repeats while the new middle value still exceeds the new low value.
            this.bracketHigh = this.bracketMid;
            this.bracketMid = this.bracketLow;
            this.bracketLow = x;
            this.bracketHighF = this.bracketMidF;
            this.bracketMidF = this.bracketLowF;
            this.bracketLowF = fx;
        }
    }
}
