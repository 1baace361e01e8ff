/*
 * Checks a small binary tree of strings and a tree of balls. The four-node tree from tree() is
 * walked in pre-, in- and post-order by visitors that fill lists or print lines, and also by an
 * iterator. Four balls on a plane are built into a tree, which is then asked which balls contain,
 * intersect or lie inside given query balls.
 */
package jbcl.algorithms.trees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

import jbcl.algorithms.patterns.EchoVisitor;
import jbcl.algorithms.patterns.MakeListVisitor;

public class TreesTest {

	/** R with children A and B; A has only a right child C */
	private static BinaryNode<String> tree() {
		// A gets no left child, so A is visited before its right child C when walking in order.
		BinaryNode<String> r = new BinaryNode<String>("R"), a = new BinaryNode<String>("A");
		r.setLeft(a);
		r.setRight(new BinaryNode<String>("B"));
		a.setRight(new BinaryNode<String>("C"));
		return r;
	}

	@Test
	public void depthFirstTraversalsWithVisitors() {
		BinaryNode<String> r = tree();
		LinkedList<String> pre = new LinkedList<String>(), in = new LinkedList<String>(), post = new LinkedList<String>();
		// Each walk gets a fresh DepthFirst over the same root, and each MakeListVisitor appends
		// to the list it was given.
		new DepthFirst<String>(r).previsitData(new MakeListVisitor<String>(pre));
		new DepthFirst<String>(r).postvisitData(new MakeListVisitor<String>(post));
		assertEquals("[R, A, C, B]", pre.toString());
		assertEquals("[C, A, B, R]", post.toString());

		pre.clear();
		post.clear();
		// One walk drives all three visitors at once; in order gives A, C, R, B because A has no
		// left subtree and so comes before its right child C.
		new DepthFirst<String>(r).traverse(new MakeListVisitor<String>(pre), new MakeListVisitor<String>(in),
				new MakeListVisitor<String>(post));
		assertEquals("[R, A, C, B]", pre.toString());
		assertEquals("[A, C, R, B]", in.toString());
		assertEquals("[C, A, B, R]", post.toString());

		List<String> visited = new ArrayList<String>();
		// The iterator yields nodes in post order, the same sequence that postvisitData produced
		// above.
		DepthFirstIterator<String> i = new DepthFirstIterator<String>(r);
		while (i.hasNext()) visited.add(i.next());
		assertEquals("[C, A, B, R]", visited.toString());

		StringWriter echo = new StringWriter();
		// The PrintWriter flushes on each println, so the text is already in the StringWriter when
		// it is read back.
		new DepthFirst<String>(r).previsitData(new EchoVisitor<String>("> ", new PrintWriter(echo, true)));
		// Removing carriage returns keeps the check the same on platforms whose line separator is
		// CR LF.
		assertEquals("> R\n> A\n> C\n> B\n", echo.toString().replace("\r", ""));

		// The expected 3 matches the three parent-child links R-A, R-B and A-C.
		assertEquals(3, r.countBranches());
		// Starting at C and calling getRoot reaches R, so setLeft and setRight must also record
		// each child's parent.
		assertEquals("R", r.getLeft().getRight().getRoot().getItem());
	}

	@Test
	public void ballTreeQueries() {
		@SuppressWarnings("unchecked")
		BallTree<String>[] balls = new BallTree[] { new BallTree<String>("p0", new double[] { 0, 0 }, 1),
				new BallTree<String>("p1", new double[] { 3, 0 }, 1), new BallTree<String>("p2", new double[] { 10, 0 }, 1),
				new BallTree<String>("p3", new double[] { 10, 5 }, 2) };
		// constructKD gets a clone, so the array looped over below is not the one handed to the
		// builder.
		BallTree<String> root = balls[0].constructKD(balls.clone());
		// the root encloses every ball
		for (BallTree<String> b : balls) {
			List<BallTree<String>> l = new ArrayList<BallTree<String>>();
			root.addContaining(b, l);
			assertTrue(l.contains(b));
		}
		List<String> out = new ArrayList<String>();
		// The query ball at 0.5 with radius 0.2 fits inside p0 (0.5 + 0.2 ≤ 1) but is 2.5 from p1,
		// so only p0 is reported.
		root.addContainingElements(new BallTree<String>("q", new double[] { 0.5, 0 }, 0.2), out);
		assertEquals("[p0]", out.toString());
		out.clear();
		// centres 2 and 1 away, radii 1 + 1.1
		root.addIntersectingElements(new BallTree<String>("q", new double[] { 2, 0 }, 1.1), out);
		assertEquals("[p0, p1]", out.toString());
		out.clear();
		// p2 is 8 away: outside the radius-4 query ball
		root.addContainedElements(new BallTree<String>("q", new double[] { 2, 0 }, 4), out);
		assertEquals("[p0, p1]", out.toString());
		// From (6, 0) the nearest centres are p1 at 3 and p2 at 4, and both are more than the
		// radius sum of 2, so nothing intersects.
		assertFalse(root.hasIntersecting(new BallTree<String>("q", new double[] { 6, 0 }, 1)));
		// (10, 2.5) is 2.5 from p3's centre, which is within 1 + 2 = 3, so the query reaches p3.
		assertTrue(root.hasIntersecting(new BallTree<String>("q", new double[] { 10, 2.5 }, 1)));
	}
}
