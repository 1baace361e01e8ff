/*
 * Exercises the shared CmdArgs parser end to end. Each test builds its own CommandLineOption
 * objects, passes them to CmdArgs.commandLine and calls parse on an argument array. Results are
 * then read back through the options themselves, through CmdArgs lookups by full name or alias,
 * through constraint objects, or through the typed executable options. Flag and data files are
 * written into a temporary folder before parse runs, so they exist when parse reads them.
 * Constraints are judged against whatever parse calls have already run on the same option objects.
 */
package jbcl.util.options;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jbcl.util.options.CommonOptionConstraints.*;
import jbcl.util.options.SpecializedExecutableOptions.*;

/**
 * CmdArgs is one parser for the whole JVM and options keep their parsed state, so every test here
 * registers its own option objects under names no other test uses. Failing validation, help and
 * unknown flags run in a separate JVM (jbcl.util.BioShellEnvironmentTest).
 */
public class CmdArgsTest {

    /**
     * Gives each test a fresh directory for its flag, path and integer files, removed after the
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds an option that takes a value, has an empty default and answers to the given alias.
     */
    private static CommandLineOption opt(String name, String alias) {
        return new CommandLineOption(name, "<value>", "", "test option", alias);
    }

    @Test
    public void parsesValuesAliasesAndArrays() throws Exception {
        CommandLineOption name = opt("-p1.name", "-p1n");
        CommandLineOption flag = new CommandLineOption("-p1.flag", "", "", "a switch");
        CommandLineOption ints = opt("-p1.ints", "-p1i");
        CommandLineOption dbls = opt("-p1.dbls", "-p1d");
        // Its default "7" is what readValue returns when the option never appears, while hasFlag
        // stays false.
        CommandLineOption unused = new CommandLineOption("-p1.unused", "<value>", "7", "never given");
        CmdArgs cmd = CmdArgs.commandLine(new CommandLineOption[] { name, flag, ints, dbls, unused });
        // Name=value works under both the alias and the full name; "1:3,7" expands the range 1:3
        // to 1,2,3 and then appends 7, giving {1,2,3,7}.
        cmd.parse(new String[] { "-p1n=abc", "-p1.flag", "-p1.ints=1:3,7", "-p1d=0.5,1.5,-2" });

        assertEquals("abc", name.readValue());
        assertTrue(cmd.hasFlag("-p1.name") && cmd.hasFlag("-p1n"));
        assertEquals("abc", cmd.getStringValue("-p1.name"));
        assertTrue(flag.hasShownUp());
        // A switch given without "=value" has shown up yet reads as null, and hasValue reports
        // false for it.
        assertNull(flag.readValue());
        assertFalse(cmd.hasValue("-p1.flag"));
        assertArrayEquals(new int[] { 1, 2, 3, 7 }, cmd.getIntArray("-p1i"));
        assertArrayEquals(new double[] { 0.5, 1.5, -2 }, cmd.getDoubleArray("-p1.dbls"), 1e-12);
        assertArrayEquals(new String[] { "0.5", "1.5", "-2" }, cmd.getStringArray("-p1.dbls"));
        assertFalse(unused.hasShownUp());
        assertEquals("7", unused.readValue());
        assertFalse(cmd.hasFlag("-p1.unused"));
    }

    @Test
    public void readsFlagsFromNestedFilesSkippingMalformedLines() throws Exception {
        CommandLineOption a = opt("-p2.a", "-p2a");
        CommandLineOption b = new CommandLineOption("-p2.b", "", "", "a switch");
        CommandLineOption c = opt("-p2.c", "-p2c");
        File inner = tmp.newFile("inner.flags");
        try (PrintWriter w = new PrintWriter(inner)) {
            w.println("-p2.b");
        }
        File outer = tmp.newFile("outer.flags");
        try (PrintWriter w = new PrintWriter(outer)) {
            // Lines starting with # and lines without a leading dash are skipped rather than
            // failing the parse, and the spaces around "  -p2a=5  " are trimmed so the value still
            // reads as the integer 5.
            w.println("# a comment line");
            w.println("p2.b without a dash is reported and skipped");
            w.println("  -p2a=5  ");
            // An @ line inside a flag file pulls in another file, so -p2.b is set from a file two
            // levels down.
            w.println("@" + inner.getPath());
        }
        CmdArgs cmd = CmdArgs.commandLine(new CommandLineOption[] { a, b, c });
        cmd.parse(new String[] { "@" + outer.getPath(), "-p2.c=x" });
        assertEquals(5, cmd.getIntValue("-p2.a"));
        assertTrue(b.hasShownUp());
        assertEquals("x", c.readValue());
    }

    @Test
    public void registersLeafOptionsWithTheirParent() {
        final CommandLineOption leaf = opt("-p3.leaf", "-p3l");
        // Only the parent is registered, yet the leaf's alias parses, so commandLine also
        // registers what getLeafOptions returns.
        CommandLineOption parent = new CommandLineOption("-p3.parent", "", "", "needs a leaf") {
            @Override
            public OptionTreeNode[] getLeafOptions() {
                return new OptionTreeNode[] { leaf };
            }
        };
        CmdArgs cmd = CmdArgs.commandLine(new CommandLineOption[] { parent });
        cmd.parse(new String[] { "-p3l=q.fa" });
        assertEquals("q.fa", leaf.readValue());
    }

