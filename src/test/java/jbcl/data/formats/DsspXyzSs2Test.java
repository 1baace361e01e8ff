/*
 * Checks three readers on test files found through PDBTest.path. DSSP output becomes a Structure
 * with secondary structure letters and CA atoms, multi-frame XYZ coordinates are read one frame
 * per call, and PSIPRED ss2 predictions become a Sequence.
 */
package jbcl.data.formats;

import static jbcl.data.formats.PDBTest.path;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.junit.Test;

import jbcl.data.Keywords;
import jbcl.data.dict.MonomersFactory;
import jbcl.data.types.AAResidue;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Sequence;
import jbcl.data.types.Structure;

public class DsspXyzSs2Test {

	@Test
	public void dsspGivesResiduesWithSecondaryStructureAndCa() throws Exception {
		// The empty chain id is used here for the whole file; "B" below yields a structure with
		// that single chain.
		Structure s = new DSSP(path("test.dssp")).getProtein("");
		assertEquals("1TST", s.header.get(Keywords.PDB_CODE));
		AAResidue[] res = s.getAAResiduesArray();
		// the '!' break line is not a residue
		assertEquals(7, res.length);
		StringBuilder ss = new StringBuilder();
		for (AAResidue r : res)
			ss.append(r.ssLetter);
		assertEquals("HHHHCEE", ss.toString());
		// a lower-case letter is a bridged cysteine; X is unknown
		assertEquals(MonomersFactory.CYS, res[2].residueType);
		assertEquals(MonomersFactory.UNK, res[6].residueType);
		assertEquals('A', res[6].insCode);
		PdbAtom ca = res[3].getCa();
		assertArrayEquals(new double[] { -1.9, -1.4, 4.5 }, new double[] { ca.x, ca.y, ca.z }, 1e-9);
		assertEquals(1, new DSSP(path("test.dssp")).getProtein("B").getChainIds().length);
	}

	@Test
	public void xyzFramesAreReadUntilTheEnd() throws Exception {
		double[] c = new double[6];
		try (BufferedReader br = new BufferedReader(new FileReader(path("frames.xyz")))) {
			// readCoordinates fills the array with x, y, z for each atom and returns true while a
			// frame was read; the array length sets how many atoms a frame must hold.
			assertTrue(XYZ.readCoordinates(br, c));
			assertArrayEquals(new double[] { 0, 0, 0, 1.5, 0, 0 }, c, 1e-9);
			assertTrue(XYZ.readCoordinates(br, c));
			assertArrayEquals(new double[] { 0, 1, 0, 1.5, 1, -2 }, c, 1e-9);
			assertFalse(XYZ.readCoordinates(br, c));
		}
		try (BufferedReader br = new BufferedReader(new FileReader(path("frames.xyz")))) {
			// A nine-value array expects three atoms per frame, and the two-atom frame makes the
			// read throw IOException.
			XYZ.readCoordinates(br, new double[9]);
			fail("a frame of 2 atoms read as 3");
		} catch (IOException expected) {
		}
	}

	@Test
	public void ss2FileGivesSequenceWithPredictedStates() throws Exception {
		Sequence seq = new PsiPredSS2(path("test.ss2")).createSequence();
		assertEquals("MKLVE", seq.toString());
		assertEquals("CHHEC", seq.toStringSecondary());
	}
}
