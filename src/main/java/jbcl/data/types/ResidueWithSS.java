package jbcl.data.types;

/**
 * A residue that carries a secondary structure assignment.
 */
public interface ResidueWithSS {

    /**
     * @return secondary structure letter (H, E, C, G, I, ...)
     */
    char getSS();
}
