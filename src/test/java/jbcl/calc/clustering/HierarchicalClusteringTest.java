/*
 * Checks hierarchical agglomerative clustering of five points on a line. A clustering object is
 * built from a distance matrix or a distance function, run with a linkage strategy from
 * ClusteringStrategies, and then queried for the merging curve, cuts of the tree, cophenetic
 * distances and text output. sorted() makes cluster lists independent of root and item order.
 */
package jbcl.calc.clustering;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import jbcl.algorithms.trees.BinaryNode;

public class HierarchicalClusteringTest {

	// points on a line: 0, 1, 5, 6.5, 20
	private static final double[] X = { 0, 1, 5, 6.5, 20 };
	/**
	 * The ids are indices into X, which is how dist() finds each item's coordinate.
	 */
	private static final Integer[] IDS = { 0, 1, 2, 3, 4 };

	/**
	 * Full symmetric matrix of absolute differences, with zeros on the diagonal.
	 */
	private static double[][] distances() {
		double[][] d = new double[X.length][X.length];
		for (int i = 0; i < X.length; i++)
			for (int j = 0; j < X.length; j++)
				d[i][j] = Math.abs(X[i] - X[j]);
		return d;
	}

	private static HierarchicalAgglomerativeClustering<Integer> hac() {
		return new HierarchicalAgglomerativeClustering<Integer>(distances(), IDS);
	}

	private static ObjectDistance<Integer> dist() {
		return (a, b) -> Math.abs(X[a] - X[b]);
	}

	/**
	 * Each root's items are sorted into a string, and then the strings are sorted, so the checks
	 * depend on neither the order of roots nor the order of items.
	 */
	private static List<String> sorted(List<BinaryNode<Integer>> roots, HierarchicalAgglomerativeClustering<Integer> h) {
		List<String> out = new ArrayList<String>();
		for (BinaryNode<Integer> r : roots) {
			List<Integer> items = h.getClusterItems(r);
			Collections.sort(items);
			out.add(items.toString());
		}
		Collections.sort(out);
		return out;
	}

	@Test
	public void singleLinkTreeCutsAndCopheneticMatrix() {
		HierarchicalAgglomerativeClustering<Integer> h = hac();
		HierarchicalCluster<Integer> root = h.clustering(new ClusteringStrategies<Integer>().singleLink(dist()));
		// Single link merges 0-1 at 1, then 5-6.5 at 1.5, then the two pairs at 4 (the gap from 1
		// to 5), and finally 20 at 13.5 (from 6.5).
		assertArrayEquals(new double[] { 1, 1.5, 4, 13.5 }, h.getMergingCurve(), 1e-9);

		StringWriter tree = new StringWriter();
		h.writeClusteringTree(root, new PrintWriter(tree));
		String[] lines = tree.toString().split("\n");
		// One line for each of the 5 leaves and 4 merges. Nodes are numbered from 1, so node 6
		// joins leaves 2 and 1 and the root 9 joins node 8 with leaf 5, the point at 20.
		assertEquals(9, lines.length);
		assertEquals("    1   0.000 : 0", lines[0]);
		assertEquals("    6     2     1   1.000", lines[5]);
		assertEquals("    9     8     5  13.500", lines[8]);

		// A cutoff of 3 keeps only the merges at 1 and 1.5.
		assertEquals("[[0, 1], [2, 3], [4]]", sorted(h.rootsByCutoff(3.0, root), h).toString());
		// ratio 0.5 of the 4 merges: cutoff = curve[2] = 4; merges up to the cutoff are kept
		assertEquals("[[0, 1, 2, 3], [4]]", sorted(h.rootsByRatio(0.5, root), h).toString());
		assertEquals("[[0, 1], [2, 3], [4]]", sorted(h.rootsByCutoff(h.mergingDistanceForNClusters(3), root), h).toString());
		assertEquals(1, h.rootsByCutoff(h.mergingDistanceForNClusters(1), root).size());
		// Three clusters are left after two merges, the second of which happened at 1.5.
		assertEquals(1.5, h.mergingDistanceForNClusters(3), 1e-9);
		assertEquals(4.0, h.mergingDistanceForRatio(0.5), 1e-9);
		assertEquals(9, h.getAllClusterItems(root, 0).size());
		assertEquals(4, h.getAllClusterItems(root, 2).size());

		double[][] coph = new double[5][5];
		h.getCopheneticMatrix(root, coph);
		// Each entry is the height at which the two items first share a cluster. Item 0 meets 1 at
		// 1, meets 2 and 3 at 4, and meets 4 at 13.5.
		assertArrayEquals(new double[] { 0, 1, 4, 4, 13.5 }, coph[0], 1e-9);
		assertArrayEquals(new double[] { 4, 4, 0, 1.5, 13.5 }, coph[2], 1e-9);

		StringWriter m = new StringWriter();
		h.writeReorderedDistanceMatrix(root, new PrintWriter(m));
		// The reordered matrix is written as one row per item.
		assertEquals(5, m.toString().trim().split("\n").length);
	}

