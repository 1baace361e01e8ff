/*
 * Selects residues by their zero-based position inside their own chain. Every parsing and matching
 * rule of ResidueSelectorById is kept, and only the key a residue is compared by changes.
 */
package jbcl.data.types.selectors;

import jbcl.data.types.Residue;

/**
 * Selects residues by their index within each chain (the first residue of a chain has index 0),
 * e.g. "A.0:9" or "ABD." (whole chains; an empty residue part selects every residue). Each chain
 * is indexed on its own. The selection rules are those of ResidueSelectorById.
 */
public class ResidueSelectorByIndex extends ResidueSelectorById {

	public ResidueSelectorByIndex(String selection) {
		super(selection);
	}

	@Override
	protected int residueKey(Residue r, int indexInChain) {
		// The residue itself is ignored, so residues with equal IDs at different positions get
		// different keys.
		return indexInChain;
	}
}
