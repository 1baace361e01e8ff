/*
 * Checks how each spring-constant rule assigns a value to a pair of network nodes. The rules cover
 * plain distance cutoffs, a sigmoid, secondary structure read from PSIPRED files, atom contacts,
 * covalent bonds and neighbour counts, applied to the hairpin resources and to small hand-built
 * structures.
 */
package jbcl.calc.enm.gamma;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jbcl.data.dict.AtomType;
import jbcl.data.formats.PDB;
import jbcl.data.formats.PsiPredSS2;
import jbcl.data.types.AAResidue;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.ProteinChain;
import jbcl.data.types.Structure;
import jbcl.data.types.Vector3D;

public class GammaTest {

	/**
	 * JUnit makes a fresh folder for each test and deletes it afterwards; it holds the written ss2
	 * file.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String resource(String name) throws Exception {
		return new File(GammaTest.class.getResource("/jbcl/calc/enm/" + name).toURI()).getPath();
	}

	private static Structure hairpin() throws Exception {
		return new PDB(resource("hairpin.pdb")).getStructure();
	}

	/**
	 * Distances: 0-1 is 3.8, 0-2 is 7.6, 1-2 is about 8.5, and node 3 is 30 from node 0.
	 */
	private static final Vector3D[] NODES = { new Vector3D(0, 0, 0), new Vector3D(3.8, 0, 0),
			new Vector3D(0, 7.6, 0), new Vector3D(30, 0, 0) };

	@Test
	public void distanceCutOffs() {
		GammaSimple simple = new GammaSimple(NODES);
		// The value is symmetric and a node gets 0 with itself.
		assertEquals(1.0, simple.getGamma(0, 1), 0);
		assertEquals(1.0, simple.getGamma(1, 0), 0);
		assertEquals(0.0, simple.getGamma(0, 0), 0);
		assertEquals(0.0, simple.getGamma(0, 2), 0); // 7.6 > 7.3
		// A cutoff of 8 takes in the 7.6 pair, and it gets the given value of 2.
		assertEquals(2.0, new GammaSimple(NODES, 8.0, 2.0).getGamma(2, 0), 0);
		// defaults: k/(1+(r/r0)^p) with k=1, r0=3.8, p=6, cut-off 10
		GammaSigmoid sigmoid = new GammaSigmoid(NODES);
		// At r = r0 the sigmoid is 1 / (1 + 1) = 0.5.
		assertEquals(0.5, sigmoid.getGamma(0, 1), 1e-12);
		// 7.6 is 2·r0, so the value is 1 / (1 + 2⁶) = 1/65.
		assertEquals(1.0 / 65.0, sigmoid.getGamma(2, 0), 1e-12);
		// 30 is beyond the cutoff of 10.
		assertEquals(0.0, sigmoid.getGamma(0, 3), 0);
		assertEquals(0.0, sigmoid.getGamma(1, 1), 0);
	}

	@Test
	public void secondaryStructureRules() throws Exception {
		PdbAtom[] ca = hairpin().getCaAtomsArray();
		GammaSSBased g = new GammaSSBased(ca, new PsiPredSS2(resource("hairpin.ss2")));
		// helix 2-12 (0-based 1-11): i,i+1 and i,i+4 within 7 A get 6; i,i+5 gets nothing
		assertEquals(6.0, g.getGamma(4, 5), 0);
		assertEquals(6.0, g.getGamma(4, 8), 0);
		assertEquals(0.0, g.getGamma(4, 9), 0);
		assertEquals(0.0, g.getGamma(4, 4), 0);
		// neighbours across a segment border, and within the loop, keep 10
		assertEquals(10.0, g.getGamma(11, 12), 0);
		assertEquals(10.0, g.getGamma(12, 13), 0);

		// strands: E positions of different segments within 6 A get 6
		File ss2 = tmp.newFile("ece.ss2");
		try (FileWriter w = new FileWriter(ss2)) {
			// Residues 1 and 3 are strand (E) and residue 2 is coil, so the strand positions
			// belong to different segments.
			w.write("# PSIPRED VFORMAT\n\n   1 V E   0.1 0.1 0.8\n   2 G C   0.8 0.1 0.1\n   3 V E   0.1 0.1 0.8\n");
		}
		Vector3D[] nodes = { new Vector3D(0, 0, 0), new Vector3D(3.8, 0, 0), new Vector3D(5, 0, 0) };
		GammaSSBased e = new GammaSSBased(nodes, new PsiPredSS2(ss2.getPath()));
		// Nodes 0 and 2 are 5 Å apart, within 6, and both are E in different segments, so they get
		// 6.
		assertEquals(6.0, e.getGamma(0, 2), 0);
		// Nodes 0 and 1 are chain neighbours, so they keep 10.
		assertEquals(10.0, e.getGamma(0, 1), 0);
	}

