/*
 * Tests the function classes against the sine, closed-form distributions and small hand-made data.
 * Covered are spline and Chebyshev fits with their derivatives, file round trips, and main
 * programs whose printed output is captured. Also covered are normal and multivariate normal
 * estimation, the normal CDF, erf, von Mises normalisation, linear interpolation, polynomials,
 * numerical derivatives, uniform random values and a Fourier derivative. file and sinFile write
 * input text into the temporary folder of the rule.
 */
package jbcl.calc.numeric.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jbcl.util.exceptions.IllegalMatrixArgumentException;
import jbcl.util.CapturedOutput;

public class FunctionsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * SIN holds no state, so clone may return the same object.
	 */
	static final Function SIN = new Function() {
		public double evaluate(double x) { return Math.sin(x); }
		public Object clone() { return this; }
	};


	private String file(String name, String text) throws IOException {
		File f = tmp.newFile(name);
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
		return f.getPath();
	}

	private String sinFile() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= 40; i++)
			sb.append(String.format(Locale.ENGLISH, "%f %f%n", i * 0.1, Math.sin(i * 0.1)));
		return file("sin.txt", sb.toString());
	}

	@Test
	public void splineOfSineAndItsFileCopy() throws IOException {
		double[] x = new double[50], y = new double[50];
		for (int i = 0; i < 50; i++) {
			// 50 knots spread evenly over [0, 4].
			x[i] = i * 4.0 / 49;
			y[i] = Math.sin(x[i]);
		}
		Spline s = new Spline(x, y);
		for (double t = 0.5; t < 3.5; t += 0.1)
			assertEquals(Math.sin(t), s.evaluate(t), 1e-5);
		String f = tmp.getRoot() + "/spline";
		assertTrue(s.toSplineFile(f));
		Spline restored = Spline.fromSplineFile(f);
		// The restored spline must match to 1e-12 at points between the knots over the whole
		// range.
		for (double t = 0.05; t < 4; t += 0.1)
			assertEquals(s.evaluate(t), restored.evaluate(t), 1e-12);
	}

	@Test
	public void splineMainInterpolatesFile() throws Exception {
		// The arguments are the data file, then 1, 0.5 and 3. The output is a header line followed
		// by x = 1, 1.5, 2, 2.5 and 3.
		String out = CapturedOutput.stdout(() -> Spline.main(new String[] { sinFile(), "1", "0.5", "3" }));
		String[] lines = out.split("\n");
		assertEquals(6, lines.length); // header + x = 1, 1.5, ..., 3
		String[] v = lines[1].trim().split("\\s+");
		assertEquals(1.0, Double.parseDouble(v[0]), 1e-9);
		assertEquals(Math.sin(1), Double.parseDouble(v[1]), 1e-3);
		// The third column must match cos, the derivative of the fitted sine, within 2e-3.
		assertEquals(Math.cos(1), Double.parseDouble(v[2]), 2e-3);
	}

	@Test
	public void chebyshevApproximatesSineAndItsDerivative() throws Exception {
		ChebyshevApproximation c = new ChebyshevApproximation(SIN, 20, 0, 4);
		ChebyshevApproximation d = c.firstDerivative();
		for (double t = 0; t <= 4; t += 0.25) {
			assertEquals(Math.sin(t), c.evaluate(t), 1e-10);
			// The series from firstDerivative must match cos to 1e-8.
			assertEquals(Math.cos(t), d.evaluate(t), 1e-8);
		}
		String[] lines = CapturedOutput.stdout(() -> ChebyshevApproximation.main(new String[] { sinFile(), "12", "1" }))
				.split("\n");
		assertEquals(5, lines.length); // x = 0, 1, 2, 3, 4
		// There is no header line here, so lines[2] is x = 2.
		String[] v = lines[2].trim().split("\\s+");
		assertEquals(2.0, Double.parseDouble(v[0]), 1e-9);
		assertEquals(Math.sin(2), Double.parseDouble(v[1]), 2e-3);
		assertEquals(Math.cos(2), Double.parseDouble(v[2]), 2e-3);
	}

	@Test
	public void normalDistributionFittedToKnownData() {
		NormalDistribution n = new NormalDistribution(0, 1);
		n.estimate(new double[] { 1, 2, 3, 4, 5 });
		assertEquals(3, n.getMean(), 1e-12);
		// The squared deviations 4, 1, 0, 1, 4 sum to 10, and 10 / (5 - 1) = 2.5 gives sqrt(2.5).
		assertEquals(Math.sqrt(2.5), n.getStandardDeviation(), 1e-12);
		assertEquals(NormalDistribution.evaluate(4, 3, Math.sqrt(2.5)), n.evaluate(4), 1e-12);
		n.estimate(new double[] { 1, 2, 3, 4, 5 }, new double[] { 1, 1, 1, 1, 1 });
		// With unit weights the variance becomes 10 / 5 = 2, so the weighted form divides by the
		// sum of weights rather than by n - 1.
		assertEquals(NormalDistribution.evaluate(4, 3, Math.sqrt(2)), n.evaluate(4), 1e-12);
		n.init(1, 2);
		double[] d = new double[1];
		// At the mean, the density peaks at 1 / (sigma sqrt(2 pi)) with sigma 2.
		assertEquals(1 / (2 * Math.sqrt(2 * Math.PI)), n.evaluate(1, d), 1e-12);
		// robust estimate keeps the 8 most probable points, 8 and 9 are dropped
		NormalDistribution r = new NormalDistribution(0, 1);
		r.estimateRobust(new double[] { -3, -1, -0.5, 0, 0.2, 0.5, 1, 1.2, 8, 9 }, 0.8);
		// The 8 kept points sum to -1.6, and -1.6 / 8 = -0.2.
		assertEquals(-0.2, r.getMean(), 1e-12);
		assertTrue(r.getStandardDeviation() > 1 && r.getStandardDeviation() < 2);
	}

	@Test
	public void normalCdfErfAndVonMises() {
		NormalCDF cdf = new NormalCDF(0, 1);
		// Phi(1) of the standard normal.
		assertEquals(0.8413447, cdf.evaluate(1), 1e-6);
		cdf.init(1, 2);
		double[] d = new double[1];
		// init(1, 2) moves the mean to 1, where the CDF is 0.5. Its derivative, written to d[0],
		// is the density 1 / (2 sqrt(2 pi)).
		assertEquals(0.5, cdf.evaluate(1, d), 1e-6);
		assertEquals(1 / (2 * Math.sqrt(2 * Math.PI)), d[0], 1e-12);
		assertEquals(0.8427008, ErfFunction.evaluateErf(1), 1e-6);
		// erf is odd.
		assertEquals(-0.8427008, ErfFunction.evaluateErf(-1), 1e-6);
		VonMissesDistribution vm = new VonMissesDistribution(0.5, 2);
		double integral = 0;
		for (int i = 0; i < 1000; i++)
			integral += vm.evaluate(2 * Math.PI * (i + 0.5) / 1000) * 2 * Math.PI / 1000;
		assertEquals(1, integral, 1e-9);
		vm.evaluate(1.0, d);
		// The derivative -2 sin(1 - 0.5) f(1) shows 0.5 as the centre and 2 as the factor on the
		// sine.
		assertEquals(-2 * Math.sin(0.5) * vm.evaluate(1.0), d[0], 1e-12);
	}

	@Test
	public void interpolationPolynomialDerivativesAndRandomDraws() {
		LinearInterpolation li = new LinearInterpolation(new double[] { 0, 1, 2 }, new double[] { 0, 1, 4 });
		// Halfway between (1, 1) and (2, 4) lies 2.5.
		assertEquals(2.5, li.evaluate(1.5), 1e-12);
		// Points are given as x, y pairs: (0, 0), (1, 10), (2, 20).
		li.init(0, 0, 1, 10, 2, 20);
		assertEquals(15, li.evaluate(1.5), 1e-12);
		assertEquals(-20, li.evaluate(-2), 1e-12); // extrapolated from the first segment
		// 1 + 2*2 + 3*2^2 = 17, so the coefficients run from the constant term up.
		assertEquals(17, new Polynomial(1, 2, 3).evaluate(2), 1e-12);
		assertEquals(Math.cos(1), new Derivative(SIN).evaluate(1), 1e-8);
		assertEquals(Math.cos(1), new Derivative(SIN).derivativeRidder(1), 1e-8);
		assertEquals(Math.cos(1), new LanczosDerivative(SIN, 1, 2, 5).evaluate(1), 1e-6);
		UniformRandomFunction u = new UniformRandomFunction(2, 3);
		for (int i = 0; i < 100; i++) {
			double v = u.evaluate(0);
			assertTrue(v >= 2 && v < 3);
		}
		FourierSeries fs = new FourierSeries(2, 1, new double[] { 0, 3 }, new double[] { 0, 0 });
		// 6 cos(0.8) is the derivative of 3 sin(2x) at x = 0.4.
		assertEquals(fs.firstDerivative().evaluate(0.4), 6 * Math.cos(0.8), 1e-12);
	}

	@Test
	public void multivariateNormalEstimatedFromSamplesAndFile() throws Exception {
		// samples in rows; mean (1,1), sample covariance = identity
		double[][] rows = { { 0, 0 }, { 2, 0 }, { 0, 2 }, { 2, 2 }, { 1, 1 } };
		MultivariateNormal mn = new MultivariateNormal(2);
		// The deviations from (1, 1) are (+-1, +-1) and (0, 0); the squares in x sum to 4, and 4 /
		// (5 - 1) = 1.
		mn.estimate(rows);
		assertEquals(1, mn.getMean()[1], 1e-12);
		assertEquals(1, mn.getCovariance()[0][0], 1e-12);
		// At the mean of a 2D normal with identity covariance, the density is 1 / (2 pi).
		assertEquals(1 / (2 * Math.PI), mn.evaluate(new double[] { 1, 1 }), 1e-12);
		// weighted estimate, normalised by the sum of weights: the centre point does not count
		mn.estimate(rows, new double[] { 1, 1, 1, 1, 0 });
		assertEquals(1, mn.getMean()[0], 1e-12);
		// Four unit weights give 4 / 4 = 1 for the variance, the same as above.
		assertEquals(1, mn.getCovariance()[0][0], 1e-12);
		assertEquals(1 / (2 * Math.PI), mn.evaluate(new double[] { 1, 1 }), 1e-12);
		String f = file("mvn.txt", "0 0\n2 0\n0 2\n2 2\n1 1\n");
		String[] lines = CapturedOutput.stdout(() -> MultivariateNormal.main(new String[] { f })).split("\n");
		// the grid over [0,2]^2 with step 0.01; its middle value is the density at the mean
		String[] mid = lines[100].trim().split("\\s+");
		// Row 100 and column 100 of the 201 by 201 grid are x = y = 1, the mean.
		assertEquals(1 / (2 * Math.PI), Double.parseDouble(mid[100]), 1e-6);
	}

	@Test(expected = IllegalMatrixArgumentException.class)
	public void singularCovarianceIsRejected() {
		// The determinant is 1 - 1 = 0, so the covariance has no inverse.
		new MultivariateNormal(new double[] { 0, 0 }, new double[][] { { 1, 1 }, { 1, 1 } });
	}
}
