/*
 * Checks the command lines RunPsiBlast builds and, where the BLAST programs are on the PATH, runs
 * real searches against a three-sequence database made in a temporary folder. configWithDatabase
 * builds the database with makeblastdb and returns a BlastConfig whose output root lies in that
 * folder; the search tests then call runInThreads and wait with awaitBlastThreads, because
 * runInThreads returns before its jobs end. Output files are named root.index.suffix and are read
 * back to check queries, reports, checkpoints and ASCII profiles. RunPsiBlast keeps its mode in
 * static flags, which defaultMode resets after every test.
 */
package jbcl.external.blast;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeNotNull;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jbcl.data.formats.BlastProfile;
import jbcl.data.types.Sequence;
import jbcl.data.types.SequenceProfile;

/**
 * Runs PSI-BLAST from Debian's ncbi-blast+ (psiblast, makeblastdb) and ncbi-blast+-legacy
 * (blastpgp) against a three-sequence database; those tests are skipped where the programs are
 * not installed. The program and the database always come from the BlastConfig set here.
 */
public class RunPsiBlastTest {

    /**
     * Each test gets a fresh folder, deleted when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * P1 and P2 differ at a single position (V against A), while P3 is unrelated, so each query
     * finds its own entry.
     */
    private static final String P1 = "MTYKLILNGKTLKGETTTEAVDAATAEKVFKQYANDNGVDGEWTYDDATKTFTVTE";
    private static final String P2 = "MTYKLILNGKTLKGETTTEAVDAATAEKAFKQYANDNGVDGEWTYDDATKTFTVTE";
    private static final String P3 = "MKTAYIAKQRQISFVKSHFSRQLEERLGLIEVQAPILSRVGDGTQDNLSGAEKAVQVKVKALPDAQFEVV";

    @After
    public void defaultMode() {
        // The flags are static, so a test that switches to psiblast syntax would otherwise change
        // every later test.
        RunPsiBlast.dryRunFlag = false;
        RunPsiBlast.ifLegacyBlastVersion = true;
    }

    private static String which(String program) {
        // Returns the first executable with that name on the PATH, or null, which makes
        // assumeNotNull skip the test.
        for (String d : System.getenv("PATH").split(File.pathSeparator)) {
            File f = new File(d, program);
            if (f.canExecute()) return f.getPath();
        }
        return null;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    /** runInThreads returns once the last job has started: wait for every BlastThread to end. */
    private static void awaitBlastThreads() throws Exception {
        // Polls every 100 ms for up to two minutes, looking through every live thread for a
        // BlastThread still running.
        long end = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < end) {
            boolean running = false;
            for (Thread t : Thread.getAllStackTraces().keySet())
                running |= t instanceof RunPsiBlast.BlastThread && t.isAlive();
            if (!running) return;
            Thread.sleep(100);
        }
        fail("PSI-BLAST jobs did not finish");
    }

