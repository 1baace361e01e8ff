/*
 * Models a multivariate normal density over a fixed number of dimensions. Each constructor, and
 * each estimate() call, sets the mean vector and the covariance matrix, then derives from the
 * covariance its inverse and the normalizer (2π)^(d/2)·sqrt(det). evaluate() reads those cached
 * values and writes into the shared deviations buffer, so concurrent evaluate() calls on one
 * instance overwrite each other's intermediate values. toString() and toStringR() print the
 * parameters, and main() either demonstrates the class or fits a density to a column file and
 * prints it on a grid.
 */
package jbcl.calc.numeric.functions;

import java.io.PrintWriter;
import java.util.Locale;
import java.util.logging.Logger;

import jbcl.calc.numeric.algebra.Matrix;
import jbcl.calc.statistics.MultidimensionalEstimable;
import jbcl.calc.statistics.SimpleStatistics;
import jbcl.data.basic.BufferedMulticolumn;
import jbcl.util.exceptions.IllegalMatrixArgumentException;

public class MultivariateNormal implements MultidimensionalFunction, MultidimensionalEstimable {
	private int dimension;
	/**
	 * Scratch buffer for x − mean, reused by every evaluate() call; it is reallocated whenever the
	 * dimension changes so the loops there stay in bounds.
	 */
	private double[] deviations;
	private double[] mean;
	private Matrix covariance;
	/**
	 * Denominator of the density; for two dimensions with identity covariance it is (2π)^1·1 ≈
	 * 6.283.
	 */
	private double normalizer;
	private double[][] inverseCovariance;

	public static String OUTPUT_FORMAT_COVARIANCE = "%8.3f";

	public static String OUTPUT_FORMAT_MEAN = "%8.3f";

	public MultivariateNormal(double[] mean, double[][] covariance) {
		this.covariance = new Matrix(covariance);

		dimension = mean.length;

		// A singular matrix (det 0) passes this test; if inverse() below then throws a
		// RuntimeException, it is rethrown as a singular-matrix error.
		if (this.covariance.det() < 0)
			throw new IllegalMatrixArgumentException("The determinant of covariance matrix is not positive!", this.covariance);

		// dimension / 2.0 avoids integer division: for three dimensions the exponent is 1.5, not
		// 1.
		this.normalizer = Math.pow(2 * Math.PI, dimension / 2.0) * Math.sqrt(this.covariance.det());

		this.mean = new double[mean.length];
		// The mean is copied, so later changes to the caller's array do not affect this object.
		System.arraycopy(mean, 0, this.mean, 0, mean.length);

		try {
			this.inverseCovariance = this.covariance.inverse().getArray();
		} catch (RuntimeException e) {
			throw new IllegalMatrixArgumentException("Matrix is singular!", this.covariance);
		}

		deviations = new double[dimension];
	}

	public MultivariateNormal(double[] mean, Matrix covariance) {
		dimension = mean.length;

		if (covariance.det() < 0)
			throw new IllegalMatrixArgumentException("The determinant of covariance matrix is not positive!", covariance);

		this.normalizer = Math.pow(2 * Math.PI, dimension / 2.0) * Math.sqrt(covariance.det());

		this.mean = new double[mean.length];
		System.arraycopy(mean, 0, this.mean, 0, dimension);

		this.covariance = covariance.clone();
		// Unlike the array constructor, this one does not wrap a failure of inverse() in an
		// IllegalMatrixArgumentException.
		this.inverseCovariance = this.covariance.inverse().getArray();

		deviations = new double[dimension];
	}

	/**
	 * Standard normal: zero mean, identity covariance, so det is 1 and the normalizer reduces to
	 * (2π)^(d/2).
	 */
	public MultivariateNormal(int dimension) {
		covariance = new Matrix(dimension, dimension);
		for (int i = 0; i < dimension; i++)
			covariance.set(i, i, 1);

		this.dimension = dimension;
		this.normalizer = Math.pow(2 * Math.PI, this.dimension / 2.0) * Math.sqrt(covariance.det());

		mean = new double[this.dimension];
		inverseCovariance = covariance.inverse().getArray();

		deviations = new double[this.dimension];
	}

