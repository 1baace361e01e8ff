/*
 * Keeps, removes, lists or tests atoms whose atomName is in a fixed set of names. Each given name
 * is normalized through the standard amino-acid name fixer when the selector is built. The set is
 * then sorted, so every membership test is an Arrays.binarySearch on it. The keep and remove
 * methods walk the atom array of a structure or residue and remove each atom through its owner
 * residue.
 */
package jbcl.data.types.selectors;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import jbcl.data.dict.PdbAtomNameFix;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Residue;
import jbcl.data.types.Structure;

/**
 * 
 * Matches atoms using their name field
 * 
 *
 */
public class SelectAtomsByName implements AtomSelector {
	/**
	 * Must stay sorted ascending, since every lookup uses binarySearch and gives undefined results
	 * on an unsorted array.
	 */
	private final String[] names;
	
	public SelectAtomsByName(String name) {
		names=new String[1];
		PdbAtomNameFix f=PdbAtomNameFix.getStandardAAFixer();
		// A name the fixer does not accept is stored in its fixed form, so lookups compare against
		// that form and not the raw input. A name the fixer does not know is kept as given.
		if( !f.isValidPdbAtomName(name) && f.getPdbAtomName(name) != null )
			names[0]=f.getPdbAtomName(name);
		else
			names[0]=name;
		
		Arrays.sort(names);
	}
	
	public SelectAtomsByName(String[] names) {
		this.names=new String[names.length];
		PdbAtomNameFix f=PdbAtomNameFix.getStandardAAFixer();
		
		for(int i=0; i< names.length;++i)
			if( !f.isValidPdbAtomName(names[i]) && f.getPdbAtomName(names[i]) != null )
				this.names[i]=f.getPdbAtomName(names[i]);
			else
				this.names[i]=names[i];
		
		// Duplicate names are allowed; binarySearch still finds one copy, so they change nothing.
		Arrays.sort(this.names);
	}
	
	@Override
	public void keepSelected(Structure structure) {
		// Atom names are compared exactly as stored, with no normalization. For example, with
		// names {"CA","N"}, "CB" gives a negative insertion point and is removed.
		for(PdbAtom a: structure.getAtomsArray())
			if( Arrays.binarySearch(names, a.atomName) < 0 )
				a.getOwner().removeAtom(a);
	}
	
	@Override
	public void removeSelected(Structure structure) {
		for(PdbAtom a: structure.getAtomsArray())
			if( Arrays.binarySearch(names, a.atomName) >= 0 )
				a.getOwner().removeAtom(a);
	}

	@Override
	public void keepSelected(Residue residue) {
		for(PdbAtom a: residue.getAtomsArray())
			if( Arrays.binarySearch(names, a.atomName) < 0 )
				a.getOwner().removeAtom(a);		
	}

	@Override
	public void removeSelected(Residue residue) {
		for(PdbAtom a: residue.getAtomsArray())
			if( Arrays.binarySearch(names, a.atomName) >= 0 )
				a.getOwner().removeAtom(a);
	}

	@Override
	public List<PdbAtom> getSelectedAtoms(Structure struct) {
		List<PdbAtom> ret=new LinkedList<PdbAtom>();
		for(PdbAtom a: struct.getAtomsArray()) {
			if( Arrays.binarySearch(names, a.atomName) >= 0 )
				ret.add(a);
		}
		return ret;
	}

    /**
     * This is the same membership test the other methods use, exposed so other selectors can
     * combine it with their own conditions.
     */
    public boolean matches(PdbAtom a) {
        if( Arrays.binarySearch(names, a.atomName) >= 0 ) {
        	return true;
        }
    	return false;
    }
}
