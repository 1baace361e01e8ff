/*
 * Narrows SelectAtomsByName to residues of one monomer type. Atoms are matched only when their
 * residue's residueType is the same Monomer instance and their name is in the delegated name set.
 * The monomer is either passed in or looked up by its code through MonomersFactory. Each operation
 * loops over residues, skips those of other types and asks nameSelector about each atom.
 */
package jbcl.data.types.selectors;

import java.util.LinkedList;
import java.util.List;

import jbcl.data.dict.Monomer;
import jbcl.data.dict.MonomersFactory;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Residue;
import jbcl.data.types.Structure;

public class SelectAtomsByNameFromResidue implements AtomSelector {
	/**
	 * Compared with == against residue types, so it must be the very instance the residues carry.
	 * An equal but separate object never matches.
	 */
	private final Monomer monomer;
	private final SelectAtomsByName nameSelector;
	
	public SelectAtomsByNameFromResidue(Monomer monomer, String[] atomNames) {
		this.monomer=monomer;
		
		nameSelector=new SelectAtomsByName(atomNames);
	}
	
	public SelectAtomsByNameFromResidue(String monomerCCode, String[] atomNames) {
		// If the lookup returns null, only residues whose residueType is null will match.
		this.monomer=MonomersFactory.get(monomerCCode);
		
		nameSelector=new SelectAtomsByName(atomNames);
	}	

	@Override
	public List<PdbAtom> getSelectedAtoms(Structure struct) {
        List<PdbAtom> ret=new LinkedList<PdbAtom>();

        for(Residue res: struct.getResidues()) {
            for(PdbAtom a: res.getAtoms() ) {
            	// The residue type is checked for every atom, although it depends only on the
            	// residue.
            	if( res.residueType == monomer && nameSelector.matches(a) )
            		ret.add(a);
            }
        }
	    return ret;
	}	
	
	@Override
	public void keepSelected(Structure structure) {
        for(Residue res: structure.getResidues() ) {
        	// Residues of other types are left whole. keepSelected only trims atoms inside
        	// matching residues and never drops other residues.
        	if( res.residueType == monomer ) {
    	        for(PdbAtom a: res.getAtomsArray()) {
    	        	if( !nameSelector.matches(a) )
    	        		res.removeAtom(a);
    	        }        		
        	}
        	
        	
        }		
	}

	@Override
	public void removeSelected(Structure structure) {
        for(Residue res: structure.getResidues() ) {
        	if( res.residueType == monomer ) {
    	        for(PdbAtom a: res.getAtomsArray()) {
    	        	if( nameSelector.matches(a) )
    	        		res.removeAtom(a);
    	        }        		
        	}
        }

	}

	@Override
	public void keepSelected(Residue residue) {
		if(residue.residueType == monomer ) {
	        for(PdbAtom a: residue.getAtomsArray()) {
	        	if( !nameSelector.matches(a) )
	        		residue.removeAtom(a);
	        }        		
		}
	}

	@Override
	public void removeSelected(Residue residue) {
		if(residue.residueType == monomer ) {
	        for(PdbAtom a: residue.getAtomsArray()) {
	        	if( nameSelector.matches(a) )
	        		residue.removeAtom(a);
	        }        		
		}

	}

    public boolean matches(PdbAtom a) {
        // The type is read through the atom's owner residue, so this agrees with getSelectedAtoms
        // only for atoms attached to a residue.
        if( a.getOwner().residueType == monomer && nameSelector.matches(a) )
            return true;
        return false;    
    }

}
