package jbcl.data.basic;

import java.util.Objects;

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
     * Overloads equals(Object) and compares each field by value.
     */
    public boolean equals(final FourTuple<A,B,C,D> tuple) {
    	if ( !Objects.equals(tuple.first, first) ) return false;
    	if ( !Objects.equals(tuple.second, second) ) return false;
    	if ( !Objects.equals(tuple.third, third) ) return false;
    	if ( !Objects.equals(tuple.fourth, fourth) ) return false;
    	return true;
    }

    @Override
    public String toString() {
    	return OUTPUT_PREFIX+first+OUTPUT_SEPARATOR+second+OUTPUT_SEPARATOR+third+OUTPUT_SEPARATOR+fourth+OUTPUT_SUFFIX;
    }
}
