package jbcl.calc.statistics;

import java.util.Arrays;

import jbcl.calc.numeric.functions.Function;
import jbcl.data.basic.Tuple;
import jbcl.data.basic.TwoTuple;

/**
 * Kolmogorov-Smirnov tests.
 */
public class KolmogorovSmirnovTest {

  /**
   * Compare the hypothesis that two samples have the same distribution.
   * The D statistic is the maximum value of the difference between the
   * cumulative distributions of the two samples.
   * The P-value is the probability that two samples drawn from the same
   * distribution will have a value of D this big or bigger.
   * @param sample1 the first sample
   * @param sample2 the second sample
   * @return D -the discrepancy between the two CDFs, P-value - the probability
   * that two samples from the same distribution will differ as much as
   * they do.
   */
  public static TwoTuple<Double, Double> test(double[] sample1, double[] sample2) {

    // Sorts the caller's arrays in place.
    Arrays.sort(sample1);
    Arrays.sort(sample2);

    int j1 = 0,
            j2 = 0;
    double d1,
            d2,
            dt,
            d = 0,
            fn1 = 0.0,
            fn2 = 0.0;
    final double en1 = sample1.length;
    final double en2 = sample2.length;

    while (j1 < sample1.length && j2 < sample2.length) {
      // Merge walk over both sorted samples. When the values are equal both indices advance, so a
      // tie moves both CDFs in one step.
      if ((d1 = sample1[j1]) <= (d2 = sample2[j2])) {
        fn1 = ++j1 / en1;
      }
      if (d2 <= d1) {
        fn2 = ++j2 / en2;
      }
      if ((dt = Math.abs(fn2 - fn1)) > d) {
        d = dt;
      }
    }

    // Effective sample size: two samples of 100 give sqrt(50), about 7.07.
    double en = Math.sqrt(en1 * en2 / (en1 + en2));

    return Tuple.tuple(d, kolmogorovProbability((en + 0.12 + 0.11 / en) * d));
  }

  /**
   * Compare the given sample with a cumulative distribution function normalized
   * to 1.
   * The CDF function provides a value of CDF for a given value of argument
   * via its <tt>evaluate(x)</tt> method.
   * @param sample
   * @param cdf
   * @return a tuple (dist, prob) with D statistic value in dist, K-S
   * probability in prob
   */
  public static TwoTuple<Double, Double> test(double[] sample, Function cdf) {
    double D = 0,
            dt,
            val,
            ff,
            fn = 0.0;

    // Sorts the caller's array in place.
    Arrays.sort(sample);

    final int nsize = sample.length;
    final double en = nsize;

    for (int j = 0; j < nsize; j++) {
      val = (j + 1) / en;
      ff = cdf.evaluate(sample[j]);
      // Compares the CDF with the empirical step on both sides of this sample, before and after
      // the jump.
      dt = Math.max(Math.abs(fn - ff), Math.abs(val - ff));
      if (dt > D) {
        D = dt;
      }
      fn = val;
    }

    double sn = Math.sqrt(en);

    return Tuple.tuple(D, kolmogorovProbability((sn + 0.12 + 0.11 / sn) * D));
  }

