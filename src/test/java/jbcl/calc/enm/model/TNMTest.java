/*
 * Checks TNM's torsional Hessian against finite differences of the spring-network energy. energy
 * copies the CA coordinates, applies turn about two virtual bonds and sums the spring terms
 * against the unturned distances. The central differences of that energy around zero angles must
 * match getICHessian for a few diagonal and off-diagonal torsion pairs.
 */
package jbcl.calc.enm.model;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import jbcl.calc.enm.gamma.GammaSimple;
import jbcl.calc.enm.hess.SpringHessian;
import jbcl.data.formats.PDB;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Vector3D;

public class TNMTest {

	/** E = 1/2 sum_(i<j) g (|r_ij| - |r0_ij|)^2 after turning torsions k and l by a and b */
	private static double energy(PdbAtom[] ca, GammaSimple g, int k, double a, int l, double b) {
		// Copies are turned so that the reference distances read from ca stay those of the
		// undeformed structure; with both angles 0, every term vanishes and E = 0.
		Vector3D[] r = new Vector3D[ca.length];
		for (int i = 0; i < ca.length; i++)
			r[i] = new Vector3D(ca[i]);
		turn(r, k, a);
		turn(r, l, b);
		double e = 0;
		for (int i = 0; i < ca.length; i++)
			for (int j = i + 1; j < ca.length; j++) {
				double d = r[i].distance(r[j]) - ca[i].distance(ca[j]);
				e += 0.5 * g.getGamma(i, j) * d * d;
			}
		return e;
	}

	/** Rodrigues rotation of nodes k+3.. about the axis through nodes k+1, k+2 */
	private static void turn(Vector3D[] r, int k, double angle) {
		// The axis runs from node k+1 to node k+2. The loop only moves nodes from k+3 on, so the
		// axis nodes and o stay fixed while it runs.
		Vector3D e = new Vector3D(r[k + 2]);
		e.sub(r[k + 1]);
		e.normalize();
		Vector3D o = new Vector3D(r[k + 2]);
		double c = Math.cos(angle), s = Math.sin(angle);
		for (int i = k + 3; i < r.length; i++) {
			Vector3D v = new Vector3D(r[i]);
			v.sub(o);
			Vector3D x = Vector3D.vectorProduct(e, v);
			double ev = e.dotProduct(v);
			// Rodrigues formula v cos + (e x v) sin + e (e.v)(1 - cos), shifted back by the axis
			// point o.
			r[i].x = o.x + v.x * c + x.x * s + e.x * ev * (1 - c);
			r[i].y = o.y + v.y * c + x.y * s + e.y * ev * (1 - c);
			r[i].z = o.z + v.z * c + x.z * s + e.z * ev * (1 - c);
		}
	}

	@Test
	public void torsionalHessianIsTheCurvatureOfTheNetworkEnergy() throws Exception {
		PdbAtom[] ca = new PDB(new File(TNMTest.class.getResource("/jbcl/calc/enm/hairpin.pdb").toURI())
				.getPath()).getStructure().getCaAtomsArray();
		GammaSimple g = new GammaSimple(ca, 12.0, 1.0);
		TNM tnm = new TNM(ca, new SpringHessian(ca, g));
		// Torsion k is set by nodes k to k+3, so N nodes give N - 3 torsions. For the 34-node
		// hairpin the last index is 30, which turns only node 33.
		assertEquals(ca.length - 3, tnm.getICDOF());
		double[][] ic = tnm.getICHessian();
		double d = 1e-3;
		int[][] pairs = { { 0, 0 }, { 5, 5 }, { 14, 14 }, { 30, 30 }, { 3, 20 }, { 10, 12 } };
		for (int[] p : pairs) {
			int k = p[0], l = p[1];
			// This mixed central difference (E(+,+) - E(+,-) - E(-,+) + E(-,-)) / 4d^2
			// approximates the second derivative in both angles, with error of order d^2.
			double num = (energy(ca, g, k, d, l, d) - energy(ca, g, k, d, l, -d) - energy(ca, g, k, -d, l, d)
					+ energy(ca, g, k, -d, l, -d)) / (4 * d * d);
			if (k == l) // the two turns add up to one of 2d
				num = (energy(ca, g, k, d, k, 0) - 2 * energy(ca, g, k, 0, k, 0) + energy(ca, g, k, -d, k, 0)) / (d * d);
			// A relative tolerance of 1e-3 plus an absolute 1e-6 keeps entries near zero from
			// failing on rounding.
			assertEquals(num, ic[k][l], 1e-3 * Math.abs(ic[k][l]) + 1e-6);
			assertEquals(ic[k][l], ic[l][k], 1e-9);
		}
	}
}
