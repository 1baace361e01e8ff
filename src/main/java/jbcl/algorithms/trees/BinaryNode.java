/*
 * A binary tree node with parent links. setLeft and setRight keep the links consistent by setting
 * the child's parent. The flag lets a depth-first walk ask each node for its next unvisited child
 * through getNext without keeping its own per-node state. clearSubtreeFlags resets that state
 * before a new walk. The subtree walks use an explicit stack instead of recursion, so deep trees
 * do not use up the call stack.
 */
package jbcl.algorithms.trees;

import java.io.Serializable;
import java.util.ArrayDeque;

/**
 * A node of a binary tree holding an item. The flag keeps the state of a depth-first traversal
 * ({@link DepthFirst}): 0 - not entered yet, 1 - left subtree handed out, 2 - right subtree handed out.
 */
public class BinaryNode<E> implements TreeInterface<E>, Serializable {

    private static final long serialVersionUID = 1L;

    private E item;
    private BinaryNode<E> left = null;
    private BinaryNode<E> right = null;
    private BinaryNode<E> parent = null;
    /**
     * Traversal state read and advanced by getNext; must be reset with clearSubtreeFlags before a
     * subtree is walked again.
     */
    private int flag = 0;

    /**
     * Creates a node with no children
     *
     * @param item data held by this node, may be null
     */
    public BinaryNode(E item) {
        this.item = item;
    }

    public E getItem() { return item; }

    public BinaryNode<E> getLeft() { return left; }

    public BinaryNode<E> getRight() { return right; }

    public void setLeft(BinaryNode<E> node) {
        left = node;
        if (node != null) node.parent = this;
    }

    public void setRight(BinaryNode<E> node) {
        right = node;
        if (node != null) node.parent = this;
    }

    public int getFlag() { return flag; }

    public void setFlag(int f) { flag = f; }

    /**
     * Advances the traversal state of this node: returns the left child on the first call, the
     * right child on the next one (absent children are skipped), then null
     */
    public TreeInterface<E> getNext() {
        // The flag is advanced even when the child is absent, so control falls through. For a node
        // with only a right child, the first call returns the right child, and every later call
        // returns null.
        if (flag == 0) {
            flag = 1;
            if (left != null) return left;
        }
        if (flag == 1) {
            flag = 2;
            if (right != null) return right;
        }
        return null;
    }

    /**
     * Sets the flag of every node of this subtree to 0
     */
    public void clearSubtreeFlags() {
        // The order nodes are visited in does not matter here, because every node reached is
        // reset.
        ArrayDeque<BinaryNode<E>> stack = new ArrayDeque<BinaryNode<E>>();
        stack.push(this);
        while (!stack.isEmpty()) {
            BinaryNode<E> n = stack.pop();
            n.flag = 0;
            if (n.left != null) stack.push(n.left);
            if (n.right != null) stack.push(n.right);
        }
    }

    /**
     * @return the number of nodes below this one (0 for a leaf)
     */
    public int countBranches() {
        int count = 0;
        ArrayDeque<BinaryNode<E>> stack = new ArrayDeque<BinaryNode<E>>();
        stack.push(this);
        while (!stack.isEmpty()) {
            BinaryNode<E> n = stack.pop();
            // Every child pushed is counted once, so the count is the number of descendants; a
            // node with two leaf children gives 2.
            if (n.left != null) { stack.push(n.left); count++; }
            if (n.right != null) { stack.push(n.right); count++; }
        }
        return count;
    }

    public boolean isLeaf() { return left == null && right == null; }

    /**
     * @return the topmost ancestor of this node
     */
    public TreeInterface<E> getRoot() {
        BinaryNode<E> n = this;
        while (n.parent != null) n = n.parent;
        return n;
    }
}
