package jbcl.data.formats.pdb;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Database reference.
 * 
 * There can be an arbitrary number of DBREF lines, one for each sequence
 * database reference for each chain.
 *
 */
public class DBRef {

	/**
	 * idCode - Save as ID.
	 *
	 * COLUMNS DATA TYPE FIELD DEFINITION
	 * --------------------------------------------------------------------------------
	 * 1 - 6 Record name "DBREF"
	 * 8 - 11 IDcode idCode ID code of this entry.
	 * 13 Character chainID Chain identifier. This is the PDB chain ID for the
	 * protein.
	 *
	 * 15 - 18 Integer seqBegin Sequence number of the PDB sequence segment,
	 * beginning
	 * of the segment.
	 *
	 * 19 AChar insertBegin Insertion code of the PDB sequence segment, beginning
	 * of the segment.
	 *
	 * 21 - 24 Integer seqEnd Sequence number of the PDB sequence segment, end of
	 * segment.
	 *
	 * 25 AChar insertEnd Insertion code of the PDB sequence segment, end of
	 * segment.
	 *
	 * 27 - 32 LString(6) database Sequence database name; e.g. PDB or UNP standard
	 * database
	 * accesion code.
	 *
	 * 34 - 41 LString(8) dbAccession A database accession number with version, if
	 * applicable.
	 * 43 - 54 LString(12) dbIdCode Sequence database idcode.
	 *
	 * 56 - 60 Integer dbseqBegin Sequence number of the database sequence
	 * segment, beginning
	 * of the segment.
	 *
	 * 61 AChar idbnsBeg Insertion code of the database sequence segment,
	 * beginning
	 * of the segment.
	 *
	 * 63 - 67 Integer dbseqEnd Sequence number of the database sequence segment,
	 * end of segment.
	 *
	 * 68 AChar dbinsEnd Insertion code of the database sequence segment, end of
	 * segment.
	 *
	 * * *****************************************************************************
	 */
	public String idCode;
	public char chainId;
	public int initResidueId;
	public char initChainId;
	public char initICode;
	public char endChainId;
	public int endResidueId;
	public char endICode;
	public String dbName;
	public String dbAccession;
	public String dbIDCode;
	public int dbInitResidueId;
	public char dbInitICode;
	public int dbEndResidueId;
	public char dbEndICode;

	/**
	 * Create a new DBRef record from the given string.
	 *
	 * @param record PDB record of a DBREF line.
	 */
	public DBRef(String record) {
		// Columns in the table above are 1-based and inclusive, while substring is 0-based and
		// end-exclusive, so columns 8-11 become substring(7, 11). The last read is charAt(67), so
		// the line must be at least 68 characters long or a StringIndexOutOfBoundsException is
		// thrown.
		idCode = record.substring(7, 11).trim();
		chainId = record.charAt(12);
		// Numeric fields are trimmed before parsing, so right-justified values such as "  12"
		// parse; a blank or non-numeric field throws NumberFormatException.
		initResidueId = Integer.parseInt(record.substring(14, 18).trim());
		initICode = record.charAt(18);
		endResidueId = Integer.parseInt(record.substring(20, 24).trim());
		endICode = record.charAt(24);
		// Text fields are stored trimmed, and the output re-pads them to fixed widths with %6s,
		// %8s and %12s.
		dbName = record.substring(26, 32).trim();
		dbAccession = record.substring(33, 41).trim();
		dbIDCode = record.substring(42, 54).trim();
		dbInitResidueId = Integer.parseInt(record.substring(55, 60).trim());
		dbInitICode = record.charAt(60);
		dbEndResidueId = Integer.parseInt(record.substring(62, 67).trim());
		dbEndICode = record.charAt(67);
	}

	@Override
	public String toString() {
		return String.format("DBREF  %4s %c %4d%c %4d%c %6s %8s %12s %5d%c %5d%c",
				// @formatter:off
				idCode, chainId, initResidueId, initICode, endResidueId, endICode, dbName, dbAccession, dbIDCode,
				dbInitResidueId, dbInitICode, dbEndResidueId, dbEndICode); // @formatter:on
	}

	/**
	 * Returns the PDB record representation of this record, the same as toString.
	 */
	public String toStringPDB() {
		return toString();
	}

	/**
	 * String matching for record identification.
	 *
	 * \param line line to be matched.
	 * \returns true for matching.
	 */
	public static final boolean matches(String line) {
		// Prefix test only: any line starting with "DBREF " (column 6 blank) is accepted, so
		// DBREF1/DBREF2 continuation records are not matched.
		if (line.startsWith("DBREF ")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Collects records from every file named on the command line before printing any, so one
	 * malformed DBREF line ends the run with an exception and nothing is printed.
	 */
	public static void main(String[] args) throws IOException {
		LinkedList<DBRef> dbrefs = new LinkedList<>();
		for (String f : args) {
			BufferedReader reader = new BufferedReader(new FileReader(f));
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (DBRef.matches(line)) {
					dbrefs.add(new DBRef(line));
				}
			}
		}

		for (DBRef dbref : dbrefs) {
			System.out.println(dbref);
		}
	}
}