	public double[] getMean() {
		// Returns the internal array itself, so writing to it changes later evaluations.
		return mean;
	}

	public double[][] getCovariance() {
		return covariance.getArray();
	}

	/**
	 * Data is indexed [sample][dimension].
	 */
	@Override
	public void estimate(double[][] data) {
		mean = SimpleStatistics.average(data);
		// The mean is replaced by the averaged array, and the dimension follows the estimated
		// covariance, not the previous value.
		setEstimatedCovariance(SimpleStatistics.covariance(data));
	}

	@Override
	public void estimate(double[][] data, double[] weights) {
		mean = SimpleStatistics.average(data, weights);
		setEstimatedCovariance(SimpleStatistics.covariance(data, weights));
	}

	/**
	 * Keeps an estimated covariance with its inverse and the normalizer that depends on it; its
	 * size sets the dimension.
	 */
	private void setEstimatedCovariance(double[][] covarianceArray) {
		// Every field derived from the covariance is reset here, so evaluate() stays consistent
		// after an estimate() call.
		dimension = covarianceArray.length;
		deviations = new double[dimension];
		covariance = new Matrix(covarianceArray);
		inverseCovariance = covariance.inverse().getArray();
		normalizer = Math.pow(2 * Math.PI, dimension / 2.0) * Math.sqrt(covariance.det());
	}

	@Override
	public double evaluate(double[] value) {
		// A wrong-sized argument is logged and yields NaN rather than an exception.
		if (value.length != dimension) {
			logger.severe(" Vector of arguments has incorrect size. Returnin NaN");
			return Double.NaN;
		}

		double sum = 0;

		for (int i = 0; i < dimension; i++)
			deviations[i] = value[i] - mean[i];

		// Accumulates the quadratic form (x−μ)ᵀΣ⁻¹(x−μ): u is the i-th entry of the row vector
		// deviationsᵀ·Σ⁻¹. In one dimension with variance 4 and x−μ = 2, sum = 2·0.25·2 = 1,
		// giving exp(−0.5)/(sqrt(2π)·2).
		for (int i = 0; i < dimension; i++) {
			double u = 0;

			for (int j = 0; j < dimension; j++)
				u += deviations[j] * inverseCovariance[j][i];

			sum += u * deviations[i];
		}

		double result = Math.exp(-0.5 * sum) / normalizer;

		// Non-finite results, such as a division by a zero normalizer, are reported as density 0.
		if (Double.isInfinite(result))
			return 0;
		if (Double.isNaN(result))
			return 0;

		return result;
	}

	public MultivariateNormal clone() {
		// Derived state is rebuilt from the mean and covariance through the Matrix constructor.
		return new MultivariateNormal(mean, covariance);
	}

