/*
 * Checks the statistics classes against hand-worked values and known distributions: averages,
 * covariance and correlation, one- and two-dimensional histograms, Kolmogorov-Smirnov distances,
 * mixture fitting by expectation maximization, random permutations and a kernel density estimate.
 * Random data come from fixed seeds so the tolerances hold.
 */
package jbcl.calc.statistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

import jbcl.calc.numeric.functions.Function;
import jbcl.calc.numeric.functions.MultidimensionalFunction;
import jbcl.calc.numeric.functions.MultivariateNormal;
import jbcl.calc.numeric.functions.NormalDistribution;
import jbcl.calc.statistics.kernels.NormalKernel;
import jbcl.calc.statistics.kernels.ProductKernel;
import jbcl.data.basic.TwoTuple;
import jbcl.util.CapturedOutput;

public class StatisticsTest {

	@Test
	public void covarianceAndCorrelationOfSamplesInRows() {
		// The second column is twice the first, so with the n-1 divisor the first variance is
		// (2.25+0.25+0.25+2.25)/3 = 5/3, the covariance 10/3, the second variance 20/3 and the
		// correlation 1.
		double[][] d = { { 1, 2 }, { 2, 4 }, { 3, 6 }, { 4, 8 } };
		assertArrayEquals(new double[] { 2.5, 5 }, SimpleStatistics.average(d), 1e-12);
		double[][] c = SimpleStatistics.covariance(d);
		assertArrayEquals(new double[] { 5.0 / 3, 10.0 / 3 }, c[0], 1e-12);
		assertEquals(20.0 / 3, c[1][1], 1e-12);
		assertEquals(1, SimpleStatistics.correlation(d)[0][1], 1e-12);
		assertEquals(-1, SimpleStatistics.correlation(new double[] { 1, 2, 3 }, new double[] { 3, 2, 1 }), 1e-12);
		// The variance also divides by n-1: 10/4 = 2.5. The weighted average is (1*1 + 5*3)/(1+3)
		// = 4.
		assertEquals(2.5, SimpleStatistics.variance(new double[] { 1, 2, 3, 4, 5 }), 1e-12);
		assertEquals(4, SimpleStatistics.average(new double[] { 1, 5 }, new double[] { 1, 3 }), 1e-12);
	}

	@Test
	public void histogramsKeepMaximumAndReportMean() {
		Histogram h = new Histogram(10, 0, 10);
		h.insert(1.5);
		h.insert(2.5);
		h.insert(20); // overflow
		// 2.0 = (1.5+2.5)/2, so the out-of-range 20 does not enter the mean.
		assertEquals(2.0, h.mean(), 1e-12);
		Histogram weighted = new Histogram(1.0, 0, 4);
		weighted.insert(0.5, 0.5);
		weighted.insert(2.5, 0.5);
		// Entries add the weights, 0.5+0.5 = 1, and the mean is (0.5*0.5 + 2.5*0.5)/1 = 1.5.
		assertEquals(1.0, weighted.entries(), 0);
		assertEquals(1.5, weighted.mean(), 1e-12);
		Histogram fromData = new Histogram(new double[] { 0, 1, 2, 3, 4 }, 4);
		// The maximum 4 joins 3 in the last bin rather than being dropped.
		assertArrayEquals(new double[] { 1, 1, 1, 2 }, fromData.getArray(), 0);
		Histogram2D h2 = new Histogram2D(4, 0, 2, 4, -1, 1);
		assertEquals(0.5, h2.xBinMinVal(1), 1e-6);
		assertEquals(-0.5, h2.yBinMaxVal(0), 1e-6);
		Histogram2D fromPoints = new Histogram2D(new double[] { 0, 1, 2 }, new double[] { 0, 1, 2 }, 2, 2);
		assertEquals(1, fromPoints.checkBin(1, 1), 0);
		assertEquals(3, fromPoints.entries());
	}

	@Test
	public void histogram2DMainBinsNormalPairs() throws Exception {
		String[] lines = CapturedOutput.stdout(() -> Histogram2D.main(new String[0])).split("\n");
		assertEquals(400, lines.length);
		double total = 0, centre = 0;
		for (String l : lines) {
			String[] v = l.trim().split("\\s+");
			total += Double.parseDouble(v[2]);
			// Keeps the count of the bin reported at x = 0, y = 0.
			if (Math.abs(Double.parseDouble(v[0])) < 1e-3 && Math.abs(Double.parseDouble(v[1])) < 1e-3)
				centre = Double.parseDouble(v[2]);
		}
		assertEquals(100000, total, 0);
		// P(0 < x < 1)^2 = 0.3413^2
		assertEquals(11650, centre, 500);
	}

