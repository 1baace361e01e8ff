/*
 * Checks SequenceUtils and FASTA on the three-record three.fa resource. The main method's printout
 * is captured and parsed by column, FASTA records and GI numbers are read back, and inner gaps are
 * located in an aligned string.
 */
package jbcl.calc;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

import jbcl.data.basic.TwoTuple;
import jbcl.data.formats.FASTA;
import jbcl.util.CapturedOutput;

public class SequenceUtilsTest {

    @Test
    public void mainPrintsPiGravyAndComposition() throws Exception {
        String fasta = new File(getClass().getResource("three.fa").toURI()).getPath();
        // Standard output of main is captured as one string and split into one line per FASTA
        // record.
        String[] lines = CapturedOutput.stdout(() -> SequenceUtils.main(new String[]{fasta})).split("\n");
        assertEquals(3, lines.length);
        // all 20 amino acids once: GRAVY = sum of Kyte-Doolittle values / 20 = -9.8 / 20
        String[] f = lines[0].substring(20).trim().split("\\s+");
        // After the 20-character label, f[1] is the GRAVY value and the composition fractions
        // start at f[2], indexed by monomer id. All 20 residues appear once, so each fraction is
        // 1/20 = 0.05.
        assertEquals(-0.49, Double.parseDouble(f[1]), 1e-9);
        assertEquals(0.05, Double.parseDouble(f[2]), 1e-9);
        // GGGG: pI halfway between the terminal pKa values (8.6 and 3.6), GRAVY of glycine
        assertEquals("                 gly  6.10 -0.40 1.000 ", lines[1].substring(0, 39));
        // DDDDEEEE: half ASP (id 9), half GLU (id 13)
        f = lines[2].substring(20).trim().split("\\s+");
        // Four ASP and four GLU give GRAVY -3.5, which is the mean of the two Kyte-Doolittle
        // values.
        assertEquals(-3.5, Double.parseDouble(f[1]), 1e-9);
        assertEquals(0.5, Double.parseDouble(f[2 + 9]), 1e-9);
        assertEquals(0.5, Double.parseDouble(f[2 + 13]), 1e-9);
    }

    @Test
    public void fastaRecordsAndGi() throws Exception {
        TwoTuple<String, String>[] r = FASTA.fromFastaFile(new File(getClass().getResource("three.fa").toURI()));
        assertEquals(3, r.length);
        assertEquals("seq1 test protein", r[0].first);
        assertEquals("ACDEFGHIKLMNPQRSTVWY", r[0].second); // two lines joined
        // The number after the gi| prefix is returned as an int, and a header without a gi field
        // gives -1.
        assertEquals(12345, FASTA.extractGI("gi|12345|ref|NP_000001.1| something"));
        assertEquals(-1, FASTA.extractGI("sp|P12345|FOO"));
        try {
            // A file that does not exist must throw IOException; returning normally reaches
            // fail().
            FASTA.fromFastaFile(new File("no/such/file.fa"));
            fail();
        } catch (IOException expected) {
        }
    }

    /**
     * In "-A-C__D-" the gap at index 2 gives (2, 3) and the underscores at 4-5 give (4, 6), so
     * ends are exclusive and '_' counts as a gap like '-'.
     */
    @Test
    public void innerGapsNextToOneResidueAreAllFound() {
        // the C between the two gaps closes the first and opens the second; end gaps are skipped
        assertEquals("[(2, 3), (4, 6)]", SequenceUtils.findInnerGaps("-A-C__D-").toString());
    }
}
