/*
 * Parses one command line holding every BLAST, gap penalty and hit-filter option. It then checks
 * that BlastConfig, the e-value schedule, the query FASTA reader and each filter option act on the
 * parsed values. The filters run on hand-made HSPs whose e-values, scores, identities, gaps and GI
 * numbers each place a hit on one side of a cut-off. parseCommandLine must run before any test,
 * since every option reads what CmdArgs stored.
 */
package jbcl.util.options;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jbcl.data.basic.TwoTuple;
import jbcl.external.blast.BlastConfig;
import jbcl.external.blast.BlastHSPFilter;
import jbcl.external.blast.HSP;
import jbcl.external.blast.RunPsiBlast;

/**
 * The BLAST options are static and CmdArgs keeps what it parsed for the whole JVM, so the command
 * line is parsed once for all the tests of this class.
 */
public class BlastOptionsTest {

    private static File dir;
    /**
     * The query holds 20 residues, one of each standard amino acid letter.
     */
    private static final String QUERY = "ACDEFGHIKLMNPQRSTVWY";

    @BeforeClass
    public static void parseCommandLine() throws Exception {
        dir = Files.createTempDirectory("blastopts").toFile();
        File fasta = new File(dir, "q.fa");
        try (PrintWriter w = new PrintWriter(fasta)) {
            // The sequence is split over two lines, so the reader must join them. The description
            // is the text after '>'.
            w.println(">query one\n" + QUERY.substring(0, 10) + "\n" + QUERY.substring(10));
        }
        File schedule = new File(dir, "schedule.txt");
        try (PrintWriter w = new PrintWriter(schedule)) {
            // Each line holds one e-value and one iteration count.
            w.println("0.01 3\n0.001 5");
        }
        CommandLineOption[] opts = { BlastOptions.blastDB, BlastOptions.blastCmd, BlastOptions.blastEValue,
                BlastOptions.profEValue, BlastOptions.nIterations, BlastOptions.outRoot, BlastOptions.blastMatrix,
                BlastOptions.nHits, BlastOptions.dryRun, BlastOptions.useBlastPlus, BlastOptions.psiBlastEValNIter,
                AlignOptions.gapOpeningPenalty, AlignOptions.gapExtendingPenalty, BlastOptions.filterByEValue,
                BlastOptions.filterByScore, BlastOptions.filterByQuerySeqID, BlastOptions.filterByCoverage,
                BlastOptions.filterByLongestGap, BlastOptions.filterSeqID, BlastOptions.filterIdenticalGID };
        CmdArgs cmd = CmdArgs.commandLine(opts);
        cmd.parse(new String[] { "-d=/data/blast/tiny", "-exe=/usr/bin/psiblast", "-e=0.01", "-prof_e=1e-4",
                "-blast.n_iter=3", "-o=out/root", "-M=BLOSUM80", "-blast.n_hits=50", "-blast.dry_run", "-blast.plus",
                "-go=-11", "-align.gap_extend=2", "-blast.evalue_niter=" + schedule.getPath(),
                // the query FASTA option is registered as a leaf of the coverage and identity filters
                "-qf=" + fasta.getPath(), "-blast.filter_hits.by_evalue=0.001", "-blast.filter_hits.min_score=50",
                "-blast.filter_hits.query_seq_id=0.5", "-blast.filter_hits.by_coverage=0.5",
                "-blast.filter_hits.longest_gap=3", "-blast.filter_hits.by_seqid", "-blast.filter_hits.uniq_gid" });
        // validate must pass, so -qf and the filter values satisfy every registered constraint.
        assertTrue(cmd.validate());
    }

    @AfterClass
    public static void restoreRunMode() {
        // Parsing sets these static RunPsiBlast fields. They are set to false and true here, so
        // later test classes in the same JVM do not inherit dry-run and BLAST+ mode.
        RunPsiBlast.dryRunFlag = false;
        RunPsiBlast.ifLegacyBlastVersion = true;
    }

    @Test
    public void blastConfigComesFromTheCommandLine() {
        // fromCommandLine reads the static options, so each field holds the parsed text converted
        // to its type.
        BlastConfig c = BlastConfig.fromCommandLine();
        assertEquals("/data/blast/tiny", c.blastDB);
        assertEquals("/usr/bin/psiblast", c.blastWithPath);
        assertEquals(0.01, c.eValue, 0);
        assertEquals(1e-4, c.eValueProf, 0);
        assertEquals(3, c.nIterations);
        assertEquals("out/root", c.outFileNameRoot);
        assertEquals("BLOSUM80", c.matrixName);
        assertEquals(50, c.maxResults);
        // -go was given as -11, yet gapOpen comes back as 11.
        assertEquals(11, c.gapOpen, 0);
        assertEquals(2, c.gapExtend, 0);
        // -blast.dry_run and -blast.plus take effect through static fields rather than through the
        // config object.
        assertTrue(RunPsiBlast.dryRunFlag);
        assertFalse(RunPsiBlast.ifLegacyBlastVersion);
    }

