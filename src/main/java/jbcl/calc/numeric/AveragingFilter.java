/*
 * Smooths an array with a centered moving average: each interior output is the mean of the input
 * values within halfWidth of it, while the entries within halfWidth of either end are set to zero.
 */
package jbcl.calc.numeric;

import java.util.logging.Logger;

public class AveragingFilter implements DataFilter {

	public AveragingFilter(int filterWidth) {
		// An even width becomes the next odd one so the window is symmetric; width 4 gives 5,
		// scale 0.2 and halfWidth 2.
		if (filterWidth % 2 == 0)
			filterWidth ++;
		
		scale = 1.0/filterWidth;
		halfWidth = (filterWidth - 1)/2;
	}
	
	@Override
	public double[] filter(double[] input, double[] output) {
		if (input.length > output.length) {
			logger.warning("Input array is larger that the output array. A new array will be allocated and returned");
			output = new double[input.length];
		}
		
		// do boundaries
		for (int i = input.length - halfWidth - 1 ; i < input.length ; i++) {
			output[i] = 0;
		}
		
		for (int i = 0 ; i < halfWidth ; i ++) {
			output[i] = 0;
		}
		
		// asign the rest
		for (int i = halfWidth ; i < input.length - halfWidth ; i++) {
			output[i] = 0;
			for (int j = -halfWidth ; j <= halfWidth ; j++) {
				output[i] += input[i + j];
			}
			output[i] *= scale;
		}
		
		
		return output;
	}

	private double scale = 1;
	private int halfWidth = 0;
	private static final Logger logger = Logger.getLogger(AveragingFilter.class.getCanonicalName());
	
}
