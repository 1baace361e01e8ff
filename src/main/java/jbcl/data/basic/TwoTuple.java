package jbcl.data.basic;

import java.util.Objects;

/**
 * Simple two-tuple object which helps to easy adapt the f1,f2 style.<br>
 * Please note that the fields are declared as final so once instantiated, they should
 * not change.
 */
public class TwoTuple<A,B> {
	
	// --------------- FIELDS -----------------------
	
	public final A first;
    public final B second;
    
    /**
     * The prefix of the string returned as output for this tuple
     */
    public static String OUTPUT_PREFIX = "(";
    
    /**
     * The suffix of the string returned as output for this tuple
     */
    public static String OUTPUT_SUFFIX = ")";
    
    /**
     * The separator between elements of the tuple printed on 
     * the screen or on different streams
     */
    public static String OUTPUT_SEPARATOR = ", ";
    
    /**
     * Create a tuple that can hold objects of two different class types
     */
    public TwoTuple(final A f1, final B f2) {
        this.first = f1;
        this.second = f2;
    }
    
    /**
     * Overloads rather than overrides equals(Object); both fields are compared by value.
     */
    public boolean equals(final TwoTuple<A,B> tuple) {
    	if ( !Objects.equals(tuple.first, this.first) ) return false;
    	if ( !Objects.equals(tuple.second, this.second) ) return false;
    	return true;
    }
    
    @Override
    public String toString() {
    	// The OUTPUT_ strings are static and mutable, so changing one alters toString of every
    	// tuple, subclasses included.
    	return OUTPUT_PREFIX+first+OUTPUT_SEPARATOR+second+OUTPUT_SUFFIX;
    }
    
}
