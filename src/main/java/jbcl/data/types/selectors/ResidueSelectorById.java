/*
 * Filters a structure's residues by id using sorted arrays: residue ids are found by binary
 * search, and the chain test uses the base class's selectsChain. Every returning and editing
 * method passes through residueKey and selectsResidue, so a subclass that changes residueKey
 * changes what every method selects.
 */
package jbcl.data.types.selectors;

import java.util.Arrays;
import java.util.LinkedList;

import jbcl.data.types.Chain;
import jbcl.data.types.Residue;
import jbcl.data.types.Structure;

/**
 * Selects residues by their PDB residue id (residue number) and chains by their id, e.g. "A.43:78"
 * or "A,B.5,6". An empty chain part selects every chain and an empty residue part every residue.
 * <p>
 * Methods named "...Selected" use both the chain and the residue selection; the "...Residues"
 * methods apply the residue selection to every chain; the "...Chains" methods (inherited) use the
 * chain selection only. Ligands are never touched. A chain left with no residues and no ligands is
 * removed from the structure.
 */
public class ResidueSelectorById extends ResidueAndChainSelector {

	/**
	 * @param selection chain ids and residue ids separated by a dot, e.g. "A.43:78"
	 */
	public ResidueSelectorById(String selection) {
		super(selection);
		// The parsed arrays may be null; empty arrays stand for "all" and keep the length checks
		// below working.
		if (chainsSelection == null) chainsSelection = new char[0];
		if (residueSelection == null) residueSelection = new int[0];
	}

	/**
	 * @param chainIds   selected chains (null or empty: all)
	 * @param residueIds selected residues (null or empty: all)
	 */
	public ResidueSelectorById(char[] chainIds, int[] residueIds) {
		super(chainIds, residueIds);
		// Sorting lets selectsResidue use binary search.
		Arrays.sort(chainsSelection);
		Arrays.sort(residueSelection);
	}

	/**
	 * The value this selector compares with the residue selection: the residue id here, the index
	 * within the chain in ResidueSelectorByIndex.
	 */
	protected int residueKey(Residue r, int indexInChain) {
		return r.residueId;
	}

	@Override
	public boolean selectsResidue(int residueKey) {
		// Example: with residueSelection {5, 6}, key 5 is selected and key 7 is not; an empty
		// selection accepts any key.
		return residueSelection.length == 0 || Arrays.binarySearch(residueSelection, residueKey) >= 0;
	}

	/** True when the chain selection is empty or holds this chain */
	protected final boolean coversChain(char chainId) {
		return chainsSelection.length == 0 || selectsChain(chainId);
	}

	@Override
	public LinkedList<Residue> returnResidues(Chain c) {
		LinkedList<Residue> out = new LinkedList<Residue>();
		Residue[] rr = c.getResiduesArray();
		// The index passed to residueKey is the residue's position in the chain at the time of the
		// call.
		for (int i = 0; i < rr.length; i++)
			if (selectsResidue(residueKey(rr[i], i))) out.add(rr[i]);
		return out;
	}

	@Override
	public LinkedList<Residue> returnResidues(Structure s) {
		LinkedList<Residue> out = new LinkedList<Residue>();
		for (Chain c : s.getChainsArray())
			out.addAll(returnResidues(c));
		return out;
	}

	@Override
	public LinkedList<Residue> returnSelected(Structure s) {
		LinkedList<Residue> out = new LinkedList<Residue>();
		// Unlike returnResidues(Structure), this skips chains outside the chain selection.
		for (Chain c : s.getChainsArray())
			if (coversChain(c.chainId)) out.addAll(returnResidues(c));
		return out;
	}

	@Override
	public void removeSelected(Structure s) {
		for (Chain c : s.getChainsArray())
			if (coversChain(c.chainId)) filter(s, c, false);
	}

	@Override
	public void removeResidues(Structure s) {
		for (Chain c : s.getChainsArray())
			filter(s, c, false);
	}

	@Override
	public void keepSelected(Structure s) {
		// Chains are filtered first, so residue filtering only walks the chains that remain.
		keepChains(s);
		keepResidues(s);
	}

	@Override
	public void keepResidues(Structure s) {
		for (Chain c : s.getChainsArray())
			filter(s, c, true);
	}

	/** Removes the residues of c that are (keep == false) or are not (keep == true) selected */
	private void filter(Structure s, Chain c, boolean keep) {
		// Works on a snapshot, so i stays the position from before any removal in this pass, and
		// removing residue 0 does not shift later keys.
		Residue[] rr = c.getResiduesArray();
		// A residue is removed when its selected state differs from keep.
		for (int i = 0; i < rr.length; i++)
			if (selectsResidue(residueKey(rr[i], i)) != keep) c.removeResidue(rr[i]);
		if (c.countResidues() == 0 && c.countLigands() == 0) s.removeChain(c);
	}
}
