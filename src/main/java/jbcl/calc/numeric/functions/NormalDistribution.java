/*
 * Models the univariate normal density. The cached twiceVariance (2σ²) and normalizer (σ·√(2π))
 * are kept in step with σ by setVariance(), which init() and the estimate methods call; the
 * constructor sets them directly. The static evaluate() and evaluateCdf() take explicit
 * parameters, and the multidimensional evaluate() uses only the first component.
 */
package jbcl.calc.numeric.functions;

import java.util.Arrays;
import java.util.Comparator;

import jbcl.calc.statistics.Estimable;
import jbcl.calc.statistics.SimpleStatistics;

public class NormalDistribution implements FunctionWithDerivative, InitiableFunction, MultidimensionalFunction, Estimable {
	private double normalizer = Math.sqrt(2 * Math.PI);
	private double mean = 0;
	private double standardDeviation = 1;
	private double twiceVariance = 1;

	private static final double SQRT_TWO = Math.sqrt(2);

	public static final double evaluate(double value, double mean, double stdDev) {
		double v = value - mean;
		// For value = mean and stdDev = 1 this gives 1/√(2π) ≈ 0.399.
		return Math.exp(-(v * v) / (2 * stdDev * stdDev)) / (stdDev * Math.sqrt(2 * Math.PI));
	}

	public static final double evaluateCdf(double value, double mean, double standardDeviation) {
		return 0.5 * (1 + ErfFunction.evaluateErf((value - mean) / (standardDeviation * SQRT_TWO)));
	}

	public NormalDistribution(double avg, double stdDev) {
		mean = avg;
		standardDeviation = stdDev;
		twiceVariance = 2 * standardDeviation * standardDeviation;
		normalizer = Math.sqrt(2 * Math.PI) * standardDeviation;
	}

	@Override
	public final NormalDistribution clone() {
		return new NormalDistribution(mean, standardDeviation);
	}

	@Override
	public void init(double... args) {
		mean = args[0];
		// The second argument is a standard deviation and is squared before being stored.
		setVariance(args[1] * args[1]);
	}

	@Override
	public final void estimate(double[] data) {
		mean = SimpleStatistics.average(data);
		setVariance(SimpleStatistics.variance(data));
	}

	@Override
	public final void estimate(double[] data, double[] weights) {
		mean = SimpleStatistics.average(data, weights);

		// Weighted variance Σwᵢdᵢ²/Σwᵢ about the weighted mean. For data {0, 2} with weights {1,
		// 1}, the mean is 1, s = 2 and w = 2, giving variance 1.
		double s = 0;
		double w = 0;

		for (int i = 0; i < data.length; i++) {
			final double d = data[i] - mean;
			s += d * d * weights[i];
			w += weights[i];
		}

		setVariance(s / w);
	}

	/*
	 * Samples are ranked by their probabilities under the current
	 * distribution; the given fraction of the most probable ones is kept and
	 * used to calculate the mean and the standard deviation, the latter
	 * corrected for the truncation of the remaining samples.
	 */
	public final void estimateRobust(double[] data, double fractionKept) {
		// here we rank the samples
		double[][] rank = new double[data.length][2];

		for (int i = 0; i < data.length; i++) {
			// Ranking uses the current parameters, so they must already be set before this call.
			rank[i][0] = evaluate(data[i]);
			rank[i][1] = data[i];
		}

		Arrays.sort(rank, new DescendingFirstComparator());

		// fractionKept is truncated: 10 samples and 0.75 keep 7.
		final double[] samples = new double[(int) (data.length * fractionKept)];

		for (int i = 0; i < samples.length; i++)
			samples[i] = rank[i][1];

		double x1 = this.mean;

		// x1 and x2 are the first discarded samples, in descending-density order, below and above
		// the old mean; they bound the kept region. When nothing is discarded, both stay at the
		// old mean.
		for (int i = samples.length; i < rank.length; i++)
			if (rank[i][1] < x1) {
				x1 = rank[i][1];
				break;
			}

		double x2 = this.mean;

		for (int i = samples.length; i < rank.length; i++) {
			if (rank[i][1] > x2) {
				x2 = rank[i][1];
				break;
			}
		}

		this.mean = SimpleStatistics.average(samples);

		// Ratio of the variance of a normal truncated to [x1, x2] to its full variance; it uses
		// the new mean and the old σ. Dividing by it below scales the kept samples' variance back
		// up.
		final double correctionFactor = (1 + (((x1 - mean) * evaluate(x1, mean, standardDeviation) - (x2 - mean) * evaluate(x2, mean, standardDeviation)) / (evaluateCdf(x2, mean, standardDeviation) - evaluateCdf(x1, mean, standardDeviation))));

		for (int i = 0; i < samples.length; i++)
			samples[i] -= mean;

		setVariance(SimpleStatistics.variance(samples) / correctionFactor);
	}

	/** Sets the standard deviation and the cached terms of the density from a variance. */
	private void setVariance(double variance) {
		standardDeviation = Math.sqrt(variance);
		twiceVariance = 2 * variance;
		normalizer = Math.sqrt(2 * Math.PI) * standardDeviation;
	}

	@Override
	public final double evaluate(double value) {
		double v = value - mean;
		return Math.exp(-(v * v) / twiceVariance) / normalizer;
	}

	@Override
	public final double evaluate(double value, double[] derivative) {
		double v = value - mean;
		double z = Math.exp(-(v * v) / twiceVariance) / normalizer;
		// Derivative −(v/σ²)·z, written through twiceVariance as −z·2v/(2σ²).
		derivative[0] = -z / twiceVariance * (2 * v);
		return z;
	}

	@Override
	public final double evaluate(double[] values) {
		return evaluate(values[0]);
	}

	public final double evaluateCdf(double value) {
		return evaluateCdf(value, mean, standardDeviation);
	}

	public final double getMean() {
		return mean;
	}

	public final double getStandardDeviation() {
		return standardDeviation;
	}

	public final double distanceKL(NormalDistribution distribution) {
		double m = this.mean - distribution.mean;
		// Symmetric in the two distributions; for identical parameters with t = 2σ², it gives (t²
		// + t²)/(2t²) = 1.
		return ((this.twiceVariance * this.twiceVariance) + (distribution.twiceVariance * distribution.twiceVariance) + 2 * m * m * (this.twiceVariance + distribution.twiceVariance)) / (2 * twiceVariance * distribution.twiceVariance);
	}

	@Override
	public final String toString() {
		return "avg: " + mean + " sdev: " + standardDeviation;
	}

	public final String toStringR() {
		// The R function scales dnorm by 0.5.
		return "f<-function(x) { return(0.5*dnorm(x,mean=" + mean + ",sd=" + standardDeviation + ")) }";
	}

	public final String toStringR(String name) {
		return name + "<-function(x) { return(0.5*dnorm(x,mean=" + mean + ",sd=" + standardDeviation + ")) }";
	}

	/**
	 * Orders rows by their first element, highest first, so the most probable samples lead.
	 */
	final class DescendingFirstComparator implements Comparator<double[]> {
		@Override
		public final int compare(double[] one, double[] two) {
			return -Double.compare(one[0], two[0]);
		}
	}
}
