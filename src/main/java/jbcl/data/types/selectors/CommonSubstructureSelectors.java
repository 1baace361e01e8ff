/*
 * Provides shared, stateless selector instances that edit a Structure in place. Two of them keep
 * or drop residue classes chain by chain, and three keep or drop atoms by their padded
 * four-character atom name. The atom selectors share isBackboneAtom, which tests a name against
 * the fixed backbone name table, and selectBackboneCB also accepts " CB ". Their structure-level
 * methods finish with removeEmptyEntities, while their residue-level methods leave an emptied
 * residue in place.
 */
package jbcl.data.types.selectors;

import java.util.LinkedList;
import java.util.List;

import jbcl.data.types.AAResidue;
import jbcl.data.types.Chain;
import jbcl.data.types.Ligand;
import jbcl.data.types.NResidue;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Residue;
import jbcl.data.types.Structure;

/**
 * Convenience collection of common substructure selectors, used via its
 * static members.
 */
public class CommonSubstructureSelectors
{
	/**
	 * Names keep their PDB column padding and matching is exact, spaces included, so an unpadded
	 * "CA" would match nothing here.
	 */
	public static final String[] proteinBackboneAtomNames = {
		" C  ",		// backbone carbonyl carbon
		" CA ",		// alpha carbon
		" O  ",		// carbonyl oxygen
		" N  ",		// backbone amide nitrogen and hydrogen
		" OXT",		// free C-terminus
		" HA "
		," H  ",
		" H1 ",
		" H2 ",
		" H3 "
	};

	/**
	 * Linear exact-match scan of the table; a null atomName makes compareTo throw
	 * NullPointerException.
	 */
	public static final boolean isBackboneAtom(String atomName){
		for(String s : proteinBackboneAtomNames)
			if(atomName.compareTo(s) == 0) return true;
		return false;
	}

	public static final SubstructureSelector selectAminoAcids
		= new SubstructureSelector(){
			@Override
			public final void keepSelected(Structure s){
				for(Chain c : s.getChainsArray()){
					for(Residue r : c.getResiduesArray())
						if(!(r instanceof AAResidue))
							c.removeResidue(r);
					// toArray fills a fresh array sized by countLigands, so removeLigand is not
					// called while walking the ligand collection itself.
					for(Ligand l : c.getLigands().toArray(
						new Ligand[c.countLigands()]))
						c.removeLigand(l);
					// Every ligand has just been removed, so a chain that held only non-amino-acid
					// residues and ligands now has no residues and is dropped.
					if(c.countResidues() == 0) s.removeChain(c);
				}
			}

			@Override
			public final void removeSelected(Structure s){
				for(Chain c : s.getChainsArray()){
					for(Residue r : c.getResiduesArray())
						if(r instanceof AAResidue)
							c.removeResidue(r);
					// Ligands survive this branch, so a chain is dropped only when both its
					// residues and its ligands are gone.
					if(c.countResidues() == 0 && c.countLigands() == 0)
						s.removeChain(c);
				}
			}
	};

	/**
	 * Same as selectAminoAcids with NResidue in place of AAResidue, including the ligand and
	 * empty-chain rules.
	 */
	public static final SubstructureSelector selectBases
		= new SubstructureSelector(){
			@Override
			public final void keepSelected(Structure s){
				for(Chain c : s.getChainsArray()){
					for(Residue r : c.getResiduesArray())
						if(!(r instanceof NResidue))
							c.removeResidue(r);
					for(Ligand l : c.getLigands().toArray(
						new Ligand[c.countLigands()]))
						c.removeLigand(l);
					if(c.countResidues() == 0)
						s.removeChain(c);
				}
			}

			@Override
			public final void removeSelected(Structure s){
				for(Chain c : s.getChainsArray()){
					for(Residue r : c.getResiduesArray())
						if(r instanceof NResidue)
							c.removeResidue(r);
					if(c.countResidues() == 0 && c.countLigands() == 0)
						s.removeChain(c);
				}
			}
	};

