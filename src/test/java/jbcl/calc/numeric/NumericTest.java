/*
 * Checks numerical routines on inputs with known answers. These are FFT trigonometric fits in one
 * and two dimensions, a forward-backward transform round trip, bisection and Newton root finding,
 * PCA of points on a line and a weighted linear least-squares fit. Seeded Random generators keep
 * the data the same from run to run.
 */
package jbcl.calc.numeric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Test;

import jbcl.calc.numeric.functions.FourierSeries;
import jbcl.calc.numeric.functions.FourierSeries2D;
import jbcl.calc.numeric.functions.FunctionWithDerivative;
import jbcl.data.basic.TwoTuple;

public class NumericTest {

	private static final double TWO_PI = 2 * Math.PI;

	@Test
	public void fourierFitReproducesSignalAndSamples() {
		int n = 16;
		double[] re = new double[n], im = new double[n];
		for (int i = 0; i < n; i++)
			re[i] = 1 + 2 * Math.cos(TWO_PI * 3 * i / n) + 0.5 * Math.sin(TWO_PI * i / n);
		FourierSeries fs = FFT.fftPolynomial(re, im);
		for (double x = 0; x < 1; x += 0.05)
			assertEquals(1 + 2 * Math.cos(TWO_PI * 3 * x) + 0.5 * Math.sin(TWO_PI * x), fs.evaluate(x), 1e-12);
		// Data with a Nyquist component: the fit must still pass through every sample
		Random r = new Random(1);
		for (int i = 0; i < n; i++)
			re[i] = r.nextDouble();
		fs = FFT.fftPolynomial(re, im);
		for (int i = 0; i < n; i++)
			assertEquals(re[i], fs.evaluate(i / (double) n), 1e-12);
		double[] outRe = new double[n], outIm = new double[n], backRe = new double[n], backIm = new double[n];
		FFT.fft(re, im, outRe, outIm);
		// The zero-frequency output of the forward transform is the plain sum, so the forward
		// transform is not scaled by 1/n. Since the backward transform still restores the input,
		// it carries that scaling.
		assertEquals(sum(re), outRe[0], 1e-12);
		FFT.fftBackward(outRe, outIm, backRe, backIm);
		assertArrayEquals(re, backRe, 1e-12);
	}

	@Test
	public void twoDimensionalFourierFitReproducesSamplesAndGradient() {
		int n = 8;
		double[][] re = new double[n][n], im = new double[n][n];
		Random r = new Random(2);
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				re[i][j] = r.nextDouble();
		FourierSeries2D f = FFT.fftPolynomial(re, im);
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				assertEquals(re[i][j], f.evaluate(i / (double) n, j / (double) n), 1e-12);
		double[] g = new double[2], p = { 0.31, 0.77 };
		f.evaluate(p, g);
		double h = 1e-6;
		// Central differences with step 1e-6 are checked against the gradient that evaluate(p, g)
		// writes into g.
		assertEquals((f.evaluate(p[0] + h, p[1]) - f.evaluate(p[0] - h, p[1])) / (2 * h), g[0], 1e-5);
		assertEquals((f.evaluate(p[0], p[1] + h) - f.evaluate(p[0], p[1] - h)) / (2 * h), g[1], 1e-5);
	}

	@Test
	public void rootFindersFindSquareRootOfTwo() {
		FunctionWithDerivative f = new FunctionWithDerivative() {
			public double evaluate(double x) { return x * x - 2; }
			public double evaluate(double x, double[] d) { d[0] = 2 * x; return evaluate(x); }
			// The function holds no state, so clone can return the same object.
			public Object clone() { return this; }
		};
		// f(0) = -2 and f(2) = 2 differ in sign, so [0, 2] brackets the root.
		assertEquals(Math.sqrt(2), RootFinder.bisection(f, 0, 2), 1e-5);
		assertEquals(Math.sqrt(2), RootFinder.newton(f, 1), 1e-9);
		// f(2) = 2 and f(3) = 7 share a sign, and bisection must then return ERR_VAL.
		assertEquals(RootFinder.ERR_VAL, RootFinder.bisection(f, 2, 3), 0);
	}

	@Test
	public void pcaFindsLargestComponentFirst() {
		// points on the y = x line, centred at (1, 2)
		double[][] data = { { -1, 0 }, { 0, 1 }, { 1, 2 }, { 2, 3 }, { 3, 4 } };
		PCA pca = new PCA(data);
		double[] ev = pca.getEigenvalues();
		assertEquals(5.0, ev[0], 1e-9); // sample variance along (1,1)/sqrt(2): 2 * 2.5
		assertEquals(0.0, ev[1], 1e-9);
		double[][] pcs = pca.getAllPCs();
		// The product of both components is 0.5 whichever sign the eigenvector has.
		assertEquals(0.5, pcs[0][0] * pcs[1][0], 1e-9); // first column is +-(1,1)/sqrt(2)
		double[] scores = pca.getNewVariablesAlongNthPC(0);
		// Point (-1, 0) lies 2 sqrt(2) from the centre along the line. abs ignores the
		// eigenvector's sign, and the centre point (1, 2) scores 0.
		assertEquals(2 * Math.sqrt(2), Math.abs(scores[0]), 1e-9);
		assertEquals(0, scores[2], 1e-9);
		// Comparing the covariance matrix with itself is expected to give 1.
		assertEquals(1.0, pca.getHessDistance(pca.getCovarianceMatirx()), 1e-6);
	}

	@Test
	public void weightedLinearRegressionFitsLineAndDownweightsOutlier() {
		double[] x = { 0, 1, 2, 3, 4 }, one = { 1, 1, 1, 1, 1 }, y = new double[5], s = { 1, 1, 1, 1, 1 }, fitted = new double[5];
		for (int i = 0; i < 5; i++)
			y[i] = 2 + 3 * x[i];
		// fit.second holds the coefficients for the basis vectors one and x, in that order, and
		// fit.first holds the chi-square; fitted receives the model values.
		TwoTuple<Double, double[]> fit = LinearRegression.fitChiSquare(y, s, fitted, one, x);
		assertArrayEquals(new double[] { 2, 3 }, fit.second, 1e-10);
		assertEquals(0, fit.first, 1e-10);
		// 2 + 3 * 4 = 14.
		assertEquals(14, fitted[4], 1e-10);
		y[2] += 10;
		// A huge s[2] leaves the shifted point with next to no weight, so the slope stays 3.
		s[2] = 1e6;
		fit = LinearRegression.fitChiSquare(y, s, fitted, one, x);
		assertEquals(3, fit.second[1], 1e-4);
	}

	private static double sum(double[] v) {
		double s = 0;
		for (double d : v)
			s += d;
		return s;
	}
}
