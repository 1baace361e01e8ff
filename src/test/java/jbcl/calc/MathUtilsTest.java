/*
 * Checks MathUtils against hand-computed values: determinants, a parabola through three points, a
 * solid angle, a triangle area and the Bessel function at two points.
 */
package jbcl.calc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.data.types.Vector3D;

public class MathUtilsTest {

	@Test
	public void geometryAndAlgebraOnKnownCases() {
		// The nine values are a diagonal matrix, so the determinant is 2 · 3 · 4 = 24.
		assertEquals(24, MathUtils.det3(new double[] { 2, 0, 0, 0, 3, 0, 0, 0, 4 }), 1e-12);
		double[] abc = new double[3];
		MathUtils.fitParabola(new double[] { 0, 1, 2 }, new double[] { 1, 2, 5 }, abc);
		// The three points lie on y = x² + 1, so the coefficients are 1, 0 and 1.
		assertArrayEquals(new double[] { 1, 0, 1 }, abc, 1e-12);
		Vector3D o = new Vector3D(), ex = new Vector3D(1, 0, 0), ey = new Vector3D(0, 1, 0), ez = new Vector3D(0, 0, 1);
		// The three unit axes seen from the origin cover one octant: 4π / 8 = π/2.
		assertEquals(Math.PI / 2, MathUtils.solidAngle(ex, ey, ez, o), 1e-12);
		assertEquals(1, MathUtils.det3(ex, ey, ez), 1e-12);
		// A right triangle with legs of 2 has area 2 · 2 / 2 = 2.
		assertEquals(2, MathUtils.triangleArea(o, new Vector3D(2, 0, 0), new Vector3D(0, 2, 0)), 1e-12);
		assertEquals(1.2660658777520, MathUtils.modBesselFirstKindZero(1), 1e-7);
		// The function is even, so the value at -10 equals the value at 10.
		assertEquals(2815.716628466, MathUtils.modBesselFirstKindZero(-10), 1e-3);
	}
}
