/*
 * Accumulates counts in an int matrix sized once by the residue number. The distance-matrix add
 * scans every ordered pair and bumps the map counter. The pairwise add counts one pair and leaves
 * the counter to incrementMapCounter.
 */
package jbcl.calc.structural;

/**
 * Counts residue-residue contacts, possibly aggregated over several structures.
 * Entry [i][j] tells how many times residue i was seen in contact with residue j,
 * and the map counter tells how many structures were added.
 *
 * @see ContactMapCreator
 */
public class ContactMap {

	public ContactMap(int nResidues) {
		counts = new int[nResidues][nResidues];
	}

	/**
	 * Counts every pair (i,j) at least minResSeparation apart in sequence whose distance is below
	 * the cutoff, and counts one more map.
	 *
	 * @param distances residue-residue distance matrix
	 * @param cutoff distance below which two residues are in contact
	 * @param minResSeparation the smallest |i-j| that is considered
	 */
	public void add(double[][] distances, double cutoff, int minResSeparation) {
		// Both (i,j) and (j,i) are visited, so a symmetric distance matrix fills both cells; a
		// separation of 0 also counts a residue with itself when its distance is below the cutoff.
		for (int i = 0; i < counts.length; i++)
			for (int j = 0; j < counts.length; j++)
				if (Math.abs(i - j) >= minResSeparation && distances[i][j] < cutoff)
					counts[i][j]++;
		mapCounter++;
	}

	/**
	 * Counts one contact of residue i with residue j (only in this order).
	 */
	public void add(int i, int j) {
		// mapCounter is left unchanged here; only the distance-matrix add and incrementMapCounter
		// change it.
		counts[i][j]++;
	}

	/**
	 * One more structure has been aggregated into this map.
	 */
	public void incrementMapCounter() {
		mapCounter++;
	}

	/**
	 * @return the raw contact counts (the live array)
	 */
	public int[][] getFrequencyMatrix() {
		return counts;
	}

	private final int[][] counts;
	private int mapCounter = 0;
}