	public static final AtomSelector selectCaAtoms
		= new AtomSelector(){
			@Override
			public final void keepSelected(Structure s){
				// Removes each atom not named exactly " CA " through its owner, then clears
				// emptied entities.
				for(PdbAtom a : s.getAtomsArray())
					if(a.atomName.compareTo(" CA ") != 0)
						a.getOwner().removeAtom(a);
				s.removeEmptyEntities();
			}

			@Override
			public final void removeSelected(Structure s){
				// Which atoms count as CA is decided here by Structure.getCaAtoms, not by the " CA
				// " test used in the other methods.
				for(PdbAtom a : s.getCaAtoms())
					a.getOwner().removeAtom(a);
				s.removeEmptyEntities();
			}

			@Override
			public final void keepSelected(Residue r){
				for(PdbAtom a : r.getAtomsArray())
					if(a.atomName.compareTo(" CA ") != 0)
						a.getOwner().removeAtom(a);
			}

			@Override
			public final void removeSelected(Residue r){
				// getAtom yields one atom, so at most one is removed; a residue without " CA " is
				// left unchanged.
				PdbAtom a = r.getAtom(" CA ");
				if(a != null) a.removeYourself();
			}

			@Override public final List<PdbAtom> getSelectedAtoms(Structure s){
				// A new list, so callers may change it without touching the structure's own atom
				// collections.
				List<PdbAtom> keptAtoms = new LinkedList<PdbAtom>();
				for(PdbAtom a : s.getCaAtoms()){
					keptAtoms.add(a);
				}
				return keptAtoms;
			}

			@Override public final boolean matches(PdbAtom a){
				// contentEquals gives the same exact match as the compareTo tests above.
				return a.atomName.contentEquals(" CA ");
			}
	};

	/**
	 * For example, " CB " and " N  " are kept by keepSelected and removed by removeSelected, while
	 * " CG " is treated the other way round.
	 */
	public static final AtomSelector selectBackboneCB
		= new AtomSelector(){
			@Override
			public final void keepSelected(Structure s){
				for(PdbAtom a : s.getAtomsArray())
					if(!isBackboneAtom(a.atomName)
						&& a.atomName.compareTo(" CB ") != 0)
						a.getOwner().removeAtom(a);
				s.removeEmptyEntities();
			}

			@Override
			public final void removeSelected(Structure s){
				for(PdbAtom a : s.getAtomsArray())
					if(isBackboneAtom(a.atomName)
					|| a.atomName.compareTo(" CB ") == 0)
						a.getOwner().removeAtom(a);
				s.removeEmptyEntities();
			}

			@Override
			public final void keepSelected(Residue r){
				for(PdbAtom a : r.getAtomsArray())
					if(!isBackboneAtom(a.atomName) &&
						a.atomName.compareTo(" CB ") != 0)
						a.getOwner().removeAtom(a);
			}

			@Override
			public final void removeSelected(Residue r){
				for(PdbAtom a : r.getAtomsArray())
					if(isBackboneAtom(a.atomName)
					|| a.atomName.compareTo(" CB ") == 0)
						a.getOwner().removeAtom(a);
			}

			@Override public final List<PdbAtom> getSelectedAtoms(Structure s){
				List<PdbAtom> keptAtoms = new LinkedList<PdbAtom>();
				for(PdbAtom a : s.getAtomsArray()){
					if(isBackboneAtom(a.atomName)
					|| a.atomName.compareTo(" CB ") == 0)
						keptAtoms.add(a);
				}
				return keptAtoms;
			}

			@Override public final boolean matches(PdbAtom a){
				if(isBackboneAtom(a.atomName)
				|| a.atomName.compareTo(" CB ") == 0)
					return true;
				return false;
			}
	};

	/**
	 * Same as selectBackboneCB without the " CB " case, so matches and getSelectedAtoms rest on
	 * isBackboneAtom alone.
	 */
	public static final AtomSelector selectBackbone
		= new AtomSelector(){
			@Override
			public final void keepSelected(Structure s){
				for(PdbAtom a : s.getAtomsArray())
					if(!isBackboneAtom(a.atomName))
						a.getOwner().removeAtom(a);
				s.removeEmptyEntities();
			}

			@Override
			public final void removeSelected(Structure s){
				for(PdbAtom a : s.getAtomsArray())
					if(isBackboneAtom(a.atomName))
						a.getOwner().removeAtom(a);
				s.removeEmptyEntities();
			}

			@Override
			public final void keepSelected(Residue r){
				for(PdbAtom a : r.getAtomsArray())
					if(!isBackboneAtom(a.atomName))
						a.getOwner().removeAtom(a);
			}

			@Override
			public final void removeSelected(Residue r){
				for(PdbAtom a : r.getAtomsArray())
					if(isBackboneAtom(a.atomName))
						a.getOwner().removeAtom(a);
			}

			@Override public final List<PdbAtom> getSelectedAtoms(Structure s){
				List<PdbAtom> keptAtoms = new LinkedList<PdbAtom>();
				for(PdbAtom a : s.getAtomsArray()){
					if(isBackboneAtom(a.atomName))
						keptAtoms.add(a);
				}
				return keptAtoms;
			}

			@Override public final boolean matches(PdbAtom a){
				if(isBackboneAtom(a.atomName)) return true;
				return false;
			}
	};
}
