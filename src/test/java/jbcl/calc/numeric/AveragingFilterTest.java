/*
 * Checks AveragingFilter as a centred moving average whose border points, where the window does
 * not fit, stay 0. With width 3, out[1] = (1 + 2 + 3) / 3 = 2; width 4 acts as 5, so out[2] = 15 /
 * 5 = 3.
 */
package jbcl.calc.numeric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AveragingFilterTest {

	@Test
	public void movingAverageLeavesBordersZero() {
		double[] in = { 1, 2, 3, 4, 5, 6 };
		double[] out = new double[6];
		DataFilter f = new AveragingFilter(3);
		assertArrayEquals(new double[] { 0, 2, 3, 4, 5, 0 }, f.filter(in, out), 1e-12);
		// an even width grows to the next odd one
		assertArrayEquals(new double[] { 0, 0, 3, 4, 0, 0 }, new AveragingFilter(4).filter(in, new double[6]), 1e-12);
		// a too short output array is replaced
		assertEquals(6, f.filter(in, new double[2]).length);
	}
}
