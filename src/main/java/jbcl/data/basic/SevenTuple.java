/*
 * Holds seven values in public final fields, adding seventh to the six that SixTuple supplies,
 * with a field-by-field equality overload and a text form that lists all seven in order.
 */
package jbcl.data.basic;

import java.util.Objects;

/**
 * Simple seven-tuple object which helps to easy adapt the f1,f2,f3,f4,f5,f6,f7 style.
 */
public class SevenTuple<A,B,C,D,E,F,G> extends SixTuple<A,B,C,D,E,F> {
    public final G seventh;

    public SevenTuple(final A f1, final B f2, final C f3, final D f4, final E f5, final F f6, final G f7) {
        super(f1,f2,f3,f4,f5,f6);
        this.seventh = f7;
    }

    /**
     * Overloads equals(Object) and compares each field by value.
     */
    public boolean equals(final SevenTuple<A,B,C,D,E,F,G> tuple) {
    	// Compares first to seventh with Objects.equals and stops at the first mismatch, so two
    	// null fields count as equal. Being an overload, it is chosen only when the argument's
    	// static type is SevenTuple or a subtype.
    	if ( !Objects.equals(tuple.first, first) ) return false;
    	if ( !Objects.equals(tuple.second, second) ) return false;
    	if ( !Objects.equals(tuple.third, third) ) return false;
    	if ( !Objects.equals(tuple.fourth, fourth) ) return false;
    	if ( !Objects.equals(tuple.fifth, fifth) ) return false;
    	if ( !Objects.equals(tuple.sixth, sixth) ) return false;
    	if ( !Objects.equals(tuple.seventh, seventh) ) return false;
    	return true;
    }

    @Override
    public String toString() {
    	// Null fields print as "null"; TupleTest expects (a, 1, 2, 3, 4, 5, g) for the fields a, 1
    	// to 5 and g.
    	return OUTPUT_PREFIX+first+OUTPUT_SEPARATOR+second+OUTPUT_SEPARATOR+third+OUTPUT_SEPARATOR+
    			fourth+OUTPUT_SEPARATOR+fifth+OUTPUT_SEPARATOR+sixth+OUTPUT_SEPARATOR+seventh+OUTPUT_SUFFIX;
    }
}
