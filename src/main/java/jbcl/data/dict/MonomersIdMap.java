package jbcl.data.dict;

import java.util.HashMap;

/**
 * This class maps names of particular monomers (amino acids and nucleotides)
 * to the corresponding numeric monomer identifiers. The map is read-only.
 */
public class MonomersIdMap extends HashMap<String, Integer> {
	/**
	 * The map stays read-only only through put: the constructor fills it with super.put, and every
	 * later put throws.
	 */
	private static final long serialVersionUID = 1428687486477062460L;

	/**
	 * Singleton getter.
	 * 
	 * @return returns singleton object of this class.
	 */
	public static MonomersIdMap getMapping() {
		if (singleton == null) {
			singleton = new MonomersIdMap();
		}
		return singleton;
	}

	@Override
	public Integer put(String key, Integer value) {
		throw new RuntimeException("MonomersIdMap should not be modified "
				+ "by a user");
	}

	private MonomersIdMap() {
		super();
		int i = 0;
		for (String monomer : monomerNames) {
			// Names and ids pair by position, so inserting a name shifts the id of every later
			// name unless monomerIds is changed in step.
			super.put(monomer, monomerIds[i++]);
		}
		singleton = this;
	}/* ctor() */

	private static MonomersIdMap singleton = null;
	private static final String[] monomerNames = new String[] {
			"GLY", "ALA", "SER", "CYS", "VAL", "THR", "ILE", "PRO", "MET",
			"ASP", "ASN", "LEU", "LYS", "GLU", "GLN", "ARG", "HIS", "PHE",
			"TYR", "TRP", "UNK", "GAP",

			"A", "C", "G", "T", "U", "DA", "DC", "DG", "DT", "DU" };

	private static final int[] monomerIds = new int[] { 0, 1, 2, 3, 4, 5, 6, 7,
			8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21,

			30, 31, 32, 33, 34, 35, 36, 37, 38, 39 };
}
