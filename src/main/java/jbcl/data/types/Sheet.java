package jbcl.data.types;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

public class Sheet extends SecondaryStructureElement {
	public Strand.StrandTypes type;

	/**
	 * Optional name of the sheet (for PDB a single uppercase letter).
	 */
	public String sheetId;

	private final LinkedList<Strand> strands = new LinkedList<Strand>();
	/**
	 * The superclass constructor needs residues. This placeholder is passed and the list is
	 * emptied at once, so a new sheet holds no residues until strands are added.
	 */
	private static final AAResidue[] placeholderResidues = {null, null};

	public Sheet (Strand.StrandTypes type) {
		super (placeholderResidues, 'E');
		this.type = type;
		this.residues.clear();
	}

	/**
	 * Adds strand to this sheet
	 * 
	 * @param strand
	 */
	public final void addStrand (Strand strand) {
		// Adding a strand sets its back-reference and numbers it in insertion order: 1, then one
		// more than the last strand.
		strand.sheet = this;
		this.residues.addAll (strand.residues);
		// Maintain first and last residue
		if (strands.isEmpty ()) {
			strand.strandNumber = 1;
			// Each strand must have at least one residue. firstResidue and lastResidue follow
			// insertion order until sortStrands recomputes them.
			this.firstResidue = strand.residues.get(0);
			this.lastResidue = strand.residues.get(strand.residues.size() - 1);
		} else {
			strand.strandNumber = strands.getLast().strandNumber + 1;
			this.lastResidue = strand.residues.get(strand.residues.size() - 1);
		}
		this.strands.add(strand);
	}

	/**
	 * @return strands
	 */
	public final LinkedList<Strand> getStrands() {
		// This is the internal list, so changes to it bypass the numbering done by addStrand and
		// sortStrands.
		return strands;
	}

	public final boolean containsStrand (Strand strand) {
		return strands.contains(strand);
	}

	/**
	 * Sorts internal list of strands. After all strands was added to chain we
	 * must call this function to retrieve correct order of first/last residues.
	 */
	public final void sortStrands () {
		// Uses the natural ordering of Strand and renumbers from 1. An empty sheet throws
		// NoSuchElementException at getFirst. The sheet's residue list keeps its insertion order.
		Collections.sort (strands);
		int strandId = 1;
		for (Strand strand : strands)
			strand.strandNumber = strandId++;
		firstResidue = strands.getFirst().residues.get(0);
		lastResidue = strands.getLast().residues.get(strands.getLast().residues.size() - 1);
	}

	public final boolean containsRsidue (AAResidue residue) {
		for (Strand s : strands)
			if (s.residues.contains (residue))
				return true;
		return false;
	}

	public final int countStrands () {
		return strands.size();
	}

	@Override
	public final String toString () {
		return "type: " + type + "; consist of: " + countStrands() + " strands";
	}

	private final HashMap<Strand, LinkedList<StrandPairing>> pairingsByStrand = new HashMap<Strand, LinkedList<StrandPairing>>();

	public void addStrandPairing (StrandPairing pairing) {
		// Each pairing is registered under both of its strands, so it can be found from either
		// one.
		LinkedList<StrandPairing> pairings = null;
		if (pairingsByStrand.containsKey(pairing.firstStrand)) {
			pairings = pairingsByStrand.get(pairing.firstStrand);
			pairings.add(pairing);
		} else {
			pairings = new LinkedList<StrandPairing>();
			pairings.add(pairing);
			pairingsByStrand.put(pairing.firstStrand, pairings);
		}
		pairings = null;
		if (pairingsByStrand.containsKey(pairing.secondStrand)) {
			pairings = pairingsByStrand.get(pairing.secondStrand);
			pairings.add(pairing);
		} else {
			pairings = new LinkedList<StrandPairing>();
			pairings.add(pairing);
			pairingsByStrand.put(pairing.secondStrand, pairings);
		}
	}

	public boolean areStrandsConnected (Strand s1, Strand s2) {
		// A strand with no registered pairing gives null here: it is connected to nothing.
		LinkedList<StrandPairing> pairings = pairingsByStrand.get(s1);
		if (pairings == null) return false;
		// Every pairing stored for s1 involves s1, so only the partner needs checking
		for (StrandPairing p : pairings) {
			if (p.firstStrand == s2 || p.secondStrand == s2) { return true; }
		}
		return false;
	}

	public LinkedList<StrandPairing> getStrandPairings (Strand strand) {
		// Returns the live list, or null for a strand that has no pairings.
		return pairingsByStrand.get(strand);
	}
}
