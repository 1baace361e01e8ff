/*
 * Checks that SpringHessian turns a GammaSimple spring network into an elastic-network Hessian. On
 * the hairpin CA trace, the 3N by 3N matrix must be symmetric, have zero row sums and have exactly
 * six zero eigenvalues. With two nodes along x, the single spring must show up only in the xx
 * entries. hairpinCa loads the CA atoms from the test resource for the first test.
 */
package jbcl.calc.enm.hess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import jbcl.calc.enm.gamma.GammaSimple;
import jbcl.calc.numeric.algebra.Matrix;
import jbcl.data.formats.PDB;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Vector3D;

public class SpringHessianTest {

	static PdbAtom[] hairpinCa() throws Exception {
		return new PDB(new File(SpringHessianTest.class.getResource("/jbcl/calc/enm/hairpin.pdb").toURI())
				.getPath()).getStructure().getCaAtomsArray();
	}

	@Test
	public void rowsSumToZeroAndSixRigidBodyModes() throws Exception {
		PdbAtom[] ca = hairpinCa();
		double[][] h = new SpringHessian(ca, new GammaSimple(ca, 10.0, 1.0)).getHessian();
		// There is one row and one column per coordinate; the two-node test shows node i's x, y
		// and z at 3i, 3i + 1 and 3i + 2.
		assertEquals(3 * ca.length, h.length);
		for (int r = 0; r < h.length; r++) {
			double sum = 0;
			for (int c = 0; c < h.length; c++) {
				sum += h[r][c];
				assertEquals(h[r][c], h[c][r], 1e-12);
			}
			// A zero row sum means that moving every node by the same vector costs no energy.
			assertEquals(0, sum, 1e-12);
		}
		double[] ev = new Matrix(h).eig().getRealEigenvalues();
		// Sorting ascending puts the expected zeros first, whatever order eig returns them in.
		java.util.Arrays.sort(ev);
		// Three translations and three rotations of the rigid body must be free. ev[6] above 1e-4
		// rules out any further zero mode, such as one from a part of the network left
		// unconnected.
		for (int i = 0; i < 6; i++)
			assertEquals(0, ev[i], 1e-9);
		assertTrue(ev[6] > 1e-4);
	}

	@Test
	public void twoNodeSpringAlongX() {
		Vector3D[] nodes = { new Vector3D(0, 0, 0), new Vector3D(2, 0, 0) };
		// The nodes are 2.0 apart, and 3.0 is the spring constant expected in the blocks.
		double[][] h = new SpringHessian(nodes, new GammaSimple(nodes, 5.0, 3.0)).getHessian();
		// only the xx entries are non-zero: k on the diagonal, -k between the nodes
		assertEquals(3.0, h[0][0], 1e-12);
		assertEquals(-3.0, h[0][3], 1e-12);
		assertEquals(3.0, h[3][3], 1e-12);
		// The bond lies along x, so the outer product of its direction has no y or z terms.
		assertEquals(0.0, h[1][1], 1e-12);
		assertEquals(0.0, h[1][4], 1e-12);
	}
}
