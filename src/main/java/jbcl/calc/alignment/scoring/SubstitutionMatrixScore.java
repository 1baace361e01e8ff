/*
 * Builds an all-pairs score matrix for two sequences. Each entry is looked up in a substitution
 * matrix indexed by the byte values of the two residues, so every byte must be a valid row and
 * column index of that matrix. The constructors choose the matrix: BLOSUM62 by default, a
 * caller-supplied array, or one found by name. The two-argument score returns a new array, while
 * the weighted form adds into an array the caller owns.
 */
package jbcl.calc.alignment.scoring;

import jbcl.data.types.Sequence;

/**
 * An substitution scoring method. Can be applied only to amino acids
 * Substitution scores can be used for similarity scoring
 */
public class SubstitutionMatrixScore extends PairwiseScoring<Sequence>
{
    public SubstitutionMatrixScore()
    {
        matrix = SubstitutionMatrix.loadMatrix(SubstitutionMatrix.AminoAcidSimilarityMatrices.BLOSUM62);
    }

    /**
     * This construction allows to use any substitution matrix
     * @param customMatrix
     */
    public SubstitutionMatrixScore(double[][] customMatrix)
    {
        // The array is stored as given, not copied, so later changes by the caller affect scoring.
        this.matrix = customMatrix;
    }

    public SubstitutionMatrixScore(String customMatrixName)
    {
        this.matrix = SubstitutionMatrix.AminoAcidSimilarityMatrices.findMatrix(customMatrixName);
    }

    @Override
    public final String getName()
    {
        return "SubstitutionMatrixScore";
    }

    @Override
    public double[][] score(Sequence a, Sequence b)
    {
        byte[] source1 = a.asBytes();
        byte[] source2 = b.asBytes();
        double[][] res = new double[source1.length][source2.length];
        for (int i = 0; i < source1.length; i++)
            for (int j = 0; j < source2.length; j++)
            {
                // The array is freshly zeroed, so += here gives the same result as plain
                // assignment.
                res[i][j] += matrix[source1[i]][source2[j]];
            }

        return res;
    }

    @Override
    public double[][] score(Sequence a, Sequence b, double weight, double[][] addTo)
    {
        byte[] source1 = a.asBytes();
        byte[] source2 = b.asBytes();
        // addTo must be at least a.length by b.length; weighted scores accumulate onto whatever it
        // already holds.
        for (int i = 0; i < source1.length; i++)
            for (int j = 0; j < source2.length; j++)
                addTo[i][j] += matrix[source1[i]][source2[j]] * weight;
        return addTo;
    }

    private double[][] matrix;
}
