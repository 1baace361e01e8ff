/*
 * Builds merge-tree nodes on top of BinaryNode. Its fields identify each cluster and record the
 * distance at which it merged. The merge constructor attaches its two children, so they get this
 * node as their parent and getRoot from any leaf reaches the top merge. Clusters compare by id
 * alone.
 */
package jbcl.calc.clustering;

import jbcl.algorithms.trees.BinaryNode;

/**
 * A node of the tree built by {@link HierarchicalAgglomerativeClustering}: a leaf holds one item, an
 * internal node (holding no item) is the merge of its two children at a given distance.
 */
public class HierarchicalCluster<E> extends BinaryNode<E> implements Comparable<HierarchicalCluster<E>> {

    private static final long serialVersionUID = 1L;

    /** Identifier of this cluster; merges get ids greater than those of their children */
    final int clusterId;

    /** Distance at which the children were merged; 0 for a leaf */
    final double distance;

    /**
     * Creates a leaf cluster holding one item
     */
    public HierarchicalCluster(int clusterId, E item) {
        super(item);
        this.clusterId = clusterId;
        // A leaf has no merge, so its distance is fixed at 0.
        this.distance = 0;
    }

    /**
     * Creates a cluster merging two clusters
     */
    public HierarchicalCluster(int clusterId, BinaryNode<E> left, BinaryNode<E> right, double distance) {
        // An internal node holds no item; its content is the leaves below it.
        super(null);
        this.clusterId = clusterId;
        this.distance = distance;
        setLeft(left);
        setRight(right);
    }

    /**
     * Orders clusters by their ids
     */
    @Override
    public int compareTo(HierarchicalCluster<E> other) {
        // Only ids are compared, so two clusters with the same id compare as equal whatever their
        // distances or children.
        return Integer.compare(clusterId, other.clusterId);
    }
}
