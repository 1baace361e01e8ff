/*
 * Static helpers that compute each statistic in one or two passes over plain arrays. The
 * unweighted two-dimensional mean and covariance reuse the weighted code with all weights 1.
 * Correlation scales the covariance by standard deviations taken from its diagonal.
 */
package jbcl.calc.statistics;

/**
 * Basic descriptive statistics. Two-dimensional data are indexed as [sample][variable].
 */
public final class SimpleStatistics {

	private SimpleStatistics() {
	}

	public static double min(double[] data) {
		// An empty array throws ArrayIndexOutOfBoundsException; NaN entries never win a
		// comparison, so they are passed over unless at index 0.
		double m = data[0];
		for (double v : data)
			if (v < m)
				m = v;
		return m;
	}

	public static double max(double[] data) {
		double m = data[0];
		for (double v : data)
			if (v > m)
				m = v;
		return m;
	}

	/** @return arithmetic mean */
	public static double average(double[] data) {
		double s = 0;
		for (double v : data)
			s += v;
		// An empty array gives 0/0, which is NaN.
		return s / data.length;
	}

	/** @return weighted mean: sum(w*x)/sum(w) */
	public static double average(double[] data, double[] weights) {
		double s = 0, w = 0;
		for (int i = 0; i < data.length; i++) {
			s += data[i] * weights[i];
			w += weights[i];
		}
		// Weights summing to zero make this a division by zero.
		return s / w;
	}

	/** @return sample variance (divided by n-1) */
	public static double variance(double[] data) {
		final double avg = average(data);
		double s = 0;
		for (double v : data)
			s += (v - avg) * (v - avg);
		// Example: {1, 2, 3} has mean 2, squared deviations summing to 2 and variance 2/2 = 1; a
		// single value gives 0/0, NaN.
		return s / (data.length - 1);
	}

	/**
	 * @param data - indexed [sample][variable]
	 * @return mean of every variable
	 */
	public static double[] average(double[][] data) {
		double[] w = new double[data.length];
		java.util.Arrays.fill(w, 1.0);
		return average(data, w);
	}

	/**
	 * @param data - indexed [sample][variable]
	 * @param weights - one weight per sample
	 * @return weighted mean of every variable
	 */
	public static double[] average(double[][] data, double[] weights) {
		// The number of variables is taken from the first sample.
		double[] avg = new double[data[0].length];
		double w = 0;
		for (int i = 0; i < data.length; i++) {
			for (int k = 0; k < avg.length; k++)
				avg[k] += data[i][k] * weights[i];
			w += weights[i];
		}
		for (int k = 0; k < avg.length; k++)
			avg[k] /= w;
		return avg;
	}

	/**
	 * @param data - indexed [sample][variable]
	 * @return sample covariance matrix (divided by n-1), variables x variables
	 */
	public static double[][] covariance(double[][] data) {
		double[] w = new double[data.length];
		java.util.Arrays.fill(w, 1.0);
		double[][] c = scatter(data, w, average(data, w));
		// Divides by n-1, while the weighted version below divides by the weight sum, so all
		// weights 1 there give division by n.
		final double n = data.length - 1;
		for (double[] row : c)
			for (int k = 0; k < row.length; k++)
				row[k] /= n;
		return c;
	}

	/**
	 * @param data - indexed [sample][variable]
	 * @param weights - one weight per sample
	 * @return weighted covariance: sum(w (x-m)(x-m)^T) / sum(w)
	 */
	public static double[][] covariance(double[][] data, double[] weights) {
		double[][] c = scatter(data, weights, average(data, weights));
		double w = 0;
		for (double v : weights)
			w += v;
		for (double[] row : c)
			for (int k = 0; k < row.length; k++)
				row[k] /= w;
		return c;
	}

	/**
	 * @param data - indexed [sample][variable]
	 * @return Pearson correlation matrix, variables x variables
	 */
	public static double[][] correlation(double[][] data) {
		double[][] c = covariance(data);
		final int n = c.length;
		double[] sd = new double[n];
		for (int i = 0; i < n; i++)
			sd[i] = Math.sqrt(c[i][i]);
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				c[i][j] /= sd[i] * sd[j];
		return c;
	}

	/** @return Pearson correlation coefficient of x and y */
	public static double correlation(double[] x, double[] y) {
		final double ax = average(x), ay = average(y);
		double sxy = 0, sxx = 0, syy = 0;
		for (int i = 0; i < x.length; i++) {
			final double dx = x[i] - ax, dy = y[i] - ay;
			sxy += dx * dy;
			sxx += dx * dx;
			syy += dy * dy;
		}
		// The n-1 factors cancel, so raw sums are used; a constant x or y gives 0/0.
		return sxy / Math.sqrt(sxx * syy);
	}

	/** @return sum over samples of w (x-m)(x-m)^T */
	private static double[][] scatter(double[][] data, double[] weights, double[] avg) {
		// Each sample adds its weighted outer product of deviations; callers divide the result.
		final int n = avg.length;
		double[][] c = new double[n][n];
		for (int s = 0; s < data.length; s++)
			for (int i = 0; i < n; i++)
				for (int j = 0; j < n; j++)
					c[i][j] += weights[s] * (data[s][i] - avg[i]) * (data[s][j] - avg[j]);
		return c;
	}
}