	@Test
	public void kolmogorovSmirnovStatistics() {
		Function uniformCdf = new Function() {
			public double evaluate(double x) { return x; }
			public Object clone() { return this; }
		};
		// With F(x) = x the empirical CDF sits 0.1 from F on both sides of each point, e.g. 0 and
		// 0.2 against 0.1 at x = 0.1.
		TwoTuple<Double, Double> t = KolmogorovSmirnovTest.test(new double[] { 0.1, 0.3, 0.5, 0.7, 0.9 }, uniformCdf);
		assertEquals(0.1, t.first, 1e-12);
		// Disjoint samples give 1; for 1..4 against 3..6 the CDFs are farthest apart at 2, 0.5
		// against 0.
		assertEquals(1, KolmogorovSmirnovTest.test(new double[] { 1, 2 }, new double[] { 3, 4 }).first, 1e-12);
		assertEquals(0.5, KolmogorovSmirnovTest.test(new double[] { 1, 2, 3, 4 }, new double[] { 3, 4, 5, 6 }).first, 1e-12);
		double[] x = { 0, 1, 2, 3 }, y = { 1, 0, 3, 2 };
		assertEquals(0, KolmogorovSmirnovTest.test(x, y, x.clone(), y.clone()).first, 1e-12);
	}

	@Test
	public void expectationMaximizationSeparatesMixturesFromEqualStarts() {
		Random r = new Random(5);
		double[] d = new double[1000];
		for (int i = 0; i < d.length; i++)
			d[i] = i < 300 ? -3 + 0.5 * r.nextGaussian() : 2 + r.nextGaussian();
		ExpectationMaximization em = new ExpectationMaximization(
				new Function[] { new NormalDistribution(0, 1), new NormalDistribution(0, 1) }, d);
		em.computeDistributions(3);
		NormalDistribution big = (NormalDistribution) em.getDistribution(0);
		assertEquals(0.7, em.getFraction(0), 0.03);
		assertEquals(2, big.getMean(), 0.15);
		assertEquals(0.5, ((NormalDistribution) em.getDistribution(1)).getStandardDeviation(), 0.1);

		// The same generator goes on; 600 points around (5, 5) with deviations 2 and 0.5 give
		// variances 4 and 0.25 and the fraction 0.6.
		double[][] p = new double[1000][2];
		for (int i = 0; i < p.length; i++)
			if (i < 400)
				p[i] = new double[] { r.nextGaussian(), r.nextGaussian() };
			else
				p[i] = new double[] { 5 + 2 * r.nextGaussian(), 5 + 0.5 * r.nextGaussian() };
		MultidimensionalEM mem = new MultidimensionalEM(
				new MultidimensionalFunction[] { new MultivariateNormal(2), new MultivariateNormal(2) }, p);
		mem.computeDistributions(3);
		MultivariateNormal second = (MultivariateNormal) mem.getDistribution(0);
		assertEquals(0.6, mem.getFraction(0), 0.03);
		assertEquals(5, second.getMean()[0], 0.3);
		assertEquals(4, second.getCovariance()[0][0], 0.6);
		assertEquals(0.25, second.getCovariance()[1][1], 0.05);
	}

	@Test
	public void randomPermutationHoldsEveryItemOnce() {
		Integer[] items = { 0, 1, 2, 3, 4, 5, 6, 7 };
		Integer[] out = new Integer[items.length];
		RandPermutations<Integer> rp = new RandPermutations<>(items);
		boolean moved = false;
		for (int k = 0; k < 20; k++) {
			rp.getRandomPermutation(out);
			Integer[] sorted = out.clone();
			Arrays.sort(sorted);
			// The sorted output equals the input, so each item appears exactly once.
			assertArrayEquals(items, sorted);
			moved |= !Arrays.equals(items, out);
		}
		assertTrue(moved);
	}

	@Test
	public void kernelDensityIntegratesToOneAndGradientMatchesDifferences() {
		double[][] obs = { { 0, 0 }, { 1, 0 }, { 0, 1 }, { 0.5, 0.5 } };
		MultidimensionalKDE kde = new MultidimensionalKDE(obs, new double[] { 2, 2 }, new ProductKernel(new NormalKernel(), 2));
		double integral = 0;
		// A Riemann sum over a 0.1 grid with cell area 0.01, wide enough to hold almost all the
		// mass of the kernels around these four points.
		for (double x = -10; x < 11; x += 0.1)
			for (double y = -10; y < 11; y += 0.1)
				integral += kde.evaluate(new double[] { x, y }) * 0.01;
		assertEquals(1, integral, 1e-4);
		double[] p = { 0.3, 0.2 }, g = { 5, 5 }; // g holds old values, as in ConjugateGradient
		double h = 1e-6;
		// evaluate(p, g) returns the value of evaluate(p) and overwrites g with the gradient,
		// which central differences with step 1e-6 check on each axis.
		assertEquals(kde.evaluate(p), kde.evaluate(p, g), 1e-15);
		assertEquals((kde.evaluate(new double[] { p[0] + h, p[1] }) - kde.evaluate(new double[] { p[0] - h, p[1] })) / (2 * h), g[0], 1e-8);
		assertEquals((kde.evaluate(new double[] { p[0], p[1] + h }) - kde.evaluate(new double[] { p[0], p[1] - h })) / (2 * h), g[1], 1e-8);
	}
}
