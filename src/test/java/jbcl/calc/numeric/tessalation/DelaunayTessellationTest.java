/*
 * Builds Delaunay tessellations of random points in a cube, of a grid with a repeated point and of
 * a rounded helix, then checks their geometry and the alpha filter. The helper cube supplies the
 * points and check walks every tetrahedron, so each test only picks inputs and extra assertions.
 * check tests three things: neighbour links go both ways, faces are shared, and circumspheres are
 * empty. It also sums the volumes, which must add up to the hull volume.
 */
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
		// The fixed seed makes the points, and so the tessellation, the same on every run.
		Random r = new Random(seed);
		Vector3D[] p = new Vector3D[n + 8];
		for (int i = 0; i < 8; i++)
			p[i] = new Vector3D(10 * (i & 1), 10 * ((i >> 1) & 1), 10 * ((i >> 2) & 1));
		for (int i = 8; i < p.length; i++)
			p[i] = new Vector3D(10 * r.nextDouble(), 10 * r.nextDouble(), 10 * r.nextDouble());
		return p;
	}

	/**
	 * Checks that the tetrahedra are glued face to face and have empty circumspheres (those of
	 * volume below minVolume, slivers of nearly cocircular points, are not checked), and returns
	 * their total volume.
	 */
	static double check(Vector3D[] p, DelaunayTessellation d, double minVolume) {
		// Keyed by identity, so a vertex counts only if it is one of the given objects, not merely
		// an equal copy.
		IdentityHashMap<Vector3D, Boolean> given = new IdentityHashMap<Vector3D, Boolean>();
		for (Vector3D v : p)
			given.put(v, true);
		double volume = 0;
		for (Tetrahedron t : d.tetrahedra()) {
			volume += t.volume();
			// no point lies inside the circumsphere (points on it are allowed)
			double[] sphere = t.sphere();
			// Tetrahedra at or below minVolume loop over an empty array, which skips their
			// circumsphere check.
			for (Vector3D v : t.volume() > minVolume ? p : new Vector3D[0])
				assertTrue(v.distance(new Vector3D(sphere)) > sphere[3] - 1e-6);
			for (int i = 0; i < 4; i++) {
				assertTrue(given.containsKey(t.vertices[i]));
				Tetrahedron n = t.neighbors[i];
				if (n == null)
					continue;
				// Neighbour links must be symmetric: t must appear among the neighbours of its
				// neighbour.
				assertTrue(Arrays.asList(n.neighbors).contains(t));
				// the neighbour across face i holds the three other vertices, not vertex i
				for (int k = 0; k < 4; k++)
					assertEquals(k != i, Arrays.asList(n.vertices).contains(t.vertices[k]));
			}
		}
		return volume;
	}

	@Test
	public void randomPointsInCube() {
		Vector3D[] p = cube(200, 1);
		// The 8 corners make the hull exactly the cube, so the volumes must add up to 10^3 = 1000.
		assertEquals(1000.0, check(p, new DelaunayTessellation(p), 0.0), 1e-9);
	}

	@Test
	public void gridWithRepeatedPoint() {
		// a 3x3x3 grid: many points on common spheres and planes, and a repeated corner
		Vector3D[] p = new Vector3D[28];
		for (int i = 0; i < 27; i++)
			p[i] = new Vector3D(i % 3, (i / 3) % 3, i / 9);
		p[27] = new Vector3D(2, 2, 2);
		DelaunayTessellation d = new DelaunayTessellation(p);
		// The hull of the grid is a 2 x 2 x 2 cube of volume 8, and the repeated corner must not
		// add a tetrahedron.
		assertEquals(8.0, check(p, d, 1e-9), 1e-9);
		for (Tetrahedron t : d.tetrahedra())
			assertTrue(t.volume() > 1e-9);
		// The tessellation is expected to hand back the given Vector3D objects at their input
		// positions.
		assertSame(p[5], d.vertices().get(5));
	}

	@Test
	public void idealHelixWithCosphericalPoints() {
		// three atoms per residue on a helix of 100 degrees and 1.5 A per residue: every 18th
		// residue repeats the phase, which rounding can't tell from a tie
		Vector3D[] p = new Vector3D[300];
		for (int i = 0; i < 300; i++) {
			// Each residue turns 100 degrees and each atom of a residue adds another 28 degrees;
			// coordinates are rounded to 0.001 A on the next line.
			double r = new double[] { 1.6, 2.3, 1.7 }[i % 3], phase = Math.toRadians(100 * (i / 3) + 28 * (i % 3));
			p[i] = new Vector3D(Math.rint(1000 * r * Math.cos(phase)) / 1000, Math.rint(1000 * r * Math.sin(phase)) / 1000,
					1.5 * (i / 3) + 0.5 * (i % 3));
		}
		check(p, new DelaunayTessellation(p), 1e-4);
	}

	@Test
	public void alphaFilterKeepsShortTetrahedra() {
		Vector3D[] p = cube(100, 2);
		DelaunayTessellation d = new DelaunayTessellation(p);
		// 4.0 is the longest edge a kept tetrahedron may have; the count below repeats that rule
		// by hand.
		DelaunayTessellation f = AlphaShapeFilter.uniformAlphaFilter(d, 4.0);
		int kept = 0;
		for (Tetrahedron t : d.tetrahedra())
			if (t.longestEdgeLength() <= 4.0)
				kept++;
		assertEquals(kept, f.tetrahedra().size());
		// Both bounds are needed: the cutoff has to keep some tetrahedra and drop others, or the
		// test would pass trivially.
		assertTrue(kept > 0 && kept < d.tetrahedra().size());
	}
}
