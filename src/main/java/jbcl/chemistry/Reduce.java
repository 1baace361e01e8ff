/*
 * Computes positions for missing hydrogens from the geometry of heavy atoms. reducePeptideN
 * fetches C, N and CA through need, which turns a missing atom into an AtomNotFoundException, and
 * builds the H position from their coordinates.
 */
package jbcl.chemistry;

import jbcl.data.dict.AtomType;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Residue;
import jbcl.data.types.Vector3D;
import jbcl.util.exceptions.AtomNotFoundException;

/**
 * Places hydrogen atoms that a structure lacks from the positions of heavy atoms.
 */
public class Reduce {

	/** N-H bond length in angstrom */
	public static final double NH_BOND = 1.0;

	/**
	 * The amide hydrogen of a residue: 1.0 A from its N, along the bisector of the directions
	 * C(prev)->N and CA->N, i.e. in the peptide plane and pointing away from both neighbours.
	 *
	 * @param prev the preceding residue (gives C)
	 * @param cur  the residue whose amide hydrogen is placed (gives N and CA)
	 * @return a new atom " H  " (with the serial number of its N) that belongs to no residue
	 * @throws AtomNotFoundException when C of prev, or N or CA of cur, is missing
	 */
	public static PdbAtom reducePeptideN(Residue prev, Residue cur) {
		PdbAtom c = need(prev, " C  ");
		PdbAtom n = need(cur, " N  ");
		PdbAtom ca = need(cur, " CA ");
		// N - C and N - CA each point from a neighbour toward N; once normalized, their sum
		// bisects the angle, so H ends up opposite both neighbours.
		Vector3D fromC = new Vector3D(n);
		fromC.sub(c);
		fromC.normalize();
		Vector3D fromCa = new Vector3D(n);
		fromCa.sub(ca);
		fromCa.normalize();
		// For example, with N at the origin, C at (-1,0,0) and CA at (0,-1,0), the unit vectors
		// (1,0,0) and (0,1,0) sum to (1,1,0), which places H at about (0.707,0.707,0).
		fromC.add(fromCa);
		fromC.normalize();
		fromC.mul(NH_BOND);
		return new PdbAtom(n.atomId, " H  ", AtomType.H, n.x + fromC.x, n.y + fromC.y, n.z + fromC.z);
	}

	/**
	 * Looks up the atom by its padded PDB name and throws, naming both the atom and the residue,
	 * when the residue lacks it.
	 */
	private static PdbAtom need(Residue r, String name) {
		PdbAtom a = r.findAtom(name);
		if (a == null)
			throw new AtomNotFoundException("Can't place the amide hydrogen: " + name.trim() + " missing", name, r);
		return a;
	}
}
