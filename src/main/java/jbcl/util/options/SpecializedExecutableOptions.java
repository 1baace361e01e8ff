/*
 * Concrete executable options that parse readValue() into a Boolean, String, Double, Integer,
 * string array or integer array, or read integers from a named file. Each is built from a name,
 * parameter hint, default and description. Parsing happens only in execute, so a malformed value
 * fails at that call, not at construction. Parse errors of the number options propagate as
 * exceptions, while the file reader logs and returns null instead.
 */
package jbcl.util.options;

import java.io.IOException;
import java.util.logging.Logger;

import jbcl.util.IOUtils;
import jbcl.util.ParsingUtils;

/**
 * Ready-made executable options that turn their value into a number, a string, an array or a
 * boolean.
 */
public final class SpecializedExecutableOptions {

    private SpecializedExecutableOptions() {
    }

    /**
     * A switch: given without a value it is true; with a value, the value is parsed; otherwise the
     * default is parsed.
     */
    public static class BooleanExecutableOption extends ExecutableOption<Boolean> {

        public BooleanExecutableOption(String name, String defaultValue, String description) {
            super(name, "", defaultValue, description);
        }

        @Override
        public Boolean execute() {
            // Given without a value, the switch is on. Otherwise Boolean.parseBoolean decides, and
            // it returns true only for "true" in any letter case: "-x yes" gives false, and so
            // does an empty default.
            if (hasShownUp() && associatedValue == null) return true;
            return Boolean.parseBoolean(readValue());
        }
    }

    public static class StringExecutableOption extends ExecutableOption<String> {

        public StringExecutableOption(String name, String parameterType, String defaultValue, String description) {
            super(name, parameterType, defaultValue, description);
        }

        public StringExecutableOption(String name, String parameterType, String defaultValue, String description, String alias) {
            super(name, parameterType, defaultValue, description, alias);
        }

        @Override
        public String execute() {
            return readValue();
        }
    }

    public static class DoubleExecutableOption extends ExecutableOption<Double> {

        public DoubleExecutableOption(String name, String parameterType, String defaultValue, String description) {
            super(name, parameterType, defaultValue, description);
        }

        public DoubleExecutableOption(String name, String parameterType, String defaultValue, String description, String alias) {
            super(name, parameterType, defaultValue, description, alias);
        }

        @Override
        public Double execute() {
            // A value that is not a number, including an empty default, throws
            // NumberFormatException out of execute.
            return Double.parseDouble(readValue());
        }
    }

    public static class IntegerExecutableOption extends ExecutableOption<Integer> {

        public IntegerExecutableOption(String name, String parameterType, String defaultValue, String description) {
            super(name, parameterType, defaultValue, description);
        }

        public IntegerExecutableOption(String name, String parameterType, String defaultValue, String description, String alias) {
            super(name, parameterType, defaultValue, description, alias);
        }

        @Override
        public Integer execute() {
            // "3.5" is rejected here, since Integer.parseInt accepts only whole numbers.
            return Integer.parseInt(readValue());
        }
    }

    /**
     * The value split on commas, or null when there is no value.
     */
    public static class StringArrayExecutableOption extends ExecutableOption<String[]> {

        public StringArrayExecutableOption(String name, String parameterType, String defaultValue, String description) {
            super(name, parameterType, defaultValue, description);
        }

        @Override
        public String[] execute() {
            String value = readValue();
            // Pieces are not trimmed and trailing empty pieces are dropped, so "a, b,," gives "a"
            // and " b". An empty string gives one empty piece, not null.
            return (value == null) ? null : value.split(",");
        }
    }

    /**
     * Comma-separated integers and inclusive ranges, e.g. "0:2,5" gives 0, 1, 2, 5.
     */
    public static class IntegerArrayExecutableOption extends ExecutableOption<int[]> {

        public IntegerArrayExecutableOption(String name, String parameterType, String defaultValue, String description) {
            super(name, parameterType, defaultValue, description);
        }

        @Override
        public int[] execute() {
            // "2:4,7" gives 2, 3, 4, 7; a malformed element throws NumberFormatException.
            return ParsingUtils.parseToIntegersArray(readValue());
        }
    }

    /**
     * The value names a file of whitespace-separated integers. An unreadable file is logged and
     * gives null.
     */
    public static class ReadIntegersFromFile extends IntegerArrayExecutableOption {

        /**
         * Extending the integer array option lets it stand wherever an int[] option is expected.
         */
        public ReadIntegersFromFile(String name, String parameterType, String defaultValue, String description) {
            super(name, parameterType, defaultValue, description);
        }

        @Override
        public int[] execute() {
            try {
                return IOUtils.readIntegers(readValue());
            } catch (IOException e) {
                // Only IOException is caught; the null result tells callers that the file could
                // not be read.
                log.severe("Can't read integers from " + readValue());
                return null;
            }
        }
    }

    /**
     * Declared last, but set when the class loads, before any execute can use it.
     */
    private static final Logger log = Logger.getLogger(SpecializedExecutableOptions.class.getCanonicalName());
}
