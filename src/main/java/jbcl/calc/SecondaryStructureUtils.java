package jbcl.calc;

import jbcl.data.types.Sequence;

/**
 * Helpers for secondary-structure strings and sequences.
 */
public class SecondaryStructureUtils {

    /**
     * Checks if the string is a secondary structure string: it must not contain
     * any of the amino acid one-letter codes and must contain at least one of E, H or C.
     *
     * @param secStru the string to be checked.
     * @return true or false.
     */
    public static final boolean isSSString(String secStru) {
        // If there's an amino acid code, this string is not secondary structure
        for (char c : aminoAcidCodes) {
            // E, H and C are absent from the code list, so strings made only of those letters pass
            // this check.
            if (secStru.indexOf(c) >= 0) {
                return false;
            }
        }
        // One should check if the string contains at least one symbol for 3S...
        if ((secStru.indexOf('E') < 0)
                && (secStru.indexOf('H') < 0)
                && (secStru.indexOf('C') < 0)) {
            // An empty string also ends here and is rejected.
            return false;
        }
        return true;
    }

    /**
     * Calculates the Q3 MSM - the secondary structure match.
     *
     * @param reference the reference secondary structure.
     * @param model     the model.
     * @return the fraction of matching positions.
     */
    public static final double q3(String reference, String model) {
        // Walks the reference length but divides by the model length. A model shorter than the
        // reference throws, and two empty strings give NaN.
        double similarPositions = 0;
        for (int i1 = 0; i1 < reference.length(); i1++) {
            if (reference.charAt(i1) == model.charAt(i1)) {
                similarPositions++;
            }
        }
        return similarPositions / model.length();
    }

    /**
     * Calculates the Q3 MSM - the secondary structure match.
     *
     * @param reference the reference secondary structure.
     * @param model     the sequence containing the model.
     * @return the fraction of matching positions.
     */
    public static final double q3(Sequence reference, Sequence model) {
        // The same length rules as the string version apply here.
        double similarPositions = 0;
        for (int i1 = 0; i1 < reference.length(); i1++) {
            if (reference.getSecondary(i1) == model.getSecondary(i1)) {
                similarPositions++;
            }
        }
        return similarPositions / model.length();
    }

    /**
     * Array of amino acid one-letter codes.
     */
    private static final char[] aminoAcidCodes = "ADFGIKLMNPQRSTVWY".toCharArray();

}
