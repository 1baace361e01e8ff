/*
 * Checks how Sequence and SequenceProfile are built and converted, and how BlastProfile reads and
 * writes PSI-BLAST profiles. The sequence test goes through strings, monomer arrays, byte arrays
 * and residue arrays and checks letters, secondary structure and residue ids after each step. The
 * profile tests read a small ASCII PSSM resource and an inline temp file, mix in background
 * frequencies as pseudocounts, and round-trip the binary checkpoint format in memory. The last
 * test checks that ids, descriptions and probabilities survive cloning and column reordering.
 */
package jbcl.data.types;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import jbcl.data.dict.Monomer;
import jbcl.data.dict.MonomersFactory;
import jbcl.data.formats.BlastProfile;
import jbcl.util.CapturedOutput;

public class SequenceTest {

    @Test
    public void sequencesFromStringsMonomersAndResidues() {
        // The int is the id of the first position, so ids run 5 to 9 and position 4 has id 9; '-'
        // becomes the GAP monomer and the unknown 'X' becomes UNK.
        Sequence s = new Sequence("AC-DX", 5);
        assertEquals(5, s.length());
        assertSame(MonomersFactory.GAP, s.getEntity(2));
        assertSame(MonomersFactory.UNK, s.getEntity(4));
        assertTrue(s.isGapped() && s.isProteinSequence() && !s.isNucleicSequence());
        assertEquals(9, s.getId(4));

        // removeGaps keeps each residue's own id (5, 6, 8, 9), while createUngappedSequence
        // numbers again from the first id, so index 1 gets 6.
        Sequence ungapped = s.removeGaps();
        assertEquals("ACDX", ungapped.toString());
        assertEquals(9, ungapped.getId(3)); // ids are kept: 5 6 8 9
        assertEquals(6, Sequence.createUngappedSequence(s).getId(1)); // ids are renumbered

        // Merging joins both the residue letters and the secondary-structure letters in argument
        // order.
        Sequence merged = Sequence.createMergedSequence(new Sequence("AC", "HH"), new Sequence("DE", "EE"));
        assertEquals("ACDE", merged.toString());
        assertEquals("HHEE", merged.toStringSecondary());

        // With a first id of 10, MET gets id 10 and TRP id 11.
        Sequence fromMonomers = new Sequence(new Monomer[]{MonomersFactory.MET, MonomersFactory.TRP}, 10);
        assertEquals("MW", fromMonomers.toString());
        assertEquals(11, fromMonomers.getId(1));
        assertEquals("MW", new Sequence(fromMonomers.asBytes()).toString());
        assertEquals("MW", new Sequence((IsSequenceType) fromMonomers).toString());
        // The monomer array carried no secondary structure, so each position reports 'C'.
        assertEquals("CC", new Sequence((IsSequenceType) fromMonomers).toStringSecondary());

        // residues: amino acids keep their SS letter, other residues get 'C'
        Residue[] aa = new Sequence("ACD", "HHE").createResiduesArray();
        // Amino-acid sequences yield AAResidue objects, which carry the secondary-structure letter
        // back into a new Sequence.
        assertTrue(aa instanceof AAResidue[]);
        assertEquals("HHE", new Sequence(aa).toStringSecondary());
        Residue[] plain = {new Residue(7, MonomersFactory.ALA), new Residue(8, MonomersFactory.GLY)};
        Sequence fromPlain = new Sequence(plain);
        assertEquals("AG", fromPlain.toString());
        assertEquals("CC", fromPlain.toStringSecondary());
        assertEquals(8, fromPlain.getId(1));
        // An empty atom array gives an empty sequence, and two empty sequences compare as equal.
        Sequence empty = new Sequence(new PdbAtom[0]);
        assertEquals("", empty.toString());
        assertEquals(0, empty.compareTo(new Sequence(new PdbAtom[0])));
        // Lower-case nucleotide letters make a nucleic sequence whose residues are NResidue
        // objects.
        Sequence rna = new Sequence("acgu");
        assertTrue(rna.isNucleicSequence() && !rna.isProteinSequence());
        assertTrue(rna.createResiduesArray() instanceof NResidue[]);
    }

    @Test
    public void sequenceProfileMainPrintsAsciiPssmTable() throws Exception {
        // tiny.pssm is loaded from the test classpath next to this class; the tests below expect
        // it to hold the three positions M, A and V.
        String pssm = new File(getClass().getResource("tiny.pssm").toURI()).getPath();
        String[] lines = CapturedOutput.stdout(() -> SequenceProfile.main(new String[]{pssm})).split("\n");
        assertTrue(lines[0].trim().startsWith("A     R     N"));
        // row 3: V with 30% I, 30% L and 40% V
        assertEquals("   3 V C 0.000 0.000 0.000 0.000 0.000 0.000 0.000 0.000 0.000 0.300 0.300 0.000 0.000 0.000 "
                + "0.000 0.000 0.000 0.000 0.000 0.400", lines[3]);
    }

