package jbcl.data.formats.pdb;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Locale;

/**
 * The secondary structure for this entry is often listed in the HELIX
 * records. HELIX records represent the helical assignment for residues in the
 * entry, as determined by the “author” of the file.
 *
 */
public class Helix {

	/**
	 * COLUMNS DATA TYPE FIELD DEFINITION
	 * --------------------------------------------------------------------------------
	 * 1 - 6 Record name "HELIX "
	 * 8 - 10 Integer serNum Serial number of the helix. This starts at 1 and
	 * increases incrementally.
	 *
	 * 12 - 14 LString(3) helixID Helix identifier. In addition to a serial
	 * number,
	 * each helix is given an alphanumeric character helix identifier.
	 *
	 * 16 - 18 Residue name initResName Name of the initial residue.
	 * 20 Character initChainID Chain identifier for the chain containing this
	 * helix.
	 *
	 * 22 - 25 Integer initSeqNum Sequence number of the initial residue.
	 * 26 AChar initICode Insertion code of the initial residue.
	 * 28 - 30 Residue name endResName Name of the terminal residue of the helix.
	 * 32 Character endChainID Chain identifier for the chain containing this
	 * helix.
	 *
	 * 34 - 37 Integer endSeqNum Sequence number of the terminal residue.
	 * 38 AChar endICode Insertion code of the terminal residue.
	 * 39 - 40 Integer helixClass Helix class (see below).
	 * 41 - 70 String comment Comment about this helix.
	 * 72 - 76 Integer length Length of this helix.
	 * * *****************************************************************************
	 */
	public int serialNo;
	public String helixId;
	public String initResName;
	public char initChainId;
	public int initResidueId;
	public char initICode;
	public String endResName;
	public char endChainId;
	public int endResidueId;
	public char endICode;
	public int helixClass;
	public String comment;
	public int length;

	/**
	 * Create a Helix object from PDB summary record.
	 *
	 * @param record PDB summary record.
	 */
	public Helix(String record) {
		serialNo = Integer.parseInt(record.substring(7, 10).trim());
		// The identifier and residue names are kept untrimmed, so their fixed three-character
		// width carries into toString.
		helixId = record.substring(11, 14);
		initResName = record.substring(15, 18);
		initChainId = record.charAt(19);
		initResidueId = Integer.parseInt(record.substring(21, 25).trim());
		initICode = record.charAt(25);
		endResName = record.substring(27, 30);
		endChainId = record.charAt(31);
		endResidueId = Integer.parseInt(record.substring(33, 37).trim());
		endICode = record.charAt(37);
		// Class and length are parsed with no blank check, so a missing value throws
		// NumberFormatException. The length read also needs a line of at least 76 characters.
		helixClass = Integer.parseInt(record.substring(38, 40).trim());
		// The comment is trimmed here and right-justified in 30 columns on output, so its position
		// can differ from the input.
		comment = record.substring(40, 70).trim();
		length = Integer.parseInt(record.substring(71, 76).trim());
	}

	/**
	 * Generates a PDB summary record representing this Helix.
	 *
	 * @return PDB summary record for this object.
	 */
	@Override
	public String toString() {
		// Locale.ENGLISH keeps digits ASCII whatever the default locale. The widths reproduce the
		// column table: %3d at 8-10, %4d%c at 22-26 and 34-38, %2d at 39-40, the comment at 41-70
		// and %5d at 72-76.
		return String.format(Locale.ENGLISH, "HELIX  %3d %3s %3s %c %4d%c %3s %c %4d%c%2d%30s %5d",
				// @formatter:off
				serialNo, helixId, initResName, initChainId, initResidueId, initICode,
				endResName, endChainId, endResidueId, endICode, 
				helixClass, comment, length); // @formatter:on
	}

	/**
	 * String matching for record identification.
	 *
	 * \param line line to be matched.
	 * \returns true for matching.
	 */
	public static final boolean matches(String line) {
		// Prefix test only; any line starting with HELIX is accepted.
		if (line.startsWith("HELIX")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Main method to print a list of Helix objects.
	 *
	 * @param args contains list of PDB file names to be checked.
	 * @throws IOException
	 */
	public static void main(String[] args) throws IOException {
		LinkedList<Helix> list = new LinkedList<>();
		for (String f : args) {
			BufferedReader reader = new BufferedReader(new FileReader(f));
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (Helix.matches(line)) {
					list.add(new Helix(line));
				}
			}
		}

		for (Helix obj : list) {
			System.out.println(obj);
		}
	}

}
