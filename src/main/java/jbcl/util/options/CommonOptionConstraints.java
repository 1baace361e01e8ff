/*
 * Rules that a set of command-line options must meet once parsing has marked which options
 * appeared. Each class passes its options to the OptionConstraint superclass and reads them back
 * as constrainedOptions. Its isSatisfied checks hasShownUp on them and rewrites the errorMessage
 * field as it goes. getErrorMessage runs isSatisfied first, so the message reflects the options'
 * current state. Checks are meaningful only after markAsUsed has been called for every option
 * seen.
 */
package jbcl.util.options;

import java.io.File;

/**
 * Common option constraints
 */
public class CommonOptionConstraints {
    /**
     * Requires every listed option to appear; an empty list is always satisfied.
     */
    public static final class AllOfThem extends OptionConstraint {

        public AllOfThem(CommandLineOption... constrainedOptions) {
            super(constrainedOptions);
        }

        private String errorMessage = "";

        @Override
        public final boolean isSatisfied() {
            errorMessage = "";
            // Stops at the first missing option, so the message names only that one even if
            // several are absent.
            for (CommandLineOption opt : constrainedOptions) {
                if (!opt.hasShownUp()) {
                    this.errorMessage = "Mandatory option "+opt.name()+" didn't show up at a command line!";
                    return false;
                }
            }
            return true;
        }

        @Override
        public final String getErrorMessage() {
            // Re-running the check makes the message match the present state even if isSatisfied
            // was never called.
            isSatisfied();
            return errorMessage;
        }
    }

    /**
     * Passes if any listed option appeared; the constructor reads constrainedOptions[0], so at
     * least one option must be given.
     */
    public static final class AtLeastOneOfThem extends OptionConstraint {
        private final String joinedOptionNames;
        private String errorMessage = "";

        public AtLeastOneOfThem(CommandLineOption... constrainedOptions) {
            super(constrainedOptions);
            StringBuilder joined = new StringBuilder();
            // Builds the bracketed list once; names a, b, c give "[a,b,c]".
            joined.append('[').append(constrainedOptions[0].name());
            for (int i=1; i<constrainedOptions.length; ++i) {
                joined.append(',').append(constrainedOptions[i].name());
            }
            joined.append(']');
            this.joinedOptionNames = joined.toString();
        }

        @Override
        public final boolean isSatisfied() {
            errorMessage = "";
            for (CommandLineOption opt: constrainedOptions) {
                if (opt.hasShownUp()) return true;
            }
            this.errorMessage = "At least one option expected, but none given: "+joinedOptionNames;
            return false;
        }

        @Override
        public final String getErrorMessage() {
            isSatisfied();
            return errorMessage;
        }
    }


    /**
     * Exactly one listed option must appear: none fails with the bracketed list, two or more fail
     * on the second one found.
     */
    public static final class OnlyOneOfThem extends OptionConstraint {
        private final String joinedOptionNames;
        private String errorMessage = "";

        public OnlyOneOfThem(CommandLineOption... constrainedOptions) {
            super(constrainedOptions);
            StringBuilder joined = new StringBuilder();
            joined.append('[').append(constrainedOptions[0].name());
            for (int i=1; i<constrainedOptions.length; ++i) {
                joined.append(',').append(constrainedOptions[i].name());
            }
            joined.append(']');
            this.joinedOptionNames = joined.toString();
        }

        @Override
        public final boolean isSatisfied() {
            boolean showedUp = false;
            this.errorMessage = "";
            CommandLineOption firstShown = null;
            for (CommandLineOption opt: constrainedOptions) {
                if (opt.hasShownUp()) {
                    // On a second hit the message names the first and this one in list order, and
                    // the scan stops, so later duplicates go unreported.
                    if (showedUp) {
                        this.errorMessage = "Two mutually exclusive options found at command line: "+firstShown.name()+" and "+opt.name();
                        return false;
                    } else {
                        showedUp = true;
                        firstShown = opt;
                    }
                }
            }
            // Reached only when zero or one option appeared, so showedUp alone decides the result.
            if (!showedUp) {
                this.errorMessage = "Expected exactly one options from the following: "+joinedOptionNames;
            }
            return showedUp;
        }

        @Override
        public final String getErrorMessage() {
            isSatisfied();
            return errorMessage;
        }
    }


    /**
     * When the partner option appears, every listed option must appear too; without the partner
     * the check passes at once.
     */
    public static final class AllPartnerOptionsRequired extends OptionConstraint {
        public AllPartnerOptionsRequired(CommandLineOption partnerOption,CommandLineOption... constrainedOptions) {
            super(constrainedOptions);
            this.partnerOption = partnerOption;
        }

        private String errorMessage = "";
        private final CommandLineOption partnerOption;

