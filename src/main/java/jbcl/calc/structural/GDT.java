/*
 * Scores how much of two equal-length coordinate sets can be matched within distance cutoffs. gdt
 * grows a diagonal match from every seed of SHORTEST_SEED consecutive pairs, keeps the longest
 * match, and records its match and optimal superposition in instance state. gdtMultiple and gdtTs
 * average several gdt calls, and the factories wrap these scores, optionally rescaled to a
 * reference length, as named ProteinDistance objects that each own a GDT.
 */
package jbcl.calc.structural;

import java.util.Locale;
import java.util.logging.Logger;

import jbcl.calc.alignment.StructureMatch;
import jbcl.calc.structural.transformations.Rototranslation;
import jbcl.data.types.Atom;
import jbcl.data.types.Vector3D;

public class GDT {

    public static final int SHORTEST_SEED = 6;
    /**
     * Clone of the longest match from the latest gdt call; the subset getters read it.
     */
    private StructureMatch currentMatch;
    private Rototranslation recentTransformation = null;

    public GDT() {
    }

    public static ProteinDistance createGdtMeasure(final double cutoff) {
        return new ProteinDistance() {
            private double threshold = cutoff;
            private final String name = String.format(Locale.ENGLISH, "GDT(%4.2f)", threshold);
            private GDT gdt = new GDT();

            public final double calculate(Atom[] x, Atom[] y) {
                return gdt.gdt(x, y, threshold);
            }

            public final String getName() {
                return name;
            }
        };
    }

    /**
     * Since gdt divides by y.length and both arrays have equal length, the result is longest match
     * / referenceLength; e.g. a 60-pair match against referenceLength 120 gives 0.5.
     */
    public static ProteinDistance createGdtMeasure(final double cutoff, final int referenceLength) {
        return new ProteinDistance() {
            private double threshold = cutoff;
            private final String name = String.format(Locale.ENGLISH, "GDT(%4.2f)", cutoff);
            private double scale = referenceLength;
            private GDT gdt = new GDT();

            public final double calculate(Atom[] x, Atom[] y) {
                return gdt.gdt(x, y, threshold) * x.length / scale;
            }

            public final String getName() {
                return name;
            }
        };
    }

    public static ProteinDistance createGdtHaMeasure() {
        return new ProteinDistance() {
            private GDT gdt = new GDT();

            public final double calculate(Atom[] x, Atom[] y) {
                return gdt.gdtMultiple(x, y, 0.5, 1.0, 2.0, 4.0);
            }

            public final String getName() {
                return "GDT_HA";
            }
        };
    }

    public static ProteinDistance createGdtTsMeasure() {
        return new ProteinDistance() {
            private GDT gdt = new GDT();

            public final double calculate(Atom[] x, Atom[] y) {
                return gdt.gdtTs(x, y);
            }

            public final String getName() {
                return "GDT_TS";
            }
        };
    }

    public static ProteinDistance createGdtTsMeasure(final int referenceLength) {
        return new ProteinDistance() {
            private GDT gdt = new GDT();
            private double scale = referenceLength;

            public final double calculate(Atom[] x, Atom[] y) {
                return gdt.gdtTs(x, y) * x.length / scale;
            }

            public final String getName() {
                return "GDT_TS";
            }
        };
    }

    /**
     * Fraction of the second set covered by the longest match found within the cutoff.
     */
    public double gdt(final Vector3D[] x, final Vector3D[] y, final double cutoff) {
        assert x.length == y.length;
        double max = 0.0;
        currentMatch = null;
        // One match object is reused for every seed through clear(), so the best match must be
        // cloned to survive later seeds.
        StructureMatch match = new StructureMatch(x, y);

        // Seeds are SHORTEST_SEED consecutive aligned pairs starting at each i. With fewer than
        // SHORTEST_SEED atoms no seed runs, currentMatch stays null, and the transformation lookup
        // below throws.
        for (int i = 0; i <= x.length - SHORTEST_SEED; i++) {
            match.clear();
            for (int j = 0; j < SHORTEST_SEED; j++) {
                match.setMatchingPair(i + j, i + j);
            }
            // Extension stops once the match's largest distance exceeds the cutoff or a step adds
            // no pairs.
            while (match.getMaxDistance() <= cutoff) {
                if (match.extendDiagonalMatchWithinCutoff(cutoff) == 0) {
                    break;
                }
            }

            if (max < match.length()) {
                max = match.length();
                currentMatch = match.clone();
            }
        }
        recentTransformation = currentMatch.getOptimalCrmsdTransformation().second;
        // Example: a longest match of 73 pairs over 100 atoms gives 0.73.
        return max / y.length;
    }

    /**
     * Sum of GDTs for different thresholds, divided by the number of them.
     */
    public double gdtMultiple(final Vector3D[] x, final Vector3D[] y, final double... cutoffs) {
        double result = 0.0;
        for (double cutoff : cutoffs) {
            result += gdt(x, y, cutoff);
        }
        return result / cutoffs.length;
    }

    /**
     * Average of GDTs at cutoffs 8.0, 4.0, 2.0 and 1.0.
     */
    public double gdtTs(final Vector3D[] x, final Vector3D[] y) {
        return (gdt(x, y, 8.0) +
                gdt(x, y, 4.0) +
                gdt(x, y, 2.0) +
                gdt(x, y, 1.0)) * 0.25;
    }

    /**
     * Use the most recently matched portion.
     */
    public Vector3D[] getFirstSubset() {
        return currentMatch.getMatchesInQuery().toArray(new Vector3D[currentMatch.length()]);
    }

    public Vector3D[] getSecondSubset() {
        return currentMatch.getMatchesInTemplate().toArray(new Vector3D[currentMatch.length()]);
    }

    public Rototranslation getRecentTransformation() {
        return recentTransformation;
    }
    private static final Logger logger = Logger.getLogger(GDT.class.getCanonicalName());
}
