package jbcl.calc.structural;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Random;

import org.junit.Test;

import jbcl.calc.alignment.StructureMatch;
import jbcl.calc.structural.transformations.CommonTransformations;
import jbcl.calc.structural.transformations.Rototranslation;
import jbcl.data.basic.TwoTuple;
import jbcl.data.types.Atom;
import jbcl.data.types.Vector3D;
import jbcl.util.CapturedOutput;

/** Superposition and the similarity measures built on it, checked on point sets with known answers. */
public class CrmsdTest {

	static final String DIR = "src/test/resources/jbcl/calc/structural/";

	/** A chain of n points 3.8 apart with random directions. */
	static Atom[] chain(int n, long seed) {
		Random r = new Random(seed);
		Atom[] a = new Atom[n];
		a[0] = new Atom(0, 0, 0, 0);
		for (int i = 1; i < n; i++) {
			Vector3D d = new Vector3D(r.nextGaussian(), r.nextGaussian(), r.nextGaussian());
			d.normalize();
			d.mul(3.8);
			a[i] = new Atom(i, a[i - 1].x + d.x, a[i - 1].y + d.y, a[i - 1].z + d.z);
		}
		return a;
	}

	/** A rotated and shifted copy; the last <code>moved</code> points are shifted 20 A more along x. */
	static Atom[] copy(Atom[] a, int moved) {
		Rototranslation rt = CommonTransformations.axisRotation(new Vector3D(1, 2, 3), new Vector3D(), 1.1);
		rt.setTranslAfter(7, -3, 2);
		Atom[] b = new Atom[a.length];
		for (int i = 0; i < a.length; i++) {
			Vector3D v = rt.transformCopy(a[i]);
			b[i] = new Atom(i, v.x + (i >= a.length - moved ? 20 : 0), v.y, v.z);
		}
		return b;
	}

	@Test
	public void rotatedCopyHasZeroCrmsdAndIsMappedBack() {
		Atom[] a = chain(20, 1), b = copy(a, 0);
		assertEquals(0.0, Crmsd.crmsd(a, b), 1e-9);
		TwoTuple<Double, Rototranslation> t = Crmsd.optimalCrmsdTransformation(a, b);
		for (int i = 0; i < a.length; i++)
			assertEquals(0.0, t.second.transformCopy(b[i]).distance(a[i]), 1e-9);
	}

	@Test
	public void mirrorImageIsNotSuperimposable() {
		Atom[] a = chain(20, 2), m = new Atom[20];
		for (int i = 0; i < 20; i++)
			m[i] = new Atom(i, -a[i].x, a[i].y, a[i].z);
		assertTrue(Crmsd.optimalCrmsd(a, m) > 1.0);
		// the fast path of CrmsdLargeDecoysSet (flat arrays, sign of the determinant) agrees
		ArrayList<double[]> sets = new ArrayList<double[]>();
		for (Atom[] s : new Atom[][] { a, m, copy(a, 5) }) {
			double[] f = new double[60];
			for (int i = 0; i < 20; i++) {
				f[3 * i] = s[i].x;
				f[3 * i + 1] = s[i].y;
				f[3 * i + 2] = s[i].z;
			}
			sets.add(f);
		}
		CrmsdLargeDecoysSet decoys = new CrmsdLargeDecoysSet(sets);
		assertEquals(Crmsd.optimalCrmsd(a, m), decoys.crmsd(0, 1), 1e-6);
		assertEquals(Crmsd.optimalCrmsd(a, copy(a, 5)), decoys.crmsd(0, 2), 1e-6);
	}

	@Test
	public void similarityMeasures() {
		Atom[] a = chain(20, 3), same = copy(a, 0), b = copy(a, 5);
		assertEquals(0.0, Drmsd.createDrmsdMeasure().calculate(a, same), 1e-9);
		assertTrue(Drmsd.drmsd(a, b) > 1.0);
		assertEquals(1.0, TMScore.createTMScoreMeasure().calculate(a, same), 1e-9);
		// 15 of 20 points superimpose exactly, the other 5 are 20 A away
		assertEquals(0.75, GDT.createGdtMeasure(1.0).calculate(a, b), 1e-9);
		assertEquals(0.75, GDT.createGdtTsMeasure().calculate(a, b), 1e-9);
		Atom[] six = chain(GDT.SHORTEST_SEED, 3); // one seed, starting at the first atom
		assertEquals(1.0, GDT.createGdtMeasure(1.0).calculate(six, copy(six, 0)), 1e-9);
		assertEquals(0.75, LCS.createLcsMeasure(1.0).calculate(a, b), 1e-9);
		double tm = TMScore.tmScore(a, b);
		assertTrue(tm > 0.0 && tm < 1.0);
	}

	@Test
	public void tmScoreOfChainsShorterThan15() {
		Atom[] five = chain(5, 3), ten = chain(10, 3);
		assertEquals(1.0, TMScore.tmScoreFragment(five, copy(five, 0), 5), 1e-9);
		// below 15 residues d0 keeps its value at 15, 1.8 A, so a pair 1.8 A apart adds 0.5
		Vector3D[] moved = new Vector3D[10];
		for (int i = 0; i < 10; i++)
			moved[i] = new Vector3D(ten[i].x + (i == 0 ? 1.8 : 0), ten[i].y, ten[i].z);
		assertEquals(0.95, TMScore.computeTMScoreValue(ten, moved, 10), 1e-9);
	}

	@Test
	public void structureMatchExtendsBySuperposition() {
		Atom[] a = chain(12, 4), b = copy(a, 3);
		StructureMatch m = new StructureMatch(b, a).setMatchingPairs(0, 0, 6);
		// on the seed the copy fits exactly, so the next pair is again at distance 0
		assertEquals(0.0, m.extendMatchByOne(), 1e-9);
		assertEquals(2, m.extendDiagonalMatchWithinCutoff(1.0));
		assertEquals(9, m.length());
		assertEquals(0.0, m.getOptimalCrmsd(), 1e-9);
	}

	@Test
	public void largeDecoysSetPrintsHistogramOfPdbAndXyzFiles() throws Exception {
		// ca_rot is a rotated copy of the first model of helix2 (crmsd 0); ca_strand is extended,
		// 4.75 A from both
		String[] out = run(DIR + "helix2.pdb", DIR + "ca_rot.pdb", DIR + "ca_strand.pdb").split("\n");
		assertEquals("   0.000    1.000", out[1]);
		assertEquals("   4.040    2.000", out[5]);
		// frame 2 is frame 1 turned and shifted (0), frame 3 is frame 1 scaled by 2 (Rg = 2.25 A)
		out = run("4", DIR + "decoys.xyz").split("\n");
		assertEquals("   0.000    1.000", out[1]);
		assertEquals("   2.020    2.000", out[3]);
		assertEquals(21, out.length);
	}

	static String run(String... args) throws Exception {
		return CapturedOutput.stdout(() -> CrmsdLargeDecoysSet.main(args));
	}
}
