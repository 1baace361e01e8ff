package jbcl.algorithms.patterns;

import java.util.LinkedList;

/*-------------------------------------------------------------------------
 * Inherited class calls the visit function from Visitor class. It makes a linked list of all items in the tree (actually we could generate any sequence - depending on how we traverse the tree - and thus can use this Visitor on in-order, post-order or pre-order tree traversal).
 */

/** Visitor implementation that collects all visited non-null elements in a list.
 */
public class MakeListVisitor<V> implements Visitor<V> {

    protected LinkedList<V> list = null;

    public MakeListVisitor() { list = new LinkedList<V>(); }

    /**
     * The given list is used directly and getList returns it, so the caller sees every addition.
     */
    public MakeListVisitor(LinkedList<V> l) { list = l; }

    public boolean visit(V item) {
        // Null items are not stored and count as a failed visit.
        if (item == null) return false;
        return list.add(item);
    }

    public LinkedList<V> getList() { return list; }  
}
