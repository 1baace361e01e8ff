package jbcl.calc.alignment.scoring;

import java.util.logging.Logger;

import jbcl.calc.numeric.functions.ErfFunction;
import jbcl.calc.statistics.RandPermutations;

/**
 * A class to estimate z-score statistical parameter used to assess the significance
 * of similarity measures.
 *
 */
public class SimilarityZScore
{
    /**
     * score is the observed trace; average and deviation describe the reference distribution, and
     * zScore and eValue are derived from them only in the three-argument constructor.
     */
    public final double score;
    public double average;
    public double deviation;
    public double zScore;
    public double eValue;

    private SimilarityZScore()
    {
        score = 0.0;
    }

    private SimilarityZScore(double score, double average, double deviation)
    {
        this.score = score;
        this.average = average;
        this.deviation = deviation;

        // Zero deviation gives an infinite or NaN z-score, since nothing guards against it.
        // Example: score 10, average 4, deviation 2 gives zScore 3.
        this.zScore = (score - this.average) / this.deviation;
        this.eValue = - Math.log(ErfFunction.evaluateErf(zScore) / Math.sqrt(2.0)) * 0.4342945;
    }

    @Override
    public String toString()
    {
        return String.format("%7.2f %7.3f %7.3f %6.3f %6.3f", score, average, deviation, zScore, eValue);
    }

    /**
     * This method estimates z-score and statistical significance by the shuffling method
     * @param scores A matrix of local scores on which trace calculation has to be performed.
     * @param replicates A number of replicates to perform randomization of the scores matrix
     */
    public static SimilarityZScore estimate(double[][] scores, int replicates)
    {
        int n = scores.length;
        RandPermutations rand = new RandPermutations<>(scores);
        double[][] permuted = new double[n][];
        // The observed trace is taken from the matrix before any shuffling.
        double trace0 = 0.0;
        for (int i = 0; i < n; ++i)
            trace0 += scores[i][i];
        double sum = 0.0;
        double sumSquares = 0.0;
        for (int i = 0; i < replicates; ++i)
        {
            rand.getRandomPermutation(permuted);
            // The trace of each permuted matrix is one sample of the reference distribution.
            double trace = 0.0;
            for (int j = 0; j < n; ++j)
                trace += permuted[j][j];
            System.err.println(trace);
            sum += trace;
            sumSquares += trace * trace;
        }
        double average = sum / replicates;
        // Sample standard deviation with a replicates-1 denominator, so replicates must be at
        // least 2. Example: traces 2 and 4 give sum 6, sumSquares 20, 20/1 - 36/2 = 2, deviation
        // sqrt(2).
        double deviation = Math.sqrt(sumSquares / ((double) replicates - 1.0) - sum * sum / (replicates * ((double) replicates - 1.0)));
        return new SimilarityZScore(trace0, average, deviation);
    }

    /**
     * This method estimates z-score and statistical significance by the analytic method
     * @param s A matrix of local scores on which trace calculation has to be performed.
     */
    public static SimilarityZScore calculate(double[][] s)
    {
        int n = s.length;
        double[][] rs = new double[n][n];
        for (int i = 0; i < n; i++)
            for (int j= 0; j < n; j++)
                rs[i][j] = s[i][j] * s[i][j];

        // The observed trace becomes the score. q2 = total/n is the expected trace over all row
        // permutations. Example: a 2x2 matrix of ones gives q2 = 4/2 = 2.
        double trace = traceBlock(s, 0,0,n);
        double q2 = sumBlock(s, 0, 0, n) / n;
        double q4 = 0.0;
        for (int k = 0; k < n; ++k)
            for (int l = 0; l < n; ++l)
            {
                // sumOutsideCross leaves out row k and column l, so q4 only pairs entries that
                // share neither a row nor a column.
                double p = sumOutsideCross(s, 0, 0, n, k, l) * s[k][l];
                q4 += p;
            }
        // Needs n >= 2; with n of 1, q4 is 0/0 and the result is NaN.
        q4 /= n * (n - 1);
        // A negative variance from rounding makes the deviation NaN.
        double variance = q4 + sumBlock(rs, 0, 0, n) / n - q2 * q2;
        return new SimilarityZScore(trace, q2, Math.sqrt(variance));
    }

    /**
     *
     * @param s A matrix of local scores, on base of which trace and z-score have to be calculated
     * @param row The row of the top-left corner of the sub-matrix on which trace and z-score have to be calculated
     * @param col The column of the top-left corner
     * @param size The size of the sub-matrix
     * @return the z-score of the sub-matrix, or null if the matrix is too small
     */
    public static SimilarityZScore calculate(double[][] s, int row, int col, int size)
    {
        if (s.length < row + size)
        {
            logger.severe("A given array is too small.\nReturning null object");
            return null;
        }
        // The column bound is checked against the first row only, so all rows must be at least
        // col+size long.
        if (s[0].length < col + size)
        {
            logger.severe("A given array is too small.\nReturning null object");
            return null;
        }
        // rs is indexed from 0, so it is summed at offset 0,0 while s is summed at row,col.
        double[][] rs = new double[size][size];
        for (int i = 0; i < size; i++)
            for (int j= 0; j < size; j++)
                rs[i][j] = s[i + row][j + col] * s[i + row][j + col];

        double trace = traceBlock(s, row, col, size);
        double q2 = sumBlock(s, row, col, size) / size;
        double q4 = 0.0;
        for (int k = row; k < size + row; ++k)
            for (int l = col; l < size + col; ++l)
                q4 += sumOutsideCross(s, row, col,size, k, l) * s[k][l];
        q4 /= size * (size - 1);
        double variance = q4 + sumBlock(rs, 0, 0, size) / size - q2 * q2;
        return new SimilarityZScore(trace, q2, Math.sqrt(variance));
    }

    /**
     * Sums the size x size block whose top-left corner is (row,col); indices are absolute.
     */
    private static double sumBlock(double[][] s, int row, int col, int size)
    {
        double sum = 0.0;
        for (int i = row; i < row + size; ++i)
            for (int j = col; j < col + size; ++j)
                sum += s[i][j];
        return sum;
    }

    /**
     * Sums the diagonal of the block that starts at (row,col).
     */
    private static double traceBlock(double[][] s, int row, int col, int size)
    {
        double res = 0.0;
        for (int i = 0; i < size; ++i)
            res += s[i + row][i + col];
        return res;
    }

    /**
     * Sums the block without row rowi and column colj, as four quadrants around that cross; rowi
     * and colj are absolute. Example: in a 3x3 block at 0,0 with cross (1,1), only the four
     * corners are summed.
     */
    private static double sumOutsideCross(double[][] s, int row, int col, int size, int rowi, int colj)
    {
        double rs = 0.0;
        for (int i = row; i < rowi; ++i)
            for (int j = col; j < colj; ++j)
                rs += s[i][j];
        for (int i = rowi + 1; i < row + size; ++i)
            for (int j = col; j < colj; ++j)
                rs += s[i][j];
        for (int i = rowi + 1; i < row + size; ++i)
            for (int j = colj + 1; j < col + size; ++j)
                rs += s[i][j];
        for (int i = row; i < rowi; ++i)
            for (int j = colj + 1; j < col + size; ++j)
                rs += s[i][j];
        return rs;
    }

    private static final Logger logger = Logger.getLogger(SimilarityZScore.class.getCanonicalName());
}
