/*
 * Computes normal modes of the hairpin's C-alpha spring network by eigen-decomposition of its
 * Hessian and checks Mode's overlap, fluctuation, collectivity, scaling and cross-correlation
 * results. hairpinModes is public and static so that it can supply modes outside this class as
 * well.
 */
package jbcl.calc.enm.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import jbcl.calc.enm.EigenvalueComparator;
import jbcl.calc.enm.gamma.GammaSimple;
import jbcl.calc.enm.hess.SpringHessian;
import jbcl.calc.numeric.algebra.EigenvalueDecomposition;
import jbcl.calc.numeric.algebra.Matrix;
import jbcl.data.formats.PDB;
import jbcl.data.types.PdbAtom;

public class ModeTest {

	/** normal modes of the hairpin's C-alpha network, slowest internal mode first */
	public static Mode[] hairpinModes(int count) throws Exception {
		PdbAtom[] ca = new PDB(new File(ModeTest.class.getResource("/jbcl/calc/enm/hairpin.pdb").toURI())
				.getPath()).getStructure().getCaAtomsArray();
		// Spring constants come from GammaSimple with a 10 Å cutoff, and the Hessian is wrapped in
		// a Matrix to be decomposed.
		EigenvalueDecomposition eig = new Matrix(new SpringHessian(ca, new GammaSimple(ca, 10.0)).getHessian()).eig();
		double[] ev = eig.getRealEigenvalues();
		double[][] v = eig.getV().cloneData();
		// rows {index, eigenvalue}, sorted by the eigenvalue
		double[][] order = new double[ev.length][];
		for (int i = 0; i < ev.length; i++)
			order[i] = new double[] { i, ev[i] };
		java.util.Arrays.sort(order, new EigenvalueComparator());
		// Sorting by eigenvalue puts the six rigid-body modes of a three-dimensional network
		// first, so the seventh must already be clearly above zero. The loop below starts at index
		// 6 for that reason.
		assertTrue(order[0][1] <= order[1][1] && order[6][1] > 1e-4);
		Mode[] modes = new Mode[count];
		for (int m = 0; m < count; m++) {
			// k is the original column index stored in the sorted row, so the eigenvector is read
			// from column k of V.
			int k = (int) order[6 + m][0];
			double[] u = new double[v.length];
			for (int i = 0; i < v.length; i++)
				u[i] = v[i][k];
			modes[m] = new Mode(u);
			// Frequency is the square root of the eigenvalue.
			modes[m].setFreq(Math.sqrt(ev[k]));
		}
		return modes;
	}

	@Test
	public void normalModesOfANetwork() throws Exception {
		Mode[] m = hairpinModes(3);
		// 34 nodes means eigenvectors of length 102, three coordinates per node.
		assertEquals(34, m[0].noNodes);
		assertEquals(1.0, m[0].calcModesOverlap(m[0]), 1e-9);
		// Different eigenvectors of the symmetric Hessian are orthogonal, so their overlap is 0.
		assertEquals(0.0, m[0].calcModesOverlap(m[1]), 1e-9);
		double sum = 0;
		for (double f : m[1].getSquareFluctuations())
			sum += f;
		// The square fluctuations of a unit-length eigenvector add up to 1.
		assertEquals(1.0, sum, 1e-9);
		double k = m[0].getModeCollectivity();
		assertTrue(k > 0 && k <= 1);
		// scaling a mode changes neither overlap nor collectivity
		Mode twice = new Mode(m[0].get1DMode());
		// get1DMode gives a flat vector, and its copy is scaled by -2 in place through the mode
		// rows.
		for (double[] row : twice.mode)
			for (int c = 0; c < 3; c++)
				row[c] *= -2;
		// The sign flip shows up in the overlap, while the factor of 2 does not.
		assertEquals(-1.0, twice.calcModesOverlap(m[0]), 1e-9);
		assertEquals(k, twice.getModeCollectivity(), 1e-9);
		// normalize returns the length before rescaling: 2 times the original unit length.
		assertEquals(2.0, twice.normalize(), 1e-9);
	}

	@Test
	public void collectivityAndCorrelationOfKnownMotions() {
		// all four nodes move alike: fully collective and fully correlated
		Mode shift = new Mode(new double[][] { { 2, 0, 0 }, { 2, 0, 0 }, { 2, 0, 0 }, { 2, 0, 0 } });
		assertEquals(1.0, shift.getModeCollectivity(), 1e-12);
		// two nodes out of four move, the others are at rest: 2/N
		Mode two = new Mode(new double[][] { { 0, 0, 3 }, { 0, 0, 0 }, { 0, -3, 0 }, { 0, 0, 0 } });
		assertEquals(0.5, two.getModeCollectivity(), 1e-9);
		// two nodes against each other, a third at right angles
		Mode turn = new Mode(new double[][] { { 1, 0, 0 }, { -2, 0, 0 }, { 0, 1, 0 } });
		// Nodes 0 and 1 move along the same axis in opposite directions (-1), node 2 is at right
		// angles (0), and every node correlates fully with itself.
		double[][] cc = turn.modeCrossCorrelation();
		assertEquals(1.0, cc[1][1], 1e-12);
		assertEquals(-1.0, cc[0][1], 1e-12);
		assertEquals(0.0, cc[2][0], 1e-12);
		// a size mismatch gives no overlap
		assertEquals(0.0, turn.calcModesOverlap(shift), 0);
	}
}
