/*
 * Checks EnmUtils' tensor comparisons against closed forms. These are the overlap ccUV and its
 * normalised form nccUV, Kullback-Leibler distances in both directions, the relative anisotropy
 * and the cumulative overlap of mode sets. rotated gives a non-diagonal tensor with the same
 * eigenvalues as D123, which separates results that depend only on eigenvalues from those that
 * depend on orientation.
 */
package jbcl.calc.enm.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.calc.enm.core.Mode;
import jbcl.calc.numeric.algebra.Matrix;

public class EnmUtilsTest {

	private static final double[][] I = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
	private static final double[][] D123 = { { 1, 0, 0 }, { 0, 2, 0 }, { 0, 0, 3 } };

	/** R diag(1,2,3) R^T, R a rotation by 30 degrees about z */
	private static double[][] rotated() {
		double c = Math.cos(Math.PI / 6), s = Math.sin(Math.PI / 6);
		Matrix r = new Matrix(new double[][] { { c, -s, 0 }, { s, c, 0 }, { 0, 0, 1 } });
		// The eigenvalues stay 1, 2 and 3 and the determinant stays 6, but x and y now mix.
		return new Matrix(r.times(new Matrix(D123)).getArray()).times(new Matrix(r.transpose().getArray())).getArray();
	}

	@Test
	public void tensorOverlaps() {
		assertEquals(1.0, EnmUtils.ccUV(D123, D123), 1e-12);
		// v is rescaled to the trace of u first
		assertEquals(1.0, EnmUtils.ccUV(D123, new Matrix(D123).times(3.0).getArray()), 1e-12);
		// I against diag(0.5, 1, 1.5): (det(inv)^(1/4) / sqrt(det(sum of inverses) / 8)
		double cc = Math.pow(4.0 / 3.0, 0.25) / Math.sqrt(10.0 / 8.0);
		assertEquals(cc, EnmUtils.ccUV(I, D123), 1e-12);
		// The expected value is ccUV(D123, D123) = 1 divided by cc twice, cc being the overlap of
		// D123 with I.
		assertEquals(1.0 / (cc * cc), EnmUtils.nccUV(D123, D123), 1e-12);
	}

	@Test
	public void kullbackLeibler() {
		double[][] u = rotated();
		assertEquals(0.0, EnmUtils.calcKullbackLeiblerDistance(u, u), 1e-12);
		// KL of N(0,I) from N(0,2I): (tr(I/2) - 3 + ln 8) / 2
		double[][] twoI = { { 2, 0, 0 }, { 0, 2, 0 }, { 0, 0, 2 } };
		// Here tr(V^-1 U) is 3/2 and ln(det V / det U) is ln 8.
		assertEquals((1.5 - 3 + Math.log(8)) / 2, EnmUtils.calcKullbackLeiblerDistance(I, twoI), 1e-12);
		// two differently oriented tensors: (tr(V^-1 U) - 3 + ln(det V / det U)) / 2
		Matrix U = new Matrix(u), V = new Matrix(D123);
		// rotated and D123 share the determinant 6, so the log term drops out and only the traces
		// remain.
		double uv = (V.inverse().times(U).trace() - 3) / 2, vu = (U.inverse().times(V).trace() - 3) / 2;
		assertEquals(uv, EnmUtils.calcKullbackLeiblerDistance(u, D123), 1e-12);
		assertEquals((uv + vu) / 2, EnmUtils.calcAverageKullbackLeiblerDistance(u, D123), 1e-12);
		// The arguments are swapped compared with the line above; the minimum of the two
		// directions is the same either way.
		assertEquals(Math.min(uv, vu), EnmUtils.calcMinKullbackLeiblerDistance(D123, u), 1e-12);
	}

	@Test
	public void anisotropyAndCumulativeOverlap() {
		assertEquals(0.0, EnmUtils.calculateRelativeAnisotropy(I), 1e-12);
		assertEquals(1.0, EnmUtils.calculateRelativeAnisotropy(new double[][] { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 5 } }), 1e-12);
		// (1+4+9 - 2-3-6) / 6^2, whatever the orientation
		assertEquals(3.0 / 36.0, EnmUtils.calculateRelativeAnisotropy(rotated()), 1e-12);
		Mode x = new Mode(new double[][] { { 1, 0, 0 }, { 1, 0, 0 } });
		Mode y = new Mode(new double[][] { { 0, 1, 0 }, { 0, 1, 0 } });
		Mode xy = new Mode(new double[][] { { 1, 1, 0 }, { 1, 1, 0 } });
		// (1 + 0) / 2 and (cos 45 + cos 45) / 2
		assertEquals(0.5, EnmUtils.calcCumulativeModesOverlap(new Mode[] { x }, new Mode[] { x, y }), 1e-12);
		assertEquals(Math.sqrt(0.5), EnmUtils.calcCumulativeModesOverlap(new Mode[] { x, y }, new Mode[] { xy }), 1e-12);
	}
}
