/*
 * A Chain subtype for protein chains that adds only its constructor.
 */
package jbcl.data.types;

/**
 * A chain of amino acid residues.
 */
public class ProteinChain extends Chain {

    public ProteinChain(char chainId) {
        super(chainId);
    }
}
