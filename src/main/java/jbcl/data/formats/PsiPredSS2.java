package jbcl.data.formats;

import java.io.BufferedReader;
import java.io.IOException;

import jbcl.data.types.Sequence;
import jbcl.util.GZipAwareBufferedReader;

/**
 * A secondary structure prediction in the PsiPred ss2 format: after the "# PSIPRED VFORMAT" line,
 * one line per residue with its number, one-letter code, predicted state (C, H or E) and the
 * probabilities of C, H and E (not kept).
 */
public class PsiPredSS2 {

	private final String sequence;
	private final String secondary;

	public PsiPredSS2(String fileName) throws IOException {
		StringBuilder seq = new StringBuilder(), ss = new StringBuilder();
		try (BufferedReader br = GZipAwareBufferedReader.getReader(fileName)) {
			String line;
			while ((line = br.readLine()) != null) {
				String[] t = line.trim().split("\\s+");
				if (line.trim().isEmpty() || t[0].startsWith("#")) continue;
				if (t.length < 6) throw new IOException("Not an ss2 line in " + fileName + ": " + line);
				seq.append(t[1].charAt(0));
				ss.append(t[2].charAt(0));
			}
		}
		sequence = seq.toString();
		secondary = ss.toString();
	}

	/**
	 * @return the sequence with the predicted secondary structure (C, H, E) of every residue
	 */
	public Sequence createSequence() {
		return new Sequence(sequence, secondary);
	}
}
