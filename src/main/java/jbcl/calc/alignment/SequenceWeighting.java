package jbcl.calc.alignment;

/**
 * Weights of the sequences of a multiple sequence alignment, used e.g. to build a
 * {@link WeightedSequenceProfile} in which redundant sequences count less.
 */
public abstract class SequenceWeighting {

    /**
     * The character that marks a gap in aligned sequences
     */
    public static final char gapSymbol = '-';

    /**
     * @param s1 index of a sequence in the alignment
     * @param s2 index of a column in the alignment
     * @return the weight of sequence s1 at column s2
     */
    public abstract double getWeight(int s1, int s2);

    /**
     * @param column index of a column in the alignment
     * @return weights of all the sequences at this column, one for each aligned sequence
     */
    public abstract double[] getWeights(int column);
}
