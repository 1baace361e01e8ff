/*
 * Parses command lines for ClusterOptions and SelectOptions. It checks the linkage flags, the
 * distance and size values, and the frame index lists, including how the first-index option shifts
 * them.
 */
package jbcl.util.options;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jbcl.util.options.CommonOptionConstraints.MutuallyExclusive;

/**
 * The clustering and selection options are static and CmdArgs keeps their state for the whole JVM,
 * so each holder class is parsed in one test only.
 */
public class ClusterAndSelectOptionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void linkageAliasSelectsOneMethod() {
        CommandLineOption[] opts = { ClusterOptions.single, ClusterOptions.complete, ClusterOptions.average,
                ClusterOptions.maxDistance, ClusterOptions.maxRatio, ClusterOptions.minSize };
        CmdArgs.commandLine(opts).parse(new String[] { "-complete", "-max_dist=2.5", "-cluster.min_size=3" });
        // Of the three linkage flags, only -complete was on the command line.
        assertTrue(ClusterOptions.complete.hasShownUp());
        assertFalse(ClusterOptions.average.hasShownUp());
        // With one linkage flag on the line, the mutual exclusion over all three holds.
        assertTrue(new MutuallyExclusive(ClusterOptions.single, ClusterOptions.complete, ClusterOptions.average).isSatisfied());
        // execute converts the stored value text to the option's number type.
        assertEquals(2.5, ClusterOptions.maxDistance.execute(), 0);
        assertEquals(3, (int) ClusterOptions.minSize.execute());
    }

    @Test
    public void frameSelectionsCountFromTheirOwnBase() throws Exception {
        File frames = tmp.newFile("frames.txt");
        try (PrintWriter w = new PrintWriter(frames)) {
            // Frame numbers may span several lines of the file.
            w.println("1 4\n5");
        }
        CommandLineOption[] opts = { SelectOptions.firstFrameIndex, SelectOptions.selectFrames,
                SelectOptions.selectFramesByFile };
        CmdArgs cmd = CmdArgs.commandLine(opts);
        cmd.parse(new String[] { "-select.models=0:2,7", "-select.models.by_file=" + frames.getPath() });
        // With the default first index of 0, the list comes back as written, with 0:2 expanded
        // inclusively.
        assertArrayEquals(new int[] { 0, 1, 2, 7 }, SelectOptions.selectFrames.execute());
        // The file's 1, 4 and 5 come back as 0, 3 and 4, and this result does not follow the
        // first-index option.
        assertArrayEquals(new int[] { 0, 3, 4 }, SelectOptions.selectFramesByFile.execute());
        // Parsing again on the same CmdArgs keeps the -select.models value and adds the first
        // index.
        cmd.parse(new String[] { "-select.models.first_index=1" });
        // With first index 1, every listed number drops by one, so 0 becomes -1 and 7 becomes 6.
        assertArrayEquals(new int[] { -1, 0, 1, 6 }, SelectOptions.selectFrames.execute());
        assertArrayEquals(new int[] { 0, 3, 4 }, SelectOptions.selectFramesByFile.execute());
    }
}
