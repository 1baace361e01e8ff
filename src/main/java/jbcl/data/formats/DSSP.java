package jbcl.data.formats;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import jbcl.data.Keywords;
import jbcl.data.dict.AtomType;
import jbcl.data.dict.Monomer;
import jbcl.data.dict.MonomersFactory;
import jbcl.data.formats.pdb.Header;
import jbcl.data.types.AAResidue;
import jbcl.data.types.Chain;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.ProteinChain;
import jbcl.data.types.Structure;
import jbcl.util.GZipAwareBufferedReader;

/**
 * Reads a DSSP file: the residue lines that follow the "  #  RESIDUE" line. Columns used: residue
 * number (6-10), insertion code (11), chain (12), amino acid (14; a lower-case letter is a
 * disulfide-bonded cysteine, '!' a chain break), secondary structure (17; blank is read as 'C') and
 * the CA coordinates (116-122, 123-129, 130-136).
 */
public class DSSP {

	private final String name;
	private String pdbCode = null;
	private final List<String> residueLines = new ArrayList<String>();

	/**
	 * @throws UncheckedIOException when the file can't be read
	 */
	public DSSP(String fileName) {
		name = fileName;
		try (BufferedReader br = GZipAwareBufferedReader.getReader(fileName)) {
			String line;
			boolean body = false;
			while ((line = br.readLine()) != null) {
				if (body) {
					if (line.length() > 13 && line.charAt(13) != '!') residueLines.add(line);
				} else if (line.startsWith("  #  RESIDUE")) {
					body = true;
				} else if (Header.matches(line) && line.length() >= 66) {
					pdbCode = new Header(line).idCode;
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Can't read DSSP file " + fileName, e);
		}
	}

	/**
	 * Builds a new structure of AAResidue objects, each with its DSSP secondary structure letter
	 * (ssLetter) and a " CA " atom at the DSSP CA coordinates.
	 *
	 * @param chainIds the chains to take, e.g. "AB"; null or "" takes every chain
	 */
	public Structure getProtein(String chainIds) {
		Structure s = new Structure(pdbCode != null && !pdbCode.isEmpty() ? pdbCode : name);
		if (pdbCode != null) s.header.put(Keywords.PDB_CODE, pdbCode);
		for (String line : residueLines) {
			char chainId = line.charAt(11);
			if (chainIds != null && !chainIds.isEmpty() && chainIds.indexOf(chainId) < 0) continue;
			char aa = line.charAt(13);
			Monomer m = Character.isLowerCase(aa) ? MonomersFactory.CYS : MonomersFactory.get(aa);
			AAResidue r = new AAResidue(Integer.parseInt(line.substring(5, 10).trim()),
					(m == null) ? MonomersFactory.UNK : m);
			r.insCode = line.charAt(10);
			r.ssLetter = (line.charAt(16) == ' ') ? 'C' : line.charAt(16);
			r.addAtom(new PdbAtom(Integer.parseInt(line.substring(0, 5).trim()), " CA ", AtomType.C,
					Double.parseDouble(line.substring(115, 122).trim()),
					Double.parseDouble(line.substring(122, 129).trim()),
					Double.parseDouble(line.substring(129, 136).trim())));
			Chain c = s.getChain(chainId);
			if (c == null) {
				c = new ProteinChain(chainId);
				s.addChain(c);
			}
			c.addResidue(r);
		}
		return s;
	}
}