	/**
	 * One line per dimension: the mean component, then that row of the covariance.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder(30);

		sb.append("# expect     covariance matrix\n");
		for (int i = 0; i < dimension; i++) {
			sb.append(String.format(Locale.ENGLISH, OUTPUT_FORMAT_MEAN + "   ", mean[i]));
			for (int j = 0; j < dimension; j++)
				sb.append(String.format(Locale.ENGLISH, " " + OUTPUT_FORMAT_COVARIANCE, covariance.get(i, j)));

			sb.append("\n");
		}

		return sb.toString();
	}

	public String toStringR(String name) {
		StringBuilder sb = new StringBuilder(30);

		// Assumes at least one dimension, because mean[0] is read unconditionally.
		sb.append(String.format(Locale.ENGLISH, "%sAvg<-c(" + OUTPUT_FORMAT_MEAN, name, mean[0]));
		for (int i = 1; i < dimension; i++)
			sb.append(String.format(Locale.ENGLISH, ", " + OUTPUT_FORMAT_MEAN, mean[i]));
		sb.append(")\n");

		sb.append(name + "Cov<-cbind(");
		for (int i = 0; i < dimension; i++) {
			sb.append(String.format(Locale.ENGLISH, "c(" + OUTPUT_FORMAT_COVARIANCE, covariance.get(i, 0)));
			for (int j = 1; j < dimension; j++)
				sb.append(String.format(Locale.ENGLISH, ", " + OUTPUT_FORMAT_COVARIANCE, covariance.get(i, j)));
			// A comma follows each c(...) vector except the last one.
			if ((dimension - i) > 1)
				sb.append("),\n");
			else
				sb.append(")\n");
		}

		sb.append(")\n");

		return sb.toString();
	}

	/**
	 * Without arguments, prints a fixed 3×3 example and its inverse. With a file name, fits the
	 * density to the file's columns and prints its values over the range of the first two columns.
	 */
	public static void main(String[] args) {
		if (args.length == 0) {
			System.err.println("# Performing a test for a decoy data");
			System.err.println("# To estimate multivariate normal distribution for your own data, try:");
			System.err.println("# java jbcl.calc.numeric.functions.MultivariateNormal <file_name>");

			double[] mean = { 0.1, 0.2, 0.3 };
			double[][] cov = { { 0.1, 1, 0.8 }, { 1, 0.1, 0.5 }, { 0.8, 0.5, 0.1 } };
			Matrix covm = new Matrix(cov);

			System.err.println("Covariance");
			covm.print("%5.2f", new PrintWriter(System.err, true));
			System.err.println("determinant = " + covm.det());

			MultivariateNormal distr = new MultivariateNormal(mean, covm);

			System.err.println("Covariance inverted");
			new Matrix(distr.inverseCovariance).print("%5.2f", new PrintWriter(System.err, true));
		} else {
			BufferedMulticolumn file = new BufferedMulticolumn();
			try {
				file.read(args[0]);
			} catch (Exception e) {
				logger.severe("Error while reading an input file: " + args[0] + "\n" + e);
				System.exit(1);
			}

			// Indexed [column][row], the transpose of what estimate() expects.
			double[][] data = new double[file.nColumns()][];

			for (int c = 0; c < data.length; c++)
				data[c] = file.getColumn(c);

			// estimate() takes one row per sample
			double[][] rows = new double[file.nRows()][data.length];
			for (int r = 0; r < rows.length; r++)
				for (int c = 0; c < data.length; c++)
					rows[r][c] = data[c][r];

			MultivariateNormal distr = new MultivariateNormal(data.length);
			distr.estimate(rows);

			System.err.println("# Covariance");
			distr.covariance.print("%5.2f", new PrintWriter(System.err, true));

			System.err.println("# determinant = " + distr.covariance.det());
			System.err.println("# Covariance inverted");
			new Matrix(distr.inverseCovariance).print("%5.2f", new PrintWriter(System.err, true));

			double[] temp = new double[data.length];
			for (int i = 0; i < data.length; i++)
				temp[i] = distr.mean[i];

			// Prints a grid with step 0.01: each output line is one value of the first coordinate,
			// and the columns run over the second. Every other coordinate stays at the mean, and
			// the file needs at least two columns.
			for (double d = SimpleStatistics.min(data[0]); d <= SimpleStatistics.max(data[0]); d += 0.01) {
				temp[0] = d;

				for (double e = SimpleStatistics.min(data[1]); e <= SimpleStatistics.max(data[1]); e += 0.01) {
					temp[1] = e;
					System.out.print(distr.evaluate(temp) + " ");
				}
				System.out.println();
			}
		}
	}

	private static final Logger logger = Logger.getLogger(MultivariateNormal.class.getCanonicalName());
}
