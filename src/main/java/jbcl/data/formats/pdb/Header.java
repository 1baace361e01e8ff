package jbcl.data.formats.pdb;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;

/**
 * This record contains a concise description of the PDB entry.
 *
 * The record is given in the standard line format; the use of the PDB ID Code
 * is required, but the Classification and Deposition Date fields may be
 * omitted. All fields are separated by at least one blank space.
 *
 */
public class Header {

	/*
		COLUMNS        DATA TYPE      FIELD        DEFINITION
	---------------------------------------------------------------------
 	 1 -  6        Record name    "HEADER"
 	11 - 50        String(40)     classification Classifies the molecule(s).
 	51 - 59        Date           depDate      Deposition date.
 	63 - 66        IDcode         idCode       This identifier is unique within the PDB.
 	*************************************************************/
	public String idCode;
	public String depositionDate;
	public String moleculeClassification;

	/**
	 * Create a new Header record from the given string.
	 *
	 * @param record PDB record of a Header line.
	 */
	public Header(String record) {
		// The ID code read needs a line of at least 66 characters; shorter lines throw
		// StringIndexOutOfBoundsException. All three fields are stored trimmed.
		idCode = record.substring(62, 66).trim();
		depositionDate = record.substring(50, 59).trim();
		moleculeClassification = record.substring(10, 50).trim();
	}

	@Override
	public String toString() {
		// Rebuilds the fixed columns: 10 prefix characters, the classification right-justified in
		// 40 (columns 11-50), the date in 9 (51-59), three spaces, then the ID code in 4 (63-66),
		// for 66 characters in all.
		return String.format("HEADER    %40s%9s   %4s",
				// @formatter:off
				moleculeClassification, depositionDate, idCode); // @formatter:on
	}

	/**
	 * Returns the PDB record representation of this record.
	 */
	public String toStringPDB() {
		return String.format("HEADER    %40s%9s   %4s",
				// @formatter:off
				moleculeClassification, depositionDate, idCode); // @formatter:on
	}

	/**
	 * String matching for record identification.
	 *
	 * \param line line to be matched.
	 * \returns true for matching.
	 */
	public static final boolean matches(String line) {
		if (line.startsWith("HEADER")) {
			return true;
		} else {
			return false;
		}
	}

	public static void main(String[] args) throws IOException {
		LinkedList<Header> list = new LinkedList<>();
		for (String f : args) {
			BufferedReader reader = new BufferedReader(new FileReader(f));
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (Header.matches(line)) {
					list.add(new Header(line));
				}
			}
		}

		for (Header obj : list) {
			System.out.println(obj);
		}
	}
}
