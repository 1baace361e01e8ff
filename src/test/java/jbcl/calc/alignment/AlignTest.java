/*
 * Checks Align and its helpers on small hand-made similarity matrices and on BLOSUM62 scores. An
 * Align object is built with a mode and the gap-open and gap-extend costs, filled by align or
 * alignForScore, and then read through score, backtrace, backtraceAll or saveMatrix. A backtrace
 * path string uses 2 for a paired column, 1 for a template residue facing a gap and 3 for a target
 * residue facing a gap.
 */
package jbcl.calc.alignment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

import jbcl.calc.alignment.scoring.SubstitutionMatrix;
import jbcl.data.basic.TwoTuple;
import jbcl.util.CapturedOutput;

public class AlignTest {

	private static double[][] blosum() {
		return SubstitutionMatrix.loadMatrix(SubstitutionMatrix.AminoAcidSimilarityMatrices.BLOSUM62);
	}

	/** Score of the Align job run both ways, for both modes. */
	private static double[] scores(double[][] sim, double open, double cont) {
		// Slots 0-1 are global and 2-3 are local. Each pair holds the alignForScore result and the
		// score after a full align, so both routes can be required to agree.
		double[] out = new double[4];
		Align g = new Align(Align.AlignmentMode.GLOBAL, open, cont);
		out[0] = g.alignForScore(sim);
		g.align(sim);
		out[1] = g.score();
		Align l = new Align(Align.AlignmentMode.LOCAL, open, cont);
		out[2] = l.alignForScore(sim);
		l.align(sim);
		out[3] = l.score();
		return out;
	}

	@Test
	public void mainPrintsGlobalAndLocalScores() throws Exception {
		// BLOSUM62, gaps -10/-1. Global WAAW/WW: W-W (11) + one gap of two (-10-1) + W-W (11) = 11.
		// Local: any single W-W pair already gives 11, and nothing scores higher.
		String out = CapturedOutput.stdout(() -> Align.main(new String[] { "WAAW", "WW" }));
		// trim drops the final newline, so exactly four non-empty lines remain, and each line's
		// first token is the score.
		String[] lines = out.trim().split("\n");
		assertEquals(4, lines.length);
		for (String line : lines)
			assertEquals("11.0", line.split(" ")[0]);
		// no output unless exactly two sequences are given
		assertEquals("", CapturedOutput.stdout(() -> Align.main(new String[] { "WAAW" })));
	}

	@Test
	public void affineGapsPreferOneLongGap() {
		// +10 at [0][0] and [4][1], -100 elsewhere: the best path matches both and opens one gap of
		// three residues: 20 - 10 - 1 - 1 = 8 (two gaps of one and two would cost 21).
		double[][] sim = new double[5][2];
		// Filling with -100 makes any mismatched pair cost more than any run of gaps.
		for (double[] row : sim) java.util.Arrays.fill(row, -100);
		sim[0][0] = 10;
		sim[4][1] = 10;
		double[] s = scores(sim, -10, -1);
		assertEquals(8, s[0], 1e-9);
		assertEquals(8, s[1], 1e-9);
		Align g = new Align(Align.AlignmentMode.GLOBAL, -10, -1);
		g.align(sim);
		Alignment a = g.backtrace();
		// The path pairs target 0 with template 0, puts target 1-3 against gaps, and then pairs
		// target 4 with template 1.
		assertEquals("23332", a.getPathString());
		assertEquals(8, a.score, 1e-9);

		// the same pair of sequences scored from BLOSUM62: one optimal path, gap in the template
		g.align(SequenceSimilarity.compare("WAAW", "WW", blosum()));
		// The same object is run again with a new matrix; the path pairs W-W, leaves the two A
		// residues against gaps, and pairs the second W.
		assertEquals("2332", g.backtrace().getPathString());
	}

