package jbcl.algorithms.patterns;

/*------------------------------------------------------------------------------
 * Visit pattern implementation.
 ------------------------------------------------------------------------------*/

/** This interface declares the function to be executed on the list element.
 */
public interface Visitor<E> 
{
	/**
	 * Returns whether the visit succeeded; DepthFirst ignores the result.
	 */
	boolean visit(E obj);
}
