/*
 * Reads a named scoring table from a classpath resource into a square array indexed by monomer
 * ids. The first non-comment line fixes the column ids. Every later line is a row letter followed
 * by scores in the header's order. Letters that map to no id, through idOf, are skipped both as
 * rows and as columns. Entries the file never sets stay 0.
 */
package jbcl.calc.alignment.scoring;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Logger;

import jbcl.data.dict.Monomer;
import jbcl.data.dict.MonomersFactory;

/**
 * Amino acid substitution matrices. The data are read from a classpath resource named after the matrix,
 * kept beside this class, in the NCBI text format: '#' comment lines, a header line of column letters,
 * then one line per row letter followed by integer scores.
 *
 * The returned matrix is indexed by monomer ids (as returned by <code>Sequence.asBytes()</code>),
 * not by the letter order of the file. The unknown residue takes the 'X' scores and the gap takes the '*' scores;
 * letters that name no monomer (B, J, Z) are skipped.
 */
public class SubstitutionMatrix {

    /**
     * Names of the substitution matrices available as resources
     */
    public enum AminoAcidSimilarityMatrices {
        BLOSUM62;

        /**
         * Loads a matrix given by its name
         *
         * @param name name of a matrix, e.g. "BLOSUM62"
         * @return the loaded matrix or null if no matrix of that name is known
         */
        public static double[][] findMatrix(String name) {
            // The name must match an enum constant exactly, case included. Any other name is
            // logged and gives null instead of an exception.
            for (AminoAcidSimilarityMatrices m : values())
                if (m.name().equals(name)) return loadMatrix(m);
            logger.severe("Cannot find a substitution matrix: >" + name + "<\n\tReturning a null value");
            return null;
        }
    }

    /**
     * Reads a substitution matrix
     *
     * @param m which matrix to load
     * @return a square matrix indexed by monomer ids
     */
    public static double[][] loadMatrix(AminoAcidSimilarityMatrices m) {
        // The resource is looked up relative to this class's package, under the plain constant
        // name.
        InputStream in = SubstitutionMatrix.class.getResourceAsStream(m.name());
        if (in == null) throw new IllegalStateException("Missing resource " + m.name() + " beside " + SubstitutionMatrix.class.getName());
        // The array is sized to hold the larger of the unknown and gap ids. Every id idOf returns
        // is either one of these two or below 20, so the sizing assumes both special ids are at
        // least 19.
        int size = Math.max(MonomersFactory.UNK.getId(), MonomersFactory.GAP.getId()) + 1;
        double[][] out = new double[size][size];
        // try-with-resources closes the stream even when parsing fails.
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in))) {
            int[] colIds = null;
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) continue;
                String[] tokens = line.split("\\s+");
                // The first non-comment line is taken as the header. colIds[i] is the id for
                // header letter i, or -1.
                if (colIds == null) {
                    colIds = new int[tokens.length];
                    for (int i = 0; i < tokens.length; i++) colIds[i] = idOf(tokens[i].charAt(0));
                    continue;
                }
                int row = idOf(tokens[0].charAt(0));
                if (row < 0) continue;
                for (int i = 1; i < tokens.length; i++)
                    if (colIds[i - 1] >= 0) out[row][colIds[i - 1]] = Double.parseDouble(tokens[i]);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read substitution matrix " + m.name(), e);
        }
        return out;
    }

    /** Monomer id of a letter of the matrix file, or -1 for a letter that is not a monomer */
    private static int idOf(char c) {
        // '*' and 'X' are handled first, because they map to the gap and unknown ids rather than
        // to an ordinary monomer.
        if (c == '*') return MonomersFactory.GAP.getId();
        if (c == 'X') return MonomersFactory.UNK.getId();
        Monomer mon = MonomersFactory.get(c);
        // Also rejects letters whose monomer id is 20 or more, so only '*' and 'X' reach the
        // special ids.
        if (mon == null || mon == MonomersFactory.UNK || mon.getId() >= 20) return -1;
        return mon.getId();
    }

    private static final Logger logger = Logger.getLogger(SubstitutionMatrix.class.getCanonicalName());
}
