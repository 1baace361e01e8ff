package jbcl.algorithms.trees;

import java.util.LinkedList;

import jbcl.algorithms.patterns.Visitor;

/** 
* Depth first trasversal for trees implementing TreeInterface<E>
*/
public class DepthFirst<E> {
    
    private TreeInterface<E> current = null;
    /**
     * stack and current are fields, so one instance runs one traversal at a time; each method
     * clears the stack first.
     */
    private LinkedList<TreeInterface<E> > stack= new LinkedList<TreeInterface<E> >();
    
    private TreeInterface<E> root;

    public DepthFirst(TreeInterface<E> root) { super(); this.root = root; }

    /**
     * This depth-first traversal process calls
     * the visit function from Visitor instance for all 
     * nodes in the tree in pre-order manner. This means a node is visited before 
     * its children are visited. Only nodes whose flag is 0 are visited.
     *
     * @see    jbcl.algorithms.patterns.Visitor
     */

    public void previsitNodes(Visitor<TreeInterface<E> > v) { 

        stack.clear();
        stack.addFirst(root);

        // Flags left by an earlier traversal are reset before starting.
        root.clearSubtreeFlags();

        // A node stays on the stack while getNext returns a child: it is pushed back under that
        // child and popped again later. It leaves for good when getNext returns null.
        while (stack.size() > 0) {
            current = stack.removeFirst();
            // A node is popped again after each child it hands out; it is visited only on pops
            // where its flag is 0.
            if (current.getFlag() == 0 ) {
                v.visit(current);
            }

            TreeInterface<E> nb = current.getNext();

            if (nb != null) {
                stack.addFirst(current);
                stack.addFirst(nb);
            }
        }      
    } // previsit(Visitor) 

    /**
    * This depth-first traversal process calls
    * the visit function from Visitor instance for all 
    * data from user tree in pre-order manner. This means a node is visited before 
    * its children are visited. Only nodes whose flag is 0 are visited.
    *
    * @see    jbcl.algorithms.patterns.Visitor
    */

    public void previsitData(Visitor<E> v) { 

        stack.clear();
        stack.addFirst(root);

        root.clearSubtreeFlags();

        while (stack.size() > 0) {
            current = stack.removeFirst();
            // Same as previsitNodes, but the visitor receives the node's item, which may be null.
            if (current.getFlag() == 0 ) {
                v.visit(current.getItem());
            }
            TreeInterface<E> nb = current.getNext();
            if (nb != null) {
                stack.addFirst(current);
                stack.addFirst(nb);
            }
        }      
    } // previsit(Visitor) 

    /**
     * This depth-first traversal process calls
     * the visit function from Visitor instance for all 
     * nodes in the tree in post-order manner. This means a node is visited after 
     * its children are visited.
     *
     * @see    jbcl.algorithms.patterns.Visitor
     */
    public void postvisitNodes(Visitor<TreeInterface<E> > v) { 

        stack.clear();
        stack.addFirst(root);

        root.clearSubtreeFlags();

        while (stack.size() > 0) {
            current = stack.removeFirst();
            TreeInterface<E> nb = current.getNext();
            if (nb != null) {
                stack.addFirst(current);
                stack.addFirst(nb);
            }
            else {
                // A node is visited on the pop where getNext returns null.
                v.visit(current);
            }
        }
    } // postvisit(Visitor)

    /**
    * This depth-first traversal process calls
    * the visit function from Visitor instance for all 
    * data from the user tree in post-order manner. This means a node is visited after 
    * its children are visited.
    *
    * @see    jbcl.algorithms.patterns.Visitor
    */
    public void postvisitData(Visitor<E> v) { 

        stack.clear();
        stack.addFirst(root);

        root.clearSubtreeFlags();

        while (stack.size() > 0) {
            current = stack.removeFirst();
            TreeInterface<E> nb = current.getNext();
            if (nb != null) {
                stack.addFirst(current);
                stack.addFirst(nb);
            }
            else {
                v.visit(current.getItem());
            }
        }
    } // postvisit(Visitor)

    /**
     * This depth-first traversal is meant for binary trees.
     * It accepts three visitors - pre-order, in-order and post-order.
     * @see    jbcl.algorithms.patterns.Visitor
     */

    public void traverse(Visitor<E> PreVisitor, 
                         Visitor<E> InVisitor, 
                         Visitor<E> PostVisitor) {

        stack.clear();
        stack.addFirst(root);

        root.clearSubtreeFlags();

        // Flag 0: pre-visit and descend left; 1: in-visit and descend right; 2: post-visit. Each
        // node is pushed back under the child it descends to.
        while (stack.size() > 0) 
        {
            current = stack.removeFirst();
            int flag = current.getFlag();
            if (flag < 2) {
                current.setFlag(flag + 1);
                stack.addFirst(current);
                TreeInterface<E> next = (flag == 0) ? current.getLeft() : current.getRight();
                if (flag == 0) PreVisitor.visit(current.getItem());
                else InVisitor.visit(current.getItem());
                if (next != null) stack.addFirst(next);
            }
            else PostVisitor.visit(current.getItem());
        } // while
    } // traverse
} // class
