/*
 * Collects, for every pair of n points, the smallest and largest distance seen across uploaded
 * distance sets, then turns those bounds into 3D coordinates. Uploads widen a symmetric [min, max]
 * interval per pair and count matrix uploads. resizeBounds can then rescale each interval around
 * its midpoint, and applyTriangleInequality is repeated until it returns true so that the bounds
 * agree with each other. getDistanceMatrix draws one distance per pair inside its interval, and
 * the static getAtoms embeds such a matrix in 3D by classical multidimensional scaling.
 * getCaProtein wraps those coordinates as a one-chain structure.
 */
package jbcl.calc.structural;

import java.util.logging.Logger;

import jbcl.calc.numeric.algebra.EigenvalueDecomposition;
import jbcl.calc.numeric.algebra.Matrix;
import jbcl.calc.statistics.RandGenerator;
import jbcl.calc.structural.properties.Distance;
import jbcl.data.basic.Tuple;
import jbcl.data.basic.TwoTuple;
import jbcl.data.types.AAResidue;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.ProteinChain;
import jbcl.data.types.Structure;

/**
 * Distance geometry class.
 */
public class DistanceGeometry {
    /**
     * Number of points; every bound array is nodeCount × nodeCount and is kept symmetric by
     * writing [i][j] and [j][i] together.
     */
    private int nodeCount;
    /**
     * True for a pair once at least one accepted distance has been uploaded for it; stays false
     * for pairs that only ever received skipped values.
     */
    private boolean[][] restrained;
    private double[][] maxBounds;
    private double[][] minBounds;
    public final double initialMinDistance;
    public final double initialMaxDistance;
    /**
     * Multiplies each interval's half-width in resizeBounds; 1.0 keeps the width unchanged.
     */
    public double resizeRho = 1.0;
    /**
     * Added to both ends of each interval in resizeBounds after being divided by the number of
     * matrix uploads; 0.0 adds nothing.
     */
    public double resizeDelta = 0.0;
    public static String TO_STRING_FORMAT = "%4d %4d %6.3f %6.3f\n";

    public DistanceGeometry(int nodeCount) {
        // Starting min at the largest double and max at the smallest positive double lets the
        // first accepted upload set both bounds to that exact value.
        initialMinDistance = Double.MAX_VALUE;
        initialMaxDistance = Double.MIN_VALUE;
        this.nodeCount = nodeCount;
        restrained = new boolean[this.nodeCount][this.nodeCount];
        maxBounds = new double[this.nodeCount][this.nodeCount];
        minBounds = new double[this.nodeCount][this.nodeCount];
        for (int i = 1; i < this.nodeCount; i++) {
            for (int j = 0; j < i; j++) {
                minBounds[i][j] = minBounds[j][i] = Double.MAX_VALUE;
                maxBounds[i][j] = maxBounds[j][i] = Double.MIN_VALUE;
                restrained[i][j] = restrained[j][i] = false;
            }
        }
    }

    /**
     * With explicit starting bounds, uploads only move a bound when a value falls outside
     * [initialMinDistance, initialMaxDistance], so the starting interval is always kept.
     */
    public DistanceGeometry(final int nodeCount, final double initialMinDistance, final double initialMaxDistance) {

        this.initialMinDistance = initialMinDistance;
        this.initialMaxDistance = initialMaxDistance;
        this.nodeCount = nodeCount;
        restrained = new boolean[this.nodeCount][this.nodeCount];
        maxBounds = new double[this.nodeCount][this.nodeCount];
        minBounds = new double[this.nodeCount][this.nodeCount];
        for (int i = 1; i < this.nodeCount; i++) {
            for (int j = 0; j < i; j++) {
                minBounds[i][j] = minBounds[j][i] = this.initialMinDistance;
                maxBounds[i][j] = maxBounds[j][i] = this.initialMaxDistance;
                restrained[i][j] = restrained[j][i] = false;
            }
        }
    }

    /**
     * Builds one symmetric n × n matrix with a zero diagonal; each call draws new random values,
     * so successive calls give different matrices.
     */
    public double[][] getDistanceMatrix() {
        double[][] d = new double[nodeCount][nodeCount];
        d[0][0] = 0.0;
        for (int i = 1; i < nodeCount; i++) {
            d[i][i] = 0.0;
            for (int j = 0; j < i; j++) {
                // An interval narrower than 0.001 gives its midpoint, e.g. [3.8, 3.8005] gives
                // 3.80025, so no random draw is made for a near-fixed distance.
                if (maxBounds[i][j] - minBounds[i][j] < 0.001) {
                    d[i][j] = d[j][i] = (maxBounds[i][j] + minBounds[i][j]) / 2.0;
                } else { // pick randomly a value between the lower and the upper limit
                    d[i][j] = RandGenerator.randUniform(minBounds[i][j], maxBounds[i][j]);
                    d[j][i] = d[i][j];
                }
            }
        }
        return d;
    }

