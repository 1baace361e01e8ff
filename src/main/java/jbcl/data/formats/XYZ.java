/*
 * Reads one XYZ frame per call into a flat x, y, z array that the caller owns, so repeated calls
 * on one reader step through a trajectory frame by frame. The reader's position is the only state
 * kept between calls, and each successful call leaves it just after the frame's last atom line.
 */
package jbcl.data.formats;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads frames of an XYZ file. Each frame is a line with the number of atoms, a comment line, and
 * one line per atom: an element (or atom name) followed by x, y and z. A line of just three numbers
 * is also read as coordinates.
 */
public class XYZ {

	/**
	 * Reads the next frame.
	 *
	 * @param br     the file, positioned at the start of a frame
	 * @param coords receives x, y, z of every atom; its length must be three times the atom count
	 * @return false when the file has no more frames
	 * @throws IOException when the frame is broken or holds another number of atoms
	 */
	public static boolean readCoordinates(BufferedReader br, double[] coords) throws IOException {
		String line;
		// Blank lines before the count are skipped, so frames separated by empty lines still
		// parse; end of input before a count means there are no more frames.
		do {
			line = br.readLine();
			if (line == null) return false;
		} while (line.trim().isEmpty());
		int n;
		try {
			n = Integer.parseInt(line.trim());
		} catch (NumberFormatException e) {
			throw new IOException("An XYZ frame must start with the number of atoms, found: " + line);
		}
		// Example: a frame of 5 atoms needs coords of length 15.
		if (n * 3 != coords.length)
			throw new IOException("The XYZ frame holds " + n + " atoms, " + (coords.length / 3) + " expected");
		br.readLine(); // comment
		for (int i = 0; i < n; i++) {
			line = br.readLine();
			if (line == null) throw new IOException("The XYZ frame ends after " + i + " of " + n + " atoms");
			String[] tokens = line.trim().split("\\s+");
			// Three tokens are bare x y z; otherwise token 0 is the label, so "C 1.0 2.0 3.0" is
			// read from index 1 and any tokens after z are ignored.
			int first = (tokens.length == 3) ? 0 : 1;
			// A line with too few tokens also fails here, as an index error; values already
			// written for earlier atoms stay in coords.
			try {
				for (int k = 0; k < 3; k++)
					coords[3 * i + k] = Double.parseDouble(tokens[first + k]);
			} catch (RuntimeException e) {
				throw new IOException("Can't read coordinates from the XYZ line: " + line);
			}
		}
		return true;
	}
}
