/*
 * A residue kept in a chain's ligand list; removeYourself goes through Chain.removeLigand because
 * the inherited version would search the residue list and find nothing.
 */
package jbcl.data.types;

import jbcl.data.dict.Monomer;

/**
 * A ligand (a non-polymer entity) with its atoms. A chain keeps its ligands apart from its
 * residues.
 */
public class Ligand extends Residue {

    public Ligand(int id, Monomer m) {
        super(id, m);
    }

    /**
     * Removes this ligand from its chain (if any)
     */
    @Override
    public void removeYourself() {
        if (getOwner() != null)
            getOwner().removeLigand(this);
    }
}
