/*
 * A rule spanning several options: subclasses decide in isSatisfied whether the command line obeys
 * it and explain a failure in getErrorMessage.
 */
package jbcl.util.options;

/**
 * A rule over several command line options (e.g. mutually exclusive ones), checked by
 * CmdArgs.validate() once registered with CmdArgs.registerOptionConstraint().
 */
public abstract class OptionConstraint {

    /**
     * The array passed in is stored as given, not copied.
     */
    protected final CommandLineOption[] constrainedOptions;

    public OptionConstraint(CommandLineOption... constrainedOptions) {
        this.constrainedOptions = constrainedOptions;
    }

    /**
     * @return true when the options given on the command line obey this rule
     */
    public abstract boolean isSatisfied();

    /**
     * @return a message that tells the user why the rule is broken
     */
    public abstract String getErrorMessage();
}
