/*
 * Orders double arrays ascending by their element at index 1; equal values compare as 0.
 */
package jbcl.calc.enm;

import java.util.Comparator;

public class EigenvalueComparator implements Comparator<double[]> {

	@Override
	public int compare(double[] o1, double[] o2) {
		double eigenOne = o1[1];
		double eigenTwo = o2[1];
		if( eigenOne != eigenTwo ) {
			if( eigenOne < eigenTwo )
				return -1;
			else return 1;
        } else return 0;
	}

}
