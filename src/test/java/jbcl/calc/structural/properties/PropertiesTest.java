/*
 * Checks structural properties on the helix read from helix2.pdb, on a hand-built serine and on
 * small point sets whose answers follow by hand: torsions, angles, distances, chiral volume, CA
 * connectivity, gyration and inertia tensors, and the position and orientation of one domain in
 * the frame of another. Two tests run a main method and parse its captured standard output.
 */
package jbcl.calc.structural.properties;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import jbcl.calc.structural.transformations.CommonTransformations;
import jbcl.calc.structural.transformations.Rototranslation;
import jbcl.data.dict.AtomType;
import jbcl.data.formats.PDB;
import jbcl.data.types.AAResidue;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Residue;
import jbcl.data.types.Vector3D;
import jbcl.util.CapturedOutput;

/** Structural properties checked on an ideal alpha helix (phi -57, psi -47, omega 180) and on simple shapes. */
public class PropertiesTest {

	/**
	 * The path is relative, so the tests must run from the project root.
	 */
	static final String DIR = "src/test/resources/jbcl/calc/structural/";

	static AAResidue[] helix() {
		return new PDB(DIR + "helix2.pdb").getStructure().getAAResiduesArray();
	}

	@Test
	public void torsionsAndAnglesOfIdealHelix() {
		AAResidue[] r = helix();
		for (PhiAngle phi : PhiAngle.create(r))
			assertEquals(-57.0, Math.toDegrees(phi.evaluate()), 0.2);
		// A trans omega near 180 may come out with either sign, so only its magnitude is compared.
		for (OmegaAngle omega : OmegaAngle.create(r))
			assertEquals(180.0, Math.abs(Math.toDegrees(omega.evaluate())), 0.2);
		PdbAtom n = r[3].findAtom(" N  "), ca = r[3].getCa(), c = r[3].findAtom(" C  "), cb = r[3].findAtom(" CB ");
		assertEquals(111.2, Math.toDegrees(new PlanarAngle(n, ca, c).evaluate()), 0.2);
		assertEquals(1.458, new Distance(n, ca).evaluate(), 0.002);
		// the i -> i+4 hydrogen bond: O(1)..N(5) is the closest pair of atoms
		assertEquals(3.093, new MinDistance(r[0].getAtomsArray(), r[4].getAtomsArray()).evaluate(), 0.002);
		// the chiral volume of the CA of an L-amino acid is about +2.5 A^3
		assertEquals(2.5, new ChiralVolume(ca, n, c, cb).evaluate(), 0.2);
		assertTrue(new IsCaConnected(r, 3.7, 3.9).evaluate());
		// Leaving out residue 1 puts consecutive CAs farther apart than the 3.7 to 3.9 range
		// allows, so the chain counts as broken.
		assertFalse(new IsCaConnected(new Residue[] { r[0], r[2] }, 3.7, 3.9).evaluate());
	}

