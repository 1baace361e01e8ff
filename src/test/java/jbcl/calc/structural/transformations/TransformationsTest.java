/*
 * Checks the rigid-body transforms from CommonTransformations and CartesianToSpherical on
 * hand-worked points. It then uses residues of an ideal helix read from a PDB test file, where
 * every residue has the same geometry, so the frame of one residue maps onto another. It also
 * checks that LocalBackbone.create repeats its results without moving the input atoms. Finally it
 * checks that R12Repair rescales consecutive CA steps on a copy and leaves the input array
 * untouched.
 */
package jbcl.calc.structural.transformations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.calc.bbq.LocalBackbone;
import jbcl.calc.bbq.R12Repair;
import jbcl.data.formats.PDB;
import jbcl.data.types.AAResidue;
import jbcl.data.types.Vector3D;

public class TransformationsTest {

	/**
	 * Compares all three coordinates at once with an absolute tolerance of 1e-9, so a failure
	 * reports the whole vector rather than one component.
	 */
	static void assertVector(double x, double y, double z, Vector3D v) {
		assertArrayEquals(new double[] { x, y, z }, new double[] { v.x, v.y, v.z }, 1e-9);
	}

	@Test
	public void rotationsAndProjection() {
		// a quarter turn about z through (1,1,0) takes (2,1,5) to (1,2,5)
		Rototranslation r = CommonTransformations.axisRotation(new Vector3D(0, 0, 3), new Vector3D(1, 1, 0), Math.PI / 2);
		assertVector(1, 2, 5, r.transformCopy(new Vector3D(2, 1, 5)));
		// the segment along x is turned onto the one along y, starting at (1,1,1)
		r = CommonTransformations.alignVector(new Vector3D(1, 1, 1), new Vector3D(1, 3, 1), new Vector3D(), new Vector3D(2, 0, 0));
		// (2,0,0) is the end of the source segment that starts at the origin, so it must land on
		// the end (1,3,1) of the target segment.
		assertVector(1, 3, 1, r.transformCopy(new Vector3D(2, 0, 0)));
		// and the one pointing the opposite way is turned half round
		r = CommonTransformations.alignVector(new Vector3D(1, 1, 1), new Vector3D(1, 3, 1), new Vector3D(), new Vector3D(0, -2, 0));
		assertVector(1, 3, 1, r.transformCopy(new Vector3D(0, -2, 0)));
		double[] v = { 0, 5, 0 };
		// transform works in place on the array; a first Euler angle of pi/2 with the other two
		// zero turns (0,5,0) onto (5,0,0).
		CommonTransformations.fromEulerAngles(Math.PI / 2, 0, 0).transform(v);
		assertArrayEquals(new double[] { 5, 0, 0 }, v, 1e-9);
		// The direction (0,0,2) is not of unit length, yet (1,2,3) projects to (0,0,3) and not
		// (0,0,6), so only the direction of the vector counts.
		Vector3D[] p = CommonTransformations.orthogonalProjection(new double[] { 0, 0, 2 })
				.transformCopy(new Vector3D[] { new Vector3D(1, 2, 3) });
		assertVector(0, 0, 3, p[0]);
		// For (1,1,0) the radius is sqrt(1+1), the polar angle from z is pi/2 because z is 0, and
		// the azimuth atan2(1,1) is pi/4; the result order is radius, polar angle, azimuth.
		assertVector(Math.sqrt(2), Math.PI / 2, Math.PI / 4, new CartesianToSpherical().transformCopy(new Vector3D(1, 1, 0)));
	}

	@Test
	public void localFramesOfHelixResidues() {
		AAResidue[] r = new PDB("src/test/resources/jbcl/calc/structural/helix2.pdb").getStructure().getAAResiduesArray();
		// all residues of an ideal helix have the same geometry, so N, CA, C of one land on another
		Rototranslation m = CommonTransformations.superimposeNCaC(r[2], r[5]);
		for (String name : new String[] { " N  ", " CA ", " C  ", " O  ", " CB " })
			assertEquals(0.0, m.transformCopy(r[2].findAtom(name)).distance(r[5].findAtom(name)), 0.01);
		// In the local frame built on residue 3, its N lies in the plane x = 0 at a distance of
		// 1.458 from the frame origin.
		Vector3D n = CommonTransformations.localCoordinatesOnResidue(r[3]).transformCopy(r[3].findAtom(" N  "));
		assertEquals(0.0, n.x, 1e-9);
		assertEquals(1.458, n.length(), 0.001);
		// principal axes of the first three residues: the largest spread is along the new x
		Rototranslation svd = CommonTransformations.localCoordinatesBySVD(r[0].getAtomsArray());
		double[] spread = new double[3];
		// Each transformed atom is re-centred by subtracting the translation applied after the
		// rotation, then squared coordinates are summed per axis; the sums must fall from x to z.
		for (Vector3D a : r[0].getAtomsArray()) {
			Vector3D t = svd.transformCopy(a);
			t.sub(new Vector3D(svd.getTranslAfter()));
			spread[0] += t.x * t.x;
			spread[1] += t.y * t.y;
			spread[2] += t.z * t.z;
		}
		assertEquals(true, spread[0] >= spread[1] && spread[1] >= spread[2]);
	}

	@Test
	public void localBackboneLeavesTheResiduesInPlace() {
		AAResidue[] r = new PDB("src/test/resources/jbcl/calc/structural/helix2.pdb").getStructure().getAAResiduesArray();
		Vector3D c = new Vector3D(r[2].findAtom(" C  "));
		LocalBackbone first = LocalBackbone.create(r[1], r[2], r[3]);
		// A second create on the same residues must print the same text, and the C atom copied
		// beforehand must not have moved.
		assertEquals(first.toString(), LocalBackbone.create(r[1], r[2], r[3]).toString());
		assertEquals(0.0, c.distance(r[2].findAtom(" C  ")), 0.0);
		// the same local geometry one residue further on
		LocalBackbone next = LocalBackbone.create(r[2], r[3], r[4]);
		// O and CB of two different triples can only coincide if they are given in a frame tied to
		// the triple; the repeating helix makes those two frames alike.
		assertEquals(0.0, first.getO().distance(next.getO()), 0.005);
		assertEquals(0.0, first.getCb().distance(next.getCb()), 0.005);
	}

	@Test
	public void r12RepairRestoresCaDistances() {
		// (5,0,0) is 5 from the first point and is pulled back along x to 3.78; the third point
		// lay 2 in +y from the old second point, so it ends 3.78 further in y from the new one, at
		// (3.78,3.78,0).
		Vector3D[] ca = { new Vector3D(0, 0, 0), new Vector3D(5, 0, 0), new Vector3D(5, 2, 0) };
		Vector3D[] fixed = new R12Repair().transformCopy(ca);
		assertVector(3.78, 0, 0, fixed[1]);
		assertVector(3.78, 3.78, 0, fixed[2]);
		// transformCopy leaves the input points where they were.
		assertVector(5, 0, 0, ca[1]);
	}
}
