package jbcl.util;

import java.util.List;

public class Generators {

	/**
	 * Generate a list of a linearly spaced items
	 * @param from	starting value (included)
	 * @param to	upper bound. It may not be included as it depends on the <B>step</B>
	 * @param step	step size
	 * @return
	 */
	public static double[] equallySpaced(double from, double to, double step) {
		// Length is floor((to-from)/step)+1: from 0, to 1, step 0.3 gives 4 values 0, 0.3, 0.6,
		// 0.9. Values come from repeated addition, so rounding error accumulates.
		double[] spaced = new double[(int)((to-from)/step+1.0)];
		spaced[0]=from;
		for(int j=1; j<spaced.length; j++)
			spaced[j]=spaced[j-1]+step;
		
		return spaced;
	}
	
	/**
	 * Generate a list of points on a line equally separated between the start and end, including both
	 * @param from	starting value (included)
	 * @param to	finishing value
	 * @param nSteps	numebr of steps
	 * @return
	 */
	public static double[] equallySpaced(double from, double to, int nSteps) {
		double[] spaced = new double[nSteps];
		// Dividing by nSteps-1 makes the first value from and the last to: 0 to 1 with 5 steps
		// gives 0, 0.25, 0.5, 0.75, 1.
		double intervals = (nSteps-1)*1.0;
		for(int j=0; j<spaced.length; j++)
			spaced[j]=from+(to-from)*(j)/intervals;
		
		return spaced;
	}

	/**
	 * Generate a list of integers 
	 * @param from	starting value (included)
	 * @param to	upper bound. It may not be included as it depends on the <B>step</B>
	 * @param step	step size
	 * @return
	 */
	public static int[] integers(int from, double to, int step) {
		// Same length rule as the double version: from 1, to 7, step 3 gives 3 values 1, 4, 7.
		int[] spaced = new int[(int)((to-from)/step+1.0)];
		spaced[0]=from;
		for(int j=1; j<spaced.length; j++)
			spaced[j]=spaced[j-1]+step;
		
		return spaced;
	}

	/**
	 * Generate a list of integers 
	 * @param from	starting value (included)
	 * @param to	upper bound. It may not be included as it depends on the <B>step</B>
	 * @param step	step size
	 * @param list	list to which the element would be appened
	 */
	public static void integers(int from, double to, int step, List<Integer> list) {
		// Appends while the value is at most to, adding to whatever the list already holds.
		while(from<=to) {
			list.add(Integer.valueOf(from));
			from+=step;
		}
		return;
	}
}
