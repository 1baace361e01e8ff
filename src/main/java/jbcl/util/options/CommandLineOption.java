/*
 * Models one command-line option: its name, optional alias, description, brief text, parameter
 * type and default value, plus whether it appeared on the command line and what value came with
 * it. A parser can test a token with isItMe, then record the hit with markAsUsed. After that,
 * readValue returns the user value, else a non-empty default, else null. Setters return this so
 * calls can be chained. Equality, hashing and ordering depend on the name alone. Help text comes
 * in an ANSI-bold form and a plain form.
 */
package jbcl.util.options;

import java.util.logging.Logger;

import jbcl.util.StringUtils;

public class CommandLineOption  extends OptionTreeLeaf implements Comparable<CommandLineOption> {

    static private Logger log = Logger.getLogger(CommandLineOption.class.getCanonicalName());

    private String optionName;
    private String aliasName;
    private String descriptionText;
    private String briefText;
    private String defaultValue;
    private String parameterTypeName;

    /**
     * Keeps a separate alias; the help formatters print an alias part only when it differs from
     * the name.
     */
    public CommandLineOption(String name, String parameterType,String defaultValue, String description, String alias) {
        this.optionName = name;
        this.defaultValue = defaultValue;
        this.parameterTypeName = parameterType;
        this.descriptionText = description;
        this.aliasName = alias;
    }

    /**
     * With no alias given, the name doubles as the alias, so isItMe matches only the name and both
     * help formatters print no alias part.
     */
    public CommandLineOption(String name, String parameterType,String defaultValue, String description) {
        this.optionName = name;
        this.defaultValue = defaultValue;
        this.parameterTypeName = parameterType;
        this.descriptionText = description;
        this.aliasName = optionName;
    }


    /**
     * Exact, case-sensitive match against either spelling; e.g. with name -n and alias --number,
     * both "-n" and "--number" return true but "-N" does not.
     */
    public boolean isItMe(String optStr) {
        if (optStr.compareTo(optionName) == 0 || (optStr.compareTo(aliasName) == 0)) {
            return true;
        }
        return false;
    }

    public boolean hasShownUp() {return shownUp;}

    public CommandLineOption name(String name) { this.optionName = name; return this; }
    public final String name() { return this.optionName; }
    public CommandLineOption alias(String alias) { this.aliasName = alias; return this; }
    public final String alias() { return this.aliasName; }

    public CommandLineOption description(String descr) { this.descriptionText = descr; return this; }
    public final String description() { return descriptionText; }
    /**
     * Appends to the current text rather than replacing it, so repeated calls accumulate.
     */
    public CommandLineOption descriptionAppend(String descr) { this.descriptionText += descr; return this; }

    public final boolean mandatory() {return mandatoryFlag;}
    public final CommandLineOption mandatory(boolean mandatoryFlag) { this.mandatoryFlag = mandatoryFlag; return this; }
    public final boolean valueRequired() {return valueRequiredFlag;}
    public final CommandLineOption valueRequired(boolean valueRequiredFlag) { this.valueRequiredFlag = valueRequiredFlag; return this; }

    public CommandLineOption setDefault(String value) { this.defaultValue = value; return this; }
    public final String getDefault() { return defaultValue; }
    public CommandLineOption brief(String value) { this.briefText = value; return this; }
    public final String brief() { return briefText;  }
    public CommandLineOption parameterType(String value) { this.parameterTypeName = value; return this; }
    public final String parameterType() { return parameterTypeName; }

    /**
     * An empty default string counts as no default, so an option whose default is "" and that got
     * no user value reads as null.
     */
    public String readValue() {
        if (associatedValue != null) { // Override with the user-provided value
            return associatedValue;
        }
        if (defaultValue.length() > 0) {  // or provide default value, if not missing
            return defaultValue;
        }
        return null; // and finally if neither exists, there is no value
    }


    /**
     * A null value still sets shownUp, so constraints see the option as present while readValue
     * falls back to the default.
     */
    public void markAsUsed(String valueAssociated) {
        shownUp = true;
        this.associatedValue = valueAssociated;
    }

    /**
     * Sorts by name only, consistent with equals and hashCode.
     */
    public int compareTo(CommandLineOption other) {
        return this.optionName.compareTo(other.optionName);
    }

    /**
     * E.g. name -n, alias --number, type int gives "    --number=int, -n=int" (names in bold) on
     * the first line, then the description passed to formatParagraph with width 80 and eight-space
     * indents.
     */
    public String formatHelpMessage() {
        StringBuilder help = new StringBuilder();
        String aliasPart = "";
        if (!this.aliasName.contentEquals(this.optionName)) {
            if (parameterTypeName.length() > 0) {
                aliasPart = StringUtils.ansiBold(aliasName) + "=" + parameterTypeName + ", ";
            } else {
                aliasPart = StringUtils.ansiBold(aliasName) + ", ";
            }
        }
        String optName = StringUtils.ansiBold(this.optionName);
        if (parameterTypeName.length() > 0) optName += ("=" + parameterTypeName);

        help.append("    ").append(aliasPart).append(optName).append('\n');
        help.append(StringUtils.formatParagraph(descriptionText, 80, "        ", "        "));
        return help.toString();
    }
    /**
     * Same layout as formatHelpMessage but without the bold escape codes, for output that should
     * stay plain text.
     */
    public String formatHelpMessagePlain() {
        StringBuilder help = new StringBuilder();
        String aliasPart = "";
        if (!this.aliasName.contentEquals(this.optionName)) {
            if (parameterTypeName.length() > 0) {
                aliasPart = aliasName + "=" + parameterTypeName + ", ";
            } else {
                aliasPart = aliasName + ", ";
            }
        }
        String optName = this.optionName;
        if (parameterTypeName.length() > 0) optName += ("=" + parameterTypeName);

        help.append("    ").append(aliasPart).append(optName).append('\n');
        help.append(StringUtils.formatParagraph(descriptionText, 80, "        ", "        "));
        return help.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CommandLineOption)) return false;

        CommandLineOption that = (CommandLineOption) o;

        // Only the name decides equality; alias, description and parsed state are ignored, so two
        // options sharing a name count as equal.
        if (!optionName.equals(that.optionName)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return optionName.hashCode();
    }


    private boolean mandatoryFlag = false;
    private boolean valueRequiredFlag = false;

    /**
     * Set by markAsUsed; the constraint classes read it through hasShownUp.
     */
    protected boolean shownUp = false;
    /**
     * Null until markAsUsed supplies one; when present it takes precedence over the default in
     * readValue.
     */
    protected String associatedValue;
}
