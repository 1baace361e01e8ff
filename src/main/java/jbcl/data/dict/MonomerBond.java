/*
 * An unchangeable record of two monomer atoms and the type of the bond joining them; toString
 * prints the trimmed atom names, a dash and the type.
 */
package jbcl.data.dict;

import java.io.Serializable;

/**
 * A chemical bond between two atoms of a monomer.
 */
public class MonomerBond implements Serializable {

    public final MonomerAtom firstAtom;
    public final MonomerAtom secondAtom;
    public final BondType type;

    public MonomerBond(MonomerAtom firstAtom, MonomerAtom secondAtom, BondType type) {
        this.firstAtom = firstAtom;
        this.secondAtom = secondAtom;
        this.type = type;
    }

    @Override
    public String toString() {
        return firstAtom.atomName.trim() + "-" + secondAtom.atomName.trim() + " " + type;
    }

    /**
     * This is the fixed version id for Java serialization; changing it makes bonds serialized
     * earlier unreadable.
     */
    private static final long serialVersionUID = 10009L;
}
