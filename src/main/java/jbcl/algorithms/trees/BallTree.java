package jbcl.algorithms.trees;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import jbcl.calc.clustering.EuclideanDistance;
import jbcl.calc.clustering.ObjectDistance;
import jbcl.calc.statistics.SimpleStatistics;

/**
 * A binary tree of balls. Each node holds a center and a radius; a node created by
 * {@link #smallestContainer(BallTree, BallTree)} encloses the balls of its two children.
 * The tree can be queried for balls that contain, intersect or are contained in a given ball.
 * {@link #constructKD(BallTree[])} can be used as an example tree builder.
 */
public class BallTree<E> extends BinaryNode<E> implements Cloneable {

    private final int dimensions;
    private final double[] center;
    private final double radius;
    private final ObjectDistance<double[]> distance;

    /**
     * Reused by every smallestContainer call on this instance; the constructor copies it, so each
     * new ball gets its own center.
     */
    private final double[] scratchCenter; // auxiliary for algorithm operation

    private static final long serialVersionUID = 101L;

    /**
     * Ball of radius 0 at the origin of a dim-dimensional space.
     */
    public BallTree(E data, int dim) {
        super(data);
        dimensions = dim; 
        center = new double[dimensions];
        for (int i = 0; i < dimensions; i++) {
            center[i] = 0.;
        }
        radius = 0.;
        distance = new EuclideanDistance();
        scratchCenter = new double[dimensions];
    }

    /**
     * The center is copied, and its length sets the dimension count.
     */
    public BallTree(E data, double[] center, double rad) {
        super(data);
        this.dimensions = center.length; 
        this.center = new double[dimensions];
        System.arraycopy(center, 0, this.center, 0, dimensions);
        radius = rad;
        distance = new EuclideanDistance();
        scratchCenter = new double[dimensions];
    }

    /**
     * Creates a new ball whose children are the two given balls.
     * 
     * @param ball1 is first ball
     * @param ball2 is second ball 
     * @return the smallest ball that contains both ball 1 and ball 2 
     */
    public final BallTree<E> smallestContainer(BallTree<E> ball1, BallTree<E> ball2) {
        return smallestContainer(ball1, ball2, null);
    }

    /**
     * Creates a new ball whose children are the two given balls.
     * 
     * @param ball1 is first ball
     * @param ball2 is second ball 
     * @param data is attached to the new ball
     * @return the smallest ball that contains both ball 1 and ball 2 
     */
    public final BallTree<E> smallestContainer(BallTree<E> ball1, BallTree<E> ball2, E data) {

        // With one null argument the other ball itself is returned, not a new node; two nulls give
        // null.
        if (ball1 == null) return ball2;
        if (ball2 == null) return ball1;

        // If two balls are in containing or contained relation...
        if (ball1.containsBall(ball2)) {
            BallTree<E> newb = new BallTree<E>(data, ball1.center, ball1.radius);
            newb.setLeft(ball1);
            newb.setRight(ball2);
            return newb;
        }
        if (ball2.containsBall(ball1)) {
            BallTree<E> newb = new BallTree<E>(data, ball2.center, ball2.radius);
            newb.setLeft(ball1);
            newb.setRight(ball2);
            return newb;
        }

        // Else if the same size or intersecting...
        double dist = distance.evaluate(ball1.center, ball2.center);
        double relw = (ball1.radius - ball2.radius) / dist;
        for (int i = 0; i < dimensions; i++) {
            scratchCenter[i] = 0.5 * ((1. + relw) * ball1.center[i] + (1. - relw) * ball2.center[i]);
        }
        double newrad = 0.5 * (dist + ball1.radius + ball2.radius);
        BallTree<E> result = new BallTree<E>(data, scratchCenter, newrad);
        result.setLeft(ball1);
        result.setRight(ball2);
        return result;
    }

    /**
     * Collects the leaves whose ball contains the given ball. A subtree is pruned when its node
     * does not contain the ball, which holds because smallestContainer makes each parent enclose
     * its children. The left side recurses while the right side continues in the loop.
     */
    public final void addContaining(BallTree<E> ball, List<BallTree<E> > list) {
        BallTree<E> current = this; 
        for (;;) {
            if (!current.containsBall(ball)) return;
            if (current.isLeaf()) {
                list.add(current);
                return;
            }
            ((BallTree<E>) current.getLeft()).addContaining(ball, list);
            current = (BallTree<E>) current.getRight();
        }
    }

    /**
     * Same as addContaining, but collects the leaves' items and skips null ones.
     */
    public final void addContainingElements(BallTree<E> ball, List<E> list) {
        BallTree<E> current = this; 
        for (;;) {
            if (!current.containsBall(ball)) return;
            if (current.isLeaf()) {
                if (current.getItem() != null) list.add(current.getItem());
                return;
            }
            ((BallTree<E>) current.getLeft()).addContainingElements(ball, list);
            current = (BallTree<E>) current.getRight();
        }
    }

    public final boolean hasIntersecting(BallTree<E> ball) {
        // Only the identical node object is skipped; an equal but separate ball still counts as
        // intersecting.
        if (ball == this) return false;
        if (!intersectsBall(ball)) return false;
        if (isLeaf()) {
            logger.finest("Intersection between " + ball + " and " + this);
            return true;
        }
        if (((BallTree<E>) getLeft()).hasIntersecting(ball) || ((BallTree<E>) getRight()).hasIntersecting(ball)) return true;
        return false;
    }

    public final void addIntersecting(BallTree<E> ball, List<BallTree<E> > list) {
        BallTree<E> current = this; 
        for (;;) {
            if (!current.intersectsBall(ball)) return;
            if (current.isLeaf()) {
                list.add(current);
                return;
            }
            ((BallTree<E>) current.getLeft()).addIntersecting(ball, list);
            current = (BallTree<E>) current.getRight();
        }
    }