	@Test
	public void contactsAndBonds() throws Exception {
		Structure s = hairpin();
		PdbAtom[] ca = s.getCaAtomsArray();
		// g + 0.05 * (atoms of the two residues closer than 4.5 A)
		GammaContactBased c = new GammaContactBased(ca, s.getAAResiduesArray());
		assertEquals(1.05, c.getGamma(3, 4), 1e-12);
		assertEquals(0.0, c.getGamma(3, 3), 0);
		// The first and last nodes of the 34-node chain get 0.
		assertEquals(0.0, c.getGamma(0, 33), 0);

		// residue 1: N, CA, C, O, CB; N-CA is a bond, N-C (2.46 A) is not
		PdbAtom[] atoms = s.getAAResiduesArray()[0].getAtomsArray();
		// The third argument sets the value for bonded pairs. N-CA counts as bonded and gets 0.5,
		// while N-C at 2.46 Å is inside the 3.0 cutoff but not bonded, so it gets 1.0.
		GammaCovalent cov = new GammaCovalent(atoms, 3.0, 0.5);
		assertEquals(0.5, cov.getGamma(0, 1), 0);
		assertEquals(1.0, cov.getGamma(0, 2), 0);
		// Without the third argument a bonded pair gets 1.0.
		assertEquals(1.0, new GammaCovalent(atoms, 3.0).getGamma(0, 1), 0);
		// A cutoff of 2.0 leaves out the 2.46 Å N-C pair.
		assertEquals(0.0, new GammaCovalent(atoms, 2.0).getGamma(0, 2), 0);
	}

	/**
	 * The first coordinate becomes the CA and the rest become CB atoms. Atom numbers are 10·id +
	 * i, so they stay unique for ids and counts used here.
	 */
	private static AAResidue residue(ProteinChain c, int id, double[]... xyz) {
		AAResidue r = new AAResidue(id, 'A');
		for (int i = 0; i < xyz.length; i++)
			r.addAtom(new PdbAtom(10 * id + i, i == 0 ? " CA " : " CB ", AtomType.C, xyz[i][0], xyz[i][1], xyz[i][2]));
		c.addResidue(r);
		return r;
	}

	@Test
	public void atomNeighbourCounts() {
		Structure s = new Structure("t");
		ProteinChain c = new ProteinChain('A');
		s.addChain(c);
		residue(c, 1, new double[] { 0, 0, 0 }, new double[] { 0, 1, 0 });
		residue(c, 2, new double[] { 3.8, 0, 0 });
		residue(c, 3, new double[] { 9, 0, 0 });
		// CA-CA 3.8 and CB-CA 3.93 A are within 4 A
		assertEquals(2.0, new GammaNeighbors(s, 4.0, false).getGamma(0, 1), 0);
		// The default form gives the same count of 2 divided by sqrt(2).
		assertEquals(2.0 / Math.sqrt(2), new GammaNeighbors(s).getGamma(1, 0), 1e-12);
		// The CA atoms at 3.8 and 9 are 5.2 apart, beyond the default range, so the value is 0.
		assertEquals(0.0, new GammaNeighbors(s).getGamma(1, 2), 0);
		// a residue without CA: nodes and residues differ, nothing is computed
		AAResidue noCa = new AAResidue(4, 'A');
		noCa.addAtom(new PdbAtom(40, " N  ", AtomType.N, 4, 0, 0));
		c.addResidue(noCa);
		assertEquals(0.0, new GammaNeighbors(s, 4.0, false).getGamma(0, 1), 0);
	}
}
