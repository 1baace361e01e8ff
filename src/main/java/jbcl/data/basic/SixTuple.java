package jbcl.data.basic;

import java.util.Objects;

/**
 * Simple six-tuple object which helps to easy adapt the f1,f2,f3,f4,f5,f6 style.<br>
 */
public class SixTuple<A,B,C,D,E,F> extends FiveTuple<A,B,C,D,E> {
    public final F sixth;
    
    public SixTuple(final A f1, final B f2, final C f3, final D f4, final E f5, final F f6) {
        super(f1,f2,f3,f4,f5);
        this.sixth = f6;
    }

    /**
     * This overloads rather than overrides equals(Object). Every field is compared by value.
     */
    public boolean equals(final SixTuple<A,B,C,D,E,F> tuple) {
    	if ( !Objects.equals(tuple.first, first) ) return false;
    	if ( !Objects.equals(tuple.second, second) ) return false;
    	if ( !Objects.equals(tuple.third, third) ) return false;
    	if ( !Objects.equals(tuple.fourth, fourth) ) return false;
    	
    	if ( !Objects.equals(tuple.fifth, fifth) ) return false;
    	if ( !Objects.equals(tuple.sixth, sixth) ) return false;
    	return true;
    }
    
    @Override
    public String toString() {
    	return OUTPUT_PREFIX+first+OUTPUT_SEPARATOR+second+OUTPUT_SEPARATOR+
    			third+OUTPUT_SEPARATOR+fourth+OUTPUT_SEPARATOR+
    			fifth+OUTPUT_SEPARATOR+sixth+OUTPUT_SUFFIX;
    }
}
