/*
 * An amino acid residue that also carries a one-letter secondary structure code, which getSS
 * reports and parseSecondaryStructure groups into runs.
 */
package jbcl.data.types;

import jbcl.data.dict.Monomer;
import jbcl.data.dict.MonomersFactory;

/**
 * An amino acid residue with a secondary structure letter.
 */
public class AAResidue extends Residue implements ResidueWithSS {

    /** Secondary structure letter (H, E, C, G, I, ...) */
    public char ssLetter = 'C';

    public AAResidue(int id, Monomer m) {
        super(id, m);
    }

    /**
     * @param id             residue number
     * @param oneLetterCode  one-letter amino acid code; an unknown letter gives UNK
     */
    public AAResidue(int id, char oneLetterCode) {
        // The factory is asked twice; a null answer for an unrecognised letter falls back to
        // MonomersFactory.UNK.
        super(id, MonomersFactory.get(oneLetterCode) != null ? MonomersFactory.get(oneLetterCode)
                : MonomersFactory.UNK);
    }

    /**
     * @return the alpha carbon or null
     */
    public PdbAtom getCa() {
        // Matching is on the exact padded name, so " CA " is found but "CA" is not.
        return findAtom(" CA ");
    }

    @Override
    public char getSS() {
        return ssLetter;
    }
}
