/*
 * A residue holding its atoms in insertion order, linked both ways: each atom points back to this
 * residue and this residue points to its chain. Lookups by name scan the list in order.
 * getSGMassCenter sums mass-weighted positions of the non-backbone atoms and falls back to the CA
 * or to all atoms.
 */
package jbcl.data.types;

import java.util.ArrayList;
import java.util.List;

import jbcl.data.dict.Monomer;

/**
 * A residue (or any other monomer found in a structure) holding its atoms in file order.
 */
public class Residue {

    /** Residue number as in a PDB file */
    public int residueId;
    /** Three-letter code, e.g. "PRO" */
    public String residueName;
    /** The monomer of this residue */
    public Monomer residueType;
    /** PDB insertion code */
    public char insCode = ' ';

    /**
     * Structure reads this list directly, so its order is the order in which Structure lists
     * atoms.
     */
    protected final List<PdbAtom> atoms = new ArrayList<PdbAtom>();
    private Chain owner;

    /**
     * @param residueId residue number
     * @param type      monomer (its three-letter code becomes the residue name)
     */
    public Residue(int residueId, Monomer type) {
        this.residueId = residueId;
        this.residueType = type;
        // With a null monomer the name stays null, and toString then prints it as null.
        if (type != null)
            residueName = type.threeLetterCode;
    }

    /**
     * Finds an atom by its exact (padded) name
     *
     * @param name padded PDB atom name, e.g. " CA "
     * @return the atom or null if this residue has no such atom
     */
    public PdbAtom findAtom(String name) {
        // When two atoms share a name, the first one in file order wins.
        for (PdbAtom a : atoms)
            if (a.atomName.equals(name))
                return a;
        return null;
    }

    /**
     * The same as findAtom(name)
     */
    public PdbAtom getAtom(String name) {
        return findAtom(name);
    }

    public boolean hasAtom(String name) {
        return findAtom(name) != null;
    }

    /**
     * @return a copy of the atoms of this residue, in file order
     */
    public PdbAtom[] getAtomsArray() {
        return atoms.toArray(new PdbAtom[atoms.size()]);
    }

    /**
     * @param names padded atom names
     * @return atoms in the order of the names; null where an atom is missing
     */
    public PdbAtom[] getAtomsArray(String[] names) {
        PdbAtom[] out = new PdbAtom[names.length];
        for (int i = 0; i < names.length; i++)
            out[i] = findAtom(names[i]);
        return out;
    }

    /**
     * @return the atoms of this residue (a read-only view)
     */
    public List<PdbAtom> getAtoms() {
        return java.util.Collections.unmodifiableList(atoms);
    }

    /**
     * Appends an atom to this residue and makes this residue its owner
     */
    public void addAtom(PdbAtom atom) {
        // The atom is not removed from any earlier owner; it simply points here afterwards.
        atoms.add(atom);
        atom.setOwner(this);
    }

    public void removeAtom(PdbAtom atom) {
        // The owner is cleared only if the atom was here and still points here, so an atom already
        // moved to another residue keeps its new owner.
        if (atoms.remove(atom) && atom.getOwner() == this)
            atom.setOwner(null);
    }

    /**
     * @return the chain that holds this residue, or null
     */
    public Chain getOwner() {
        return owner;
    }

    public void setOwner(Chain owner) {
        this.owner = owner;
    }

    /**
     * Removes this residue from its chain (if any)
     */
    public void removeYourself() {
        if (owner != null)
            owner.removeResidue(this);
    }

    /**
     * Mass centre of the side group: every atom except the backbone ones (N, CA, C, O, OXT and
     * their hydrogens). A residue with no side group (glycine) gives its CA position, or the centre
     * of all its atoms if it has no CA.
     *
     * @return {x, y, z}
     */
    public double[] getSGMassCenter() {
        double[] c = new double[3];
        double total = 0;
        for (PdbAtom a : atoms) {
            if (jbcl.data.types.selectors.CommonSubstructureSelectors.isBackboneAtom(a.atomName))
                continue;
            total += addWeighted(a, c);
        }
        // No side group atoms were summed, or they weighed nothing, so fall back to the CA
        // position and otherwise to the centre of all atoms.
        if (total == 0) {
            PdbAtom ca = findAtom(" CA ");
            if (ca != null)
                return new double[]{ca.x, ca.y, ca.z};
            for (PdbAtom a : atoms)
                total += addWeighted(a, c);
        }
        // Example: two atoms without an element, at x = 1 and x = 3, weigh 1 each, so c[0] = 4 / 2
        // = 2. A residue with no atoms keeps total at zero and returns {0, 0, 0}.
        if (total > 0)
            for (int k = 0; k < 3; k++)
                c[k] /= total;
        return c;
    }

    /**
     * Adds the atom's mass times its position into c and returns the mass; an atom without an
     * element weighs 1.
     */
    private static double addWeighted(PdbAtom a, double[] c) {
        double m = (a.atomType == null) ? 1.0 : a.atomType.mass();
        c[0] += m * a.x;
        c[1] += m * a.y;
        c[2] += m * a.z;
        return m;
    }

    @Override
    public String toString() {
        String s = residueName + " " + residueId + (insCode == ' ' ? "" : String.valueOf(insCode));
        // Example: PRO 12 with insertion code A in chain B prints as B:PRO 12A.
        return (owner == null) ? s : owner.chainId + ":" + s;
    }
}
