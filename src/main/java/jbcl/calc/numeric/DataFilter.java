package jbcl.calc.numeric;

/**
 * An interface for various data filters.
 *
 */
public interface DataFilter {
	/**
	 * Filters the input array placing the result in <code>output</code>. If input has more
	 * elements than <code>output</code>, then a new array should be created and returned.
	 * If input is smaller than <code>output</code> then no more than <code>input.length</code>
	 * elements should be touched.
	 * 
	 * @param input The input array
	 * @param output The result array<br/>
	 * <br/><strong> if </strong><code>input</code> is too long a new array 
	 * should be allocated and returned 
	 * 
	 * @return the result array (either <code>output</code> or a newly allocated array).
	 */
	double[] filter(double[] input, double[] output);
}
