package jbcl.calc.statistics;

/** Class for calculating the chi-square test-statistic. The observed 
 * number of bins must match expected, observed and variance matrices.
 * The variance can be uniform for all data points or specified individually.
 *
 * The chi^2 test statistic is defined by
 * <center>
 * 	Chi^2 = sum_{i=0}^{bins} (O_i - E_i)^2/(sigma_{i}^2)
 * </center>
 *    
 * The total expected number of data points must equal the total
 * observed number of data points. If they do not, the expected values
 * will be scaled to the obseved data size.
 * 
 * If no uncertainty is given, one will be calculated using the 
 * 	Pearson chi^2 test.
 * 
 * @param expected Array of expected number of data points in each bin.
 * @param observed Array of observed number of data points in each bin.
 * @param variance Array of variances for each observation (or constant 
 * 	for uniform variance) 
 * @return Chi-squared test statistic
 * @throws IllegalArgumentException Thrown if there are not at least
 * 	two bins, (i.e. degrees of freedom = 1), the observed and expected
 * 	arrays do not have the same dimension,
 *  or if any observed count is less than 0.
 */
public class ChiSquareTest {
	// No corrections are used in this test. Option to include uncertainty.
	/** Calculate the chi2 test statistic for the given observation with
	 * error propogation uncertainty.
	 * @param expected Array of expected values.
	 * @param observed Array of observed counts.
	 * @param variances Array of variances corresponding to each measurement.
	 * @return chi2 test statistic.
	 */
	public static final double chiSquare(double[] expected, double[] observed, 
																double[] variances)
		throws IllegalArgumentException
	{
		// At least two bins are required, and observed must match expected in length. All three
		// overloads open with this same check.
		if( (expected.length < 2) || (expected.length != observed.length) )
			throw new IllegalArgumentException(
							"observed, expected array lengths incorrect");
		if( !allNonNegative(observed) )
			throw new IllegalArgumentException("observed counts must be non-negative");
		
		double sumexpected = 0.0;
		double sumobserved = 0.0;
		for (int i=0; i<observed.length; i++) {
			sumexpected += expected[i];
			sumobserved += observed[i];
		}
		double scale = 1.0;
		boolean rescale = false;
		// Sums within 1e-5 of each other count as equal. Otherwise the expected values are
		// rescaled to the observed total before comparing.
		if( Math.abs(sumexpected - sumobserved) > 0.00001 )  {
			// E.g. expected {10, 40} and observed {30, 70} give scale = 100/50 = 2, so the
			// compared expected counts are {20, 80}.
			scale = sumobserved/sumexpected;
			rescale = true;
		}
		double error = 0.0f;
		double sum = 0.0f;
		if( rescale ) {
			for (int i=0; i<observed.length; i++) {
				error = observed[i] - (scale * expected[i]);
				// The variance is scaled by the same factor as the expected value. This keeps the
				// rescaled branch consistent with the Pearson overload, where the variance is the
				// expected count.
				sum += error*error / (scale*variances[i]);
			}
		}
		else {
			for (int i=0; i<observed.length; i++) {
				error = observed[i] - expected[i];
				sum += error*error / variances[i];
			}
		}
			
		return sum;
	}
	/** Calculate the chi2 test statistic for the given observation with
	 * error propogation uncertainty. This version uses the same constant
	 * variance for each point.
	 * @param expected Array of expected values.
	 * @param observed Array of observed counts.
	 * @param variance Variance corresponding to all measurements.
	 * @return chi2 test statistic.
	 */
	public static final double chiSquare(double[] expected, double[] observed, 
																double variance)
		throws IllegalArgumentException
	{
		if( (expected.length < 2) || (expected.length != observed.length) )
			throw new IllegalArgumentException(
							"observed, expected array lengths incorrect");
		if( !allNonNegative(observed) )
			throw new IllegalArgumentException("observed counts must be non-negative");
		
		double sumexpected = 0.0;
		double sumobserved = 0.0;
		for (int i=0; i<observed.length; i++) {
			sumexpected += expected[i];
			sumobserved += observed[i];
		}
		double scale = 1.0;
		boolean rescale = false;
		if( Math.abs(sumexpected - sumobserved) > 0.00001 )  {
			scale = sumobserved/sumexpected;
			rescale = true;
		}
		double error = 0.0f;
		double sum = 0.0f;
		if( rescale ) {
			for (int i=0; i<observed.length; i++) {
				error = observed[i] - (scale * expected[i]);
				// The single variance is scaled exactly as the per-bin variances are in the array
				// overload.
				sum += error*error / (scale*variance);
			}
		}
		else {
			for (int i=0; i<observed.length; i++) {
				error = observed[i] - expected[i];
				sum += error*error / variance;
			}
		}
			
		return sum;
	}
	/** Calculate the chi2 test statistic for the given observation with
	 * minimal uncertainty propogation (assumes variance = expected.)
	 * @param expected Array of expected values.
	 * @param observed Array of observed counts.
	 * @return chi2 test statistic (guaranteed non-negative).
	 */
	public static final double chiSquare(double[] expected, double[] observed)
		throws IllegalArgumentException
	{
		if( (expected.length < 2) || (expected.length != observed.length) )
			throw new IllegalArgumentException(
							"observed, expected array lengths incorrect");
		// Expected values must be strictly positive because each one is a divisor below.
		if( !allPositive(expected) || !allNonNegative(observed) )
			throw new IllegalArgumentException(
			"observed counts must be non-negative and expected counts must be postive");
		
		double sumexpected = 0.0;
		double sumobserved = 0.0;
		for (int i=0; i<observed.length; i++) {
			sumexpected += expected[i];
			sumobserved += observed[i];
		}
		double scale = 1.0;
		boolean rescale = false;
		if( Math.abs(sumexpected - sumobserved) > 0.00001 )  {
			scale = sumobserved/sumexpected;
			rescale = true;
		}
		double error = 0.0f;
		double sum = 0.0f;
		if( rescale ) {
			for (int i=0; i<observed.length; i++) {
				error = observed[i] - (scale * expected[i]);
				sum += error*error / (scale*expected[i]);
			}
		}
		else {
			for (int i=0; i<observed.length; i++) {
				error = observed[i] - expected[i];
				// Pearson form: the expected count stands in for the variance. E.g. O = 12 and E =
				// 10 contribute 4/10 = 0.4.
				sum += error*error / expected[i];
			}
		}
			
		return sum;
	}

	/**
	 * Zero fails here, so a zero expected bin is rejected before it can become a divisor. An empty
	 * array passes.
	 */
	private static final boolean allPositive(double[] e) {
		for (int i=0; i<e.length; i++)
			if( e[i] <= 0.0 )
				return false;
		return true;
	}
	/**
	 * Zero passes; only a negative value fails. An empty array passes.
	 */
	private static final boolean allNonNegative(double[] e) {
		for (int i=0; i<e.length; i++)
			if( e[i] < 0.0 )
				return false;
		return true;
	}
}
