/*
 * Static options shared by every program: four help variants that print option descriptions
 * through BioShellEnvironment, and two switches that change logging. Each execute acts only by
 * side effect and returns null, as its result type is Void.
 */
package jbcl.util.options;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import jbcl.util.BioShellEnvironment;
import jbcl.util.BioShellLogging;

/**
 * General options every program may register: help messages, verbose and mute. They are acted on
 * by BioShellEnvironment.init().
 */
public class Options {

    public static final ExecutableOption<Void> showShortHelpMessage =
            new ExecutableOption<Void>("-h", "", "", "prints a short list of all the options") {
        @Override
        public Void execute() {
            BioShellEnvironment.showShortInfo();
            return null;
        }
    };

    public static final ExecutableOption<Void> showHelpMessage =
            new ExecutableOption<Void>("-help", "", "", "prints a detailed description of all the options") {
        @Override
        public Void execute() {
            BioShellEnvironment.showInfo();
            return null;
        }
    };

    public static final ExecutableOption<Void> showHelpMessagePlain =
            new ExecutableOption<Void>("-help.plain", "", "", "prints a detailed description of all the options as plain text") {
        @Override
        public Void execute() {
            BioShellEnvironment.showPlainInfo();
            return null;
        }
    };

    public static final ExecutableOption<Void> showOptionHelpMessage =
            new ExecutableOption<Void>("-help.option", "<string>", "", "prints a description of the options whose names contain the given string") {
        @Override
        public Void execute() {
            String pattern = readValue();
            // Without a value the empty pattern is used, and every option name contains it.
            BioShellEnvironment.showMatchingInfo(pattern == null ? "" : pattern);
            return null;
        }
    };

    public static final ExecutableOption<Void> verbose =
            new ExecutableOption<Void>("-verbose", "", "", "prints debugging messages (logging level FINE)", "-v") {
        @Override
        public Void execute() {
            // Lowering the logger level alone is not enough: a handler whose own level is above
            // FINE would still drop FINE records. Such handlers on the root logger are therefore
            // lowered too, while handlers already at FINE or below keep their level.
            BioShellLogging.setLevel(Level.FINE);
            for (Handler h : Logger.getLogger("").getHandlers())
                if (h.getLevel().intValue() > Level.FINE.intValue()) h.setLevel(Level.FINE);
            return null;
        }
    };

    public static final ExecutableOption<Void> mute =
            new ExecutableOption<Void>("-mute", "", "", "turns off all the log messages") {
        @Override
        public Void execute() {
            // Only BioShellLogging's level changes here; handler levels stay as they were.
            BioShellLogging.setLevel(Level.OFF);
            return null;
        }
    };
}
