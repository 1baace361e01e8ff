/*
 * Blends a profile's per-position probabilities with background amino acid frequencies. The
 * background is looked up once per profile column and normalised over those columns. Each row is
 * then blended in place.
 */
package jbcl.calc.alignment.scoring;

import jbcl.data.dict.Dictionary;
import jbcl.data.types.SequenceProfile;

/**
 * Adds background pseudocounts to a sequence profile.
 */
public class AAPseudocounts {

    /**
     * Loaded once when the class is initialised and shared by all calls.
     */
    private static final Dictionary backgroundFrequencies = new Dictionary(Dictionary.Dictionaries.AAFrequency);

    private AAPseudocounts() {
    }

    /**
     * Mixes every row of the profile, in place, with the background amino acid frequencies q
     * (the AAFrequency dictionary, normalised over the profile's columns; a column whose monomer
     * is not in the dictionary gets 0): p'_j = (p_j + w q_j) / (1 + w). A row that sums to 1 keeps
     * summing to 1, and w = 0 changes nothing.
     *
     * @param profile           profile to change
     * @param pseudocountWeight weight w of the background
     */
    public static void addPseudocounts(SequenceProfile profile, double pseudocountWeight) {
        int n = profile.countColumns();
        double[] q = new double[n];
        double sum = 0;
        for (int j = 0; j < n; j++) {
            String key = profile.getColumnMonomer(j).toString();
            if (backgroundFrequencies.containsKey(key))
                sum += (q[j] = backgroundFrequencies.findDouble(key));
        }
        for (int j = 0; j < n; j++)
            q[j] = (sum > 0) ? q[j] / sum : 1.0 / n;
        for (int i = 0; i < profile.length(); i++) {
            double[] p = profile.getProbabilities(i);
            for (int j = 0; j < n; j++)
                p[j] = (p[j] + pseudocountWeight * q[j]) / (1.0 + pseudocountWeight);
        }
    }
}
