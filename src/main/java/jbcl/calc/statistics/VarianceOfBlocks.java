/*
 * Computes, for each block size, the variance of block means around the overall mean of a series.
 * From the command line it reads one column of data and prints that variance scaled by block size
 * and by the single-point variance.
 */
package jbcl.calc.statistics;

import jbcl.data.basic.Multicolumn;

public class VarianceOfBlocks {

	public static void calculate(double[] x, double[] vob) {
		int N = vob.length;
		int n = x.length;

		double mean = 0.0;
		for (int i = 0; i < n; i++) {
			mean += x[i];
		}
		mean /= n;

		// Each k splits x into n/k consecutive blocks, dropping any tail remainder; vob[0] is
		// never written.
		for (int k = 1; k < N; k++) {	
			int nblocks = n / k;
			int pos = 0;
			double sB = 0;
			for (int l = 0; l < nblocks; l++) {
				double meanB = 0.0;
				for (int i = 0; i < k; i++) {
					meanB += x[pos];
					pos++;
				}
				meanB /= k;
				double d = meanB - mean;
				sB += d * d;
			}
			sB /= nblocks;
			vob[k] = sB;
		}
	}

	public static void main(String[] args) {
		if (args.length > 0) {
			Multicolumn data = new Multicolumn(1, 900000);
			try {
				data.read(args[0]);
			} catch (Exception e) {
				System.err.println(e);
			}
			int n = data.nRows();
			// One slot per 100 points plus slot 0, e.g. n=1000 gives 11 slots.
			double[] vob = new double[(int) ((double) n/100.0)+1];
			System.err.println("Number of data points: " + n);
			System.err.println("Number of variance points: " + vob.length);
			calculate(data.getColumn(0), vob);
			for (int i = 1; i <= (int) ((double) n/100.0); i++) {
				System.out.println(i + " " + vob[i]/vob[1]*i);
			}
			if (args.length == 2) {
				System.out.println("Saving PDB file to: " + args[1]);
			}
		}

	}

}
