/*
 * A Residue for nucleotides that adds nothing beyond its constructor.
 */
package jbcl.data.types;

import jbcl.data.dict.Monomer;

/**
 * A nucleotide residue.
 */
public class NResidue extends Residue {

    public NResidue(int id, Monomer m) {
        super(id, m);
    }
}
