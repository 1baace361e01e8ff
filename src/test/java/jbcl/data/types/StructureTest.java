/*
 * Builds a small two-chain structure in code and checks atom selectors, residue and chain access,
 * and beta-sheet bookkeeping. build makes a fresh structure each time because keepSelected and
 * removeSelected change it in place, so every selector check starts again from build. The static
 * serial counter gives every atom a new serial across all calls. The last tests build residues
 * from sequences with secondary structure and check Strand, Sheet and StrandPairing, and header
 * selection on a list of sequences.
 */
package jbcl.data.types;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

import jbcl.data.dict.AtomType;
import jbcl.data.dict.MonomersFactory;
import jbcl.data.types.selectors.CommonSubstructureSelectors;
import jbcl.data.types.selectors.SelectAtomsByElement;
import jbcl.data.types.selectors.SelectAtomsByName;
import jbcl.data.types.selectors.SelectAtomsByNameFromResidue;
import jbcl.data.types.selectors.SelectSequencesByHeader;

public class StructureTest {

    /**
     * Shared by every build call and never reset; no assertion depends on serial values.
     */
    private static int serial = 1;

    private static void add(Residue r, String name, AtomType t, double x, double y, double z) {
        r.addAtom(new PdbAtom(serial++, name, t, x, y, z));
    }

    /**
     * Places N, CA, C and O along x starting at x, with names padded to four PDB columns; the CA
     * lands at x + 1.5.
     */
    private static AAResidue backbone(int id, char code, double x) {
        AAResidue r = new AAResidue(id, code);
        add(r, " N  ", AtomType.N, x, 0, 0);
        add(r, " CA ", AtomType.C, x + 1.5, 0, 0);
        add(r, " C  ", AtomType.C, x + 2, 1.4, 0);
        add(r, " O  ", AtomType.O, x + 1.4, 2.4, 0);
        return r;
    }

    /** chain A: ALA 1 (backbone, H, CB), GLY 2, ligand ZN; chain B: GLY 3 */
    private static Structure build() {
        // Atom count: ALA 4 + H + CB = 6, GLY 2 has 4, ZN 1, GLY 3 has 4, for 15 in all.
        Structure s = new Structure("test");
        Chain a = new ProteinChain('A'), b = new ProteinChain('B');
        AAResidue ala = backbone(1, 'A', 0);
        add(ala, " H  ", AtomType.H, -0.5, -0.9, 0);
        add(ala, " CB ", AtomType.C, 2, -0.8, 1.2);
        a.addResidue(ala);
        a.addResidue(backbone(2, 'G', 4));
        // The ligand is made with a null second argument, so its residue name is set afterwards.
        Ligand zn = new Ligand(101, null);
        zn.residueName = "ZN";
        add(zn, "ZN  ", AtomType.Zn, 10, 10, 10);
        a.addLigand(zn);
        b.addResidue(backbone(3, 'G', 20));
        s.addChain(a);
        s.addChain(b);
        return s;
    }

    private static List<String> names(PdbAtom[] atoms) {
        List<String> out = new ArrayList<String>();
        for (PdbAtom a : atoms)
            out.add(a.getOwner().residueId + a.atomName.trim());
        return out;
    }

    @Test
    public void atomSelectorsOnStructureBuiltInCode() {
        Structure s = build();
        assertEquals(15, s.getAtomsArray().length);
        // Keeping only CA atoms leaves the zinc ligand empty, and the chain drops it.
        CommonSubstructureSelectors.selectCaAtoms.keepSelected(s);
        assertEquals(Arrays.asList("1CA", "2CA", "3CA"), names(s.getAtomsArray()));
        assertEquals(0, s.getChain('A').countLigands()); // the emptied ligand is removed

        s = build();
        // The backbone includes ALA's H, so only CB and ZN remain; chain B, left with no atoms, is
        // removed from the structure.
        CommonSubstructureSelectors.selectBackbone.removeSelected(s);
        assertEquals(Arrays.asList("1CB", "101ZN"), names(s.getAtomsArray()));
        assertArrayEquals(new char[]{'A'}, s.getChainIds()); // chain B lost all its atoms
        assertEquals(1, s.getChain('A').countResidues());

        s = build();
        // 14 = 13 backbone atoms (H included) plus ALA's CB; ZN is left out.
        assertEquals(14, CommonSubstructureSelectors.selectBackboneCB.getSelectedAtoms(s).size());
        // Names are given unpadded here and still match; the result keeps the atom order within
        // each residue.
        new SelectAtomsByName(new String[]{"CB", "N"}).keepSelected(s);
        assertEquals(Arrays.asList("1N", "1CB", "2N", "3N"), names(s.getAtomsArray()));

        s = build();
        // The padded zinc name matches the ligand atom, leaving 14 of the 15 atoms.
        new SelectAtomsByName("ZN  ").removeSelected(s); // a name outside the amino acids
        assertEquals(14, s.getAtomsArray().length);

        s = build();
        new SelectAtomsByElement(AtomType.O, AtomType.Zn).keepSelected(s);
        assertEquals(Arrays.asList("1O", "2O", "101ZN", "3O"), names(s.getAtomsArray()));

        s = build();
        SelectAtomsByNameFromResidue gly = new SelectAtomsByNameFromResidue("GLY", new String[]{"CA"});
        assertEquals(Arrays.asList("2CA", "3CA"), names(gly.getSelectedAtoms(s).toArray(new PdbAtom[0])));
        gly.keepSelected(s); // ALA and the ligand are not touched
        // Only GLY residues are filtered, keeping their CA: ALA's 6 atoms, one CA each for GLY 2
        // and GLY 3, and the ZN atom.
        assertEquals(6 + 1 + 1 + 1, s.getAtomsArray().length);
    }

