/*
 * A Sequence built from one-letter residue codes together with one secondary structure letter per
 * residue; storage and access belong to Sequence.
 */
package jbcl.data.types;

/**
 * A sequence whose secondary structure letters are the point of interest (read with getSecondary).
 */
public class SecondaryProfile extends Sequence {

    /**
     * @param sequence     one-letter sequence
     * @param ssAssignment secondary structure letters, one per residue
     */
    public SecondaryProfile(String sequence, String ssAssignment) {
        super(sequence, ssAssignment);
    }
}
