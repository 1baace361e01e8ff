/*
 * Checks the per-column statistics of Conservation, cluster weights and the weighted sequence
 * profile on small alignments, using hand-worked values in bits.
 */
package jbcl.calc.alignment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.data.types.SequenceProfile;

public class ConservationTest {

	/**
	 * Change of base, since the expected entropies and divergences are in bits.
	 */
	private static double log2(double x) {
		return Math.log(x) / Math.log(2);
	}

	@Test
	public void columnStatistics() {
		// Column 0 is all A, column 1 alternates A and G, column 2 is all W, and column 3 has two
		// gaps and two C.
		String[] msa = { "AAW-", "AGW-", "AAWC", "AGWC" };
		// two equally frequent types: 1 bit; one type: 0 bits
		assertArrayEquals(new double[] { 0, 1, 0, 0 }, Conservation.entropy(msa), 1e-9);
		// ALA and VAL fall in different Williamson groups, ALA and GLY in the same one
		assertEquals(1, Conservation.columnEntropy9("AAVV"), 1e-9);
		assertEquals(0, Conservation.columnEntropy9("AAGG"), 1e-9);
		// all ALA against a background of 7.805 % ALA
		assertEquals(log2(1 / 0.07805), Conservation.divergence(msa)[0], 1e-9);
		// groups: ALA+GLY 7.805+7.377 %, PHE+TRP+TYR 3.856+1.330+3.216 %
		assertEquals(log2(1 / 0.15182), Conservation.divergence9(msa)[1], 1e-9);
		// An all-W column is set against the combined background of its group: 3.856 + 1.330 +
		// 3.216 = 8.402 %.
		assertEquals(log2(1 / 0.08402), Conservation.columnDivergence9("WWWW"), 1e-9);
		// For an all-A column the conservation is 1 minus the ALA background share.
		assertEquals(1 - 0.07805, Conservation.conservation(msa)[0], 1e-9);
		// Only the last column holds gap characters, and it holds two.
		assertArrayEquals(new int[] { 0, 0, 0, 2 }, Conservation.countGaps(msa));
	}

	@Test
	public void clusterWeightsAndWeightedProfile() {
		// threshold 0.5: the two identical rows share 3 residues with each other and with row 3
		// (more than 1), so each gets 1/3; row 3 shares 2 residues with them (not more than 2),
		// so it gets 1. Normalised: 0.2, 0.2, 0.6
		String[] msa = { "AC-D", "AC-D", "GCWD" };
		ClusterWeighting w = new ClusterWeighting(msa, 0.5);
		assertArrayEquals(new double[] { 0.2, 0.2, 0.6 }, w.getWeights(0), 1e-9);
		assertEquals(0.6, w.getWeight(2, 0), 1e-9);
		// threshold 1.0: no row shares more residues than its own length, so each is its own cluster
		assertArrayEquals(new double[] { 1 / 3.0, 1 / 3.0, 1 / 3.0 }, new ClusterWeighting(msa, 1.0).getWeights(0), 1e-9);

		// Column 0 holds A, A and G weighted 0.2, 0.2 and 0.6, so the profile gives GLY 0.6 and
		// ALA 0.4. Column 2 holds -, - and W, giving TRP 0.6 and gaps 0.4.
		SequenceProfile p = new WeightedSequenceProfile(msa, 2).computeProfile(w);
		// The profile has one position per alignment column.
		assertEquals(4, p.length());
		double[] first = p.getProbabilities(0), third = p.getProbabilities(2);
		assertEquals(0.6, first[0], 1e-9); // GLY
		assertEquals(0.4, first[1], 1e-9); // ALA
		assertEquals(0.6, third[19], 1e-9); // TRP
		assertEquals(0.4, third[20], 1e-9); // gaps
	}
}
