/*
 * Checks the minimizers on functions with known minima. Golden section, Brent, and Brent with
 * derivatives run on a parabola; Powell and conjugate gradient, each with Brent line searches, run
 * on a two-dimensional quadratic. Parabola and Bowl supply the value and the derivative or
 * gradient, and hand out fresh copies through clone.
 */
package jbcl.calc.numeric.minimization;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.calc.numeric.functions.FunctionWithDerivative;
import jbcl.calc.numeric.functions.FunctionWithGradient;

public class MinimizationTest {

	/** (x - 0.3)^2 */
	static class Parabola implements FunctionWithDerivative {
		public double evaluate(double x) { return (x - 0.3) * (x - 0.3); }
		public double evaluate(double x, double[] d) { d[0] = 2 * (x - 0.3); return evaluate(x); }
		public Parabola clone() { return new Parabola(); }
	}

	/** (x-1)^2 + 10 (y+2)^2 + (x-1)(y+2): minimum 0 at (1,-2) */
	static class Bowl implements FunctionWithGradient {
		/**
		 * The Hessian [[2, 1], [1, 20]] has determinant 39 > 0, so the only minimum is at (1, -2),
		 * with value 0.
		 */
		public double evaluate(double[] p) { double a = p[0] - 1, b = p[1] + 2; return a * a + 10 * b * b + a * b; }
		public double evaluate(double[] p, double[] g) {
			double a = p[0] - 1, b = p[1] + 2;
			// The partial derivatives are 2a + b in x and 20b + a in y.
			g[0] = 2 * a + b;
			g[1] = 20 * b + a;
			return evaluate(p);
		}
		public Bowl clone() { return new Bowl(); }
	}

	@Test
	public void oneDimensionalMethodsFindMinimumInsideAndOutsideStartBracket() {
		// [0, 1] holds the minimum 0.3 and [5, 7] does not, so each method must search beyond its
		// starting pair.
		for (double[] bracket : new double[][] { { 0, 1 }, { 5, 7 } }) {
			GoldenMinimization g = new GoldenMinimization();
			assertEquals(0.3, g.minimize(new Parabola(), bracket[0], bracket[1]), 1e-4);
			// minValue reports the function value at the minimum found.
			assertEquals(0, g.minValue(), 1e-8);
			assertEquals(0.3, new BrentMinimization().minimize(new Parabola(), bracket[0], bracket[1]), 1e-6);
			assertEquals(0.3, new DerivBrentMinimization().minimize(new Parabola(), bracket[0], bracket[1]), 1e-6);
		}
	}

	@Test
	public void powellAndConjugateGradientFindMinimumOfQuadratic() {
		PowellMinimization p = new PowellMinimization(2);
		double[] x = p.minimize(new Bowl(), new double[] { 5, 5 }, new BrentMinimization());
		assertEquals(1, x[0], 1e-5);
		assertEquals(-2, x[1], 1e-5);
		ConjugateGradient c = new ConjugateGradient(2);
		x = c.minimize(new Bowl(), new double[] { 5, 5 }, new BrentMinimization());
		assertEquals(1, x[0], 1e-5);
		assertEquals(-2, x[1], 1e-5);
		// The conjugate-gradient run must reach the minimum value 0.
		assertEquals(0, c.minValue(), 1e-9);
	}
}
