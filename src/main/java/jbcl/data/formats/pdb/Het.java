package jbcl.data.formats.pdb;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Locale;

/**
 * The non-standard residues found in molecules may be described by the three
 * character residue name used within this data format. The composition of each
 * of these chemical components is given in the HET record.
 *
 */
public class Het {

	/**
	 * COLUMNS DATA TYPE FIELD DEFINITION
	 * --------------------------------------------------------------------------------
	 * 1 - 6 Record name "HET "
	 * 8 - 10 LString(3) hetID Het identifier, right-justified.
	 * 13 Character chainID Chain identifier.
	 * 14 - 17 Integer seqNum Sequence number.
	 * 18 AChar iCode Insertion code.
	 * 21 - 25 Integer numHetAtoms Number of HETATM records for the group present in
	 * the entry.
	 * 31 - 70 String text Text describing Het group.
	 * * *****************************************************************************
	 */
	public String hetId;
	public char chainId;
	public int residueId;
	public char iCode;
	public int nHetAtoms;
	public String description;
	public String pdbBackupLine;

	/**
	 * Create a new Het object from a PDB record.
	 * 
	 * @param line cannot be null.
	 */
	public Het(String line) {
		pdbBackupLine = line;
		// The identifier stays untrimmed and keeps the right-justified padding of its three
		// columns.
		hetId = line.substring(7, 10);
		chainId = line.charAt(12);
		residueId = Integer.parseInt(line.substring(13, 17).trim());
		iCode = line.charAt(17);
		nHetAtoms = Integer.parseInt(line.substring(20, 25).trim());
		// Reading to column 70 needs a line of at least 70 characters; shorter lines throw
		// StringIndexOutOfBoundsException. A blank residue number or atom count throws
		// NumberFormatException.
		description = line.substring(30, 70).trim();
	}

	/**
	 * Generate an auxiliary String representation of this instance.
	 *
	 * @return a String representation similar to PDB format.
	 */
	@Override
	public String toString() {
		// The trimmed description is right-justified in 40 characters, so its padding can differ
		// from the input.
		return String.format(Locale.ENGLISH, "HET    %3s  %c%4d%c  %5d    %40s",
				// @formatter:off
				hetId, chainId, residueId, iCode, nHetAtoms, description); // @formatter:on
	}

	/**
	 * String matching for record identification.
	 *
	 * @param line line to be matched.
	 * @return true for matching.
	 */
	public static final boolean matches(String line) {
		// The two trailing spaces stop HETNAM, HETATM and HETSYN lines from matching, because
		// those have letters in columns 4-5.
		if (line.startsWith("HET  ")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Main method that reads PDB files in the command line and prints a list of Het
	 * instances.
	 *
	 * @param args PDB files to be read.
	 * @throws IOException
	 */
	public static void main(String[] args) throws IOException {
		LinkedList<Het> list = new LinkedList<>();
		for (String f : args) {
			BufferedReader reader = new BufferedReader(new FileReader(f));
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (Het.matches(line)) {
					list.add(new Het(line));
				}
			}
		}

		for (Het obj : list) {
			System.out.println(obj);
		}
	}

}