	@Test
	public void completeAverageAndWardLinkage() {
		ClusteringStrategies<Integer> cs = new ClusteringStrategies<Integer>();
		HierarchicalAgglomerativeClustering<Integer> h = hac();
		h.clustering(cs.completeLink(dist()));
		// {0,1}-{5,6.5}: farthest pair 6.5; then 20 to everything: 20
		assertArrayEquals(new double[] { 1, 1.5, 6.5, 20 }, h.getMergingCurve(), 1e-9);

		// Built from the distance function instead of a precomputed matrix.
		h = new HierarchicalAgglomerativeClustering<Integer>(dist(), IDS);
		h.clustering(cs.averageLink(dist()));
		// (5 + 6.5 + 4 + 5.5) / 4 = 5.25; (20 + 19 + 15 + 13.5) / 4 = 16.875
		assertArrayEquals(new double[] { 1, 1.5, 5.25, 16.875 }, h.getMergingCurve(), 1e-9);

		h = hac();
		HierarchicalCluster<Integer> root = h.clustering(cs.wardClustering(dist()));
		// Ward's sqrt(2 dESS), dESS = (E1+E2+E12)/N - E1/n1 - E2/n2: leaves merge at their given distances;
		// {0,1}+{5,6.5}: E1 = 1, E2 = 2.25, E12 = 25+42.25+16+30.25 = 113.5, dESS = 116.75/4 - 1/2 - 2.25/2
		// = 27.5625 = n1*n2/N * (5.75-0.5)^2; then {20}: dESS = 4*1/5 * (20-3.125)^2 = 227.8125
		assertArrayEquals(new double[] { 1, 1.5, Math.sqrt(55.125), Math.sqrt(455.625) }, h.getMergingCurve(), 1e-9);
		// Two clusters are left once the third merge, at sqrt(55.125), is included, which leaves
		// 20 alone.
		assertEquals("[[0, 1, 2, 3], [4]]", sorted(h.rootsByCutoff(h.mergingDistanceForNClusters(2), root), h).toString());
		// both forms of the Ward distance agree
		ClusterDistance<Integer> ward = cs.wardClustering(dist());
		List<Integer> a = java.util.Arrays.asList(0, 1), b = java.util.Arrays.asList(4);
		// The list form and the array form of the Ward distance must give the same value.
		assertEquals(ward.evaluate(a, b), ward.evaluate(new Integer[] { 0, 1 }, new Integer[] { 4 }), 1e-9);
	}

	@Test
	public void secondRunStartsFromTheItemDistances() {
		double[] y = { 22, 25, 27, 17, 11 };
		ObjectDistance<Integer> d = (a, b) -> Math.abs(y[a] - y[b]);
		HierarchicalAgglomerativeClustering<Integer> h = new HierarchicalAgglomerativeClustering<Integer>(d, IDS);
		ClusteringStrategies<Integer> cs = new ClusteringStrategies<Integer>();
		h.clustering(cs.completeLink(d));
		// The second run on the same object replaces the first: the curve holds only average-link
		// merges, computed from the original item distances.
		h.clustering(cs.averageLink(d));
		// {25,27} at 2, then 22 at (3+5)/2 = 4, {17,11} at 6, and the two groups at 64/6
		assertArrayEquals(new double[] { 2, 4, 6, 64 / 6.0 }, h.getMergingCurve(), 1e-9);
	}

	@Test
	public void clusteringStopsAtCutoff() {
		HierarchicalAgglomerativeClustering<Integer> h = hac();
		// With a stopping distance of 3, average link makes the merges at 1 and 1.5 and then
		// halts, because the next merge is at 5.25. The result is the remaining clusters rather
		// than one root.
		Collection<HierarchicalCluster<Integer>> clusters = h.clustering(new ClusteringStrategies<Integer>().averageLink(dist()), 3.0);
		List<String> out = new ArrayList<String>();
		for (HierarchicalCluster<Integer> c : clusters) {
			List<Integer> items = h.getClusterItems(c);
			Collections.sort(items);
			out.add(items.toString());
		}
		Collections.sort(out);
		assertEquals("[[0, 1], [2, 3], [4]]", out.toString());
	}
}
