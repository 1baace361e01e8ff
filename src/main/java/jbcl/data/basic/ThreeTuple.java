package jbcl.data.basic;

import java.util.Objects;

/**
 * Simple three-tuple object which helps to easy adapt the f1,f2,f3 style
 */
public class ThreeTuple<A,B,C> extends TwoTuple<A, B> {
    public final C third;
    
    public ThreeTuple(final A f1, final B f2, final C f3) {
        super(f1,f2);
        this.third = f3;
    }
    
    /**
     * Overloads equals(Object) and compares each field by value.
     */
    public boolean equals(final ThreeTuple<A,B,C> tuple) {
    	if ( !Objects.equals(tuple.first, first) ) return false;
    	if ( !Objects.equals(tuple.second, second) ) return false;
    	if ( !Objects.equals(tuple.third, third) ) return false;
    	return true;
    }
    
    @Override
    public String toString() {
    	return OUTPUT_PREFIX+first+OUTPUT_SEPARATOR+second+OUTPUT_SEPARATOR+third+OUTPUT_SUFFIX;
    }
    
}
