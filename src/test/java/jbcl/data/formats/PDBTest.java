/*
 * Checks the PDB reader and writer on small test files: chains, residues, ligands, alternate
 * locations, insertion codes and header fields. It also covers hydrogen skipping, write-then-read
 * round trips, NMR models and CA-only reads, biological units from REMARK 350 and crystal images
 * from CRYST1 and REMARK 290. path is package-visible and shared with DsspXyzSs2Test.
 */
package jbcl.data.formats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.util.LinkedList;

import org.junit.Test;

import jbcl.data.Keywords;
import jbcl.data.dict.AtomType;
import jbcl.data.types.AAResidue;
import jbcl.data.types.Chain;
import jbcl.data.types.Ligand;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.ProteinChain;
import jbcl.data.types.Residue;
import jbcl.data.types.Structure;

public class PDBTest {

	/**
	 * Resolves a file under /jbcl/data/formats/ on the test classpath to a file-system path.
	 */
	static String path(String name) throws Exception {
		return new File(PDBTest.class.getResource("/jbcl/data/formats/" + name).toURI()).getPath();
	}

	private static void assertAt(PdbAtom a, double x, double y, double z) {
		assertArrayEquals(new double[] { x, y, z }, new double[] { a.x, a.y, a.z }, 1e-6);
	}

	@Test
	public void readsChainsResiduesLigandsAndHeader() throws Exception {
		Structure s = new PDB(path("mini.pdb")).getStructure();
		assertEquals("1TST", s.header.get(Keywords.PDB_CODE));
		assertArrayEquals(new char[] { 'A', 'B' }, s.getChainIds());
		Chain a = s.getChain('A');
		assertTrue(a instanceof ProteinChain);
		Residue[] ra = a.getResiduesArray();
		assertEquals(3, ra.length);
		assertTrue(ra[0] instanceof AAResidue);
		assertEquals("MET", ra[0].residueName);
		// the hydrogen of GLY 2 is skipped by default; of the two OG locations only A is kept
		assertEquals(2, ra[1].getAtomsArray().length);
		PdbAtom og = ra[2].findAtom(" OG ");
		assertEquals('A', og.altLoc);
		assertEquals(0.6, og.occupancy, 1e-9);
		assertEquals(18.0, og.temperatureFactor, 1e-9);
		assertEquals(3, ra[2].getAtomsArray().length);
		// HOH and ZN are ligands, kept apart from the residues
		assertEquals(1, a.countLigands());
		Ligand zn = s.getChain('B').getLigands().iterator().next();
		assertEquals("ZN", zn.residueName);
		assertEquals(AtomType.Zn, zn.getAtomsArray()[0].atomType);
		// 10 and 10A are two residues
		Residue[] rb = s.getChain('B').getResiduesArray();
		assertEquals(2, rb.length);
		assertEquals(10, rb[1].residueId);
		assertEquals('A', rb[1].insCode);
	}

	@Test
	public void hydrogensAreReadWhenNotSkipped() throws Exception {
		// SKIP_HYDROGENS is a static flag read by every PDB reader, so it is set back to true in
		// finally to keep other tests on the default.
		PDB.SKIP_HYDROGENS = false;
		try {
			Residue gly = new PDB(path("mini.pdb")).getStructure().getChain('A').getResiduesArray()[1];
			assertEquals(AtomType.H, gly.findAtom(" H  ").atomType);
		} finally {
			PDB.SKIP_HYDROGENS = true;
		}
	}

	@Test
	public void writeAndReadBackKeepsNamesNumberingAndCoordinates() throws Exception {
		Structure s = new PDB(path("mini.pdb")).getStructure();
		File f = File.createTempFile("roundtrip", ".pdb");
		f.deleteOnExit();
		// close flushes the written file before it is read back.
		PrintWriter pw = new PrintWriter(f);
		PDB.write(s.getAtomsArray(), pw);
		pw.close();
		PdbAtom[] before = s.getAtomsArray();
		PdbAtom[] after = new PDB(f.getPath()).getStructure().getAtomsArray();
		assertEquals(before.length, after.length);
		for (int i = 0; i < before.length; i++) {
			assertEquals(before[i].atomName, after[i].atomName);
			assertEquals(before[i].atomId, after[i].atomId);
			assertEquals(before[i].atomType, after[i].atomType);
			// Owner text and owner class are compared, so residues and ligands must come back as
			// the same kinds of objects.
			assertEquals(before[i].getOwner().toString(), after[i].getOwner().toString());
			assertEquals(before[i].getOwner().getClass(), after[i].getOwner().getClass());
			assertAt(after[i], before[i].x, before[i].y, before[i].z);
		}
		// exact PDB columns of one line
		java.io.StringWriter sw = new java.io.StringWriter();
		// The expected line carries the insertion code A right after residue number 10 and the
		// element symbol in the last column.
		PDB.write(s.getChain('B').getResiduesArray()[1], new PrintWriter(sw, true));
		assertEquals("ATOM     15  CA  ALA B  10A     -1.500  -5.800  -3.000  1.00 22.00           C\n",
				sw.toString());
	}

