/*
 * Selects residues whose residueName is in a set of codes, then lists, removes or keeps them
 * across every chain of a structure. The set starts from the constructor array and can change
 * later. Matching is exact string equality.
 */
package jbcl.data.types.selectors;

import java.util.HashSet;
import java.util.LinkedList;

import jbcl.data.types.Chain;
import jbcl.data.types.Residue;
import jbcl.data.types.Structure;

public class ResidueSelectorByCode
	implements SubstructureSelector
{
	public ResidueSelectorByCode(String residueCodes[]){
		// Duplicate codes collapse into one entry; a null array throws NullPointerException.
		for(String s : residueCodes) selectedResidueCodes.add(s);
	}

	/**
	 * Returns false if the code was already selected.
	 */
	public boolean addToSelection(String _3letterCode){
		return selectedResidueCodes.add(_3letterCode);
	}

	/**
	 * Returns false if the code was not selected.
	 */
	public boolean removeFromSelection(String _3letterCode){
		return selectedResidueCodes.remove(_3letterCode);
	}

	public LinkedList<Residue> returnSelected(Structure s){
		LinkedList<Residue> l = new LinkedList<Residue>();
		for(Chain c : s.getChainsArray())
			for(Residue r : c.getResidues())
				if(this.selectedResidueCodes.contains(r.residueName))
					l.add(r);
		return l;
	}

	public void removeSelected(Structure s){
		for(Chain c : s.getChainsArray())
			for(Residue r : c.getResidues())
				if(this.selectedResidueCodes.contains(r.residueName))
					r.removeYourself();
	}

	public void keepSelected(Structure s){
		for(Chain c : s.getChainsArray())
			for(Residue r : c.getResidues())
				if(!this.selectedResidueCodes.contains(r.residueName))
					r.removeYourself();
	}

	private final HashSet<String> selectedResidueCodes = new HashSet<String>();
}
