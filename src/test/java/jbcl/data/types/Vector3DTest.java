/*
 * Checks Vector3D arithmetic: the cross product, in-place subtraction and normalization, and
 * copying coordinates into an existing array.
 */
package jbcl.data.types;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Vector3DTest {

	@Test
	public void rightHandedProductInPlaceArithmeticAndCoordinates() {
		Vector3D x = new Vector3D(1, 0, 0), y = new Vector3D(0, 1, 0);
		Vector3D z = Vector3D.vectorProduct(x, y);
		assertArrayEquals(new double[] { 0, 0, 1 }, new double[] { z.x, z.y, z.z }, 0);
		// The three-argument form writes y × x = (0, 0, -1) into its last argument, here y itself.
		Vector3D.vectorProduct(y, x, y); // output may alias an argument
		assertEquals(-1, y.z, 0);
		Vector3D v = new Vector3D(new double[] { 3, 4, 12 });
		assertEquals(13, v.length(), 1e-12);
		// (3, 4, 12) minus (3, 4, 0) is (0, 0, 12), which normalizes to (0, 0, 1).
		v.sub(new Vector3D(3, 4, 0));
		v.normalize();
		assertEquals(1, v.z, 1e-12);
		double[] row = { 9, 9, 9, 1 };
		new Vector3D(1, 2, 3).getCoordinates(row);
		assertArrayEquals(new double[] { 1, 2, 3, 1 }, row, 0); // element 3 untouched
		// The difference is (3, 3, 3), so the squared distance is 9 + 9 + 9 = 27.
		assertEquals(27, new Vector3D(1, 2, 3).distanceSquare(new Vector3D(4, 5, 6)), 1e-12);
	}
}