    /*
     * Upload the full distance matrix as given using an array
     */
    public void uploadDistanceMatrix(final double[][] distances) {
        // uploadCount counts whole matrices only; uploadDistance does not change it, yet
        // resizeBounds divides resizeDelta by it.
        uploadCount++;
        logger.finest("Uploading structure no: " + uploadCount);

        for (int i = 1; i < nodeCount; i++) {
            for (int j = 0; j < i; j++) {
                // NaN, infinite and values below 0.01 (zero and negatives included) are skipped,
                // so the pair keeps its bounds and its restrained flag.
                if (Double.isNaN(distances[i][j])) {
                    continue;
                }
                if (Double.isInfinite(distances[i][j])) {
                    continue;
                }
                if (distances[i][j] < 0.01) {
                    continue;
                }

                restrained[i][j] = restrained[j][i] = true;
                // Widens the interval to include the value: with default starting bounds, an
                // upload of 3.8 followed by one of 4.2 leaves the pair at [3.8, 4.2].
                if (distances[i][j] < minBounds[i][j]) {
                    minBounds[i][j] = distances[i][j];
                    minBounds[j][i] = distances[i][j];
                }

                if (distances[i][j] > maxBounds[i][j]) {
                    maxBounds[i][j] = distances[i][j];
                    maxBounds[j][i] = distances[i][j];
                }
            }
        }
    }

    /*
     * Upload a single distance into the matrix, regardless of the
     * actual content of the structure matrix
     */
    public void uploadDistance(final int i, final int j, final double distance) {
        // Applies the same filters and widening as a matrix upload to a single pair, writing both
        // [i][j] and [j][i].
        if (Double.isNaN(distance)) {
            return;
        }
        if (Double.isInfinite(distance)) {
            return;
        }
        if (distance < 0.01) {
            return;
        }


        restrained[i][j] = restrained[j][i] = true;
        if (distance < minBounds[i][j]) {
            minBounds[i][j] = distance;
            minBounds[j][i] = distance;
        }

        if (distance > maxBounds[i][j]) {
            maxBounds[i][j] = distance;
            maxBounds[j][i] = distance;
        }
    }

    /*
     *  Upload the full distance matrix - same as above
     */
    public void uploadDistanceMatrix(final Distance[][] distances) {
        uploadCount++;
        logger.finest("Uploading structure no: " + uploadCount);
        double distance;
        for (int i = 1; i < nodeCount; i++) {
            for (int j = 0; j < i; j++) {
                // Same as the array version except that each value comes from evaluate() and only
                // values below 0.01 are filtered.
                if ((distance = distances[i][j].evaluate()) < 0.01) {
                    continue;
                }

                restrained[i][j] = restrained[j][i] = true;
                if (distance < minBounds[i][j]) {
                    minBounds[j][i] = minBounds[i][j] = distance;
                }
                if (distance > maxBounds[i][j]) {
                    maxBounds[j][i] = maxBounds[i][j] = distance;
                }
            }
        }
    }

    /**
     * Sets each interval to midpoint ± (resizeRho × half-width + resizeDelta / uploadCount).
     * Example: [4, 6] with rho 1.5, delta 1 and two uploads becomes 5 ∓ (1.5 + 0.5), i.e. [3, 7].
     * It returns without changing anything when either constant is negative or no matrix has been
     * uploaded.
     */
    public void resizeBounds() {
        if (resizeRho < 0.0 || resizeDelta < 0.0 || uploadCount == 0) {
            logger.severe("rho or delta constant less than zero!");
            return;
        }

        double lb, hb;

        for (int i = 1; i < nodeCount; i++) {
            for (int j = 0; j < i; j++) {
                lb = minBounds[i][j];
                hb = maxBounds[i][j];
                minBounds[i][j] = minBounds[j][i] =
                        (hb + lb) / 2.0 - resizeRho * (hb - lb) / 2 - resizeDelta / uploadCount;
                maxBounds[i][j] = maxBounds[j][i] =
                        (hb + lb) / 2.0 + resizeRho * (hb - lb) / 2 + resizeDelta / uploadCount;
            }
        }
    }