    public final void addIntersectingElements(BallTree<E> ball, List<E> list) {
        BallTree<E> current = this; 
        for (;;) {
            if (!current.intersectsBall(ball)) return;
            if (current.isLeaf()) {
                if (current.getItem() != null) list.add(current.getItem());
                return ;
            }
            ((BallTree<E>) current.getLeft()).addIntersectingElements(ball, list);
            current = (BallTree<E>) current.getRight();
        }
    }

    /**
     * Collects the leaves lying wholly inside ball. A subtree whose enclosing ball does not
     * intersect ball is skipped, since no leaf under it can be inside.
     */
    public final void addContained(BallTree<E> ball, List<BallTree<E> > list) {
        BallTree<E> current = this; 
        for (;;) {
            if (current.isLeaf()) {
                if (ball.containsBall(current)) list.add(current);
                return;
            }
            if (!ball.intersectsBall(current)) return;
            ((BallTree<E>) current.getLeft()).addContained(ball, list);
            current = (BallTree<E>) current.getRight();
        }
    }

    public final void addContainedElements(BallTree<E> ball, List<E> list) {
        BallTree<E> current = this; 
        for (;;) {
            if (current.isLeaf()) {
                if (ball.containsBall(current) && current.getItem() != null) list.add(current.getItem());
                return;
            }
            if (!ball.intersectsBall(current)) return;
            ((BallTree<E>) current.getLeft()).addContainedElements(ball, list);
            current = (BallTree<E>) current.getRight();
        }
    }

    /**
     * Shallow copy: the center array is copied, but the children are shared with this node.
     */
    @Override
    public final BallTree<E> clone() {
        BallTree<E> result = new BallTree<E>(getItem(), center, radius);
        result.setFlag(getFlag());
        result.setLeft(getLeft());
        result.setRight(getRight());
        return result;
    }

    /**
     * Returns the internal array; changing it moves the ball.
     */
    public final double[] getCenter() { return center; }

    public final double getRadius() { return radius; }

    /** Constructs the hierarchical KD-tree for the given balls: they are sorted along
     * the dimension of the largest variance of their centers and split in halves recursively.
     *
     * @param trees are the balls to be arranged in the tree
     * @return a pointer to the root of the KD-tree for those data.
     */
    public final BallTree<E> constructKD(BallTree<E>[] trees) {
        // Requires a non-empty array. trees is sorted in place, so the caller's order changes.
        if (trees.length == 1) 
           return trees[0];
        if (trees.length == 2) 
           return smallestContainer(trees[0], trees[1]);

        double df[][] = new double[dimensions][trees.length];
        for (int i = 0; i < trees.length; i++) {
            for (int d = 0; d < dimensions; d++) {
                df[d][i] = trees[i].center[d]; 
            }
        }
        // Starting below any variance means the first dimension is chosen unless a later one has a
        // strictly larger variance.
        double dvar = -Double.MAX_VALUE;
        int dim = 0;
        for (int d = 0; d < dimensions; d++) {
            double dvar1 = SimpleStatistics.variance(df[d]);
            if (dvar1 > dvar) {
                dim = d;
                dvar = dvar1;
            }
        }

        // Sort the balls by their center coordinate along the selected dimension
        Arrays.sort(trees, new DimensionComparator(dim));   

        // Split the sorted balls into two halves
        int splitIndex = trees.length / 2;
        // The array type comes from the first ball's runtime class, so every ball must be an
        // instance of it.
        BallTree<E>[] left = (BallTree<E>[])Array.newInstance(trees[0].getClass(),
                                                                                splitIndex);
        System.arraycopy(trees, 0, left, 0, splitIndex);
        BallTree<E>[] right = (BallTree<E>[])Array.newInstance(trees[0].getClass(),
                                                                                 trees.length - splitIndex);
        System.arraycopy(trees, splitIndex, right, 0, trees.length - splitIndex);
        BallTree<E> tree_left = constructKD(left);
        BallTree<E> tree_right = constructKD(right);

        return smallestContainer(tree_left, tree_right);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(50);
        s.append(getItem());
        s.append(" r: ");
        // Locale.ENGLISH keeps a decimal point regardless of the default locale.
        s.append(String.format(Locale.ENGLISH, "%7.3f c:", radius));
        for (int i = 0; i < dimensions; i++) 
           s.append(String.format(Locale.ENGLISH, " %7.3f", center[i]));
        return s.toString();
    }

    /**
     * Contained when the distance between centers plus ball's radius is at most this radius; equal
     * balls contain each other.
     */
    private final boolean containsBall(BallTree<E> ball) {
        double inside = radius - ball.radius;
        if (inside >= 0.) {
            return (distance.evaluate(center, ball.center) <= inside);
        }
        return false;
    }

    private final boolean intersectsBall(BallTree<E> ball) {
        // Touching balls count as intersecting.
        return (distance.evaluate(center, ball.center) <= radius + ball.radius);
    }

    /**
     * 
     * Comparator for sorting balls according to the coordinate of their centers in the given dimension. 
     */
    final class DimensionComparator<E> implements Comparator {

        private int dimension = 0;

        public DimensionComparator(int dim) { dimension = dim; }

        public final int compare(Object o1, Object o2) {
            BallTree<E> bd1 = (BallTree<E>)o1;
            BallTree<E> bd2 = (BallTree<E>)o2;
            return Double.compare(bd1.center[dimension], bd2.center[dimension]);
        }
    } // class DimensionComparator

    private final static Logger logger = Logger.getLogger(BallTree.class.getCanonicalName());
}
