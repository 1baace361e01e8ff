/*
 * Unchecked exception for a missing atom. It keeps the atom's name for handlers and, when a
 * residue is given, names that residue in the message.
 */
package jbcl.util.exceptions;

import jbcl.data.types.Residue;

/**
 * Thrown when an atom that a computation needs is missing from a residue or a monomer definition.
 * Unchecked, so that it may be thrown from methods that declare nothing.
 */
public class AtomNotFoundException extends RuntimeException {

    private final String missingAtomName;

    /**
     * @param msg             error message
     * @param missingAtomName name of the atom that was not found
     * @param residue         residue that lacks the atom (may be null)
     */
    public AtomNotFoundException(String msg, String missingAtomName, Residue residue) {
        // With a residue, the message becomes msg followed by " (residue ", the residue's toString
        // and ")"; with null, the message stays as given.
        super(residue == null ? msg : msg + " (residue " + residue + ")");
        this.missingAtomName = missingAtomName;
    }

    /**
     * @return the name of the atom that was not found
     */
    public String getMissingAtomName() {
        return missingAtomName;
    }

    private static final long serialVersionUID = 1L;
}
