/*
 * Orders clustering tree nodes by countBranches, with smaller counts first and equal counts tied.
 */
package jbcl.calc.clustering;

import java.util.Comparator;

import jbcl.algorithms.trees.BinaryNode;

public interface CommonClusterComparators <E> extends Comparator<BinaryNode<E>>{
	public static class ByClusterSize <E> implements CommonClusterComparators<E>{
		@Override
		public int compare(BinaryNode<E> node1, BinaryNode<E> node2) {
			int c1 = node1.countBranches();
			int c2 = node2.countBranches();
			if (c1<c2) return -1;
			else if (c1>c2) return 1;
			return 0;
		}
	}
}
