package jbcl.data.types.selectors;

import jbcl.data.types.Structure;

/**
 * 
 *  Interface for selecting elements from a structure.
 *  
 *
 */
public interface SubstructureSelector {
	/**
	 * Removes all unselected residues from structure
	 * @param structure
	 */
	void keepSelected(Structure structure);
	
	/**
	 * Removes all residues from a structure matching a criterion 
	 * @param structure
	 */
	void removeSelected(Structure structure);
}
