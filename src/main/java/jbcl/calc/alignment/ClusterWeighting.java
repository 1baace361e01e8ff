package jbcl.calc.alignment;

import java.util.logging.Logger;

import jbcl.calc.SequenceUtils;

/**
 * Implements the clustering of all sequences, and their subsequent
 * appropriate weighting
 * 
 * 
 */
public class ClusterWeighting extends SequenceWeighting {

	/**
	 * Creates a cluster weighting for the sequences in this sequence alignment
	 * based on the specified identity threshold
	 * 
	 * @param frac_identity_threshold
	 *            Identity threshold for two sequences to be considered the same
	 */
	public ClusterWeighting(String[] sequences, double frac_identity_threshold) {
		this.sequences = sequences;
		this.identityThreshold = frac_identity_threshold;

		weights = new double[sequences.length];

		int k, i, l;
		int identityCutoff, similarCount;
		int identicalCount;
		double sum_of_weights = 0.0;

		// Get the total identity between the two sequences
		for (k = 0; k < this.sequences.length; k++) {
			// Cut-off as a count: threshold times the ungapped length of sequence k, truncated.
			// 0.5 and 11 residues give 5, so 6 shared residues are needed.
			identityCutoff = (int) (identityThreshold * SequenceUtils.removeGaps(this.sequences[k]).length());
			similarCount = 0;

			// Sequence k is compared with itself as well, so the count normally includes it.
			for (i = 0; i < this.sequences.length; i++) {
				// Compute the identity between the two regions
				identicalCount = 0;

				// Every row is read up to the length of sequences[0]; all rows must be that long.
				for (l = 0; l < this.sequences[0].length(); l++) {
					if (sequences[k].charAt(l) != gapSymbol && sequences[i].charAt(l) != gapSymbol
							&& sequences[i].charAt(l) == sequences[k].charAt(l))
						identicalCount++;
				}
				if (identicalCount > identityCutoff) // If row and column rep are identical
											// more than threshold
				{
					similarCount++;
				}
			}
			// Assign weight to this sequences as 1/similarCount
			weights[k] = 1.0 / Math.max(1, similarCount);
			// Increment weight total sum
			sum_of_weights += weights[k];

			logger.fine("Weight for sequence " + k + " : " + weights[k] + " (" + similarCount + " very similar sequences)");
		}
		// Normalises the weights to sum 1: raw weights 0.5, 0.5 and 1 sum to 2 and become 0.25,
		// 0.25 and 0.5.
		sum_of_weights = 1.0 / sum_of_weights; // Scale all weights to sum up to
												// 1;

		for (l = 0; l < weights.length; l++)
			weights[l] *= sum_of_weights;
	}

	@Override
	public double getWeight(int s1, int s2) {
		// s2 is ignored; the weight depends only on s1.
		return weights[s1];
	}

	@Override
	public double[] getWeights(int s0) {
		// Returns the internal array itself for any s0, so changes made by the caller alter these
		// weights.
		return weights;
	}

	private double identityThreshold = 0.5;
	private static final Logger logger = Logger.getLogger(ClusterWeighting.class.getCanonicalName());

	private final String[] sequences;

	private final double[] weights;

}
