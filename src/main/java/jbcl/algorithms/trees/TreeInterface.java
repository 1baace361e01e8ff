package jbcl.algorithms.trees;

/**
* TreeInterface is for internal use by tree client class DepthFirst.
* Each individual case of using depth-first traversal in various
* trees require different scheme of approaches. However in each case
* we are calling the {@link #getNext()} function implemented for the tree connection
* variables and own flags. 
*
* @see BinaryNode
* @see DepthFirst
*/

public interface TreeInterface<E> {

  /**
   * @return data node contains as user context
   */
    public E getItem();

    public TreeInterface<E> getLeft();

    public TreeInterface<E> getRight();

    /**
     * DepthFirst pushes the node back and continues with the returned node; null means the node is
     * finished.
     */
    public TreeInterface<E> getNext();

    public void setFlag(int f);

    public int getFlag();
    
    /**
     * DepthFirst calls this on the root before every traversal.
     */
    public void clearSubtreeFlags();

    public int countBranches();
    
    public boolean isLeaf();
    
    public TreeInterface<E> getRoot();
    
}
