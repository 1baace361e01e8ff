/*
 * Contract for one distance between two groups of items, given as arrays or iterables.
 */
package jbcl.calc.clustering;

public interface ClusterDistance<E> {
	public double evaluate(E[] set1, E[] set2);
	public double evaluate(Iterable<E> iterable1, Iterable<E> iterable2);
}