	@Test
	public void localAlignmentFindsBestCellInLastRow() {
		double[][] sim = { { -1, -1, -1 }, { -1, -1, -1 }, { -1, -1, 5 } };
		double[] s = scores(sim, -10, -1);
		assertEquals(5, s[2], 1e-9);
		assertEquals(5, s[3], 1e-9);
		Align l = new Align(Align.AlignmentMode.LOCAL, -10, -1);
		l.align(sim);
		Alignment a = l.backtrace();
		// The best local alignment is cell [2][2] alone: a single paired column, starting at
		// target 2 and template 2.
		assertEquals("2", a.getPathString());
		assertEquals(2, a.getTargetFrom());
		assertEquals(2, a.getTemplateFrom());
	}

	@Test
	public void backtraceAllReturnsEveryOptimalGlobalAlignment() {
		// AA against A: the A may pair with either residue, the other one faces a gap: 1 - 2 = -1
		Align g = new Align(Align.AlignmentMode.GLOBAL, -2, -1);
		// The 2×1 matrix is AA against A, each pair scoring 1.
		g.align(new double[][] { { 1 }, { 1 } });
		TreeSet<String> paths = new TreeSet<String>();
		for (Alignment a : g.backtraceAll()) {
			paths.add(a.getPathString());
			// Every returned alignment must carry the optimal score -1: one pair at 1 plus one gap
			// opening at -2.
			assertEquals(-1, a.score, 1e-9);
		}
		// The TreeSet sorts the paths and drops duplicates, so exactly the two distinct optimal
		// paths must come back.
		assertEquals("[23, 32]", paths.toString());
	}

	@Test
	public void saveMatrixWritesEveryCell() throws Exception {
		Align g = new Align(Align.AlignmentMode.GLOBAL, -10, -1);
		g.align(new double[][] { { 5 } });
		File f = File.createTempFile("align", ".txt");
		f.deleteOnExit();
		g.saveMatrix(f.getPath());
		List<String> lines = Files.readAllLines(f.toPath());
		assertEquals(4, lines.size());
		// Once whitespace is collapsed, the last line starts with the indices 1 1 and the cell
		// value 5 written with three decimals.
		assertEquals("1 1 5.000", lines.get(3).trim().replaceAll("\\s+", " ").substring(0, 9));
	}

	@Test
	public void similarityMatrixFromSequences() {
		double[][] sim = SequenceSimilarity.compare("AW", "WCX", blosum());
		// Rows follow the first sequence and columns the second. A against W, C and X gives -3, 0
		// and -1; W against them gives 11, -2 and -1.
		assertArrayEquals(new double[] { -3, 0, -1 }, sim[0], 0);
		assertArrayEquals(new double[] { 11, -2, -1 }, sim[1], 0);
	}

	@Test
	public void alignedBlocksAndSelectors() {
		// target 0-1 aligned, template residue 2 inserted, target 2-3 unaligned, then 4-5 aligned
		Alignment a = new Alignment();
		int[][] cols = { { 0, 0 }, { 1, 1 }, { -1, 2 }, { 2, -1 }, { 3, -1 }, { 4, 3 }, { 5, 4 } };
		for (int[] c : cols) a.insertBack(c[0], c[1]);
		assertEquals("2213322", a.getPathString());
		// Blocks are in alignment-column coordinates with both ends inclusive: the second block
		// covers columns 5-6, although it holds target residues 4-5.
		LinkedList<TwoTuple<Integer, Integer>> blocks = AlignmentUtils.alignedBlocksInTarget(a);
		assertEquals(2, blocks.size());
		assertEquals(5, (int) blocks.get(1).first);
		assertEquals(6, (int) blocks.get(1).second);
		assertEquals("0:1,4:5", AlignmentUtils.targetResidueSelector(a));
		// The template selector uses template numbering, so the last block becomes 3:4.
		assertEquals("0:1,3:4", AlignmentUtils.templateResidueSelector(a));
		// The run of two underscores is the longest gap between the two strings.
		assertEquals(2, AlignmentUtils.longestGap("AB__C", "ABCDE"));
	}
}
