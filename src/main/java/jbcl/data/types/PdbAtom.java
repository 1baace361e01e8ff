/*
 * An atom with the fields of a PDB ATOM record and a link to the residue that owns it. The serial
 * number is held twice, in Vector3D's id and in atomId; getId reads atomId and setId writes both.
 * Residue.addAtom sets the owner and Residue.removeAtom clears it, and removeYourself calls the
 * latter.
 */
package jbcl.data.types;

import java.util.Locale;

import jbcl.data.dict.AtomType;

/**
 * An atom as found in a PDB file. The atom name is kept exactly as in columns 13-16 of an ATOM
 * record, i.e. padded to four characters (" CA ", " N  ").
 */
public class PdbAtom extends Atom {

    /** Padded, four-character PDB atom name */
    public String atomName;
    /** Chemical element of this atom */
    public AtomType atomType;
    /** PDB serial number; the same value as getId() */
    public int atomId;
    /** Alternate location indicator */
    public char altLoc = ' ';
    /** Occupancy */
    public double occupancy = 1.0;
    /** Temperature (B) factor */
    public double temperatureFactor;

    private Residue owner;

    /** An empty atom: no name, no element, all coordinates zero */
    public PdbAtom() {
    }

    /**
     * A standalone atom
     *
     * @param id       serial number
     * @param atomName padded PDB atom name
     * @param type     chemical element
     */
    public PdbAtom(int id, String atomName, AtomType type, double x, double y, double z) {
        super(id, x, y, z);
        this.atomId = id;
        this.atomName = atomName;
        this.atomType = type;
    }

    /**
     * An alpha carbon (" CA ", element C) at the given position
     */
    public PdbAtom(int id, double x, double y, double z) {
        this(id, " CA ", AtomType.C, x, y, z);
    }

    @Override
    public int getId() {
        // Reads atomId, not id, so assigning the public field directly changes what getId returns
        // while id keeps its old value.
        return atomId;
    }

    public void setId(int id) {
        this.id = id;
        this.atomId = id;
    }

    /**
     * @return the residue that holds this atom, or null
     */
    public Residue getOwner() {
        return owner;
    }

    public void setOwner(Residue owner) {
        this.owner = owner;
    }

    /**
     * Removes this atom from its owner residue (if any)
     */
    public void removeYourself() {
        if (owner != null)
            owner.removeAtom(this);
    }

    /**
     * A copy of this atom: coordinates, name, element, id, altLoc, occupancy and B-factor. The copy
     * has no owner.
     */
    @Override
    public PdbAtom clone() {
        // The constructor copies atomId into both id fields, and the owner is left null, so the
        // copy can be added to another residue without touching this one.
        PdbAtom a = new PdbAtom(atomId, atomName, atomType, x, y, z);
        a.altLoc = altLoc;
        a.occupancy = occupancy;
        a.temperatureFactor = temperatureFactor;
        return a;
    }

    @Override
    public String toString() {
        // The serial number is right-aligned in five columns and the padded name takes four,
        // followed by the coordinates as Vector3D prints them.
        return String.format(Locale.ENGLISH, "%5d %4s %s", atomId, atomName, super.toString());
    }
}