    @Test
    public void scheduleFileGivesEValueIterationPairs() {
        // execute reads the schedule file named by -blast.evalue_niter into pairs, in line order.
        TwoTuple<Double, Integer>[] s = BlastOptions.psiBlastEValNIter.execute();
        assertEquals(2, s.length);
        assertEquals(0.01, s[0].first, 0);
        assertEquals(3, (int) s[0].second);
        assertEquals(0.001, s[1].first, 0);
        assertEquals(5, (int) s[1].second);
        assertEquals("query one", AlignOptions.readQueryFasta.execute()[0].getDescription());
        assertEquals(QUERY, AlignOptions.readQueryFasta.execute()[0].toString());
    }

    /**
     * Every HSP aligns from position 1 of query and hit to the gap-free lengths of the two
     * strings. ident is passed both as the identity count and in the next position.
     */
    private static HSP hsp(String name, String q, String hit, double score, double eValue, int ident) {
        HSP h = new HSP("query one", QUERY, name, 100);
        h.addHit(q, 1, q.replace("-", "").length(), hit, 1, hit.replace("-", "").length(), score, eValue, ident, ident, 0);
        return h;
    }

    // h1 covers half of the query; h2 has a 3-residue gap, a low score and e-value 0.01; h3 has 25% identity;
    // h4 is a second, weaker HSP of the same sequence as h1
    private static final HSP h1 = hsp("gi|1001|ref|P1| protein one", "ACDEFGHIKL", "ACDEFGHIKL", 60, 1e-5, 10);
    private static final HSP h2 = hsp("gi|1002|ref|P2| protein two", QUERY, "ACDEF---KLMNPQRSTVWY", 40, 0.01, 17);
    private static final HSP h3 = hsp("gi|1003|ref|P3| protein three", QUERY, "AC-EFGHIKLMNPQRSTVWY", 80, 1e-10, 5);
    private static final HSP h4 = hsp("gi|1001|ref|P1| protein one, again", "ACDEFGHIKL", "ACDEFGHIKL", 55, 1e-3, 10);

    /**
     * execute builds the filter from the parsed option value. filter writes the hits it keeps to
     * out, in input order as the assertions below show.
     */
    private static List<HSP> apply(ExecutableOption<BlastHSPFilter> option, HSP... hsps) {
        List<HSP> out = new ArrayList<>();
        option.execute().filter(Arrays.asList(hsps), out);
        return out;
    }

    @Test
    public void filterOptionsKeepTheRightHits() {
        // With the e-value cut-off of 0.001, h2 is dropped for its 0.01. Similarly, min score 50
        // drops h2 with 40, and query identity 0.5 drops h3 with 5 identities over 20 residues.
        assertEquals(Arrays.asList(h1, h3), apply(BlastOptions.filterByEValue, h1, h2, h3));
        assertEquals(Arrays.asList(h1, h3), apply(BlastOptions.filterByScore, h1, h2, h3));
        assertEquals(Arrays.asList(h1, h2), apply(BlastOptions.filterByQuerySeqID, h1, h2, h3));
        // h1 aligns over 10 of the 20 query residues and does not reach coverage 0.5, while the
        // full-length h2 and h3 stay.
        assertEquals(Arrays.asList(h2, h3), apply(BlastOptions.filterByCoverage, h1, h2, h3));
        // h2's gap of 3 residues already fails the longest-gap limit of 3, while h3's single gap
        // passes.
        assertEquals(Arrays.asList(h1, h3), apply(BlastOptions.filterByLongestGap, h1, h2, h3));
        // Only h4 is removed, because its hit string matches h1's over the same query region.
        assertEquals(Arrays.asList(h1, h2, h3), apply(BlastOptions.filterSeqID, h1, h2, h3, h4));
        // a short hit of h1's query region sharing 3 of its 10 residues: the gap columns are no identities
        HSP h5 = hsp("gi|1005|ref|P5| protein five", "ACDEFGHIKL", "AWWWWWWWKL", 30, 1e-3, 3);
        // h5 shares only 3 of its 10 residues with h1, so both are kept.
        assertEquals(Arrays.asList(h1, h5), apply(BlastOptions.filterSeqID, h1, h5));
        // h4 and h1 share GI 1001. Compared as sets, the result keeps h1, the one with the higher
        // score and lower e-value, even though h4 comes first.
        assertEquals(new HashSet<>(Arrays.asList(h1, h2, h3)),
                new HashSet<>(apply(BlastOptions.filterIdenticalGID, h4, h1, h2, h3)));
        // gid is read from the number after "gi|" in the hit name.
        assertEquals(1001, h1.gid());
    }
}
