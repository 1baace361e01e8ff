package jbcl.algorithms.trees;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * This class implements depth-first traversal for trees implementing BinaryNode<E>
 */
public class DepthFirstIterator<E> implements Iterator<E> {
    
    /**  This list is used to store current traversal state.   */
    private LinkedList<BinaryNode<E>> stack = new LinkedList<BinaryNode<E> >();
    
    public DepthFirstIterator(BinaryNode<E> root) { 
        super();
        stack.addFirst(root); 
        // Flags live in the nodes, so two iterators over the same tree disturb each other. root
        // must not be null.
        root.setFlag(0);
    }

    public boolean hasNext() {
        if (stack.size() == 0) return false;
        return true;
    }

/**
* Returns the next item in post-order: a node's item is returned after
* the items of its left and right subtrees.
*/
    public E next()  { 
        BinaryNode<E> node;
        // On an empty stack removeFirst itself throws NoSuchElementException.
        if ((node = stack.removeFirst()) == null) throw new NoSuchElementException();

        // Flag 0: descend left next; 1: descend right next; 2: both subtrees done, so the item is
        // returned and the node leaves the stack. Example: root R with children A and B yields A,
        // B, R.
        int flag = node.getFlag();

        node.setFlag(flag + 1);

        switch (flag) {
            case 0:
                node.setFlag(flag + 1);
                stack.addFirst(node);
                BinaryNode<E> nbl = node.getLeft();
                if (nbl != null) { 
                    stack.addFirst(nbl);
                    nbl.setFlag(0);
                } 
                break;
            case 1: 
                node.setFlag(flag + 1);
                stack.addFirst(node); 
                BinaryNode<E> nbr = node.getRight();
                if (nbr != null) { 
                    stack.addFirst(nbr);
                    nbr.setFlag(0);
                } 
                break;
            case 2:
                return node.getItem();
        }
        // Recurses until some node reaches flag 2.
        return next(); 
    }

    public void remove() { throw new UnsupportedOperationException(); }
}
