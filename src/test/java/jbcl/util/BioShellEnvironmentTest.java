/*
 * Starts this class's main in separate JVMs with chosen arguments and checks the exit code,
 * standard output and standard error. The checks cover option parsing and validation, help flags
 * printing help, logging levels following -verbose and -mute, and an unknown flag stopping the
 * program before it prints. main builds a CmdArgs for its options, registers a constraint and
 * calls BioShellEnvironment.init, while run starts the child and collects its streams.
 */
package jbcl.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.junit.Test;

import jbcl.util.options.CmdArgs;
import jbcl.util.options.CommandLineOption;
import jbcl.util.options.CommonOptionConstraints.MutuallyExclusive;
import jbcl.util.options.Options;

/**
 * BioShellEnvironment.init parses into the JVM-wide CmdArgs, resets the logging and ends the JVM on
 * an unknown flag, so every case runs main() below in a JVM of its own.
 */
public class BioShellEnvironmentTest {

    /** A small program: two options of its own that exclude each other, plus help, verbose and mute. */
    public static void main(String[] args) {
        // This option has the alias -xv. valueRequired makes a bare -x.value fail validation, as
        // brokenCommandLinesFailValidation shows.
        CommandLineOption value = new CommandLineOption("-x.value", "<n>", "", "a number the program needs", "-xv")
                .valueRequired(true);
        CommandLineOption other = new CommandLineOption("-x.other", "", "", "cannot go with -x.value");
        CommandLineOption[] opts = { Options.showShortHelpMessage, Options.showHelpMessage,
                Options.showHelpMessagePlain, Options.showOptionHelpMessage, Options.verbose, Options.mute, value, other };
        // The constraint is registered on the same CmdArgs before init parses the arguments, so
        // giving both options makes init return false.
        CmdArgs.commandLine(opts).registerOptionConstraint(new MutuallyExclusive(value, other));
        // init returns false after a help flag or a failed validation, yet main goes on and prints
        // its result line either way.
        boolean ok = BioShellEnvironment.init(opts, args, "Prologue of the test program.");
        Logger log = Logger.getLogger("jbcl.test.program");
        // One FINE and one WARNING record are logged, so stderr shows which levels the chosen
        // flags let through.
        log.fine("fine message");
        log.warning("warning message");
        // readValue gives null when -x.value was not on the command line.
        System.out.println("init=" + ok + " value=" + value.readValue());
    }

    /** Runs main() in a new JVM: returns {exit code, stdout, stderr}. */
    static String[] run(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        // The child runs with the java binary and class path of the current JVM, so it finds this
        // class and the library under test.
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(BioShellEnvironmentTest.class.getName());
        for (String a : args) cmd.add(a);
        Process p = new ProcessBuilder(cmd).start();
        // Closing the child's stdin gives it end of input at once instead of an open pipe.
        p.getOutputStream().close();
        String[] out = new String[3];
        // stderr is drained on its own thread while this thread drains stdout, so neither pipe can
        // fill up and stall the child.
        Thread err = new Thread(() -> out[2] = read(p.getErrorStream()));
        err.start();
        out[1] = read(p.getInputStream());
        // waitFor is called after stdout has reached end of stream, and join then makes sure
        // out[2] is set before returning.
        out[0] = Integer.toString(p.waitFor());
        err.join();
        return out;
    }

    /**
     * A read error comes back as text in place of the stream contents, so the failing assertion
     * shows the message.
     */
    private static String read(InputStream in) {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            // The bytes are decoded with the platform default charset.
            return b.toString();
        } catch (Exception e) {
            return e.toString();
        }
    }

    @Test
    public void validOptionsPassAndLoggingIsQuiet() throws Exception {
        String[] r = run("-xv=5");
        // With no logging flag, FINE records are hidden and WARNING records reach stderr.
        assertEquals("init=true value=5\n", r[1]);
        assertFalse(r[2].contains("fine message"));
        assertTrue(r[2].contains("warning message"));
    }

    @Test
    public void verboseShowsFineAndMuteSilences() throws Exception {
        String[] r = run("-verbose");
        assertTrue(r[2].contains("fine message"));
        // -mute hides even warnings, but init still succeeds.
        r = run("-mute");
        assertFalse(r[2].contains("warning message"));
        assertTrue(r[1].startsWith("init=true"));
    }

    @Test
    public void helpOptionsPrintHelpAndStop() throws Exception {
        // -h prints the short help with the option syntax and a pointer to -help, then init
        // returns false.
        String[] r = run("-h");
        assertTrue(r[1].contains("-x.value=<n>"));
        assertTrue(r[1].contains("Use -help option"));
        assertTrue(r[1].endsWith("init=false value=null\n"));
        r = run("-help.plain");
        assertTrue(r[1].contains("Prologue of the test program."));
        // In the plain help the alias comes before the full name, and the description is indented
        // on the next line.
        assertTrue(r[1].contains("    -xv=<n>, -x.value=<n>\n        a number the program needs"));
        // The partial name x.oth selects the help of -x.other only.
        r = run("-help.option=x.oth");
        assertTrue(r[1].contains("cannot go with -x.value"));
        assertFalse(r[1].contains("a number the program needs"));
    }

    @Test
    public void brokenCommandLinesFailValidation() throws Exception {
        // The value is still parsed to 5 even though the combination fails validation.
        String[] r = run("-xv=5", "-x.other");
        assertEquals("init=false value=5\n", r[1]);
        assertTrue(r[2].contains("Two mutually exclusive options found at command line: -x.value and -x.other"));
        r = run("-x.value");
        assertEquals("init=false value=null\n", r[1]);
        assertTrue(r[2].contains("requires a value"));
    }

    @Test
    public void unknownFlagEndsTheProgram() throws Exception {
        String[] r = run("-xv=5", "-nosuch=1");
        // The JVM exits with status 0 before main prints anything, while stderr names the bad
        // flag.
        assertEquals("0", r[0]);
        assertEquals("", r[1]);
        assertTrue(r[2].contains("Invalid flag specified as a command line parameter: >-nosuch<"));
    }
}
