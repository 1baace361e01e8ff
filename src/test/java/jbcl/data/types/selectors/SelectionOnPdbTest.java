/*
 * Reads a small PDB file and checks residue selections by id, by index, by SCOP domain string and
 * by code, and atom selections by name and element. Each change is made on a structure read fresh,
 * because keepSelected, removeSelected and removeResidues change the structure in place. names
 * joins each residue's toString with semicolons, so a whole selection is checked in one string
 * comparison.
 */
package jbcl.data.types.selectors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.Test;

import jbcl.data.dict.AtomType;
import jbcl.data.formats.PDB;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Residue;
import jbcl.data.types.Structure;

/**
 * Selections on mini.pdb: chain A = MET 1, GLY 2, SER 3 (+ HOH 101), chain B = ALA 10, ALA 10A (+ ZN).
 */
public class SelectionOnPdbTest {

	private static Structure read() throws Exception {
		// The file comes from the test classpath root and is read again for every structure.
		return new PDB(new File(SelectionOnPdbTest.class.getResource("/jbcl/data/formats/mini.pdb").toURI())
				.getPath()).getStructure();
	}

	private static String names(List<Residue> residues) {
		StringBuilder sb = new StringBuilder();
		for (Residue r : residues)
			sb.append(r.toString()).append(';');
		return sb.toString();
	}

	@Test
	public void residuesByIdAndByIndex() throws Exception {
		Structure s = read();
		// "A.2:3" selects chain A, residue ids 2 to 3 inclusive.
		assertEquals("A:GLY 2;A:SER 3;", names(new ResidueSelectorById("A.2:3").returnSelected(s)));
		// no chain part: every chain; 10 and 10A share the residue id
		assertEquals("B:ALA 10;B:ALA 10A;", names(new ResidueSelectorById("10").returnSelected(s)));
		// Indices count from 0 within a chain, so B.1 is the second residue, ALA 10A.
		assertEquals("B:ALA 10A;", names(new ResidueSelectorByIndex("B.1").returnSelected(s)));
		// A comma-separated list of chains takes the same index from each.
		assertEquals("A:MET 1;B:ALA 10;", names(new ResidueSelectorByIndex("A,B.0").returnSelected(s)));
		// the residue part alone applies to every chain
		assertEquals("A:MET 1;B:ALA 10;", names(new ResidueSelectorByIndex("A.0").returnResidues(s)));

		// The residue selection drops chain B entirely, while chain A keeps its water ligand.
		new ResidueSelectorById("A.2:3").keepSelected(s);
		assertArrayEquals(new char[] { 'A' }, s.getChainIds());
		assertEquals("A:GLY 2;A:SER 3;", names(s.getResidues()));
		assertEquals(1, s.getChain('A').countLigands());

		s = read();
		// An empty residue part after "B." selects every residue of chain B; the emptied chain is
		// still found by getChain.
		new ResidueSelectorByIndex("B.").removeSelected(s);
		assertEquals(0, s.getChain('B').countResidues());
		new ResidueSelectorById("A.1").removeResidues(s);
		assertEquals("A:GLY 2;A:SER 3;", names(s.getResidues()));
	}

	@Test
	public void scopDomainSelections() throws Exception {
		Structure s = read();
		// A range 10-10 takes in the insertion-code residue 10A, and toString gives back the same
		// domain string.
		CompositeResidueSelection d = CompositeResidueSelection.fromScopDomainSelection("A:2-3,B:10-10");
		assertEquals("A:GLY 2;A:SER 3;B:ALA 10;B:ALA 10A;", names(d.returnResidues(s)));
		assertEquals("A:2-3,B:10-10", d.toString());
		// A lone "-" selects all five residues.
		assertEquals(5, CompositeResidueSelection.fromScopDomainSelection("-").returnResidues(s).size());
		// The first dash is the sign of the start, so the range is -1 to 1, which holds only MET
		// 1.
		assertEquals("A:MET 1;", names(CompositeResidueSelection.fromScopDomainSelection("A:-1-1").returnResidues(s)));

		CompositeResidueSelection.fromScopDomainSelection("B:").keepSelected(s);
		assertArrayEquals(new char[] { 'B' }, s.getChainIds());

		// A composite selection is the union of its selectors, so removing it takes out MET 1 and
		// SER 3.
		CompositeResidueSelection c = new CompositeResidueSelection();
		c.addSelector(new ResidueSelectorById("A.1:1"));
		c.addSelector(new ResidueSelectorById("A.3"));
		s = read();
		c.removeSelected(s);
		assertEquals("A:GLY 2;B:ALA 10;B:ALA 10A;", names(s.getResidues()));
	}

	@Test
	public void atomsAndResiduesOfAStructureReadFromPdb() throws Exception {
		Structure s = read();
		CommonSubstructureSelectors.selectCaAtoms.keepSelected(s);
		// One CA per residue gives 5; the water and zinc have none.
		assertEquals(5, s.getAtomsArray().length);
		s = read();
		CommonSubstructureSelectors.selectBackbone.keepSelected(s);
		// 10 backbone atoms of the residues, and the water oxygen, named " O  " too
		assertEquals(11, s.getAtomsArray().length);
		s = read();
		new SelectAtomsByElement(AtomType.O).keepSelected(s);
		assertEquals(3, s.getAtomsArray().length);
		s = read();
		List<PdbAtom> cb = new SelectAtomsByName(" CB ").getSelectedAtoms(s);
		assertEquals("ALA", cb.get(0).getOwner().residueName);
		// Removing both ALA residues empties chain B, which is still found by getChain.
		new ResidueSelectorByCode(new String[] { "ALA" }).removeSelected(s);
		assertEquals(0, s.getChain('B').countResidues());
		s = read();
		// The residues matching the sequence "GS" are GLY 2 and SER 3.
		new SelectSubstructureBySequence("GS").keepSelected(s);
		assertEquals("A:GLY 2;A:SER 3;", names(s.getResidues()));
	}
}
