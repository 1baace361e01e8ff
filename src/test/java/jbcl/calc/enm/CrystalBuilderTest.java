/*
 * Builds the crystal environment of a one-molecule unit cell from cell.pdb and checks which image
 * atoms are kept, both with the default distance cutoff and with changed values.
 */
package jbcl.calc.enm;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import jbcl.data.types.Vector3D;

public class CrystalBuilderTest {

	/**
	 * cell.pdb: two C-alphas 3.8 A apart along y in a P1 cell with a = 4.5 A. The images shifted by
	 * +-a are the only ones within 1.2 molecule diameters; the identity image is the unit itself.
	 */
	@Test
	public void environmentOfAUnitCell() throws Exception {
		CrystalBuilder cb = new CrystalBuilder(
				new File(CrystalBuilderTest.class.getResource("/jbcl/calc/enm/cell.pdb").toURI()).getPath());
		assertEquals(1, cb.getBiologicalUnit().length);
		assertEquals(2, cb.getCrystalEnviroment().size());
		Vector3D[] unit = cb.bioUnit2Vectors("ca");
		assertEquals(2, unit.length);
		assertEquals(3.8, unit[1].y, 1e-9);
		assertEquals(2, cb.bioUnit2PdbAtoms("aa").length);
		// ENV_CUTOFF is static and so shared by every CrystalBuilder. It is saved here and
		// restored in the finally block so that other tests see the original value.
		double old = CrystalBuilder.ENV_CUTOFF;
		try {
			Vector3D[] env = cb.enviroment2Vectors("ca");
			// Two atoms times two images shifted by ±4.5 along x gives four atoms.
			assertEquals(4, env.length);
			for (Vector3D v : env)
				assertEquals(4.5, Math.abs(v.x), 1e-9);
			// every image atom is 4.5 A from the nearest unit atom
			CrystalBuilder.setEnvCutOff(4.4);
			// With the cutoff just below 4.5 no image atom is kept.
			assertEquals(0, cb.enviroment2Vectors("bb").length);
			CrystalBuilder.setEnvCutOff(4.5);
			// At exactly 4.5 all four come back, so an atom at the cutoff distance counts as
			// inside.
			assertEquals(4, cb.enviroment2Vectors("ca").length);
		} finally {
			CrystalBuilder.setEnvCutOff(old);
		}
	}
}
