/*
 * Checks substitution-matrix scoring of two sequences, lookup of BLOSUM62 by monomer id, and the
 * z-score of a score matrix's trace, computed exactly over all permutations or estimated by
 * shuffling.
 */
package jbcl.calc.alignment.scoring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import jbcl.data.dict.MonomersFactory;
import jbcl.data.types.Sequence;

public class ScoringTest {

	@Test
	public void substitutionMatrixScoresTwoSequences() {
		// BLOSUM62: A-W -3, A-C 0, W-W 11, W-C -2
		double[][] s = new SubstitutionMatrixScore().score(new Sequence("AW"), new Sequence("WC"));
		assertArrayEquals(new double[] { -3, 0 }, s[0], 0);
		assertArrayEquals(new double[] { 11, -2 }, s[1], 0);
		double[][] sum = new SubstitutionMatrixScore("BLOSUM62").score(new Sequence("AW"), new Sequence("WC"), 0.5, s);
		// The weighted form adds half the new scores to the matrix passed in: 11 + 0.5 · 11 = 16.5
		// and -2 + 0.5 · (-2) = -3.
		assertArrayEquals(new double[] { 16.5, -3 }, sum[1], 0);
	}

	@Test
	public void matrixIsIndexedByMonomerIds() {
		double[][] m = SubstitutionMatrix.AminoAcidSimilarityMatrices.findMatrix("BLOSUM62");
		// The matrix is indexed by monomer ids, not by letters, so rows are looked up through the
		// MonomersFactory constants.
		int gly = MonomersFactory.GLY.getId(), trp = MonomersFactory.TRP.getId();
		assertEquals(6, m[gly][gly], 0);
		assertEquals(-2, m[gly][trp], 0);
		assertEquals(-1, m[MonomersFactory.UNK.getId()][trp], 0);
		assertEquals(-4, m[MonomersFactory.GAP.getId()][trp], 0);
		// An unknown matrix name gives null rather than an exception.
		assertNull(SubstitutionMatrix.AminoAcidSimilarityMatrices.findMatrix("NOSUCH"));
	}

	@Test
	public void zScoreOfScoreMatrixTrace() {
		// Identity 3x3: trace 3; over the 6 row permutations the traces are 3,1,1,1,0,0,
		// so mean 1, variance 2 - 1 = 1, z = 2.
		double[][] id = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
		SimilarityZScore z = SimilarityZScore.calculate(id);
		assertEquals(3, z.score, 1e-9);
		assertEquals(1, z.average, 1e-9);
		assertEquals(1, z.deviation, 1e-9);
		assertEquals(2, z.zScore, 1e-9);
		// E-value = -log10(erf(2)/sqrt(2)), erf(2) = 0.995322
		assertEquals(-Math.log10(0.995322 / Math.sqrt(2)), z.eValue, 1e-4);
		// the same block inside a larger matrix
		double[][] big = { { 9, 9, 9, 9 }, { 9, 1, 0, 0 }, { 9, 0, 1, 0 }, { 9, 0, 0, 1 } };
		// Start row 1, start column 1 and size 3 select the identity block, so the rows and
		// columns of 9 are ignored.
		assertEquals(2, SimilarityZScore.calculate(big, 1, 1, 3).zScore, 1e-9);
		// by shuffling: the mean trace of random permutations approaches 1
		SimilarityZScore shuffled = SimilarityZScore.estimate(id, 400);
		assertEquals(3, shuffled.score, 1e-9);
		assertEquals(1, shuffled.average, 0.3);
	}
}