  /**
   * Compare the hypothesis that two two-dimensional data sets have the
   * same distribution, using the 2D Kolmogorov-Smirnov test.
   * For every point of each data set the fractions of both data sets in the
   * four quadrants around that point are compared; the D statistic is the
   * mean of the largest quadrant differences found for the points of the first
   * and of the second data set.
   * The P-value computed here is not accurate for small K-S statistics.
   *
   * @param x1 The coordinates of the first dataset (double[]) (must be the same
   * length as y1)
   * @param y1 The coordinates of the first dataset (double[]) (must be the same
   * length as x1)
   * @param x2 The coordinates of the second dataset (double[]) (must be the
   * same length as y2)
   * @param y2 The coordinates of the second dataset (double[]) (must be the
   * same length as x2)
   * @return D - d-value of the 2D K-S test, P-value - its probability
   */
  public static TwoTuple<Double, Double> test(double[] x1, double[] y1, double[] x2, double[] y2) {

    int i;
    double d1, d2, dr, rr, probks;
    int n1 = x1.length;
    int n2 = x2.length;

    double quadrantA[] = new double[4];
    double quadrantB[] = new double[4];

    d1 = 0.0;
    for (i = 0; i < n1; i++) {
      // Each point of the first set is used in turn as the origin, and its quadrant fractions in
      // both sets are compared.
      computeQuadrantFractions(x1[i], y1[i], x1, y1, n1, quadrantA);
      computeQuadrantFractions(x1[i], y1[i], x2, y2, n2, quadrantB);

      d1 = Math.max(d1, Math.abs(quadrantA[0] - quadrantB[0]));
      d1 = Math.max(d1, Math.abs(quadrantA[1] - quadrantB[1]));
      d1 = Math.max(d1, Math.abs(quadrantA[2] - quadrantB[2]));
      d1 = Math.max(d1, Math.abs(quadrantA[3] - quadrantB[3]));
    }

    d2 = 0.0;
    for (i = 0; i < n2; i++) {
      computeQuadrantFractions(x2[i], y2[i], x1, y1, n1, quadrantA);
      computeQuadrantFractions(x2[i], y2[i], x2, y2, n2, quadrantB);

      d2 = Math.max(d2, Math.abs(quadrantA[0] - quadrantB[0]));
      d2 = Math.max(d2, Math.abs(quadrantA[1] - quadrantB[1]));
      d2 = Math.max(d2, Math.abs(quadrantA[2] - quadrantB[2]));
      d2 = Math.max(d2, Math.abs(quadrantA[3] - quadrantB[3]));
    }

    // An empty data set gives NaN fractions and therefore a NaN statistic.
    dr = 0.5 * (d1 + d2);
    double sqrtEffectiveN = Math.sqrt((double) n1 * n2 / (double) (n1 + n2));
    double r1 = SimpleStatistics.correlation(x1, y1);
    double r2 = SimpleStatistics.correlation(x2, y2);
    // rr is 1 when both sets are uncorrelated and falls toward 0 as |r| approaches 1.
    rr = Math.sqrt(1.0 - 0.5 * (r1 * r1 + r2 * r2));
    probks = kolmogorovProbability(dr * sqrtEffectiveN / (1.0 + rr * (0.25 - 0.75 / sqrtEffectiveN)));
    return Tuple.tuple(dr, probks);
  }

// <editor-fold defaultstate="expanded" desc="Auxiliary functions">
  private static double kolmogorovProbability(double z) {
    // Sums the alternating series 2 * sum over j of (-1)^(j-1) exp(-2 j^2 z^2). It stops when a
    // term drops below 0.001 of the previous term or 1e-8 of the sum. If 100 terms do not meet
    // that, as for z near 0, it returns 1.0.
    final double EPS1 = 0.001;
    final double EPS2 = 1.0E-8;
    double term, termbf, a2, fac, sum;
    a2 = -2.0 * z * z;
    fac = 2.0;
    sum = 0.0;
    termbf = 0.0;

    for (int j = 1; j <= 100; j++) {
      term = fac * Math.exp(a2 * j * j);
      sum += term;
      if (Math.abs(term) <= EPS1 * termbf || Math.abs(term) <= EPS2 * sum) {
        return sum;
      }
      fac = -fac;
      termbf = Math.abs(term);
    }
    return 1.0;
  }

  /**
   * Output order: [0] right-upper, [1] left-upper, [2] left-lower, [3] right-lower. Points on the
   * x0 or y0 line go left or lower, so the origin point itself counts in [2]. If nn is 0, every
   * fraction is NaN.
   */
  private static void computeQuadrantFractions(double x0, double y0, double x[], double y[], int nn, double fractions[]) {
    int i;
    int np, nm, mp, mm;
    np = nm = mp = mm = 0;

    for (i = 0; i < nn; i++) {
      if (y[i] > y0) {
        if (x[i] > x0) {
          np++;
        } else {
          mp++;
        }
      } else {
        if (x[i] > x0) {
          nm++;
        } else {
          mm++;
        }
      }
    }
    fractions[0] = (double) np / (double) nn;
    fractions[1] = (double) mp / (double) nn;
    fractions[2] = (double) mm / (double) nn;
    fractions[3] = (double) nm / (double) nn;
  }
  // </editor-fold>

}
