/*
 * Static factory overloads that build tuples of two to seven fields, chosen by argument count;
 * each one passes its arguments, in order and unchanged, to the matching tuple constructor, so
 * callers can let the compiler infer the element types instead of spelling them out. A main method
 * builds one four-tuple and prints it.
 */
package jbcl.data.basic;

/**
 * Initial class to facade the creation of different-size tuple structures
 * 
 */
public class Tuple {
    public static <A,B> TwoTuple<A,B> tuple(final A f1, final B f2) {
        return (new TwoTuple<A,B>(f1,f2) );
    }
    
    public static <A,B,C> ThreeTuple<A,B,C> tuple(final A f1, final B f2, final C f3) {
        return (new ThreeTuple<A,B,C>(f1,f2,f3) );
    }
    
    public static <A,B,C,D> FourTuple<A,B,C,D> tuple(final A f1, final B f2, final C f3, final D f4) {
        return (new FourTuple<A,B,C,D>(f1,f2,f3,f4) );
    }
    
    public static <A,B,C,D,E> FiveTuple<A,B,C,D,E> tuple(final A f1, final B f2, final C f3, final D f4, final E f5) {
        return (new FiveTuple<A,B,C,D,E>(f1,f2,f3,f4,f5) );
    }
    
    public static <A,B,C,D,E,F> SixTuple<A,B,C,D,E,F> tuple(final A f1, final B f2, final C f3, final D f4, final E f5, final F f6) {
        return (new SixTuple<A,B,C,D,E,F>(f1,f2,f3,f4,f5,f6)) ;
    }
    
    public static <A,B,C,D,E,F,G> SevenTuple<A,B,C,D,E,F,G> tuple(final A f1, final B f2, final C f3, final D f4, final E f5, final F f6, final G f7) {
        return (new SevenTuple<A,B,C,D,E,F,G>(f1,f2,f3,f4,f5,f6,f7));
    }
    
    public static void main(String [] args) {
    	// The literals 1, 2.2 and 2 autobox to Integer, Double and Integer, and the compiler
    	// infers those as the four type parameters.
    	FourTuple<String,Integer,Double,Integer> t = Tuple.tuple("A",1,2.2,2);
    	System.out.print(t);
    }
}
