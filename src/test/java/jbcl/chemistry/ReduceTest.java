/*
 * Checks Reduce.reducePeptideN, which places the amide hydrogen of a residue from the carbonyl C
 * of the previous residue and the N and CA of the current one, using an ideal hairpin backbone.
 * The hydrogen comes back as a detached atom, and the call throws when the previous residue has no
 * C.
 */
package jbcl.chemistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

import jbcl.data.dict.AtomType;
import jbcl.data.formats.PDB;
import jbcl.data.types.AAResidue;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Vector3D;
import jbcl.util.exceptions.AtomNotFoundException;

public class ReduceTest {

	/**
	 * Returns the angle at b between a and c in degrees, from the arccosine of the normalised dot
	 * product; copies are taken so that sub does not move the atoms.
	 */
	private static double angle(Vector3D a, Vector3D b, Vector3D c) {
		Vector3D u = new Vector3D(a), v = new Vector3D(c);
		u.sub(b);
		v.sub(b);
		return Math.toDegrees(Math.acos(u.dotProduct(v) / u.length() / v.length()));
	}

	@Test
	public void amideHydrogenBisectsTheCNCaAngle() throws Exception {
		AAResidue[] r = new PDB(new File(ReduceTest.class.getResource("/jbcl/calc/enm/hairpin.pdb").toURI())
				.getPath()).getStructure().getAAResiduesArray();
		PdbAtom c = r[4].findAtom(" C  "), n = r[5].findAtom(" N  "), ca = r[5].findAtom(" CA ");
		int atoms = r[5].getAtomsArray().length;
		PdbAtom h = Reduce.reducePeptideN(r[4], r[5]);
		assertEquals(" H  ", h.atomName);
		assertEquals(AtomType.H, h.atomType);
		assertEquals(Reduce.NH_BOND, h.distance(n), 1e-9);
		// C-N-CA is 121.7 degrees in this ideal backbone, so each H angle is (360 - 121.7) / 2
		assertEquals(121.7, angle(c, n, ca), 0.01);
		assertEquals(119.15, angle(c, n, h), 0.01);
		assertEquals(119.15, angle(ca, n, h), 0.01);
		// the new atom is not added to the residue
		assertEquals(atoms, r[5].getAtomsArray().length);
		assertNull(h.getOwner());
	}

	@Test(expected = AtomNotFoundException.class)
	public void missingCarbonylCarbon() {
		// The previous residue gets only a CA, so the C that the placement needs is missing.
		AAResidue prev = new AAResidue(1, 'A'), cur = new AAResidue(2, 'A');
		prev.addAtom(new PdbAtom(1, " CA ", AtomType.C, 0, 0, 0));
		cur.addAtom(new PdbAtom(2, " N  ", AtomType.N, 1.3, 0, 0));
		cur.addAtom(new PdbAtom(3, " CA ", AtomType.C, 2, 1.2, 0));
		Reduce.reducePeptideN(prev, cur);
	}
}
