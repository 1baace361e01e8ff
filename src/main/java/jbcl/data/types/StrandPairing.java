/*
 * Records a pair of strands with a pairing type and maps residues across them;
 * Sheet.addStrandPairing files each pairing under both strands.
 */
package jbcl.data.types;

import java.util.HashMap;
import java.util.NoSuchElementException;

public class StrandPairing {
	public final Strand firstStrand;
	public final Strand secondStrand;
	public final Strand.StrandTypes pairingType;
	public StrandPairing (Strand firstStrand, Strand secondStrand, Strand.StrandTypes type) {
		// Stored in compareTo order, so the same two strands give identical first/second fields
		// whichever argument order is used.
		if (firstStrand.compareTo (secondStrand) > 0) {
			this.firstStrand = secondStrand;
			this.secondStrand = firstStrand;
		} else {
			this.firstStrand = firstStrand;
			this.secondStrand = secondStrand;
		}
		this.pairingType = type;
		// Try to guess number of residues in the strands to allocate efficiently
		// the memory for hash table.
		if (firstStrand.length() > secondStrand.length())
			residuePartners = new HashMap<AAResidue, AAResidue>(firstStrand.length() << 1);
		else
			residuePartners = new HashMap<AAResidue, AAResidue>(secondStrand.length() << 1);
	}

	/**
	 * associates residues in different strands with each other.
	 * 
	 * @param residue1
	 * @param residue2
	 */
	public void addPairing (AAResidue residue1, AAResidue residue2) throws NoSuchElementException {
		// Each residue only has to belong to one of the two strands; neither check ties it to a
		// particular strand.
		if (!firstStrand.residues.contains(residue1) && !secondStrand.residues.contains(residue1))
			throw new NoSuchElementException ("Residue " + residue1 + " does not belong to any of the strands in this pairing");
		if (!firstStrand.residues.contains(residue2) && !secondStrand.residues.contains(residue2))
			throw new NoSuchElementException ("Residue " + residue2 + " does not belong to any of the strands in this pairing");
		// Stored both ways so either residue finds the other; pairing a residue again replaces its
		// earlier partner.
		residuePartners.put (residue1, residue2);
		residuePartners.put (residue2, residue1);
	}

	private final HashMap<AAResidue, AAResidue> residuePartners;

	/**
	 * Null for any residue never passed to addPairing.
	 */
	public AAResidue findPartner (AAResidue residue) {
		return residuePartners.get(residue);
	}
}