        @Override
        public final boolean isSatisfied() {
            if (!partnerOption.hasShownUp()) return true;
            boolean ok = true;
            errorMessage = "";
            for (CommandLineOption opt : this.constrainedOptions) {
                if (!opt.hasShownUp()) {
                    // Collects every missing name, each on its own tab-indented line, then the
                    // header is prefixed once below; missing b and c give "...used:\n\tb\n\tc".
                    errorMessage += "\n\t"+opt.name();
                    ok = false;
                }
            }
            if (!ok) {
                errorMessage = "Option "+partnerOption.name()+" requires the other following options to be used:" + errorMessage;
            }
            return ok;
        }

        @Override
        public final String getErrorMessage() {
            isSatisfied();
            return errorMessage;
        }
    }


    /**
     * When the partner option appears, at least one listed option must appear too; without the
     * partner the check passes.
     */
    public static final class PartnerOptionRequired extends OptionConstraint {
        public PartnerOptionRequired(CommandLineOption partnerOption, CommandLineOption... constrainedOptions) {
            super(constrainedOptions);
            this.partnerOption = partnerOption;
        }

        private String errorMessage = "";
        private final CommandLineOption partnerOption;

        @Override
        public final boolean isSatisfied() {
            if (!partnerOption.hasShownUp()) return true;
            boolean ok = false;
            errorMessage = "";
            // Scans the whole list rather than stopping at the first hit; the result only depends
            // on whether any option appeared.
            for (CommandLineOption opt : this.constrainedOptions) {
                if (opt.hasShownUp()) {
                    ok = true;
                }
            }
            if (!ok) {
                // The name list is built only on failure; it reads constrainedOptions[0], so a
                // failing check needs a non-empty list.
                StringBuilder joined = new StringBuilder();
                joined.append('[').append(constrainedOptions[0].name());
                for (int i=1; i<constrainedOptions.length; ++i) {
                    joined.append(',').append(constrainedOptions[i].name());
                }
                joined.append(']');
                errorMessage = "Option "+partnerOption.name()+" requires at least one of the following options to be used:" + joined.toString();
            }
            return ok;
        }

        @Override
        public final String getErrorMessage() {
            isSatisfied();
            return errorMessage;
        }
    }


    /**
     * Allows zero or one of the listed options; unlike OnlyOneOfThem, none at all still passes.
     */
    public static final class MutuallyExclusive extends OptionConstraint {
        public MutuallyExclusive(CommandLineOption... constrainedOptions) {
            super(constrainedOptions);
        }

        private String errorMessage = "";

        @Override
        public final boolean isSatisfied() {
            boolean showedUp = false;
            errorMessage = "";
            CommandLineOption firstShown = null;
            for (CommandLineOption opt: constrainedOptions) {
                if (opt.hasShownUp()) {
                    if (showedUp) {
                        errorMessage = "Two mutually exclusive options found at command line: "+firstShown.name()+" and "+opt.name();
                        return false;
                    } else {
                        showedUp = true;
                        firstShown = opt;
                    }
                }
            }
            // Reached only when no second option appeared, so zero or one hit both pass.
            return true;
        }

        @Override
        public final String getErrorMessage() {
            isSatisfied();
            return errorMessage;
        }
    }

    /**
     * For each listed option that appeared, treats its value as a comma-separated list of paths,
     * and every path must be readable.
     */
    public static final class ArgumentFileMustExist extends OptionConstraint {
        public ArgumentFileMustExist(CommandLineOption... constrainedOptions) {
            super(constrainedOptions);
        }

        private String errorMessage = "";

        @Override
        public final boolean isSatisfied() {
            boolean canRead = true;
            errorMessage = "";
            for (CommandLineOption opt: constrainedOptions) {
                if (opt.hasShownUp()) {
                    String optStr = opt.readValue();
                    // A null value is treated as an empty string; String.split drops trailing
                    // empty pieces, so "a.txt,b.txt," checks only a.txt and b.txt.
                    String[] files = (optStr == null ? "" : optStr).split(",");
                    int nf = files.length;
                    for (int i=0; i<nf; ++i) {
                        String ff = files[i];
                        File ifile = new File(ff);
                        // Keeps scanning after a failure so every unreadable file from every
                        // option is listed, each on its own tab-indented line.
                        if (!ifile.canRead()) {
                            canRead = false;
                            this.errorMessage += "\n\tfile: "+ifile.getPath()+" given by "+opt.name()+" option";
                        }
                    }
                }
            }

            if (!canRead) {
                // The header is prefixed only once, after all files are checked, so it appears a
                // single time above the list.
                errorMessage = "Can't read the following input files:"+errorMessage;
            }
            return canRead;
        }

        @Override
        public final String getErrorMessage() {
            isSatisfied();
            return errorMessage;
        }
    }
}
