/*
 * Adds a fourth public final field to ThreeTuple. The equals overload checks all four fields, and
 * toString joins them using the inherited prefix, separator and suffix.
 */
package jbcl.data.basic;

/**
 * Simple four-tuple object which helps to easy adapt the f1,f2,f3,f4 style.
 */
public class FourTuple<A,B,C,D> extends ThreeTuple<A,B,C> {
    public final D fourth;

    public FourTuple(final A f1, final B f2, final C f3, final D f4) {
        super(f1,f2,f3);
        this.fourth = f4;
    }

    /**
     * Overloads equals(Object) and compares each field by reference.
     */
    public boolean equals(final FourTuple<A,B,C,D> tuple) {
    	if ( tuple.first != first ) return false;
    	if ( tuple.second != second ) return false;
    	if ( tuple.third != third ) return false;
    	if ( tuple.fourth != fourth ) return false;
    	return true;
    }

    @Override
    public String toString() {
    	// The whole string is rebuilt, not appended to ThreeTuple's output, so the suffix comes
    	// last.
    	return OUTPUT_PREFIX+first+OUTPUT_SEPARATOR+second+OUTPUT_SEPARATOR+third+OUTPUT_SEPARATOR+fourth+OUTPUT_SUFFIX;
    }
}
