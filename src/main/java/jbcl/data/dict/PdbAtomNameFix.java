package jbcl.data.dict;

import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * This class implements supporting for fixing PDB atom names.
 * 
 * It maps trimmed atom names of the standard amino acids to their
 * padded, four-character PDB atom names (i.e NOT element names!).
 */

public class PdbAtomNameFix {

	/**
	 * The map is static, so each new instance re-puts the same entries. The key is the trimmed
	 * name and the value is the padded one, e.g. " CA " is stored under "CA".
	 */
	private PdbAtomNameFix() {
		for (Monomer m : MonomersFactory.getStandardAminoAcids())
			for (String atm : m.getAllAtomNames())
				pdbAtomNames.put(atm.trim(), atm);
	}/* ctor() */
	
	public final String getPdbAtomName(String simpleName) {
		// An unknown name is logged as severe and gives null.
		if (pdbAtomNames.containsKey(simpleName) == false) {
			logger.severe("Can't assign PDB atom name for: " + simpleName);
		}
		return pdbAtomNames.get(simpleName);
	}

	public final boolean isValidPdbAtomName(String atmName) {
		// Only four-character strings can equal a stored padded name.
		if (atmName.length() != 4)
			return false;
		return pdbAtomNames.containsValue(atmName);
	}

	public final String fix(String atmName) {
		// Trimmed keys are checked first; an already padded name is returned unchanged; anything
		// else gives null after a warning.
		if (pdbAtomNames.containsKey(atmName)) {
			return pdbAtomNames.get(atmName);
		} else if (pdbAtomNames.containsValue(atmName)) {
			return atmName;
		} else {
			logger.warning("Can't recognize the following atom's name: "
					+ atmName);
			return null;
		}
	}/* fix() */
	
	/**
	 * Singleton getter.
	 * @return singleton of this class.
	 */
	public static final PdbAtomNameFix getStandardAAFixer() {
		if (standardAAFixer == null) {
			standardAAFixer = new PdbAtomNameFix();
		}
		return standardAAFixer;
	}

	private static PdbAtomNameFix standardAAFixer = null;
	private final static HashMap<String, String> pdbAtomNames = new HashMap<String, String>();
	/**
	 * Messages from this class go to the logger named after PdbElementTypeDecoder.
	 */
	private final static Logger logger = Logger
			.getLogger(PdbElementTypeDecoder.class.getCanonicalName());

	public static void main(String[] args) {
		getStandardAAFixer();
		for (String atm : pdbAtomNames.keySet()) {
			System.out.printf(Locale.ENGLISH, "%4s %4s\n",
					atm,
					standardAAFixer.getPdbAtomName(atm));
		}
	}
}/* class PdbAtomNameFix */