    /**
     * Runs one sweep of bound smoothing through every intermediate point i. An upper bound is
     * lowered to max(j,i) + max(i,k), and a lower bound is raised by the gap rules min(j,i) −
     * max(i,k) and min(k,i) − max(i,j). It returns true only if no bound changed, so callers loop
     * until true.
     */
    public boolean applyTriangleInequality() {
        boolean result = true;

        for (int i = 0; i < nodeCount; i++) {
            for (int j = 0; j < nodeCount - 1; j++) {
                for (int k = j + 1; k < nodeCount; k++) {
                    double oldBound = maxBounds[j][k];
                    maxBounds[j][k] = Math.min(maxBounds[j][k], maxBounds[j][i] + maxBounds[i][k]);
                    maxBounds[k][j] = maxBounds[j][k];
                    if (oldBound != maxBounds[j][k]) {
                        result = false;
                    }

                    oldBound = minBounds[j][k];

                    minBounds[j][k] = Math.max(minBounds[j][k], minBounds[j][i] - maxBounds[i][k]);
                    minBounds[j][k] = Math.max(minBounds[j][k], minBounds[k][i] - maxBounds[i][j]);
                    minBounds[k][j] = minBounds[j][k];

                    if (oldBound != minBounds[j][k]) {
                        result = false;
                    }

                    // When a lower bound exceeds its upper bound, the pair is logged and the
                    // remaining k for this j are skipped; the sweep then carries on with the next
                    // j.
                    if (minBounds[j][k] > maxBounds[j][k]) {
                        logger.severe("Bad bounds! For (" + j + "," + k + ")" + " lower bound ("
                                + minBounds[j][k] + ") are greater than upper bound(" + maxBounds[j][k] + ").");
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Each call samples a new distance matrix from the current bounds and embeds it.
     */
    public PdbAtom[] getAtoms() {
        return getAtoms(getDistanceMatrix());
    }

    public Structure getCaProtein(final String aaSequence, final String name) {
        // One residue per point is needed; on a length mismatch the method logs and returns null
        // instead of building a partial structure.
        if (aaSequence.length() != nodeCount) {
            logger.severe("A given sequence has incorrect length:\nIs: "
                    + aaSequence.length() + " but should be " + nodeCount + "\nNull object returned.");
            return null;
        }

        Structure result = new Structure(name);
        ProteinChain chain = new ProteinChain(' ');
        result.addChain(chain);

        // Residue i+1 takes the sequence letter at i and the embedded point at i, all in a single
        // chain with a blank identifier.
        PdbAtom[] atoms = getAtoms(getDistanceMatrix());
        AAResidue residue;
        for (int i = 0; i < nodeCount; i++) {
            residue = new AAResidue(i + 1, aaSequence.charAt(i));
            chain.addResidue(residue);
            residue.addAtom(atoms[i]);
        }

        return result;
    }

    public TwoTuple<Double, Double> getBounds(final int atom1, final int atom2) {
        return Tuple.tuple(minBounds[atom1][atom2], maxBounds[atom1][atom2]);
    }

    /**
     * The internal arrays themselves are returned, so writes through them change this object's
     * bounds.
     */
    public double[][] getMaxBounds() {
        return maxBounds;
    }

    public double[][] getMinBounds() {
        return minBounds;
    }

    public boolean hasBeenRestrained(final int atom1, final int atom2) {
        return restrained[atom1][atom2];
    }

    /**
     * Prints all n × n ordered pairs, the diagonal included, so each off-diagonal pair appears
     * twice.
     */
    public void print() {
        for (int i = 0; i < nodeCount; i++) {
            for (int j = 0; j < nodeCount; j++) {
                System.out.printf(TO_STRING_FORMAT, i, j, minBounds[i][j], maxBounds[i][j]);
            }
        }
    }

    /*
     * Embeds the distances in 3D by classical multidimensional scaling.
     */
    public static PdbAtom[] getAtoms(final Distance[][] distances) {
        // Classical MDS: each squared distance is turned into −d²/2, the matrix is double-centred
        // into B, B is eigen-decomposed, and each point's coordinates are its rows in the three
        // leading eigenvectors, each scaled by the square root of its eigenvalue.
        final int n = distances.length;
        final Matrix D = new Matrix(n, n);
        final Matrix B = new Matrix(n, n);
        double grandMean = 0.0;
        double d;
        EigenvalueDecomposition E;
        Matrix V;
        double[] realEig;
        Matrix maxEvec = new Matrix(n, 1);
        Matrix swapEvec = null;
        double swapEig = 0.0;
        PdbAtom[] result;

        final double[] columnMean = new double[n];
        final double[] rowMean = new double[n];

        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                d = distances[i][j].evaluate();
                D.set(i, j, -0.5 * d * d);
                if (i == j) {
                    D.set(i, j, 0.0);
                }
                columnMean[j] += D.get(i, j);
                rowMean[i] += D.get(i, j);
                grandMean += D.get(i, j);
            }
            rowMean[i] /= (double) n;
        }
        grandMean /= (double) n * n;
        for (int i = 0; i < n; i++) {
            columnMean[i] /= (double) n;
        }

        for (int i = 0; i < n; i++) {
            for (int j = 0; j <= i; j++) {
                // Double-centring: B = D − rowMean − columnMean + grandMean turns the matrix into
                // a Gram matrix of points centred at their centroid.
                d = D.get(j, i) - rowMean[j] - columnMean[i] + grandMean;
                B.set(j, i, d);
                B.set(i, j, d);
            }
        }

        E = B.eig();
        V = E.getV();
        realEig = E.getRealEigenvalues();

        maxEvec = new Matrix(n, 1);
        swapEvec = null;
        swapEig = 0.0;

        // Orders the eigenvalues largest first and moves the eigenvector columns with them, so
        // columns 0–2 are the dominant directions; e.g. eigenvalues [1, 3, 2] end as [3, 2, 1].
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < i; j++) {
                if (realEig[j] < realEig[i]) {
                    swapEig = realEig[i];
                    swapEvec = V.getMatrix(0, n - 1, i, i);
                    realEig[i] = realEig[j];
                    V.setMatrix(0, n - 1, i, i, V.getMatrix(0, n - 1, j, j));
                    realEig[j] = swapEig;
                    V.setMatrix(0, n - 1, j, j, swapEvec);
                }
            }
        }

        result = new PdbAtom[n];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                // Absolute values keep the square root real when numerical noise gives small
                // negative eigenvalues. Columns 0, 1 and 2 must exist, so at least three points
                // are needed.
                V.set(i, j, V.get(i, j) * Math.sqrt(Math.abs(realEig[j])));
                // The atom is rebuilt on every j and is overwritten until j = n − 1; from j = 2
                // on, all three coordinate columns are already scaled.
                result[i] = new PdbAtom(i, V.get(i, 0), V.get(i, 1), V.get(i, 2));
            }
        }
        return result;
    }

    /**
     * Same embedding as the Distance[][] version, reading plain doubles; the diagonal is always
     * forced to zero.
     */
    public static PdbAtom[] getAtoms(final double[][] distances) {
        final int n = distances.length;
        final Matrix D = new Matrix(n, n);
        final Matrix B = new Matrix(n, n);
        double grandMean = 0.0;
        double d;
        EigenvalueDecomposition E;
        Matrix V;
        double[] realEig;
        Matrix maxEvec = new Matrix(n, 1);
        Matrix swapEvec = null;
        double swapEig = 0.0;
        PdbAtom[] result;

        final double[] columnMean = new double[n];
        final double[] rowMean = new double[n];

        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                d = distances[i][j];
                D.set(i, j, -0.5 * d * d);
                D.set(i, j, -0.5 * d * d);
                if (i == j) {
                    D.set(i, j, 0.0);
                }
                columnMean[j] += D.get(i, j);
                rowMean[i] += D.get(i, j);
                grandMean += D.get(i, j);
            }
            rowMean[i] /= (double) n;
        }
        grandMean /= (double) n * n;
        for (int i = 0; i < n; i++) {
            columnMean[i] /= (double) n;
        }

        for (int i = 0; i < n; i++) {
            for (int j = 0; j <= i; j++) {
                d = D.get(j, i) - rowMean[j] - columnMean[i] + grandMean;
                B.set(j, i, d);
                B.set(i, j, d);
            }
        }

        E = B.eig();
        V = E.getV();
        realEig = E.getRealEigenvalues();

        maxEvec = new Matrix(n, 1);
        swapEvec = null;
        swapEig = 0.0;

        for (int i = 0; i < n; i++) {
            for (int j = 0; j < i; j++) {
                if (realEig[j] < realEig[i]) {
                    swapEig = realEig[i];
                    swapEvec = V.getMatrix(0, n - 1, i, i);
                    realEig[i] = realEig[j];
                    V.setMatrix(0, n - 1, i, i, V.getMatrix(0, n - 1, j, j));
                    realEig[j] = swapEig;
                    V.setMatrix(0, n - 1, j, j, swapEvec);
                }
            }
        }

        result = new PdbAtom[n];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                V.set(i, j, V.get(i, j) * Math.sqrt(Math.abs(realEig[j])));
                result[i] = new PdbAtom(i, V.get(i, 0), V.get(i, 1), V.get(i, 2));
            }
        }
        return result;
    }
    private int uploadCount = 0;
    private static final Logger logger = Logger.getLogger(DistanceGeometry.class.getCanonicalName());
}
