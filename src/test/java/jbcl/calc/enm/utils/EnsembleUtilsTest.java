/*
 * Builds coordinate ensembles from the hairpin's normal modes with EnsembleUtils and checks their
 * geometry. The ensembles and other per-atom and per-pair data are written through IOUtils into a
 * temporary folder, and the exact text is compared. ResidueHasher must average per-atom vectors
 * and matrices over residues. rms is the root-mean-square node distance without any superposition,
 * so it measures the displacement alone.
 */
package jbcl.calc.enm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jbcl.calc.enm.core.Mode;
import jbcl.calc.enm.core.ModeTest;
import jbcl.data.formats.PDB;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Structure;
import jbcl.data.types.Vector3D;

/** Ensembles from the normal modes of the hairpin, their files, and averages over residues */
public class EnsembleUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Structure hairpin() throws Exception {
		return new PDB(new File(EnsembleUtilsTest.class.getResource("/jbcl/calc/enm/hairpin.pdb").toURI()).getPath())
				.getStructure();
	}

	private static double rms(Vector3D[] a, Vector3D[] b) {
		double s = 0;
		for (int i = 0; i < a.length; i++)
			s += a[i].distanceSquare(b[i]);
		// Both arrays must have the same length; the mean is taken over nodes.
		return Math.sqrt(s / a.length);
	}

	@Test
	public void ensembleAlongAMode() throws Exception {
		PdbAtom[] ca = hairpin().getCaAtomsArray();
		Mode mode = ModeTest.hairpinModes(1)[0];
		List<PdbAtom[]> frames = EnsembleUtils.getEnsembleAlongMode(mode, ca, 5, 2.0);
		// numPoints 5 gives 2*5 + 1 frames, running from minus to plus the amplitude, with the
		// unchanged structure in the middle at index 5.
		assertEquals(11, frames.size());
		assertEquals(0.0, rms(frames.get(5), ca), 1e-9);
		// steps of amplitude / numPoints in RMS per node
		assertEquals(0.4, rms(frames.get(6), ca), 1e-9);
		// Frame 0 lies the full amplitude away: 5 steps of 0.4 make 2.0.
		assertEquals(2.0, rms(frames.get(0), ca), 1e-9);
		double maxB = 0;
		for (PdbAtom a : frames.get(3))
			maxB = Math.max(maxB, a.temperatureFactor);
		// The temperature factors of a frame must top out at exactly 99.9.
		assertEquals(99.9, maxB, 1e-9);
	}

	@Test
	public void randomEnsembleToPdb() throws Exception {
		PdbAtom[] ca = hairpin().getCaAtomsArray();
		Mode[] modes = ModeTest.hairpinModes(4);
		List<Vector3D[]> samples = EnsembleUtils.sampleRandomlyModes(modes, ca, 20, 1.5);
		// orthonormal modes: the mean displacement norm is amplitude * sqrt(N)
		double mean = 0;
		for (Vector3D[] s : samples)
			mean += rms(s, ca) * Math.sqrt(ca.length) / samples.size();
		assertEquals(1.5 * Math.sqrt(ca.length), mean, 1e-9);

		File f = new File(tmp.getRoot(), "ens.pdb");
		IOUtils.saveEnsembleToSingleFile(samples, ca, f.getPath());
		List<String> lines = Files.readAllLines(f.toPath());
		// One line per atom per sample, with no lines between models.
		assertEquals(20 * ca.length, lines.size());
		// Model 2 starts at line ca.length, and residue 4 is its fourth line.
		String l = lines.get(ca.length + 3); // model 2, residue 4
		assertTrue(l.startsWith("ATOM     17  CA  LEU A   4"));
		Vector3D x = samples.get(1)[3];
		// Columns 31 to 54 hold x, y and z as %8.3f each; Locale.ENGLISH keeps the decimal point a
		// dot.
		assertEquals(String.format(java.util.Locale.ENGLISH, "%8.3f%8.3f%8.3f", x.x, x.y, x.z), l.substring(30, 54));
		// the original atoms keep their positions
		assertEquals(0.0, rms(ca, hairpin().getCaAtomsArray()), 0);

		IOUtils.saveEnsembleToSeparateFiles(samples.subList(0, 2), ca, new File(tmp.getRoot(), "m").getPath());
		// Two samples are written with the prefix m; m.2.pdb must read back as a PDB with one CA
		// per node.
		assertEquals(ca.length, new PDB(new File(tmp.getRoot(), "m.2.pdb").getPath()).getStructure().getCaAtomsArray().length);
	}

	@Test
	public void anisouAndTables() throws Exception {
		PdbAtom[] ca = hairpin().getCaAtomsArray();
		File f = tmp.newFile();
		// There is one tensor, so only the first atom gets an ANISOU line.
		double[][][] u = { { { 0.1, 0.01, 0.02 }, { 0.01, 0.2, 0.03 }, { 0.02, 0.03, 0.3 } } };
		IOUtils.saveAnisouFactors(u, ca, f.getPath());
		// The six values are written in the order U11, U22, U33, U12, U13, U23.
		assertEquals("ANISOU    2  CA  MET A   1  0.100 0.200 0.300 0.010 0.020 0.030",
				Files.readAllLines(f.toPath()).get(0));

		double[][] a = { { 4, -1 }, { 0, 2 } };
		IOUtils.saveTableAsHeatMap(a, f.getPath(), 1);
		List<String> lines = Files.readAllLines(f.toPath());
		assertEquals("    1     2 -1.00000000", lines.get(1));
		assertEquals("    2     2 2.00000000", lines.get(3));
		// positives / max * 10, negatives / min * 3, or 0 when scaleR is 0
		IOUtils.saveTableAsHeatMap(a, f.getPath(), 0, 3.0, 10.0);
		lines = Files.readAllLines(f.toPath());
		// Worked values: 4 / max 4 * 10 = 10, -1 / min -1 * 3 = 3, 2 / 4 * 10 = 5.
		assertEquals("    0     0 10.00000000", lines.get(0));
		assertEquals("    0     1 3.00000000", lines.get(1));
		assertEquals("    1     1 5.00000000", lines.get(3));
		// With 0.0 as the scale for negatives, the -1 cell becomes 0.
		IOUtils.saveTableAsHeatMap(a, f.getPath(), 0, 0.0, 1.0);
		assertEquals("    0     1 0.00000000", Files.readAllLines(f.toPath()).get(1));
		IOUtils.save1DTable(new double[] { 0.5, 1.5 }, f.getPath(), 10);
		// Offset 10 shifts index 1 to 11; each line ends with a space.
		assertEquals("   11 1.50000000 ", Files.readAllLines(f.toPath()).get(1));
	}

	@Test
	public void residueAverages() throws Exception {
		PdbAtom[] atoms = hairpin().getAtomsArray();
		ResidueHasher h = new ResidueHasher(atoms);
		assertEquals(167, h.nAtoms);
		assertEquals(34, h.nResidues);
		// atom index averaged per residue: MET 1 holds atoms 0-4, GLY 13 holds 60-63
		double[] idx = new double[atoms.length];
		for (int i = 0; i < idx.length; i++)
			idx[i] = i;
		// The second argument is the output array, with one slot per residue.
		double[] avg = h.averageByResidue(idx, new double[h.nResidues]);
		// Atoms 0 to 4 average (0+1+2+3+4)/5 = 2.0; atoms 60 to 63 average 61.5.
		assertEquals(2.0, avg[0], 1e-12);
		assertEquals(61.5, avg[12], 1e-12);
		// the identity matrix: 1/n on diagonal blocks, 0 elsewhere
		double[][] id = new double[h.nAtoms][h.nAtoms];
		for (int i = 0; i < h.nAtoms; i++)
			id[i][i] = 1;
		double[][] m = h.averageByResidue(id, new double[h.nResidues][h.nResidues]);
		// A diagonal block with n atoms holds n ones among n*n entries, so its mean is 1/n: 1/5
		// for MET 1 and 1/4 for GLY 13. Off-diagonal blocks hold no ones.
		assertEquals(0.2, m[0][0], 1e-12);
		assertEquals(0.25, m[12][12], 1e-12);
		assertEquals(0.0, m[0][1], 0);
		// one atom per residue
		assertEquals(1.5, new ResidueHasher(2).averageByResidue(new double[] { 1.5, 2 }, new double[2])[0], 0);
	}
}
