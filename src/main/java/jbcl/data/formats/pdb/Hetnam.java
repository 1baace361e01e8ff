package jbcl.data.formats.pdb;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Locale;

/*
 * The non-standard residues found in molecules may be described by the three
 character residue name used within this data format. The composition of each
 of these chemical components is given in the HETNAM record.

	COLUMNS        DATA TYPE      FIELD        DEFINITION
	---------------------------------------------------------------------
 	 1 -  6        Record name    "HETNAM"
 	 9 - 10        Continuation   continuation Allows concatenation of multiple records.
 	12 - 14        LString(3)     hetID        Het identifier, right-justified.
 	16 - 70        String         text         Chemical name.
 	*******************************************************************************
 */
public class Hetnam {

	public String hetId;
	public String description;
	public String pdbBackupLine;

	/**
	 * Creates a new object from a PDB record.
	 * 
	 * @param line cannot be null.
	 */
	public Hetnam(String line) {
		pdbBackupLine = line;
		hetId = line.substring(11, 14);
		// Needs a line of at least 70 characters. The continuation field in columns 9-10 is not
		// read, so a name spread over several lines yields one object per line, each holding only
		// its own part.
		description = line.substring(15, 70).trim();
	}

	/**
	 * Returns an auxiliary string representation of this instance.
	 * 
	 * @return a string similar to PDB format.
	 */
	@Override
	public String toString() {
		// The continuation number is not written back and the description is not padded, so the
		// output is only PDB-like.
		return String.format(Locale.ENGLISH, "HETNAM    %3s %s", hetId, description);
	}

	/**
	 * @param line line to be matched.
	 * @return true if the line record code is appropriate.
	 */
	public static final boolean matches(String line) {
		if (line.startsWith("HETNAM")) {
			return true;
		}
		return false;
	}

	public static void main(String[] args) throws IOException {
		LinkedList<Hetnam> list = new LinkedList<>();
		for (String f : args) {
			BufferedReader reader = new BufferedReader(new FileReader(f));
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (Hetnam.matches(line)) {
					list.add(new Hetnam(line));
				}
			}
		}

		for (Hetnam obj : list) {
			System.out.println(obj);
		}
	}
}
