package jbcl.data.formats.pdb;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Locale;

/**
 * The LINK records specify connectivity between residues that
 * is not implied by the primary structure. Connections (linkages) to waters
 * are not specified in LINK records. Disulfide bonds are not specified in LINK
 * records, but rather in SSBOND records.
 *
 */
public class Link {

	/**
	 * COLUMNS DATA TYPE FIELD DEFINITION
	 * --------------------------------------------------------------------------------
	 * 1 - 6 Record name "LINK "
	 * 13 - 16 Atom name atom1 Atom name.
	 * 17 Character AltLoc1 Alternate location indicator.
	 * 18 - 20 Residue name resName1 Residue name.
	 * 22 Character chainId1 Chain identifier.
	 * 23 - 26 Integer resSeq1 Residue sequence number.
	 * 27 AChar iCode1 Insertion code.
	 * 43 - 46 Atom name atom2 Atom name.
	 * 47 Character AltLoc2 Alternate location indicator.
	 * 48 - 50 Residue name resName2 Residue name.
	 * 52 Character chainId2 Chain identifier.
	 * 53 - 56 Integer resSeq2 Residue sequence number.
	 * 57 AChar iCode2 Insertion code.
	 * 60 - 65 SymOP sym1 Symmetry operator atom 1.
	 * 67 - 72 SymOP sym2 Symmetry operator atom 2.
	 * * *****************************************************************************
	 */
	public String atomName1;
	public char altLoc1;
	public String residueName1;
	public char chainId1;
	public int residueId1;
	public char iCode1;
	public String atomName2;
	public char altLoc2;
	public String residueName2;
	public char chainId2;
	public int residueId2;
	public char iCode2;
	public int symmetry1;
	public int symmetry2;
	public String pdbBackupLine;

	/**
	 * Creates a new object from a PDB record.
	 * 
	 * @param line cannot be null.
	 */
	public Link(String line) {
		pdbBackupLine = line;
		// Atom and residue names stay untrimmed, so toString reproduces their fixed widths,
		// including any leading blank in the atom name.
		atomName1 = line.substring(12, 16);
		altLoc1 = line.charAt(16);
		residueName1 = line.substring(17, 20);
		chainId1 = line.charAt(21);
		// A blank residue number throws NumberFormatException. The reads up to charAt(56) need a
		// line of at least 57 characters.
		residueId1 = Integer.parseInt(line.substring(22, 26).trim());
		iCode1 = line.charAt(26);

		atomName2 = line.substring(42, 46);
		altLoc2 = line.charAt(46);
		residueName2 = line.substring(47, 50);
		chainId2 = line.charAt(51);
		residueId2 = Integer.parseInt(line.substring(52, 56).trim());
		iCode2 = line.charAt(56);

		// Symmetry operators are read only when the line reaches column 72. A shorter line or a
		// blank field leaves the value at -1, which marks it as absent.
		if (line.length() > 71) {
			String sym1 = line.substring(59, 65).trim();
			if (sym1.length() > 0) {
				symmetry1 = Integer.parseInt(sym1);
			} else {
				symmetry1 = -1;
			}
			String sym2 = line.substring(66, 72).trim();
			if (sym2.length() > 0) {
				symmetry2 = Integer.parseInt(sym2);
			} else {
				symmetry2 = -1;
			}
		} else {
			symmetry1 = -1;
			symmetry2 = -1;
		}
	}

	/**
	 * Returns an auxiliary string representation of this instance.
	 * 
	 * @return a string similar to PDB format.
	 */
	@Override
	public String toString() {
		// Only values above zero are written, so both -1 (absent) and a parsed 0 are dropped. The
		// full form puts the operators at columns 60-65 and 67-72.
		if (symmetry1 > 0) {
			if (symmetry2 > 0) {
				return String.format(Locale.ENGLISH, "LINK        %4s%c%3s %c%4d%c               %4s%c%3s %c%4d%c  %6d %6d",
				// @formatter:off
					atomName1, altLoc1, residueName1, chainId1, residueId1, iCode1,
					atomName2, altLoc2, residueName2, chainId2, residueId2, iCode2, symmetry1, symmetry2); // @formatter:on
			} else {
				return String.format(Locale.ENGLISH, "LINK        %4s%c%3s %c%4d%c               %4s%c%3s %c%4d%c  %6d", 
				// @formatter:off
					atomName1, altLoc1, residueName1, chainId1, residueId1, iCode1,
					atomName2, altLoc2, residueName2, chainId2, residueId2, iCode2, symmetry1); // @formatter:on
			}
		} else {
			// The nine spaces stand in for the omitted first operator and its separator, keeping
			// symmetry2 at columns 67-72.
			if(symmetry2>0){
				return String.format(Locale.ENGLISH, "LINK        %4s%c%3s %c%4d%c               %4s%c%3s %c%4d%c         %6d", 
				// @formatter:off
					atomName1, altLoc1, residueName1, chainId1, residueId1, iCode1,
					atomName2, altLoc2, residueName2, chainId2, residueId2, iCode2, symmetry2); // @formatter:on
			}else{
				return String.format(Locale.ENGLISH, "LINK        %4s%c%3s %c%4d%c               %4s%c%3s %c%4d%c", 
				// @formatter:off
					atomName1, altLoc1, residueName1, chainId1, residueId1, iCode1,
					atomName2, altLoc2, residueName2, chainId2, residueId2, iCode2); // @formatter:on
			}
			
		}
	}

	/**
	 * @param line line to be matched.
	 * @return true if the line record code is appropriate.
	 */
	public static final boolean matches(String line) {
		// Prefix test only; other record names beginning with LINK are accepted too.
		if (line.startsWith("LINK")) {
			return true;
		}
		return false;
	}

	public static void main(String[] args) throws IOException {
		LinkedList<Link> list = new LinkedList<>();
		for (String f : args) {
			BufferedReader reader = new BufferedReader(new FileReader(f));
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (Link.matches(line)) {
					list.add(new Link(line));
				}
			}
		}

		for (Link obj : list) {
			System.out.println(obj);
		}
	}
}
