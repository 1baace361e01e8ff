/*
 * A run of residues marked 'E' with a pairing type; Sheet.addStrand sets its sheet field and
 * strandNumber, and Sheet.sortStrands renumbers strandNumber from 1 in sorted order.
 */
package jbcl.data.types;

import java.util.List;

public class Strand extends SecondaryStructureElement {
	public enum StrandTypes {
		Parallel, Antiparallel, Other
	};

	public final StrandTypes type;
	public Sheet sheet;
	public int strandNumber;

	public Strand (List<AAResidue> residues, StrandTypes type) {
		super (residues, 'E');
		this.type = type;
	}

	public Strand (AAResidue[] residues, StrandTypes type) {
		super (residues, 'E');
		this.type = type;
	}

	@Override
	public String toString () {
		return super.toString() + " " + this.type.toString();
	}
}