    @Test
    public void asciiPssmWithFourCharacterScoreColumns() throws Exception {
        // psiblast writes the scores 4 characters wide for some queries: the header is then a long line too
        File f = File.createTempFile("wide", ".pssm");
        f.deleteOnExit();
        // The file begins with an empty line, then the title line and the wide header; each row
        // ends with 20 percentages and two trailing numbers.
        java.nio.file.Files.writeString(f.toPath(), "" + "\n"
                + "Last position-specific scoring matrix computed, weighted observed percentages rounded down, information per position, and relative weight of gapless real matches to pseudocounts" + "\n"
                + "            A   R   N   D   C   Q   E   G   H   I   L   K   M   F   P   S   T   W   Y   V   A   R   N   D   C   Q   E   G   H   I   L   K   M   F   P   S   T   W   Y   V" + "\n"
                + "    1 M    -1  -1  -2  -3  -1   0  -2  -3  -2   1   2  -1   5   0  -2  -1  -1  -1  -1   1    0   0   0   0   0   0   0   0   0   0   0   0 100   0   0   0   0   0   0   0  0.33 0.00" + "\n"
                + "    2 T     0  -1   0  -1  -1  -1  -1  -2  -2  -1  -1  -1  -1  -2  -1   1   5  -2  -2   0    0   0   0   0   0   0   0   0   0   0   0   0   0   0   0   0 100   0   0   0  0.46 0.00" + "\n");
        SequenceProfile p = BlastProfile.readBlastProfile(f.getPath());
        assertEquals("MT", p.toString());
        // Position 1 (T) has 100 in the T percentage column, which reads back as probability 1.0.
        assertEquals(1.0, p.getProbability(1, MonomersFactory.THR), 1e-12);
    }

    @Test
    public void blastProfilesWithPseudocountsAndCheckpoints() throws Exception {
        String pssm = new File(getClass().getResource("tiny.pssm").toURI()).getPath();
        SequenceProfile p = BlastProfile.readBlastProfile(pssm);
        assertEquals("MAV", p.toString());
        assertEquals(0.5, p.getProbability(1, MonomersFactory.VAL), 1e-12);
        // w = 1: (p + q) / 2 with q(MET) = 2.243 %, q(ALA) = 7.805 % (background frequencies)
        SequenceProfile pc = BlastProfile.readBlastProfile(pssm, 1.0);
        assertEquals((1 + 0.02243) / 2, pc.getProbability(0, MonomersFactory.MET), 1e-9);
        assertEquals(0.07805 / 2, pc.getProbability(0, MonomersFactory.ALA), 1e-9);
        // After mixing, each row must still sum to 1.
        double sum = 0;
        for (double v : pc.getProbabilities(2))
            sum += v;
        assertEquals(1.0, sum, 1e-12);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The checkpoint is written to memory and read back; the zero-tolerance comparison
        // requires every probability to come back exactly.
        BlastProfile.writeBlastCheckpoint(pc, out);
        SequenceProfile back = BlastProfile.readBlastCheckpoint(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("MAV", back.toString());
        for (int i = 0; i < 3; i++)
            assertArrayEquals(pc.getProbabilities(i), back.getProbabilities(i), 0);
        SequenceProfile backPc = BlastProfile.readBlastCheckpoint(new ByteArrayInputStream(out.toByteArray()), 1.0);
        // Column 12 is MET, and reading the checkpoint with a weight mixes the background in once
        // more on top of the values already mixed.
        assertEquals((pc.getProbability(0, 12) + 0.02243) / 2, backPc.getProbability(0, 12), 1e-9);

        // a length of 32768 has the high bit set in its second byte
        int n = 32768;
        // Layout: a 4-byte length, n residue letters, then 160 bytes per position; with the other
        // length bytes zero, 0x80 in byte 1 reads as 0x8000 = 32768 only if the length is
        // little-endian and the byte is taken unsigned.
        byte[] big = new byte[4 + n + n * 160];
        big[1] = (byte) 0x80;
        Arrays.fill(big, 4, 4 + n, (byte) 'G');
        assertEquals(n, BlastProfile.readBlastCheckpoint(new ByteArrayInputStream(big)).length());
    }

    @Test
    public void profileKeepsIdsAndName() {
        // The profile's ids start at 10; in standardAAOrder ALA is the second column, so setting
        // row 0 to {0.25, 0.75, ...} gives ALA 0.75.
        SequenceProfile p = new SequenceProfile(new Monomer[]{MonomersFactory.ALA, MonomersFactory.GLY}, 10,
                SequenceProfile.standardAAOrder);
        p.setProbabilities(0, new double[]{0.25, 0.75, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        // The clone keeps the ids 10 and 11 and the probabilities.
        SequenceProfile c = p.clone();
        assertEquals(11, c.getId(1));
        assertEquals(0.75, c.getProbability(0, MonomersFactory.ALA), 0);
        // Reordering moves values by monomer, not by column index, so ALA's 0.75 moves to column
        // 0.
        SequenceProfile r = p.cloneReordered(SequenceProfile.aaOrderByNCBI);
        assertEquals(0.75, r.getProbability(0, 0), 0); // ALA is column 0 in NCBI order
        SequenceProfile gapped = new SequenceProfile(new Monomer[]{MonomersFactory.ALA}, 1, SequenceProfile.aaWithGapOrder);
        // Probabilities here are given by monomer list, filling only the ALA and GAP columns of
        // the gapped order.
        gapped.setProbabilities(0, new Monomer[]{MonomersFactory.ALA, MonomersFactory.GAP}, new double[]{0.5, 0.5});
        // the gap column is dropped
        assertEquals(0.5, gapped.cloneReordered(SequenceProfile.standardAAOrder).getProbability(0, MonomersFactory.ALA), 0);
        assertEquals(10, r.getId(0));
        assertSame(MonomersFactory.ALA, p.getMostProbableMonomer(0));

        // This constructor takes a description and a first id of 3, so the second residue has id
        // 4.
        SequenceProfile named = new SequenceProfile(Arrays.asList(MonomersFactory.ALA, MonomersFactory.GLY), "prof", 3,
                SequenceProfile.standardAAOrder);
        assertEquals("prof", named.getDescription());
        assertEquals("CC", named.toStringSecondary());
        assertEquals(4, named.getId(1));
    }
}
