/*
 * Estimates the longest stretch of aligned positions that can be superposed below a cRMSD
 * threshold, as a fraction of the second set's length. lcs tries every window position for widths
 * from the full length down to SHORTEST_SEED and stops at the first window that passes, which is
 * therefore the widest one. The factories wrap this score as a named ProteinDistance, optionally
 * rescaled to a reference length.
 */
package jbcl.calc.structural;

import java.util.Locale;

import jbcl.data.types.Atom;
import jbcl.data.types.Vector3D;

/**
 * Shortest-threshold based longest common subsequence measure (naive, not efficient implementation).
 */
public class LCS {

    public static final int SHORTEST_SEED = 8;
    public static final int SEED_STEPPING = 1;
    private Vector3D[] queryWindow;
    private Vector3D[] templateWindow;

    public LCS() {
    }

    public static ProteinDistance createLcsMeasure(final double cutoff) {
        return new ProteinDistance() {
            private double threshold = cutoff;
            private String name = String.format(Locale.ENGLISH, "LCS(%4.2f)", threshold);
            private LCS lcs = new LCS();

            public final double calculate(Atom[] x, Atom[] y) {
                return lcs.lcs(x, y, threshold);
            }

            public final String getName() {
                return name;
            }
        };
    }

    public static ProteinDistance createLcsMeasure(final double cutoff, final int referenceLength) {
        return new ProteinDistance() {
            private double threshold = cutoff;
            private String name = String.format(Locale.ENGLISH, "LCS(%4.2f)", threshold);
            private LCS lcs = new LCS();

            public final double calculate(Atom[] x, Atom[] y) {
                // Multiplying by y.length cancels the division inside lcs, giving window width /
                // referenceLength.
                return lcs.lcs(x, y, threshold) * y.length / referenceLength;
            }

            public final String getName() {
                return name;
            }
        };
    }

    /**
     * Both windows start at the same index, so only positions aligned one-to-one are compared.
     * Example: with 50 atoms, if the first window that passes has width 40, the result is 40 / 50
     * = 0.8. When no window of width SHORTEST_SEED or more passes, the result is 0.
     */
    public double lcs(final Vector3D[] x, final Vector3D[] y, final double threshold) {
        for (int windowWidth = x.length; windowWidth >= SHORTEST_SEED; windowWidth--) {
            queryWindow = new Vector3D[windowWidth];
            templateWindow = new Vector3D[windowWidth];
            for (int start = 0; start <= x.length - windowWidth; start++) {
                System.arraycopy(x, start, queryWindow, 0, windowWidth);
                System.arraycopy(y, start, templateWindow, 0, windowWidth);
                if (Crmsd.optimalCrmsd(queryWindow, templateWindow) < threshold) {
                    return (double) windowWidth / y.length;
                }
            }
        }
        return 0.0 / y.length;
    }
}
