package jbcl.util.options;

/**
 * A node of the option tree: an option together with the options it depends on. CmdArgs registers
 * the leaf options recursively with their parent.
 */
public interface OptionTreeNode {

    /**
     * @return the options this one depends on; never null, an empty array when there are none
     */
    OptionTreeNode[] getLeafOptions();
}
