/*
 * Base for option tree nodes without dependencies; every getLeafOptions call returns one shared
 * empty array.
 */
package jbcl.util.options;

/**
 * An option tree node that by default depends on no other option. Subclasses that need other
 * options override getLeafOptions().
 */
public abstract class OptionTreeLeaf implements OptionTreeNode {

    /**
     * Empty rather than null, so callers can loop over the result without a null check.
     */
    private static final OptionTreeNode[] NO_LEAVES = new OptionTreeNode[0];

    @Override
    public OptionTreeNode[] getLeafOptions() {
        return NO_LEAVES;
    }
}
