/*
 * Lets callers copy an object through a public clone() without knowing its concrete class.
 */
package jbcl.util;

/**
 * Marks a type that can make a copy of itself with a public clone() method.
 */
public interface IsCloneable {

	public Object clone();
}
