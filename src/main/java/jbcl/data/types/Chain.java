/*
 * Holds one chain's residues and ligands in two separate lists and keeps each member's back-link
 * to its chain in step: add sets the member's owner and remove clears it. Getters return copies or
 * read-only views, so the lists change only through the add and remove methods, and callers can
 * remove members while iterating over a copy.
 */
package jbcl.data.types;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A chain of residues, with its ligands kept apart from the residues.
 */
public class Chain {

    /** Chain identifier */
    public char chainId;

    private final List<Residue> residues = new ArrayList<Residue>();
    private final List<Ligand> ligands = new ArrayList<Ligand>();

    public Chain(char chainId) {
        this.chainId = chainId;
    }

    /**
     * Appends a residue and makes this chain its owner
     */
    public void addResidue(Residue r) {
        residues.add(r);
        r.setOwner(this);
    }

    public void removeResidue(Residue r) {
        // The owner is cleared only if the residue was in the list and still points here, so a
        // residue already added to another chain keeps that chain as its owner.
        if (residues.remove(r) && r.getOwner() == this)
            r.setOwner(null);
    }

    /**
     * @return a copy of the residues, in chain order
     */
    public Residue[] getResiduesArray() {
        return residues.toArray(new Residue[residues.size()]);
    }

    /**
     * @return a copy of the list of residues, in chain order
     */
    public List<Residue> getResidues() {
        return new ArrayList<Residue>(residues);
    }

    public int countResidues() {
        return residues.size();
    }

    /**
     * Adds a ligand and makes this chain its owner
     */
    public void addLigand(Ligand l) {
        ligands.add(l);
        l.setOwner(this);
    }

    public void removeLigand(Ligand l) {
        if (ligands.remove(l) && l.getOwner() == this)
            l.setOwner(null);
    }

    /**
     * @return the ligands of this chain (a read-only view)
     */
    public Collection<Ligand> getLigands() {
        // This is a live view that follows later adds and removes, so iterate over a copy when
        // removing ligands.
        return java.util.Collections.unmodifiableList(ligands);
    }

    public int countLigands() {
        return ligands.size();
    }

    /**
     * @return the sequence of the residues of this chain (one letter per residue)
     */
    public Sequence getSequence() {
        return new Sequence(getResiduesArray());
    }

    @Override
    public String toString() {
        return "chain " + chainId + ": " + residues.size() + " residues, " + ligands.size() + " ligands";
    }
}
