/*
 * Holds five values in public final fields, adding fifth to the four that FourTuple supplies, with
 * a field-by-field equality overload and a text form built from the inherited prefix, separator
 * and suffix.
 */
package jbcl.data.basic;

import java.util.Objects;

/**
 * Simple five-tuple object which helps to easy adapt the f1,f2,f3,f4,f5 style.
 */
public class FiveTuple<A,B,C,D,E> extends FourTuple<A,B,C,D> {
    public final E fifth;

    public FiveTuple(final A f1, final B f2, final C f3, final D f4, final E f5) {
        super(f1,f2,f3,f4);
        this.fifth = f5;
    }

    /**
     * Overloads equals(Object) and compares each field by value.
     */
    public boolean equals(final FiveTuple<A,B,C,D,E> tuple) {
    	// Objects.equals counts two null fields as equal. The argument must be non-null, and a
    	// call through an Object-typed reference picks equals(Object) instead of this overload.
    	if ( !Objects.equals(tuple.first, first) ) return false;
    	if ( !Objects.equals(tuple.second, second) ) return false;
    	if ( !Objects.equals(tuple.third, third) ) return false;
    	if ( !Objects.equals(tuple.fourth, fourth) ) return false;
    	if ( !Objects.equals(tuple.fifth, fifth) ) return false;
    	return true;
    }

    @Override
    public String toString() {
    	return OUTPUT_PREFIX+first+OUTPUT_SEPARATOR+second+OUTPUT_SEPARATOR+third+OUTPUT_SEPARATOR+
    			fourth+OUTPUT_SEPARATOR+fifth+OUTPUT_SUFFIX;
    }
}
