package jbcl.calc.numeric.tessalation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Random;

import org.junit.Test;

import jbcl.data.types.Vector3D;

public class DelaunayTessellationTest {

	/** The corners of a 10 A cube and n random points inside it. */
	static Vector3D[] cube(int n, long seed) {
		Random r = new Random(seed);
		Vector3D[] p = new Vector3D[n + 8];
		for (int i = 0; i < 8; i++)
			p[i] = new Vector3D(10 * (i & 1), 10 * ((i >> 1) & 1), 10 * ((i >> 2) & 1));
		for (int i = 8; i < p.length; i++)
			p[i] = new Vector3D(10 * r.nextDouble(), 10 * r.nextDouble(), 10 * r.nextDouble());
		return p;
	}

	/** Checks that the tetrahedra fill the hull, are empty, and are glued face to face. */
	static void checkTessellation(Vector3D[] p, DelaunayTessellation d, double hullVolume, boolean empty) {
		IdentityHashMap<Vector3D, Boolean> given = new IdentityHashMap<Vector3D, Boolean>();
		for (Vector3D v : p)
			given.put(v, true);
		double volume = 0;
		for (Tetrahedron t : d.tetrahedra()) {
			assertTrue(t.volume() > 1e-9);
			volume += t.volume();
			// no point lies inside the circumsphere (points on it are allowed: the cube corners)
			double[] sphere = t.sphere();
			for (Vector3D v : empty ? p : new Vector3D[0])
				assertTrue(v.distance(new Vector3D(sphere)) > sphere[3] - 1e-9);
			for (int i = 0; i < 4; i++) {
				assertTrue(given.containsKey(t.vertices[i]));
				Tetrahedron n = t.neighbors[i];
				if (n == null)
					continue;
				assertTrue(Arrays.asList(n.neighbors).contains(t));
				// the neighbour across face i holds the three other vertices, not vertex i
				for (int k = 0; k < 4; k++)
					assertEquals(k != i, Arrays.asList(n.vertices).contains(t.vertices[k]));
			}
		}
		assertEquals(hullVolume, volume, 1e-9 * hullVolume);
	}

	@Test
	public void randomPointsInCube() {
		Vector3D[] p = cube(200, 1);
		checkTessellation(p, new DelaunayTessellation(p), 1000.0, true);
	}

	@Test
	public void cosphericalAndRepeatedPoints() {
		// a 3x3x3 grid: many points on common spheres and planes, and a repeated corner
		Vector3D[] p = new Vector3D[28];
		for (int i = 0; i < 27; i++)
			p[i] = new Vector3D(i % 3, (i / 3) % 3, i / 9);
		p[27] = new Vector3D(2, 2, 2);
		DelaunayTessellation d = new DelaunayTessellation(p);
		checkTessellation(p, d, 8.0, false);
		assertSame(p[5], d.vertices().get(5));
	}

	@Test
	public void alphaFilterKeepsShortTetrahedra() {
		Vector3D[] p = cube(100, 2);
		DelaunayTessellation d = new DelaunayTessellation(p);
		DelaunayTessellation f = AlphaShapeFilter.uniformAlphaFilter(d, 4.0);
		int kept = 0;
		for (Tetrahedron t : d.tetrahedra())
			if (t.longestEdgeLength() <= 4.0)
				kept++;
		assertEquals(kept, f.tetrahedra().size());
		assertTrue(kept > 0 && kept < d.tetrahedra().size());
	}
}