    @Test
    public void residuesChainsAndAtoms() {
        Structure s = build();
        Chain a = s.getChain('A');
        assertNull(s.getChain('Z'));
        assertEquals("AG", a.getSequence().toString());
        assertEquals("CC", a.getSequence().toStringSecondary());
        assertEquals(3, s.getCaAtomsArray().length);
        // Three residues with four backbone atoms each, plus ALA's H.
        assertEquals(13, s.getBackboneAtomsArray().length); // N CA C O x3; H of ALA too
        assertEquals(3, s.getAAResiduesArray().length);
        AAResidue ala = s.getAAResiduesArray()[0];
        assertArrayEquals(new double[]{2, -0.8, 1.2}, ala.getSGMassCenter(), 1e-12); // side group: CB alone
        // GLY has no side-chain atom, so its CA at 4 + 1.5 = 5.5 is used.
        assertArrayEquals(new double[]{5.5, 0, 0}, s.getAAResiduesArray()[1].getSGMassCenter(), 1e-12); // GLY: CA
        assertNull(ala.findAtom("CA")); // names are matched padded
        // The result lines up with the requested names, holding null for a name that is not found.
        PdbAtom[] chi = ala.getAtomsArray(new String[]{" N  ", " CA ", " CG "});
        assertSame(ala.getCa(), chi[1]);
        assertNull(chi[2]);

        // The clone has its own coordinates and the same id, and belongs to no residue.
        PdbAtom copy = ala.getCa().clone();
        copy.x = 99;
        assertEquals(1.5, ala.getCa().x, 0);
        assertEquals(ala.getCa().getId(), copy.getId());
        assertNull(copy.getOwner());
        // removeYourself detaches the atom from its residue, and a residue from its chain,
        // clearing the residue's owner.
        ala.getCa().removeYourself();
        assertFalse(ala.hasAtom(" CA "));
        ala.removeYourself();
        assertEquals(1, a.countResidues());
        assertNull(ala.getOwner());
    }

    @Test
    public void betaSheetBookkeeping() {
        // Ten residues with strands at indices 1-3 and 6-8; the cast relies on amino-acid
        // sequences giving AAResidue arrays.
        AAResidue[] r = (AAResidue[]) new Sequence("ACDEFGHIKL", "CEEECCEEEC").createResiduesArray();
        Strand s1 = new Strand(Arrays.asList(r[1], r[2], r[3]), Strand.StrandTypes.Antiparallel);
        Strand s2 = new Strand(new AAResidue[]{r[6], r[7], r[8]}, Strand.StrandTypes.Antiparallel);
        Sheet sheet = new Sheet(Strand.StrandTypes.Antiparallel);
        assertEquals(0, sheet.length());
        sheet.addStrand(s2);
        assertSame(r[6], sheet.firstResidue);
        assertSame(r[8], sheet.lastResidue);
        sheet.addStrand(s1);
        // Sorting numbers the strands by position, so s1 becomes 1 even though it was added
        // second, and the sheet's first residue moves to r[1].
        sheet.sortStrands();
        assertEquals(1, s1.strandNumber);
        assertEquals(2, s2.strandNumber);
        assertSame(r[1], sheet.firstResidue);
        assertSame(r[8], sheet.lastResidue);

        StrandPairing p = new StrandPairing(s2, s1, Strand.StrandTypes.Antiparallel);
        // The pairing puts the earlier strand first, whatever the argument order.
        assertSame(s1, p.firstStrand);
        p.addPairing(r[1], r[8]);
        assertSame(r[1], p.findPartner(r[8]));
        try {
            // r[0] lies in neither strand, so it cannot be paired.
            p.addPairing(r[0], r[8]);
            fail();
        } catch (NoSuchElementException expected) {
        }
        // Strands count as connected only after their pairing is added to the sheet, and then in
        // either argument order.
        assertFalse(sheet.areStrandsConnected(s1, s2));
        sheet.addStrandPairing(p);
        assertTrue(sheet.areStrandsConnected(s2, s1));

        // "HHHCCEE" splits into a helix of three, a coil and a strand; the strand begins at index
        // 5, whose id is 6.
        List<SecondaryStructureElement> elements = SecondaryStructureElement.parseSecondaryStructure(
                (AAResidue[]) new Sequence("ACDEFGH", "HHHCCEE").createResiduesArray());
        assertEquals(3, elements.size());
        assertTrue(elements.get(0) instanceof Helix);
        assertEquals(3, elements.get(0).length());
        assertEquals('E', elements.get(2).ssLetter);
        assertEquals(6, elements.get(2).firstResidue.residueId);
    }

    @Test
    public void selectSequencesByHeader() {
        Sequence a = new Sequence("ACD"), b = new Sequence("WW"), noHeader = new Sequence("GG");
        a.setDescription("sp|P12345|FOO_HUMAN");
        b.setDescription("tr|Q99999|BAR_MOUSE");
        List<Sequence> all = new ArrayList<Sequence>(Arrays.asList(a, b, noHeader));
        // The pattern is matched against each description, so only the header beginning with "sp|"
        // is chosen and the sequence with no description is not.
        SelectSequencesByHeader sel = new SelectSequencesByHeader("^sp\\|");
        assertEquals(Arrays.asList(a), sel.getSelected(all));
        // removeSelected changes the given list in place, keeping the order of what is left.
        sel.removeSelected(all);
        assertEquals(Arrays.asList(b, noHeader), all);
    }
}
