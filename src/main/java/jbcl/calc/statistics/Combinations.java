package jbcl.calc.statistics;

import java.math.BigInteger;

/** Class for returning all possible combinations of N objects taken
 * M at a time, (i.e. NCM). To create an instance the input is the number
 * of objects and the number to take, i.e. N (the setSize) and M 
 * (the subsetSize). Then the list of indices for the next subset to 
 * return is querried with getNext(). The function hasMore() returns a
 * boolean true while there are more subset combinations to return.
 * 
 * To create an example, assume a list of 3 objects {a, b, c}. The 
 * number of 2 object combinations is 3-choose-2=3 ({ab, ac, bc}). To 
 * use the object, create one with
 * 	Combinations myIter = new Combinations(3,2);
 * where 3 is the number of objects, 2 is the number taken at a time.
 * Then the list of indices are queried with...
 *	while(myIter.hasMore()) {
 *		int[] indices = myIter.getNext();
 *	
 *		...do something with indices...
 *	}
 *
 * For example, listing all possible 5-choose-3 combinations is easy with
 * 	
 * <pre>
 *	Combinations iter = new Combinations(5,3);
 *	while(iter.hasMore()) {
 *		int[] indices = iter.getNext();
 *	
 *		for(int i=0; i<indices.length; i++)
 *			System.out.print(indices[i]+"\t");
 *		System.out.println();
 *	}</pre>
 * 
 * The output from this snippet of code is...
 * <pre>
 * 0       1       2
 * 0       1       3
 * 0       1       4
 * 0       2       3
 * 0       2       4
 * 0       3       4
 * 1       2       3
 * 1       2       4
 * 1       3       4
 * 2       3       4</pre>
 * 
 * The subset and set sizes are bound by 1 <= subsetSize <= setSize.
 * 
 * Note: This lists combinations of indices only. Repeated objects in
 * the underlying set are not recognized, so each index combination is
 * returned even if it selects equal objects.
 * 
 * The number of combinations or the total number is given by 
 * getTotal(), and the remaining number left to list is getNumLeft().
 * 
 * Note: Permutations can be calculated from the output of getNext()
 * to get all orders.
 */
public class Combinations {
	/**
	 * getNext returns this array itself, so each call overwrites the previous result. Callers that
	 * keep a combination must copy it.
	 */
	private int[] indices;
	private int setSize;
	private int subsetSize;
	private BigInteger remaining;
	private BigInteger total;
	
	/** Create an iterator to return the next subset of c objects of n. Arguments
	 * are 1 <= c <= n.
	 * @param n Size of the set.
	 * @param c Number to include in each combination.
	 */
	public Combinations(int n, int c) {
		// Input checks
		if( c > n )
			throw new IllegalArgumentException();
		// c is only checked against n. A negative c is not rejected here and fails at the array
		// allocation below.
		if( n <= 0 )
			throw new IllegalArgumentException();

		setSize = n;
		subsetSize = c;
		indices = new int[subsetSize];
		// NCM = N!/(M!(N-M)!)
		total = Combinations.factorial(n).divide(
						Combinations.factorial(subsetSize).multiply(
						Combinations.factorial(n-subsetSize)));
		// Must run after total is set, because reset copies total into remaining.
		reset();
	}
	
	/** Reset the internal state to the beginning, (i.e. create an
	 * iterator).
	 */
	public void reset() {
		for(int i=0; i<indices.length; i++)
			indices[i] = i;
		// This is a separate copy, so counting down never changes total. getNext compares the two
		// to detect the first call.
		remaining = new BigInteger(total.toString());
	}
	/** Return the remaining combinations to iterate over.
	 * @return Big integer for number remaining.
	 */
	public BigInteger getNumLeft() { return remaining; }
	
	/** @return True while there are more sets to iterate over.
	 */
	public boolean hasMore() { 
		// BigInteger.compareTo returns -1, 0 or 1, so this tests remaining > 0.
		if(remaining.compareTo(BigInteger.ZERO) == 1)
			return true;
		return false;
	}
	
	/** @return The total number of combinations given subsetSize 
	 * at at time out of setSize indices.
	 */
	public BigInteger getTotal() { return total; }
	
	/** This function will update the internal indices (the instance
	 * of this iterator) until all possible subsets have been returned.
	 * @return Indices for the next element of the iteration. (subsetSize
	 * 	indcies).
	 */
	public int[] getNext() {
		// 1. Return current set of indices
		// 2. Update the index-collection
		if(remaining.equals(total)) {
			// The first call returns the initial {0, 1, ..., c-1} without advancing.
			this.remaining = remaining.subtract(BigInteger.ONE);
			return indices;
		}
		int ii = subsetSize-1;
		// Find the rightmost index not yet at its ceiling n-c+ii. For 5 choose 3 the ceilings are
		// 2, 3 and 4.
		while(indices[ii] == setSize-subsetSize+ii)
			ii--;
		indices[ii] += 1;
		// Following indices restart as consecutive values. E.g. for 5 choose 3, {0, 3, 4} advances
		// at ii = 0 to {1, 2, 3}.
		for(int jj=ii+1; jj<subsetSize; jj++)
			indices[jj] = indices[ii] + jj -ii;
		this.remaining = remaining.subtract(BigInteger.ONE);
		return indices;
	}
	
	/* Test harness for class.
	 */
	public static void main(String[] args) {
		// Prints all 12-choose-3 = 220 letter triples, one per line.
		String testing = "ABCDEFGHIJKL";
		Combinations iter = new Combinations(testing.length(), 3);
		while(iter.hasMore()) {
			int[] indices = iter.getNext();
		
			for(int i=0; i<indices.length; i++)
				System.out.print(testing.charAt(indices[i]));
			System.out.println();
		}
	}

	// return the factorial of n, e.g. n!
	private static BigInteger factorial(int n) {
		// BigInteger keeps n! exact for any int n. E.g. 5! = 120 gives total 120/(3!*2!) = 10 for
		// 5 choose 3.
		BigInteger ans = BigInteger.ONE;
		while(n > 1) {
			BigInteger factor = new BigInteger(Integer.toString(n));
			ans = ans.multiply(factor);
			n--;
		}
		return ans;
	}
}