	@Test
	public void everyModelOfAnNmrFile() throws Exception {
		// getStructuresArray returns one Structure per MODEL; the second CA of the two models
		// differs only in z.
		Structure[] models = new PDB(path("nmr.pdb")).getStructuresArray();
		assertEquals(2, models.length);
		assertEquals(3, models[1].getAtomsArray().length);
		assertAt(models[0].getCaAtomsArray()[1], 4.0, 1.0, 0.0);
		assertAt(models[1].getCaAtomsArray()[1], 4.0, 1.0, 1.0);
	}

	@Test
	public void caOnlyReadsTakeTheFirstModel() throws Exception {
		// The list holds the two CA of the first model only, not those of both models.
		LinkedList<double[]> ca = PDB.readCoordinatesCAOnly(path("nmr.pdb"));
		assertEquals(2, ca.size());
		assertArrayEquals(new double[] { 4.0, 1.0, 0.0 }, ca.get(1), 1e-9);
		// mini.pdb gives 5, one CA for each of the three residues of chain A and the two of chain
		// B; the ligands add none.
		assertEquals(5, PDB.readCoordinatesCAOnly(path("mini.pdb")).size());
		double[][] dest = { new double[3], new double[3] };
		// The array overload writes into the caller's rows instead of building a list.
		PDB.readCoordinatesCAOnly(path("nmr.pdb"), dest);
		assertArrayEquals(new double[] { 1.458, 0.0, 0.0 }, dest[0], 1e-9);
		// altloc A SER and altloc B THR at one position: only the first location is read, as in the CA-only read
		File alt = File.createTempFile("altloc", ".pdb");
		alt.deleteOnExit();
		try (PrintWriter w = new PrintWriter(alt)) {
			w.println("ATOM      1  CA ASER A   5       2.458   2.000   3.000  0.60 10.00           C");
			w.println("ATOM      2  CA BTHR A   5       2.558   2.000   3.000  0.40 10.00           C");
		}
		// The full reader keeps the altloc A residue, so it agrees in count with the CA-only
		// reader and the residue is SER.
		PdbAtom[] altCa = new PDB(alt.getPath()).getStructure().getCaAtomsArray();
		assertEquals(PDB.readCoordinatesCAOnly(alt.getPath()).size(), altCa.length);
		assertEquals("SER", altCa[0].getOwner().residueName);
	}

	@Test
	public void biologicalUnitsFromRemark350() throws Exception {
		PDB pdb = new PDB(path("mini.pdb"));
		// Index 0 selects the first biomolecule, and each of its operators yields one Structure.
		Structure[] unit = pdb.createBiologicalUnit(0);
		assertEquals(2, unit.length);
		assertArrayEquals(new char[] { 'A' }, unit[1].getChainIds());
		// BIOMT 2: (-x + 10, -y + 20, z)
		assertAt(unit[1].getChain('A').getResiduesArray()[0].findAtom(" N  "), 9.0, 18.0, 3.0);
		// The first operator leaves the coordinates unchanged.
		assertAt(unit[0].getChain('A').getResiduesArray()[0].findAtom(" N  "), 1.0, 2.0, 3.0);
		// BIOMOLECULE 2 lists chain B on an "AND CHAINS" line
		Structure[] unit2 = pdb.createBiologicalUnit(1);
		assertEquals(1, unit2.length);
		assertArrayEquals(new char[] { 'A', 'B' }, unit2[0].getChainIds());
	}

	@Test
	public void crystalImagesFromCryst1AndRemark290() throws Exception {
		// cell 30 A, operators (x,y,z) and (-x,y,-z); the model is centred at (5,5,5) with diameter 2.
		// Within 25 A of the centre: the model itself, and (-x,y,-z) shifted by 0, +a and +c:
		// centres (-5,5,-5), (25,5,-5) and (-5,5,25).
		LinkedList<Structure> images = new PDB(path("crystal.pdb")).createCrystalImages(0, 12.5);
		assertEquals(4, images.size());
		double[][] expected = { { 5, 5, 5 }, { -5, 5, -5 }, { 25, 5, -5 }, { -5, 5, 25 } };
		boolean[] found = new boolean[4];
		for (Structure image : images) {
			PdbAtom[] at = image.getAtomsArray();
			// Each image is identified by the midpoint of its first two atoms, and every expected
			// centre must be matched by some image.
			double[] c = { (at[0].x + at[1].x) / 2, (at[0].y + at[1].y) / 2, (at[0].z + at[1].z) / 2 };
			for (int k = 0; k < 4; k++)
				if (Math.abs(c[0] - expected[k][0]) + Math.abs(c[1] - expected[k][1]) + Math.abs(c[2] - expected[k][2]) < 1e-6)
					found[k] = true;
		}
		assertArrayEquals(new boolean[] { true, true, true, true }, found);
		// When no image qualifies, the result is an empty list rather than null, and here not even
		// the untransformed model is included.
		assertTrue(new PDB(path("mini.pdb")).createCrystalImages(0, 1.2).isEmpty());
		// A file that is not in PDB format, such as the XYZ frames, gives null from getStructure.
		assertNull(new PDB(path("frames.xyz")).getStructure());
	}
}
