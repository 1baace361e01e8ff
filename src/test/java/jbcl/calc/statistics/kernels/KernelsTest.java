/*
 * Tests the kernel package: the factory listing, kernel values and derivatives inside and outside
 * the support, and the bandwidth chosen by NormalKernel.findOptimalBandwidth against reference
 * values.
 */
package jbcl.calc.statistics.kernels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import jbcl.calc.numeric.functions.FunctionWithDerivative;
import jbcl.util.CapturedOutput;

public class KernelsTest {

	@Test
	public void kernelFactoryMainListsKernels() throws Exception {
		String out = CapturedOutput.stdout(() -> KernelFactory.main(new String[0]));
		// The kernel name doubles as the failure message, so a failure shows which kernel is
		// missing.
		for (String name : new String[] { "NormalKernel", "EpanechnikovKernel", "TriangleKernel", "MultiTriangleKernel" })
			assertTrue(name, out.contains(name));
	}

	@Test
	public void kernelDerivativesInsideAndOutsideSupport() {
		double[] d = new double[1];
		// The triangle kernel 1 - |x| gives 0.5 at -0.5, with slope +1 on the left and -1 on the
		// right.
		assertEquals(0.5, new TriangleKernel().evaluate(-0.5, d), 1e-12);
		assertEquals(1, d[0], 1e-12);
		new TriangleKernel().evaluate(0.5, d);
		assertEquals(-1, d[0], 1e-12);
		// the product is zero (and flat) when any factor is outside its support
		ProductKernel p = new ProductKernel(new FunctionWithDerivative[] { new EpanechnikovKernel(), new TriangleKernel() });
		double[] g = new double[2];
		// 2 lies outside the triangle kernel's support, so both the value and the gradient are
		// zero.
		assertEquals(0, p.evaluate(new double[] { 0.5, 2 }, g), 0);
		assertArrayEquals(new double[] { 0, 0 }, g, 0);
		assertEquals(0, p.evaluate(new double[] { 2, 0.5 }, g), 0);
		assertArrayEquals(new double[] { 0, 0 }, g, 0);
		// Epanechnikov 0.75(1 - x^2) at 0.5 gives 0.5625 and the triangle gives 0.5.
		assertEquals(0.5625 * 0.5, p.evaluate(new double[] { 0.5, 0.5 }, g), 1e-12);
		// Product rule: d/dx0 = -1.5*0.5 * 0.5 and d/dx1 = 0.5625 * (-1).
		assertArrayEquals(new double[] { -0.75 * 0.5, 0.5625 * -1 }, g, 1e-12);
	}

	@Test
	public void optimalBandwidthScalesWithDataAndMatchesNormalReference() {
		java.util.Random r = new java.util.Random(3);
		double[] s = new double[500];
		for (int i = 0; i < s.length; i++)
			s[i] = r.nextGaussian();
		double h = NormalKernel.findOptimalBandwidth(s);
		// The normal reference rule 1.06 sigma n^(-1/5) with sigma near 1 for the seeded sample.
		assertEquals(1.06 * Math.pow(500, -0.2), h, 0.05);
		for (int i = 0; i < s.length; i++)
			s[i] *= 3;
		// Scaling the data by 3 must scale the bandwidth by exactly 3, up to rounding.
		assertEquals(3 * h, NormalKernel.findOptimalBandwidth(s), 1e-9);
		// the two-stage plug-in for 1..16 worked out separately, with psi8 = 105 / (32 sqrt(pi) sigma^9)
		double[] u = new double[16];
		for (int i = 0; i < u.length; i++)
			u[i] = i + 1;
		assertEquals(3.3409619036, NormalKernel.findOptimalBandwidth(u), 1e-8);
	}

	@Test
	public void optimalBandwidthOfLargeNormalSampleIsTheAmiseOptimum() {
		// For normal data h -> (4/3)^(1/5) sigma n^(-1/5) = 1.059 sigma n^(-1/5)
		java.util.Random r = new java.util.Random(1);
		double[] s = new double[4000];
		for (int i = 0; i < s.length; i++)
			s[i] = r.nextGaussian();
		double ref = Math.pow(4.0 / 3.0, 0.2) * Math.sqrt(jbcl.calc.statistics.SimpleStatistics.variance(s))
				* Math.pow(s.length, -0.2);
		// A 1.5% relative tolerance, since the sample sigma and the plug-in estimate both vary
		// with the seed.
		assertEquals(ref, NormalKernel.findOptimalBandwidth(s), 0.015 * ref);
	}
}
