/*
 * Runs the main methods of S2ContactModel and S2NM on the hairpin and captures what they print.
 * The test checks which residues get an S2 value, that the values lie in [0, 1], and that the
 * packed helices come out more rigid than the free C-terminal tail. parse turns the printed lines
 * into an array indexed by residue number. The last test checks that S2NM's torsion correlation
 * matrix is normalised.
 */
package jbcl.calc.enm.model.s2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import jbcl.data.formats.PDB;
import jbcl.data.types.Structure;
import jbcl.util.CapturedOutput;

/**
 * S2 of a helical hairpin with a free 6-residue tail (hairpin.pdb): residues 1-12 and 17-28 are
 * helical and packed, PRO 15 and PRO 32 are prolines, residue 34 is the free C-terminus.
 */
public class S2ModelsTest {

	static String hairpin() throws Exception {
		return new File(S2ModelsTest.class.getResource("/jbcl/calc/enm/hairpin.pdb").toURI()).getPath();
	}

	/** one "i S2" line per residue given a value, as main prints them */
	static String[] runMain(boolean contactModel) throws Exception {
		String[] args = { hairpin() };
		// Both mains take the PDB path as their only argument; the trimmed output is split into
		// one string per printed line.
		return CapturedOutput.stdout(() -> {
			if (contactModel)
				S2ContactModel.main(args);
			else
				S2NM.main(args);
		}).trim().split("\n");
	}

	static double[] parse(String[] lines, int n) {
		// One slot per residue number, with slot 0 unused; -1 marks a residue with no printed
		// value, since the asserted S2 values are never negative.
		double[] s2 = new double[n + 1];
		java.util.Arrays.fill(s2, -1);
		for (String l : lines) {
			// l.trim() also drops the carriage return that a platform line separator may leave; a
			// repeated residue number keeps its last value.
			String[] t = l.trim().split(" ");
			s2[Integer.parseInt(t[0])] = Double.parseDouble(t[1]);
		}
		return s2;
	}

	static double mean(double[] s2, int from, int to) {
		double s = 0;
		for (int i = from; i <= to; i++)
			s += s2[i];
		// Both ends are included, so mean(s2, 5, 10) averages six residues.
		return s / (to - from + 1);
	}

	@Test
	public void contactModelMain() throws Exception {
		String[] lines = runMain(true);
		// residue 1 (no preceding residue) and the two prolines are skipped
		assertEquals(31, lines.length);
		double[] s2 = parse(lines, 34);
		assertEquals(-1, s2[1], 0);
		assertEquals(-1, s2[15], 0);
		assertEquals(-1, s2[32], 0);
		for (int i = 2; i <= 34; i++)
			if (s2[i] != -1)
				assertTrue(s2[i] > 0 && s2[i] < 1);
		// the packed helix cores are rigid, the free end is not
		assertTrue(mean(s2, 5, 10) > 0.85);
		assertTrue(s2[34] < 0.2);
		// S2 must fall step by step towards the free end and stay below the average of the second
		// helix core.
		assertTrue(s2[33] < s2[31] && s2[31] < s2[29] && s2[29] < mean(s2, 20, 26));
	}

	@Test
	public void torsionalNetworkModelMain() throws Exception {
		String[] lines = runMain(false);
		// residues 1, 2, 34 (no torsion of their own) and the prolines are skipped
		assertEquals(29, lines.length);
		double[] s2 = parse(lines, 34);
		assertEquals(-1, s2[2], 0);
		assertEquals(-1, s2[34], 0);
		for (int i = 3; i <= 33; i++)
			if (s2[i] != -1)
				assertTrue(s2[i] >= 0 && s2[i] <= 1);
		assertTrue(mean(s2, 5, 10) > s2[33] + 0.03);
		assertTrue(mean(s2, 19, 26) > s2[33] + 0.03);
	}

	@Test
	public void torsionCorrelationsAreNormalised() throws Exception {
		Structure s = new PDB(hairpin()).getStructure();
		S2NM nm = new S2NM(s);
		double[][] cc = nm.getIcCC();
		// N - 3 virtual torsions
		assertEquals(31, cc.length);
		for (int i = 0; i < cc.length; i++) {
			// A diagonal of 1, symmetry and |cc| <= 1 are what normalising covariances by the
			// square roots of their diagonal gives.
			assertEquals(1.0, cc[i][i], 1e-9);
			for (int j = 0; j < cc.length; j++) {
				assertEquals(cc[i][j], cc[j][i], 1e-9);
				assertTrue(Math.abs(cc[i][j]) <= 1 + 1e-9);
			}
		}
	}
}
