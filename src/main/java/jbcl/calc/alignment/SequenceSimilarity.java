/*
 * Turns two letter sequences into monomer ids and reads a substitution matrix into a full score
 * grid. Letters that are not known monomers, or whose id has no row in the matrix, fall back to
 * the unknown residue.
 */
package jbcl.calc.alignment;

import jbcl.data.dict.Monomer;
import jbcl.data.dict.MonomersFactory;

/**
 * Builds the similarity matrix of two sequences given as strings, to be aligned by {@link Align}.
 */
public class SequenceSimilarity {

    /**
     * Scores every residue of the first sequence against every residue of the second one
     *
     * @param seq1   first sequence (rows of the result)
     * @param seq2   second sequence (columns of the result)
     * @param matrix substitution matrix indexed by monomer ids
     * @return matrix of size seq1.length() x seq2.length()
     */
    public static double[][] compare(String seq1, String seq2, double[][] matrix) {
        // seq2 is converted once and reused for every row, and each seq1 letter picks one matrix
        // row. So sim[i][j] = matrix[id(seq1[i])][id(seq2[j])].
        int[] ids2 = ids(seq2, matrix.length);
        double[][] sim = new double[seq1.length()][ids2.length];
        for (int i = 0; i < sim.length; i++) {
            double[] row = matrix[id(seq1.charAt(i), matrix.length)];
            for (int j = 0; j < ids2.length; j++) sim[i][j] = row[ids2[j]];
        }
        return sim;
    }

    private static int[] ids(String s, int size) {
        int[] out = new int[s.length()];
        for (int i = 0; i < out.length; i++) out[i] = id(s.charAt(i), size);
        return out;
    }

    /** Monomer id of a letter; a letter that is no monomer, or has no row in the matrix, is the unknown residue */
    private static int id(char c, int size) {
        Monomer m = MonomersFactory.get(c);
        // The unknown residue's own id must be below size, or the matrix lookup that follows goes
        // out of range.
        return (m == null || m.getId() >= size ? MonomersFactory.UNK : m).getId();
    }
}
