/*
 * Compares two conformations of the same number of points by their internal distance matrices
 * instead of by superposition. Coordinates or flat arrays are first turned into full distance
 * matrices, then compared over every unordered pair, either as a root-mean-square difference
 * (dRMSD) or as an average Gaussian similarity (Q). The factory methods wrap each score as a named
 * ProteinDistance.
 */
package jbcl.calc.structural;

import java.util.logging.Logger;

import jbcl.calc.structural.properties.Distance;
import jbcl.data.types.Atom;
import jbcl.data.types.Vector3D;

public class Drmsd {

    public static ProteinDistance createDrmsdMeasure() {
        return new ProteinDistance() {
            public final double calculate(Atom[] x, Atom[] y) {
                return drmsd(x, y);
            }

            public final String getName() {
                return "drmsd";
            }
        };
    }

    /**
     * Sets of different sizes are logged and give −1.0, which a caller must tell apart from a real
     * non-negative score.
     */
    public static double drmsd(Vector3D[] x, Vector3D[] y) {
        if (x.length != y.length) {
            logger.severe("The two sets of atoms cannot differ in size (now is " + x.length
                    + " vs. " + y.length + ").\n\tReturning -1.0");
            return -1.0;
        }

        double[][] xD = new double[x.length][x.length];
        double[][] yD = new double[y.length][y.length];

        Distance.calculateMatrix(x, xD);
        Distance.calculateMatrix(y, yD);

        return drmsd(xD, yD);
    }

    /**
     * For flat atom arrays.
     */
    public static double drmsd(double[] x, double[] y) {
        if (x.length != y.length) {
            logger.severe("The two sets of atoms cannot differ in size (now is " + x.length
                    + " vs. " + y.length + ").\n\tReturning -1.0");
            return -1.0;
        }

        // The flat arrays are read as length / 3 points.
        int n = x.length / 3;

        double[][] xD = new double[n][n];
        double[][] yD = new double[n][n];

        Distance.calculateMatrix(x, xD);
        Distance.calculateMatrix(y, yD);

        return drmsd(xD, yD);
    }

    /**
     * Root-mean-square difference over the n(n−1)/2 pairs above the diagonal. Example: three
     * points whose pair differences are 0.3, 0.4 and 0 give sqrt(0.25 / 3) ≈ 0.289. With a single
     * point there are no pairs and the result is 0/0, i.e. NaN.
     */
    public static double drmsd(double[][] x, double[][] y) {
        assert x.length == y.length;
        int count = 0;
        double result = 0.0;
        double t;

        int n = x[0].length;
        for (int i = 1; i < n; i++) {
            for (int j = 0; j < i; j++) {
                ++count;
                t = x[j][i] - y[j][i];
                result += t * t;
            }
        }

        return Math.sqrt(result / count);
    }

    public static ProteinDistance createQMeasure() {
        return new ProteinDistance() {
            public final double calculate(Atom[] x, Atom[] y) {
                return q(x, y);
            }

            public final String getName() {
                return "Q-measure";
            }
        };
    }

    public static double q(Vector3D[] x, Vector3D[] y) {
        if (x.length != y.length) {
            logger.severe("The two sets of atoms cannot differ in size (now is " + x.length
                    + " vs. " + y.length + ").\n\tReturning -1.0");
            return -1.0;
        }

        double[][] xD = new double[x.length][x.length];
        double[][] yD = new double[y.length][y.length];

        Distance.calculateMatrix(x, xD);
        Distance.calculateMatrix(y, yD);

        return q(xD, yD);
    }

    /**
     * Averages exp(−t²/9) over the pairs, so identical matrices score 1.0 and a pair differing by
     * 3 contributes exp(−1) ≈ 0.368; larger differences tend toward 0.
     */
    public static double q(double[][] x, double[][] y) {
        assert x.length == y.length;
        int count = 0;
        double result = 0.0;
        double t;

        int n = x[0].length;
        for (int i = 1; i < n; i++) {
            for (int j = 0; j < i; j++) {
                ++count;
                t = (x[j][i] - y[j][i]);
                result += Math.exp(-(t * t) / 9.0);
            }
        }
        return (result / (double) count);
    }
    private static final Logger logger = Logger.getLogger(Drmsd.class.getCanonicalName());
}