	@Test
	public void chiAngleOfSerine() {
		AAResidue ser = new AAResidue(1, 'S');
		ser.addAtom(new PdbAtom(1, " N  ", AtomType.N, 1.4, 0, -0.5));
		ser.addAtom(new PdbAtom(2, " CA ", AtomType.C, 0, 0, 0));
		ser.addAtom(new PdbAtom(3, " CB ", AtomType.C, 0, 0, 1.5));
		ser.addAtom(new PdbAtom(4, " OG ", AtomType.O, 0.7, 0.7 * Math.sqrt(3), 2.0));
		ChiAngle[] chi = ChiAngle.create(ser);
		assertEquals(1, chi.length);
		// Seen down the CA-CB axis (z), N projects onto +x and OG onto (0.7, 0.7*sqrt(3)), which
		// lies at 60 degrees, so chi1 is exactly 60.
		assertEquals(60.0, Math.toDegrees(chi[0].evaluate()), 1e-9);
		// Asking for a chi angle the residue lacks must throw IllegalArgumentException.
		try {
			new ChiAngle(ser, "chi2");
			org.junit.Assert.fail("serine has no chi2");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void shapeOfRodAndCube() {
		Vector3D[] rod = new Vector3D[5];
		for (int i = 0; i < 5; i++)
			rod[i] = new Vector3D(i, 0, 0);
		// Points 0..4 on x have centre 2 and Rg^2 = (4+1+0+1+4)/5 = 2; all the spread lies on one
		// axis, giving asphericity 2, acylindricity 0 and anisotropy 1.
		assertEquals(2.0, new GyrationRadiusSquare(rod).evaluate(), 1e-12);
		assertEquals(2.0, new GyrationRadiusSquare.Asphericity(rod).evaluate(), 1e-12);
		assertEquals(0.0, new GyrationRadiusSquare.Acylindricity(rod).evaluate(), 1e-12);
		assertEquals(1.0, new GyrationRadiusSquare.Anizotropy(rod).evaluate(), 1e-12);
		Vector3D[] cube = new Vector3D[8];
		for (int i = 0; i < 8; i++)
			cube[i] = new Vector3D(i & 1, (i >> 1) & 1, (i >> 2) & 1);
		// The corners of the unit cube spread equally along all three axes, so the anisotropy is
		// 0.
		assertEquals(0.0, GyrationRadiusSquare.calculateAnizotropy(cube), 1e-12);
		double[][] t = new InertiaTensorV1(cube).evaluate();
		// Unit masses about the origin, not the centre: Ixx = sum(y^2+z^2) = 4+4 = 8 and Ixy =
		// -sum(x*y) = -2 from the two corners with x = y = 1.
		assertArrayEquals(new double[] { 8, -2, -2 }, t[0], 1e-12);
		double[][] d2 = new double[3][3];
		InertiaTensorD2.calculate(new double[][] { { 1, 2, 0 } }, new double[] { 1 }, d2);
		// For the single point (1, 2, 0) with mass 1, row 1 is (-x*y, x^2+z^2, -y*z) = (-2, 1, 0);
		// the constructor without masses gives the same row.
		assertArrayEquals(new double[] { -2, 1, 0 }, d2[1], 0);
		assertArrayEquals(d2[1], new InertiaTensorD2(new double[][] { { 1, 2, 0 } }).evaluate()[1], 0);
	}

	@Test
	public void domainPositionInPrincipalAxesOfFirstDomain() {
		// Axis pairs of half-lengths 3, 2 and 1 make x, y and z the principal axes of a; b is a
		// shifted 5 along z, so its position there is (0, 0, +-5), the sign following the axis
		// direction chosen.
		double[][] a = { { -3, 0, 0 }, { 3, 0, 0 }, { 0, -2, 0 }, { 0, 2, 0 }, { 0, 0, -1 }, { 0, 0, 1 } };
		double[][] b = new double[6][];
		for (int i = 0; i < 6; i++)
			b[i] = new double[] { a[i][0], a[i][1], a[i][2] + 5 };
		DomainPositionD2 p = new DomainPositionD2(a, b);
		double[] pos = p.evaluate();
		assertEquals(0.0, pos[0], 1e-9);
		assertEquals(0.0, pos[1], 1e-9);
		assertEquals(5.0, Math.abs(pos[2]), 1e-9);
		assertEquals(3, p.toString().trim().split("\\s+").length);
		Vector3D[] va = new Vector3D[6], vb = new Vector3D[6];
		for (int i = 0; i < 6; i++) {
			va[i] = new Vector3D(a[i]);
			vb[i] = new Vector3D(b[i]);
		}
		assertEquals(5.0, Math.abs(new DomainOrientationV1(va, vb).evaluate()[2]), 1e-9);
	}

	@Test
	public void domainOrientationIsRelativeToFirstDomain() {
		// the second domain is the first turned by 30 degrees about its longest axis (x); both are then turned together
		double[][] a = { { -3, 0, 0 }, { 3, 0, 0 }, { 0, -2, 0 }, { 0, 2, 0 }, { 0, 0, -1 }, { 0, 0, 1 } };
		double[][] first = new double[6][], second = new double[6][];
		Rototranslation both = CommonTransformations.axisRotation(new Vector3D(1, 2, 3), new Vector3D(), 1.1);
		Rototranslation turn = CommonTransformations.axisRotation(new Vector3D(1, 0, 0), new Vector3D(), Math.toRadians(30));
		for (int i = 0; i < 6; i++) {
			Vector3D u = both.transformCopy(new Vector3D(a[i])), v = both.transformCopy(turn.transformCopy(new Vector3D(a[i])));
			first[i] = new double[] { u.x, u.y, u.z };
			second[i] = new double[] { v.x, v.y, v.z };
		}
		double[] o = new DomainOrientationD2(first, second).evaluate();
		// Whatever the common turn, the cosine of o[4] must match the 30-degree turn up to sign,
		// since either direction of the axis may be chosen.
		assertEquals(Math.cos(Math.toRadians(30)), Math.abs(Math.cos(o[4])), 1e-9);
	}

	@Test
	public void crmsdOnHydrogensMain() throws Exception {
		// helix_h holds the amide hydrogens of the first model of helix2, each moved by (+-0.3, 0, 0.2)
		String[] out = CapturedOutput.stdout(() -> CrmsdOnHydrogens.main(new String[] { DIR + "helix2.pdb", DIR + "helix_h.pdb" }))
				.split("\n");
		// Puts the shared static flag back to true after the run, so later tests that read PDB
		// files see it set.
		PDB.SKIP_HYDROGENS = true;
		assertEquals(8, out.length);
		assertEquals(0.29520, Double.parseDouble(out[7]), 1e-5);
	}

	@Test
	public void helixAxisKahnMain() throws Exception {
		String[] out = CapturedOutput.stdout(() -> HelixAxisKahn.main(new String[] { DIR + "helix.dssp" })).split("\n");
		assertEquals(7, out.length);
		// bisectors of consecutive CAs turn by 100 degrees about the axis, so each local axis
		// vector has the length sin(100) and all five are parallel
		for (int i = 1; i < 6; i++)
			assertEquals(Math.sin(Math.toRadians(100)), length(out[i].substring(5)), 0.01);
		assertEquals(5 * Math.sin(Math.toRadians(100)), length(out[6]), 0.03);
		// the same on the 8 residues of the PDB file: the 5 local vectors add up as parallel ones
		HelixAxisKahn axis = HelixAxisKahn.findAxis(helix());
		double sum = 0;
		for (Vector3D v : axis.evaluateSeparately())
			sum += v.length();
		assertEquals(sum, axis.evaluate().length(), 1e-3);
		assertEquals(5 * Math.sin(Math.toRadians(100)), sum, 0.02);
	}

	/**
	 * Euclidean norm of the whitespace-separated numbers in xyz.
	 */
	static double length(String xyz) {
		double s = 0;
		for (String v : xyz.trim().split("\\s+"))
			s += Double.parseDouble(v) * Double.parseDouble(v);
		return Math.sqrt(s);
	}
}
