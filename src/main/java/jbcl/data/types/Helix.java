/*
 * A secondary structure element whose letter is always 'H'; parseSecondaryStructure builds one for
 * every helical run.
 */
package jbcl.data.types;

import java.util.List;

/**
 * An alpha helix: a secondary structure element of 'H' residues.
 */
public class Helix extends SecondaryStructureElement {

    public Helix(List<AAResidue> residues) {
        super(residues, 'H');
    }
}
