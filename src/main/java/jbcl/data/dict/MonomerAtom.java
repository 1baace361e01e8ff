package jbcl.data.dict;

import java.io.Serializable;

/**
 * Class for storing monomer atom details
 */
public class MonomerAtom implements Serializable {
    public final String atomName;
    public final byte charge;
    public final short id;
    public final String elementName;
    public final char stereo;
    public final boolean isAromatic;
    public final boolean isLeaving;

    // constructor from individual atom properties; double quotes are stripped from the name
    public MonomerAtom(short atomId, byte atomCharge, String name, String elementName, char stereo, boolean isAromatic, boolean leaving ) {
        id = atomId;
        charge = atomCharge;
        // Double quotes are stripped, so "\"O5'\"" becomes O5'. The array constructor does not
        // strip them.
        atomName = name.replaceAll( "\"","" );
        this.elementName = elementName;
        this.stereo = stereo;
        this.isAromatic = isAromatic;
        this.isLeaving = leaving;
    }

    /**
     * Constructs an atom object out of a table of string (atom line in CIF file)
     *
     * @param args    string array of atom info
     */
    public MonomerAtom(String... args) {
        // Expected layout: 0 name, 1 element, 2 charge, 3 alignment flag, 4 aromatic, 5 leaving, 6
        // stereo, 7 id. Fewer than eight entries throws.
        id = Short.parseShort(args[7]);
        elementName = args[1];
        charge = Byte.parseByte(args[2]);

        String atomName = args[0];

        // if the aligned atom is on the first position...
        if (args[3].charAt(0) == '1')
            atomName = " " + atomName;

        // ...then pad its name to four characters
        switch (atomName.length()) {
            case 1:
                atomName += "   ";
                break;
            case 2:
                atomName += "  ";
                break;
            case 3:
                atomName += " ";
                break;
            default:
        }

        this.atomName = atomName;

        // Only an uppercase 'Y' means true. An empty field throws.
        if (args[4].charAt(0) == 'Y')
            isAromatic = true;
        else
            isAromatic = false;

        if (args[5].charAt(0) == 'Y')
            isLeaving = true;
        else
            isLeaving = false;

        stereo = args[6].charAt(0);
    }

    /**
     * Public <tt>toString</tt> method
     *
     * @return    atom short "image" (atom number, name)
     */
    @Override
    public final String toString() {
        return id + " " + atomName;
    }

    /**
     * Returns a type of this atom
     *
     * @return atom type
     */
    public final AtomType getAtomType() {
        // Returns null when elementName is neither an exact symbol nor its lowercase form.
        return AtomType.get(elementName);
    }

    /**
     * Must stay unchanged for previously serialized atoms to read back.
     */
    private static final long serialVersionUID = 10008L;
}
