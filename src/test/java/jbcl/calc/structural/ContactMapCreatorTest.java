/*
 * Builds contact and distance maps of an 8-residue ideal helix read from a test PDB file, for each
 * contact map type. The expected maps follow from the helix distances given in the comments. helix
 * toggles the global PDB.SKIP_HYDROGENS flag to read hydrogens only when asked, then sets it back.
 */
package jbcl.calc.structural;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.calc.structural.ContactMapCreator.ContactMapTypes;
import jbcl.data.formats.PDB;
import jbcl.data.types.Residue;

/** Contact maps of an ideal 8-residue alpha helix (first model of helix2.pdb). */
public class ContactMapCreatorTest {

	static Residue[] helix(boolean hydrogens) {
		// SKIP_HYDROGENS is a static flag, so it must be set before the file is parsed.
		PDB.SKIP_HYDROGENS = !hydrogens;
		try {
			return new PDB(CrmsdTest.DIR + "helix2.pdb").getStructure().getAAResiduesArray();
		} finally {
			// Resets the flag to true even if parsing throws, so that other tests read files
			// without hydrogens.
			PDB.SKIP_HYDROGENS = true;
		}
	}

	@Test
	public void caContactsOfHelix() {
		Residue[] r = helix(false);
		// Consecutive CA atoms are 3.80 A apart.
		assertEquals(3.80, ContactMapCreator.getDistancesMap(ContactMapTypes.VKD, r)[0][1], 0.01);
		// CA(i)-CA(i+k) is 5.4, 5.0, 6.2 and 8.6 A for k = 2..5: below 8 A for k = 2, 3, 4
		int[][] f = ContactMapCreator.getContactMap(ContactMapTypes.VKD, r, 2).getFrequencyMatrix();
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				assertEquals(Math.abs(i - j) >= 2 && Math.abs(i - j) <= 4 ? 1 : 0, f[i][j]);
	}

	@Test
	public void sideChainContactsOfHelix() {
		Residue[] r = helix(false);
		// CB(i)-CB(i+k) is 7.3, 5.8 and 6.6 A for k = 2, 3, 4: only i+3 is below 6.5 A
		int[][] f = ContactMapCreator.getContactMap(ContactMapTypes.MJ, r, 2).getFrequencyMatrix();
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				assertEquals(Math.abs(i - j) == 3 ? 1 : 0, f[i][j]);
		// the closest CA or CB atoms of residues 1 and 4
		assertEquals(4.562, ContactMapCreator.getDistancesMap(ContactMapTypes.GKS, r)[0][3], 0.002);
	}

	@Test
	public void allAtomContactsAreTheHelixHydrogenBonds() {
		// O(i)..H(i+4) is 2.1 A, below the sum of the radii 1.52 + 1.20; no other pair 2 or more
		// residues apart comes that close
		int[][] f = ContactMapCreator.getContactMap(ContactMapTypes.AllAtomH, helix(true), 2).getFrequencyMatrix();
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				assertEquals(Math.abs(i - j) == 4 ? 1 : 0, f[i][j]);
	}

	@Test
	public void voronoiContactsMatchAnIndependentTessellation() {
		// counts of alpha-filtered Delaunay edges, from the Delaunay tetrahedra of qhull
		int[][] f = ContactMapCreator.getContactMap(ContactMapTypes.Voronoi, helix(true), 1).getFrequencyMatrix();
		assertArrayEquals(new int[] { 0, 35, 3, 0, 1, 0, 0, 0 }, f[0]);
		assertArrayEquals(new int[] { 1, 2, 3, 36, 0, 35, 3, 4 }, f[4]);
		assertArrayEquals(new int[] { 0, 0, 0, 1, 4, 5, 31, 0 }, f[7]);
	}
}
