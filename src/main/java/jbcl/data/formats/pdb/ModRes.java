package jbcl.data.formats.pdb;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;

/**
 * This record provides descriptions of modifications (e.g. chemical or
 * post-translational) to protein and nucleic acid residues. Included are
 * correlations between a modified residue and the unmodified standard residue.
 */
public class ModRes {

	/**
	 * These fields are public and can also be set through the accessors below. Neither path checks
	 * widths, yet toString depends on them.
	 */
	public String idCode;
	public String resName;
	public char chainId;
	public int residueId;
	public char iCode;
	public String stdResidue;
	public String comment;

	/**
	 * @return the idCode
	 */
	public final String getIdCode() {
		return idCode;
	}

	/**
	 * @param idCode the idCode to set
	 */
	public final void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	/**
	 * @return the resName
	 */
	public final String getResName() {
		return resName;
	}

	/**
	 * @param resName the resName to set
	 */
	public final void setResName(String resName) {
		this.resName = resName;
	}

	/**
	 * @return the chainId
	 */
	public final char getChainId() {
		return chainId;
	}

	/**
	 * @param chainId the chainId to set
	 */
	public final void setChainId(char chainId) {
		this.chainId = chainId;
	}

	/**
	 * @return the residueId
	 */
	public final int getResidueId() {
		return residueId;
	}

	/**
	 * @param residueId the residueId to set
	 */
	public final void setResidueId(int residueId) {
		this.residueId = residueId;
	}

	/**
	 * @return the iCode
	 */
	public final char getiCode() {
		return iCode;
	}

	/**
	 * @param iCode the iCode to set
	 */
	public final void setiCode(char iCode) {
		this.iCode = iCode;
	}

	/**
	 * @return the stdResidue
	 */
	public final String getStdResidue() {
		return stdResidue;
	}

	/**
	 * @param stdResidue the stdResidue to set
	 */
	public final void setStdResidue(String stdResidue) {
		this.stdResidue = stdResidue;
	}

	/**
	 * @return the comment
	 */
	public final String getComment() {
		return comment;
	}

	/**
	 * @param comment the comment to set
	 */
	public final void setComment(String comment) {
		this.comment = comment;
	}

	/*
		COLUMNS        DATA TYPE      FIELD         DEFINITION
	--------------------------------------------------------------------------------
	 1 -  6        Record name    "MODRES"
	 8 - 11        IDcode         idCode        ID code of this entry.
	13 - 15        Residue name   resName       Residue name used in this entry.
	17             Character      chainID       Chain identifier.
	19 - 22        Integer        seqNum        Sequence number.
	23             AChar          iCode         Insertion code.
	25 - 27        Residue name   stdRes        Standard residue name.
	30 - 70        String         comment       Description of the residue modification.
	*******************************************************************************
	 */
	/**
	 * Creates an object from a MODRES record of the PDB format.
	 * 
	 * @param line non-null String representing a MODRES record from the PDB format.
	 */
	public ModRes(String line) {
		// Unlike DBRef and Header, the text fields here are not trimmed, so their fixed column
		// widths carry over unchanged.
		idCode = line.substring(7, 11);
		resName = line.substring(12, 15);
		chainId = line.charAt(16);
		// A blank sequence number throws NumberFormatException.
		residueId = Integer.parseInt(line.substring(18, 22).trim());
		iCode = line.charAt(22);
		stdResidue = line.substring(24, 27);
		// Reads through column 70, so the line must be at least 70 characters long or
		// StringIndexOutOfBoundsException is thrown.
		comment = line.substring(29, 70);
	}

	/**
	 * Generates a String in the style of the PDB format to represent this
	 * instance.
	 *
	 * @return String in the style of the PDB format.
	 */
	@Override
	public String toString() {
		// resName goes through plain %s, so the columns line up only while it holds exactly three
		// characters, as parsing gives. The ID code then lands at 8-11, chain at 17, number at
		// 19-22, insertion code at 23, standard residue at 25-27 and the comment from 30. iCode is
		// a char printed with %s, which outputs the character itself.
		return String.format("MODRES %4s %s %c %4d%s %3s  %s",
				// @formatter:off
				idCode, resName, chainId, residueId, iCode, stdResidue, comment); // @formatter:on
	}

	/**
	 * Generates a String in the ACTUAL PDB format to represent this instance.
	 *
	 * @return String in the ACTUAL PDB format.
	 */
	public String toStringPDB() {
		// Uses the same format string as toString; keep the two identical.
		return String.format("MODRES %4s %s %c %4d%s %3s  %s",
				// @formatter:off
				idCode, resName, chainId, residueId, iCode, stdResidue, comment); // @formatter:on
	}

	/**
	 * String matching for record identification.
	 *
	 * \param line line to be matched.
	 * \returns true for matching.
	 */
	public static final boolean matches(String line) {
		if (line.startsWith("MODRES")) {
			return true;
		} else {
			return false;
		}
	}

	public static void main(String[] args) throws IOException {
		LinkedList<ModRes> list = new LinkedList<>();
		for (String f : args) {
			BufferedReader reader = new BufferedReader(new FileReader(f));
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (ModRes.matches(line)) {
					list.add(new ModRes(line));
				}
			}
		}

		for (ModRes obj : list) {
			System.out.println(obj);
		}
	}
}
