package jbcl.calc.alignment.scoring;

/**
 * A scoring method that compares every position of one object with every position of another one,
 * e.g. two sequences scored by a substitution matrix.
 *
 * @param <T> type of the compared objects
 */
public abstract class PairwiseScoring<T> {

    /**
     * @return the name of this scoring method
     */
    public abstract String getName();

    /**
     * Scores every pair of positions of the two objects
     *
     * @return a matrix of size |a| x |b| of the scores
     */
    public abstract double[][] score(T a, T b);

    /**
     * Adds the weighted scores of every pair of positions to a given matrix
     *
     * @param weight multiplies each score before it is added
     * @param addTo  matrix of size at least |a| x |b| the scores are added to
     * @return the addTo matrix
     */
    public abstract double[][] score(T a, T b, double weight, double[][] addTo);
}