    @Test
    public void constraintsJudgeWhichOptionsShowedUp() throws Exception {
        CommandLineOption a = opt("-p4.a", "-p4a"), b = opt("-p4.b", "-p4b"), c = opt("-p4.c", "-p4c");
        CommandLineOption file = opt("-p4.file", "-p4f");
        CmdArgs cmd = CmdArgs.commandLine(new CommandLineOption[] { a, b, c, file });

        // Before any parse nothing has shown up, so exclusion and partner rules hold trivially
        // while OnlyOneOfThem and AtLeastOneOfThem fail.
        assertTrue(new MutuallyExclusive(a, b).isSatisfied());
        assertFalse(new OnlyOneOfThem(a, b).isSatisfied());
        assertFalse(new AtLeastOneOfThem(a, b).isSatisfied());
        assertTrue(new PartnerOptionRequired(a, b).isSatisfied());

        // -p4.b appears without a value and still counts as shown up for every constraint below.
        cmd.parse(new String[] { "-p4a=1", "-p4.b" });
        MutuallyExclusive exclusive = new MutuallyExclusive(a, b, c);
        assertFalse(exclusive.isSatisfied());
        // The message names the two present options in the order they were passed to the
        // constraint.
        assertEquals("Two mutually exclusive options found at command line: -p4.a and -p4.b", exclusive.getErrorMessage());
        assertTrue(new MutuallyExclusive(a, c).isSatisfied());
        assertFalse(new OnlyOneOfThem(a, b).isSatisfied());
        assertTrue(new AllOfThem(a, b).isSatisfied());
        assertFalse(new AllOfThem(a, c).isSatisfied());
        // Requiring all partners fails because c is absent, while PartnerOptionRequired(a, c, b)
        // passes with only b present.
        assertFalse(new AllPartnerOptionsRequired(a, b, c).isSatisfied());
        assertTrue(new PartnerOptionRequired(a, c, b).isSatisfied());

        File present = tmp.newFile("present.txt");
        // Two comma-separated paths, one existing and one with ".missing" appended; the error
        // message names only the missing one.
        cmd.parse(new String[] { "-p4f=" + present.getPath() + "," + present.getPath() + ".missing" });
        ArgumentFileMustExist exist = new ArgumentFileMustExist(file);
        assertFalse(exist.isSatisfied());
        assertTrue(exist.getErrorMessage().contains("present.txt.missing"));
        assertFalse(exist.getErrorMessage().contains("present.txt given"));
    }

    @Test
    public void typedOptionsConvertTheirValues() throws Exception {
        // A bare switch turns true over a "false" default, "=false" overrides a "true" default,
        // and an absent switch keeps its default.
        BooleanExecutableOption on = new BooleanExecutableOption("-p5.on", "false", "switch");
        BooleanExecutableOption off = new BooleanExecutableOption("-p5.off", "true", "switch");
        BooleanExecutableOption dflt = new BooleanExecutableOption("-p5.dflt", "true", "switch");
        IntegerExecutableOption i = new IntegerExecutableOption("-p5.int", "<n>", "3", "int");
        DoubleExecutableOption d = new DoubleExecutableOption("-p5.dbl", "<x>", "0.5", "double", "-p5d");
        StringArrayExecutableOption s = new StringArrayExecutableOption("-p5.strs", "<s>", "", "strings");
        IntegerArrayExecutableOption ia = new IntegerArrayExecutableOption("-p5.ints", "<s>", "", "ints");
        ReadIntegersFromFile fromFile = new ReadIntegersFromFile("-p5.file", "<file>", "", "ints from a file");
        File ints = tmp.newFile("ints.txt");
        try (PrintWriter w = new PrintWriter(ints)) {
            w.println("4 8\n15");
        }
        CmdArgs.commandLine(new CommandLineOption[] { on, off, dflt, i, d, s, ia, fromFile })
                .parse(new String[] { "-p5.on", "-p5.off=false", "-p5d=1e-3", "-p5.strs=a,b", "-p5.ints=2:4",
                        "-p5.file=" + ints.getPath() });
        assertTrue(on.execute());
        assertFalse(off.execute());
        assertTrue(dflt.execute());
        // -p5.int is never given, so its default "3" is converted.
        assertEquals(3, (int) i.execute());
        // The value arrives through the alias in scientific notation, giving 0.001.
        assertEquals(0.001, d.execute(), 1e-15);
        assertArrayEquals(new String[] { "a", "b" }, s.execute());
        assertArrayEquals(new int[] { 2, 3, 4 }, ia.execute());
        // The file holds "4 8" and "15" on separate lines, so integers are read across both spaces
        // and newlines.
        assertArrayEquals(new int[] { 4, 8, 15 }, fromFile.execute());
    }
}
