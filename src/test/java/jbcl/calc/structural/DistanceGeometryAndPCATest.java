/*
 * Checks DistanceGeometry on a three-point bounds problem and on exact distances of a helix read
 * from a test PDB file. Embedding the helix distances must recover the helix up to a mirror image,
 * which drmsd ignores. StructuralPCA must show no spread for rigidly moved copies of one model.
 */
package jbcl.calc.structural;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.calc.structural.properties.Distance;
import jbcl.calc.structural.transformations.CommonTransformations;
import jbcl.calc.structural.transformations.Rototranslation;
import jbcl.data.formats.PDB;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Structure;

public class DistanceGeometryAndPCATest {

	static PdbAtom[] ca() {
		return new PDB(CrmsdTest.DIR + "helix2.pdb").getStructure().getCaAtomsArray();
	}

	@Test
	public void triangleSmoothingOfBounds() {
		DistanceGeometry dg = new DistanceGeometry(3);
		dg.uploadDistance(0, 1, 1.0);
		dg.uploadDistance(1, 2, 1.0);
		dg.uploadDistance(0, 2, 0.5);
		// The pair 0-2 gets two values; the test expects the lower bound to stay at 0.5 and the
		// upper bound to start at 3.0.
		dg.uploadDistance(0, 2, 3.0);
		// Repeats smoothing until applyTriangleInequality returns true.
		while (!dg.applyTriangleInequality())
			;
		// 0-2 can't be longer than 0-1 plus 1-2
		assertEquals(0.5, dg.getBounds(0, 2).first, 1e-12);
		// The upper bound is cut from 3.0 to 1.0 + 1.0; index order doesn't matter, as (2, 0)
		// shows.
		assertEquals(2.0, dg.getBounds(2, 0).second, 1e-12);
	}

	@Test
	public void embeddingRecoversTheHelix() {
		PdbAtom[] ca = ca();
		double[][] d = Distance.calculateMatrix(ca);
		// classical scaling of exact distances gives the points back, up to a mirror image
		assertEquals(0.0, Drmsd.drmsd(DistanceGeometry.getAtoms(d), ca), 1e-6);
		DistanceGeometry dg = new DistanceGeometry(ca.length);
		dg.uploadDistanceMatrix(d);
		// One residue letter per CA atom, eight in all.
		Structure s = dg.getCaProtein("AAAAAAAA", "model");
		assertEquals(0.0, Drmsd.drmsd(s.getCaAtomsArray(), ca), 1e-6);
	}

	@Test
	public void pcaOfRigidCopiesHasNoSpread() {
		// three copies of the same model, each turned and shifted: after superposition they agree
		Structure[] copies = new Structure[3];
		for (int k = 0; k < 3; k++) {
			copies[k] = new PDB(CrmsdTest.DIR + "helix2.pdb").getStructure();
			// Each copy gets its own Euler angles and shift; k = 0 leaves the first copy unmoved.
			Rototranslation rt = CommonTransformations.fromEulerAngles(k, 2 * k, 0.5 * k);
			rt.setTranslAfter(5 * k, -k, 0);
			rt.transform(copies[k].getAtomsArray());
		}
		StructuralPCA pca = new StructuralPCA(copies);
		double[][] data = pca.getCaPCA().getDataMatrix();
		for (int j = 0; j < data[0].length; j++)
			assertEquals(data[0][j], data[2][j], 1e-9);
		for (double[] row : pca.getCaSdDrDr())
			for (double v : row)
				assertEquals(0.0, v, 1e-9);
	}
}
