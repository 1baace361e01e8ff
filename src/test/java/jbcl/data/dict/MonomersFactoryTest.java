/*
 * Checks how MonomersFactory loads and indexes the standard monomers, how Monomer.main and the
 * text format read and write single monomers, how a chemical component CIF is parsed, and how
 * bonds become a graph. Amino acids take ids 0 to 19, UNK is 20 and the gap is 21, nucleotides use
 * lower-case letters, and a modified monomer gets its parent's id plus 100. Text round trips are
 * compared with the loaded HIS and with MSE converted from CIF through main. The last test covers
 * PDB atom name repair and the nine Williamson residue groups.
 */
package jbcl.data.dict;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jbcl.algorithms.graphs.SimpleGraph;
import jbcl.data.formats.CIF;
import jbcl.util.CapturedOutput;

public class MonomersFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs Monomer.main and returns what it printed to standard output.
     */
    private static String runMain(String... args) throws Exception {
        return CapturedOutput.stdout(() -> Monomer.main(args));
    }

    /**
     * Does a linear search by exact, padded PDB atom name and returns null when the monomer has no
     * such atom; callers that use the result directly assume the atom exists.
     */
    private static MonomerAtom atom(Monomer m, String name) {
        for (MonomerAtom a : m.getAllAtoms())
            if (a.atomName.equals(name))
                return a;
        return null;
    }

    @Test
    public void loadedMonomersAreIndexedAsCallersExpect() {
        Monomer[] aa = MonomersFactory.getStandardAminoAcids();
        assertEquals(20, aa.length);
        // For each of the twenty amino acids, the array index, the id, lookup by id and lookup by
        // one-letter code must all agree.
        for (int i = 0; i < 20; i++) {
            assertEquals(i, aa[i].getId());
            assertSame(aa[i], MonomersFactory.get(i));
            assertSame(aa[i], MonomersFactory.get(aa[i].getChar()));
            assertTrue(aa[i].isAminoAcid());
        }
        assertSame(MonomersFactory.TRP, MonomersFactory.get('W'));
        // Lookup by three-letter code accepts lower case.
        assertSame(MonomersFactory.GLY, MonomersFactory.get("gly"));
        assertEquals(20, MonomersFactory.UNK.getId());
        assertSame(MonomersFactory.GAP, MonomersFactory.get('-'));
        assertEquals(21, MonomersFactory.getId('-'));
        // nucleotides: lower-case letters, ids as in MonomersIdMap
        assertSame(MonomersFactory.a, MonomersFactory.get('a'));
        assertEquals('u', MonomersFactory.u.getChar());
        assertTrue(MonomersFactory.t.isNucleotide());
        MonomersIdMap ids = MonomersIdMap.getMapping();
        assertEquals(Integer.valueOf(MonomersFactory.a.getId()), ids.get("A"));
        assertEquals(Integer.valueOf(MonomersFactory.u.getId()), ids.get("U"));
        assertEquals(Integer.valueOf(39), ids.get("DU"));
        assertEquals(Integer.valueOf(19), ids.get("TRP"));
        // unknown letters
        assertNull(MonomersFactory.get('B'));
        try {
            MonomersFactory.getId('B');
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(27, MonomersFactory.getLoadedMonomers().length);
        // heavy atoms + hydrogens as in the chemical component dictionary
        assertEquals(13, MonomersFactory.ALA.nAtoms);
        assertEquals(27, MonomersFactory.TRP.nAtoms);
        assertTrue(MonomersFactory.PHE.ifContainsAtom(" CE1"));
        assertTrue(MonomersFactory.ILE.ifContainsAtom("HD11"));
    }

    @Test
    public void monomerMainReadsCifAndText() throws Exception {
        String cifPath = new File(getClass().getResource("MSE.cif").toURI()).getPath();
        // The -c option converts a CIF file and prints the monomer in the text format, which
        // readFromText then parses back.
        String text = runMain("-c", cifPath);
        Monomer mse = MonomersFactory.readFromText(new BufferedReader(new StringReader(text)));
        assertEquals("MSE", mse.threeLetterCode);
        assertSame(MonomersFactory.MET, mse.parentComponent);
        assertEquals(108, mse.getId()); // modified monomer: parent's id + 100
        assertEquals(Monomer.MonomerTypes.L_peptide_linking, mse.type);
        assertEquals("C5 H11 N O2 Se", mse.formula);
        assertEquals(20, mse.nAtoms);
        assertEquals(19, mse.nBonds);
        assertEquals("SE", atom(mse, "SE  ").elementName); // two-letter element starts in column 13
        assertEquals('S', atom(mse, " CA ").stereo);
        assertTrue(atom(mse, " OXT").isLeaving);
        // Only the C=O bond of MSE is double; every other bond must be single.
        for (MonomerBond b : mse.getAllBonds())
            if (b.firstAtom.atomName.equals(" C  ") && b.secondAtom.atomName.equals(" O  "))
                assertEquals(BondType.DOUBLE, b.type);
            else
                assertEquals(BondType.SINGLE, b.type);
        // DISULPHIDE and HYDROGEN share the Mol2 symbols of SINGLE and DUMMY
        assertEquals(BondType.SINGLE, BondType.forMol2String("1"));
        assertEquals(BondType.DUMMY, BondType.forMol2String("du"));

        File f = tmp.newFile("MSE.txt");
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
        // The -t option reads a text file and prints it unchanged, so writing and reading undo
        // each other for this monomer.
        assertEquals(text, runMain("-t", f.getPath()));

        // With no options, main prints nothing to standard output and lists monomers with their
        // letters on standard error; System.err is swapped for a buffer and restored in finally.
        PrintStream oldErr = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true));
        try {
            assertEquals("", runMain());
        } finally {
            System.setErr(oldErr);
        }
        assertTrue(err.toString().contains("ALA A"));
        assertTrue(err.toString().contains("GAP -"));
    }

    @Test
    public void textFormatRoundTripKeepsPaddedNamesAndBonds() throws IOException {
        StringWriter sw = new StringWriter();
        // A standard monomer read back is its own parent and keeps its id 16.
        MonomersFactory.writeAsText(MonomersFactory.HIS, new PrintWriter(sw));
        Monomer his = MonomersFactory.readFromText(new BufferedReader(new StringReader(sw.toString())));
        assertSame(his, his.parentComponent);
        assertEquals(16, his.getId());
        // an id above 100 without another parent gives 120
        String own = sw.toString().replace("ID 16", "ID 150");
        assertEquals(120, MonomersFactory.readFromText(new BufferedReader(new StringReader(own))).getId());
        assertArrayEquals(MonomersFactory.HIS.getAllAtomNames(), his.getAllAtomNames());
        assertEquals(MonomersFactory.HIS.nBonds, his.nBonds);
        assertEquals(1.0, his.formalCharge, 0);
        assertTrue(atom(his, " ND1").isAromatic);
        assertEquals(1, atom(his, " ND1").charge);
        // one monomer per call; null at the end
        BufferedReader two = new BufferedReader(new StringReader(sw.toString() + "\n# comment\n" + sw));
        // The comment line between the two copies is skipped, and after the second END the reader
        // has nothing left.
        assertNotNull(MonomersFactory.readFromText(two));
        assertNotNull(MonomersFactory.readFromText(two));
        assertNull(MonomersFactory.readFromText(two));
    }

    @Test
    public void malformedTextIsRejected() {
        // Each text lacks something readFromText needs: a bond names an atom never declared, END
        // is missing, MONOMER is missing, and ID is missing; every one must throw IOException.
        String[] bad = {"MONOMER X\nID 50\nATOM 1 \" N  \" N 0 N N N\nBOND \" N  \" \" CA \" SINGLE\nEND\n",
                "MONOMER X\nID 50\n", "ID 50\nEND\n", "MONOMER X\nEND\n"};
        for (String s : bad)
            try {
                MonomersFactory.readFromText(new BufferedReader(new StringReader(s)));
                fail(s);
            } catch (IOException expected) {
            }
    }

    @Test
    public void cifSingleAtomComponentWithoutLoops() throws IOException {
        File f = tmp.newFile("ZN.cif");
        try (FileWriter w = new FileWriter(f)) {
            // The CIF has no loop_ blocks: the component and its single atom are given as plain
            // key-value items, and there is no bond category.
            w.write("data_ZN\n_chem_comp.id ZN\n_chem_comp.name 'ZINC ION'\n_chem_comp.type NON-POLYMER\n"
                    + "_chem_comp.formula Zn\n_chem_comp.mon_nstd_parent_comp_id ?\n_chem_comp.pdbx_formal_charge 2\n"
                    + "_chem_comp.one_letter_code ?\n_chem_comp.pdbx_synonyms ?\n#\n"
                    + "_chem_comp_atom.comp_id ZN\n_chem_comp_atom.atom_id ZN\n_chem_comp_atom.type_symbol ZN\n"
                    + "_chem_comp_atom.charge 2\n_chem_comp_atom.pdbx_aromatic_flag N\n"
                    + "_chem_comp_atom.pdbx_leaving_atom_flag N\n_chem_comp_atom.pdbx_stereo_config N\n"
                    + "_chem_comp_atom.pdbx_ordinal 1\n");
        }
        Monomer zn = MonomersFactory.readFromCif(new CIF(f.getPath()));
        assertEquals("ZINC ION", zn.name);
        assertEquals(Monomer.MonomerTypes.non_polymer, zn.type);
        assertSame(zn, zn.parentComponent);
        // Only a range is fixed for the id of a non-polymer with no parent: above the gap's 21 and
        // at most 100.
        assertTrue(zn.getId() >= 22 && zn.getId() <= 100);
        // ZN is a two-letter element, so its atom name starts in the first column and is padded to
        // four characters.
        assertArrayEquals(new String[]{"ZN  "}, zn.getAllAtomNames());
        assertEquals(2, zn.getAllAtoms()[0].charge);
        assertEquals(0, zn.nBonds);
    }

    @Test
    public void monomerGraphFollowsBonds() {
        Monomer trp = MonomersFactory.TRP;
        SimpleGraph<MonomerAtom, MonomerBond> g = trp.createGraph();
        MonomerAtom ca = atom(trp, " CA "), cb = atom(trp, " CB "), n = atom(trp, " N  "), c = atom(trp, " C  ");
        // getEdge finds a bond whichever order its two atoms are given in.
        assertEquals(BondType.SINGLE, g.getEdge(cb, ca).type);
        assertEquals(BondType.AROMATIC, g.getEdge(atom(trp, " CD2"), atom(trp, " CE2")).type);
        assertNull(g.getEdge(n, cb));
        assertTrue(g.hasVertex(atom(trp, " HH2")));
        // a simple graph keeps one edge per pair
        assertFalse(g.addEdge(ca, cb, new MonomerBond(ca, cb, BondType.DOUBLE)));
        assertEquals(BondType.SINGLE, g.getEdge(ca, cb).type);
        // copySubgraph keeps only bonds among the chosen atoms: N-CA and CA-C remain, N and C were
        // never bonded, and CB is dropped together with its bonds.
        SimpleGraph<MonomerAtom, MonomerBond> sub = g.copySubgraph(new MonomerAtom[]{n, ca, c});
        assertNotNull(sub.getEdge(n, ca));
        assertNotNull(sub.getEdge(c, ca));
        assertNull(sub.getEdge(n, c));
        assertFalse(sub.hasVertex(cb));
        assertNull(sub.getEdge(n, cb));
    }

    @Test
    public void pdbAtomNameFixAndWilliamsonGroups() {
        PdbAtomNameFix fix = PdbAtomNameFix.getStandardAAFixer();
        // fix pads a bare name into the four-column form, leaves a name already in that form as it
        // is, and returns null for a name that is not a standard amino acid atom.
        assertEquals(" CA ", fix.fix("CA"));
        assertEquals("HD11", fix.fix("HD11"));
        assertEquals(" OXT", fix.fix(" OXT"));
        assertNull(fix.fix("FE"));
        assertTrue(fix.isValidPdbAtomName(" NZ "));
        // the 9 groups {V,I,L,M} {H,R,K} {F,W,Y} {G,A} {T,S} {D,E} {N,Q} {C} {P}
        String[] groups = {"VILM", "HRK", "FWY", "GA", "TS", "DE", "NQ", "C", "P"};
        for (int i = 0; i < groups.length; i++)
            for (char ch : groups[i].toCharArray()) {
                // Every member must share its group with the group's first letter and differ from
                // the first letter of every earlier group.
                assertEquals(WilliamsonGrouping.whichGroup(MonomersFactory.get(groups[i].charAt(0))),
                        WilliamsonGrouping.whichGroup(MonomersFactory.get(ch)));
                for (int j = 0; j < i; j++)
                    assertNotEquals(WilliamsonGrouping.whichGroup(MonomersFactory.get(groups[j].charAt(0))),
                            WilliamsonGrouping.whichGroup(MonomersFactory.get(ch)));
            }
        // UNK belongs to no group and gets -1.
        assertEquals(-1, WilliamsonGrouping.whichGroup(MonomersFactory.UNK));
    }
}
