package jbcl.data.types;

/**
 * Anything that holds a sequence of monomers.
 */
public interface IsSequenceType {

    /**
     * @return the number of monomers in this sequence
     */
    int sequenceLength();
}
