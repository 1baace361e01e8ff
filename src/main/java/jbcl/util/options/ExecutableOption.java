/*
 * Base for command-line options that turn their value into a typed result. Subclasses implement
 * execute, which reads the given value or the default through the inherited CommandLineOption
 * state, and the caller decides when to call it.
 */
package jbcl.util.options;

/**
 * A command line option whose execute() turns the raw value into the object the caller needs: a
 * number, a filter, a selector or an action.
 *
 * @param <T> type of the object returned by execute()
 */
public abstract class ExecutableOption<T> extends CommandLineOption {

    public ExecutableOption(String name, String parameterType, String defaultValue, String description) {
        super(name, parameterType, defaultValue, description);
    }

    /**
     * The alias is an alternative, shorter option name, such as "-go" in AlignOptions.
     */
    public ExecutableOption(String name, String parameterType, String defaultValue, String description, String alias) {
        super(name, parameterType, defaultValue, description, alias);
    }

    /**
     * @return the object made from the value of this option (the given one or the default)
     */
    public abstract T execute();
}