    private BlastConfig configWithDatabase(String blastCommand) throws Exception {
        String makeblastdb = which("makeblastdb");
        // A missing program skips the test rather than failing it.
        assumeNotNull(blastCommand, makeblastdb);
        File fasta = tmp.newFile("db.fa");
        // The header texts "protein one" to "protein three" are what the search tests later look
        // for in the reports.
        Files.write(fasta.toPath(), (">gi|1001|ref|P1| protein one\n" + P1 + "\n>gi|1002|ref|P2| protein two\n" + P2
                + "\n>gi|1003|ref|P3| protein three\n" + P3 + "\n").getBytes());
        String db = new File(tmp.getRoot(), "tiny").getPath();
        // makeblastdb's output goes to a log file so no unread pipe can fill, and it must exit
        // with 0.
        Process p = new ProcessBuilder(makeblastdb, "-in", fasta.getPath(), "-dbtype", "prot", "-out", db)
                .redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "makeblastdb.log")).start();
        assertEquals(0, p.waitFor());
        BlastConfig c = new BlastConfig();
        c.blastWithPath = blastCommand;
        c.blastDB = db;
        c.nIterations = 2;
        c.maxResults = 10;
        c.outFileNameRoot = new File(tmp.getRoot(), "q").getPath();
        return c;
    }

    @Test
    public void dryRunMainPrintsTheLegacyCommand() throws Exception {
        List<String> cmd = new ArrayList<>();
        // Starts RunPsiBlast's main in a separate JVM with this classpath and no arguments,
        // working in the temp folder so its tmp.0 files land there.
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(RunPsiBlast.class.getName());
        File out = new File(tmp.getRoot(), "stdout");
        Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectOutput(out)
                .redirectError(new File(tmp.getRoot(), "stderr")).start();
        assertEquals(0, p.waitFor());
        String line = read(out);
        // The defaults must appear in the legacy blastpgp form, and exactly one printed line means
        // the dry run only prints its command.
        assertTrue(line, line.contains(" -e 1.0 -G 10 -E 1 -v 10000000 -b 10000000 -M BLOSUM62 -i tmp.0.query -h 1.0 -j 5"
                + " -o tmp.0.outfile -C tmp.0.chkpnt -Q tmp.0.pssm -I \n"));
        assertEquals(1, line.split("\n").length);
        // The query file holds the header "seq" and P1 as its sequence.
        assertEquals(">seq\n" + P1 + "\n", read(new File(tmp.getRoot(), "tmp.0.query")));
    }

    @Test
    public void commandsNameTheCheckpointAndTheAsciiPssmAlike() {
        // Arguments: prefix, program, database, matrix, query, report, ASCII profile, checkpoint,
        // result count, e-value, inclusion threshold, gap open, gap extend and iterations; the
        // empty prefix leaves the leading space.
        String plus = RunPsiBlast.createBlastCommand("", "psiblast", "db", "BLOSUM62", "q.query", "q.out", "q.pssm",
                "q.chkpnt", 10, 0.5, 0.01, 11, 1, 3);
        // psiblast gets the checkpoint path through -out_pssm and the ASCII path through
        // -out_ascii_pssm, while blastpgp below gets them through -C and -Q.
        assertEquals(" psiblast -db db -evalue 0.5 -gapopen 11 -gapextend 1 -num_descriptions 10 -num_alignments 10"
                + " -matrix BLOSUM62 -query q.query -inclusion_ethresh 0.01 -num_iterations 3 -out q.out"
                + " -out_pssm q.chkpnt -out_ascii_pssm q.pssm", plus);
        String legacy = RunPsiBlast.createLegacyBlastCommand("", "blastpgp", "db", "BLOSUM62", "q.query", "q.out",
                "q.pssm", "q.chkpnt", 10, 0.5, 0.01, 11, 1, 3);
        assertEquals(" blastpgp -d db -e 0.5 -G 11 -E 1 -v 10 -b 10 -M BLOSUM62 -i q.query -h 0.01 -j 3 -o q.out"
                + " -C q.chkpnt -Q q.pssm -I ", legacy);
    }

    @Test
    public void psiblastRunsSeveralQueriesInThreads() throws Exception {
        BlastConfig config = configWithDatabase(which("psiblast"));
        // The third query is the first 38 residues of P2.
        String[] queries = { P1, P3, P2.substring(0, 38) };
        Sequence[] seqs = new Sequence[queries.length];
        for (int i = 0; i < seqs.length; i++) {
            seqs[i] = new Sequence(queries[i]);
            seqs[i].setDescription("query" + i);
        }
        RunPsiBlast.ifLegacyBlastVersion = false;
        // Three queries run on two threads, writing root.0 to root.2.
        new RunPsiBlast().runInThreads(2, seqs, config);
        awaitBlastThreads();

        String[] firstHit = { "protein one", "protein three", "protein two" };
        for (int i = 0; i < queries.length; i++) {
            String root = config.outFileNameRoot + "." + i;
            assertEquals(">query" + i + "\n" + queries[i] + "\n", read(new File(root + ".query")));
            String report = read(new File(root + ".outfile"));
            assertTrue(report.contains("Query= query" + i));
            assertTrue(report.contains("Results from round 1"));
            // Each report must name the database entry of the sequence its query came from.
            assertTrue(report.contains(firstHit[i]));
            assertTrue(read(new File(root + ".chkpnt")).startsWith("PssmWithParameters"));
            assertTrue(read(new File(root + ".pssm")).contains("Last position-specific scoring matrix computed"));
        }
        // the fragment of P2 found P1 and P2: its first column is all methionine
        SequenceProfile profile = BlastProfile.readBlastProfile(config.outFileNameRoot + ".2.pssm");
        assertEquals(queries[2], profile.toString());
        // The fragment starts "MT", so column 12 (MET) of position 0 and column 16 (THR) of
        // position 1 must each be 1.0.
        assertEquals(1.0, profile.getProbabilities(0)[12], 1e-9);
        assertEquals(1.0, profile.getProbabilities(1)[16], 1e-9);
    }

    @Test
    public void legacyBlastpgpGetsTheGapCosts() throws Exception {
        BlastConfig config = configWithDatabase(which("blastpgp"));
        // Extra options can be appended to the program string, since it is passed on as part of
        // the command.
        config.blastWithPath += " -I T";
        config.gapOpen = 9;
        config.gapExtend = 2;
        // Each query here is a {description, sequence} pair, so the files are named root.0.
        new RunPsiBlast().runInThreads(1, new String[][] { { "query", P3 } }, config);
        awaitBlastThreads();
        String report = read(new File(config.outFileNameRoot + ".0.outfile"));
        assertTrue(report, report.contains("protein three"));
        // The report must show the gap costs set in the config, so they must reach the blastpgp
        // command.
        assertTrue(report.contains("Gap Penalties: Existence: 9, Extension: 2"));
        assertTrue(new File(config.outFileNameRoot + ".0.pssm").length() > 0);
    }
}
