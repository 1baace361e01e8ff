/*
 * Checks the chi-square overloads on small worked cases and Spearman's correlation with tied and
 * reversed ranks.
 */
package jbcl.calc.statistics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChiSquareAndSpearmanTest {

	@Test
	public void chiSquareOverloads() {
		// Pearson: (30-50)^2/50 + (70-50)^2/50
		assertEquals(16.0, ChiSquareTest.chiSquare(new double[] { 50, 50 }, new double[] { 30, 70 }), 1e-12);
		// expected {10,40} rescaled to the observed total 100 gives {20,80}: 10^2/20 + 10^2/80
		assertEquals(6.25, ChiSquareTest.chiSquare(new double[] { 10, 40 }, new double[] { 30, 70 }), 1e-12);
		// one variance for all bins: (2^2 + 2^2) / 4
		assertEquals(2.0, ChiSquareTest.chiSquare(new double[] { 10, 10 }, new double[] { 12, 8 }, 4.0), 1e-12);
		// Per-bin variances: (12-10)^2/2 + (8-10)^2/8 = 2 + 0.5.
		assertEquals(2.5, ChiSquareTest.chiSquare(new double[] { 10, 10 }, new double[] { 12, 8 }, new double[] { 2, 8 }), 1e-12);
	}

	@Test(expected = IllegalArgumentException.class)
	public void chiSquareNeedsTwoBins() {
		// One bin has no degrees of freedom, so the call must throw.
		ChiSquareTest.chiSquare(new double[] { 1 }, new double[] { 1 });
	}

	@Test
	public void spearmanAveragesTiedRanks() {
		Spearman s = new Spearman();
		// y ranks 1, 2, 3.5, 5, 3.5: sum d^2 = 3.5, rho = 1 - 6*3.5/(5*24)
		assertEquals(0.825, s.calctCorrelation(new double[] { 1, 2, 3, 4, 5 }, new double[] { 5, 6, 7, 8, 7 }), 1e-12);
		// x ranks 3, 1, 2 and y ranks 1, 3, 2 give d = 2, -2, 0 and sum d^2 = 8, so rho = 1 -
		// 6*8/(3*8) = -1.
		assertEquals(-1.0, s.calctCorrelation(new double[] { 3, 1, 2 }, new double[] { 10, 30, 20 }), 1e-12);
	}
}
