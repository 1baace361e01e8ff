package jbcl.calc.alignment;

import java.util.Arrays;
import java.util.logging.Logger;

import jbcl.data.dict.MonomersFactory;
import jbcl.data.types.Sequence;
import jbcl.data.types.SequenceProfile;

/**
 * Creates a non-redundant, weighted, profile of amino acid frequencies
 * in a given position in a sequence alignment. The profile is calculated
 * for one sequence in the alignment. Redundance of frequencies is removed
 * by assigning different weights to aligned sequences and gaps.
 */
public class WeightedSequenceProfile {

    /**
     * The chosen row, still containing gaps.
     */
    public final String theGappedSequenceString;

    public final Sequence theSequence;

    /**
     * Map from residues numbered without gaps into those that
     * include gaps
     */
    protected final int[] seqResMap;
    
    /**
     * sequence alignment
     */
    protected final String[] alignedSequences;

    /**
     * The alignment array is kept by reference. Every row is read at the gapped positions of the
     * chosen row, so no row may be shorter than those positions.
     */
    public WeightedSequenceProfile(String[] allSequences, int seqno) {
        this.theGappedSequenceString = allSequences[seqno];
        this.theSequence = new Sequence(theGappedSequenceString).removeGaps();
        this.alignedSequences = allSequences;
        seqResMap = new int[theSequence.length()];
        buildResidueMap();
    }

    public SequenceProfile computeProfile(SequenceWeighting aaWeights) {
        SequenceProfile r = new SequenceProfile(theSequence.getEntitiesArray(),
                SequenceProfile.aaWithGapOrder);
        weightProfile(r, aaWeights);
        return r;
    }
    
    /**
     * Builds a map from the sequence index to residue index
     */
    private void buildResidueMap() {
        // ri counts only non-gap characters. For "A-C" the map becomes [0, 2].
        for (int ri = 0, rgi = 0; rgi < theGappedSequenceString.length(); ++rgi) {
            if (theGappedSequenceString.charAt(rgi) == SequenceWeighting.gapSymbol) {
                continue;
            }
            seqResMap[ri] = rgi;
            ++ri;
        }
    }

    private final static Logger logger = Logger.getLogger(WeightedSequenceProfile.class.getCanonicalName());

    /**
     * Transforms each column corresponding to a residue position of the theSequence
     * into a list of amino
     * acid frequencies with gaps. Each amino type is indexed by its MonomerId,
     * except that gaps are counted as a 21st type
     */
    private final SequenceProfile weightProfile(SequenceProfile weightedProfile,
                                                SequenceWeighting aaWeights) {
        int gappedResidueIndex;
        
        for (int residueIndex = 0; residueIndex < theSequence.length(); ++residueIndex) {
            gappedResidueIndex = seqResMap[residueIndex];
            // Probabilities are written into the profile's own array, so the values are zeroed
            // before counting.
            double[] P = weightedProfile.getProbabilities(residueIndex);
            // Column weights are taken at the gapped position. W[si] is the weight of row si, so W
            // needs one entry per aligned sequence.
            double[] W = aaWeights.getWeights(gappedResidueIndex);

            //-- count amino acids and gaps
            Arrays.fill(P, 0.0);
            for (int si = 0; si < alignedSequences.length; ++si) {
                if (alignedSequences[si].charAt(gappedResidueIndex) == SequenceWeighting.gapSymbol) {
                    // Slot 20 accumulates the weight of gaps.
                    P[20] += W[si];
                } else {
                    // A character that cannot be decoded is logged and its weight is dropped.
                    // Counting of the column continues.
                    try {
                        P[MonomersFactory.getId(alignedSequences[si].charAt(gappedResidueIndex))] += W[si];
                    } catch (Exception e) {
                        logger.severe("Can't decode amino acid type: " + alignedSequences[si].charAt(gappedResidueIndex));
                    }
                }
            }
        }

        return weightedProfile;
    }
}
