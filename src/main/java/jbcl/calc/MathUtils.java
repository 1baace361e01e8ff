package jbcl.calc;

import jbcl.data.types.Vector3D;

/**
 * A class for common math operations.
 */
public class MathUtils {

    /**
     * Generating the determinant of a 3x3 matrix provided as vectors.
     */
    public static final double det3(Vector3D... sp) {
        // Expands along the first vector, so passing the vectors as rows or as columns gives the
        // same value. Only sp[0..2] are read; fewer than three throws.
        return sp[0].x * (sp[1].y * sp[2].z - sp[1].z * sp[2].y)
                - sp[0].y * (sp[1].x * sp[2].z - sp[1].z * sp[2].x)
                + sp[0].z * (sp[1].x * sp[2].y - sp[1].y * sp[2].x);
    }

    /**
     * Generating the determinant of a 3x3 matrix.
     */
    public static final double det3(double[] m) {
        // Expects nine entries in row-major order. Column-major input gives the same result
        // because the determinant does not change under transposition.
        return m[0] * (m[4] * m[8] - m[5] * m[7])
                - m[1] * (m[3] * m[8] - m[5] * m[6])
                + m[2] * (m[3] * m[7] - m[4] * m[6]);
    }

    /**
     * Solving a system of 3 linear equations using the Cramer's rule. The format is:
     * <br><code> m11 x + m21 y + m31 z = v1
     * <br> m12 x + m22 y + m32 z = v2
     * <br> m13 x + m23 y + m33 z = v3</code>
     *
     * @param column0
     *          first column of the m matrix
     * @param column1
     *          second column of the m matrix
     * @param column2
     *          third column of the m matrix
     * @param equality
     *          vector v
     * @param solution
     *          x,y,z solution
     */
    public static final void solve3(double[] column0, double[] column1, double[] column2,
                                    double equality[], double solution[]) {
        // A zero determinant (parallel columns) makes the divisions below give infinite or NaN
        // results.
        final double matrDet = column0[0] * (column1[1] * column2[2] - column1[2] * column2[1])
                - column0[1] * (column1[0] * column2[2] - column1[2] * column2[0])
                + column0[2] * (column1[0] * column2[1] - column1[1] * column2[0]);

        // Each numerator is the determinant with one column replaced by the equality vector
        // (Cramer's rule).
        solution[0] = equality[0] * (column1[1] * column2[2] - column1[2] * column2[1])
                - equality[1] * (column1[0] * column2[2] - column1[2] * column2[0])
                + equality[2] * (column1[0] * column2[1] - column1[1] * column2[0]);

        solution[1] = column0[0] * (equality[1] * column2[2] - equality[2] * column2[1])
                - column0[1] * (equality[0] * column2[2] - equality[2] * column2[0])
                + column0[2] * (equality[0] * column2[1] - equality[1] * column2[0]);

        solution[2] = column0[0] * (column1[1] * equality[2] - column1[2] * equality[1])
                - column0[1] * (column1[0] * equality[2] - column1[2] * equality[0])
                + column0[2] * (column1[0] * equality[1] - column1[1] * equality[0]);

        // The numerators are all computed before any division. The solution array must not be the
        // same array as the equality vector or a column, or later numerators would read
        // overwritten values.
        solution[0] /= matrDet;
        solution[1] /= matrDet;
        solution[2] /= matrDet;
    }

    /**
     * Fits a parabola to a set of 3 points. The parabola is as follows:
     * <br><code>y = ax^2 + bx + c</code>
     *
     * @param x
     *          the x values of the points
     * @param y
     *          the y values of the points
     * @param result
     *          the 3 coefficients
     */
    public static final void fitParabola(double[] x, double[] y, double[] result) {
        // The constant column multiplies c, so the result comes back in the order a, b, c.
        double[] ones = new double[3];
        ones[0] = 1.0;
        ones[1] = 1.0;
        ones[2] = 1.0;

        // Example: points (0,1), (1,2) and (2,5) give columns {0,1,4}, {0,1,2}, {1,1,1} and the
        // result {1,0,1}, i.e. y = x^2 + 1. Two equal x values make the system singular.
        double[] column0 = new double[3];
        column0[0] = x[0] * x[0];
        column0[1] = x[1] * x[1];
        column0[2] = x[2] * x[2];

        solve3(column0, x, ones, y, result);
    }

    /**
     * Solid angle subtended at sp[3] by the triangle sp[0], sp[1], sp[2], in steradians, using
     * tan(angle/2) = |det| / (abc + (a.b)c + (a.c)b + (b.c)a).
     */
    public static final double solidAngle(Vector3D... sp) {
        Vector3D a = new Vector3D(sp[0]);
        a.sub(sp[3]);
        Vector3D b = new Vector3D(sp[1]);
        b.sub(sp[3]);
        Vector3D c = new Vector3D(sp[2]);
        c.sub(sp[3]);
        // The absolute value keeps the numerator non-negative, so the result does not depend on
        // the winding order of the triangle.
        double det = Math.abs(det3(a, b, c));
        double alen = a.length();
        double blen = b.length();
        double clen = c.length();
        double divisor = alen * blen * clen;
        divisor += a.dotProduct(b) * clen;
        divisor += a.dotProduct(c) * blen;
        divisor += b.dotProduct(c) * alen;
        // Example: the unit axis vectors seen from the origin give det 1 and divisor 1. atan2(1,1)
        // = pi/4, so the result is pi/2, one octant of the sphere.
        double d = Math.atan2(det, divisor);
        if (d < 0) {
            d += Math.PI;
        }
        // Half-angle doubled: the result lies in [0, 2*pi].
        return d *= 2;
    }

    /**
     * Finds the maximum value of an array.
     *
     * @param data the data values.
     * @return the maximum.
     */
    public static final double findMaxValue(double[] data) {
        // An empty array throws here. A NaN at index 0 is returned, because no comparison with NaN
        // succeeds; NaN values elsewhere are skipped.
        double maxval = data[0];
        for (int i1 = 1; i1 < data.length; i1++) {
            if (data[i1] > maxval) {
                maxval = data[i1];
            }
        }
        return maxval;
    }

    /**
     * Finds the minimum value of an array.
     *
     * @param data the data values.
     * @return the minimum.
     */
    public static final double findMinValue(double[] data) {
        // Same rules as the maximum: an empty array throws, and only a leading NaN survives.
        double minval = data[0];
        for (int i1 = 1; i1 < data.length; i1++) {
            if (data[i1] < minval) {
                minval = data[i1];
            }
        }
        return minval;
    }

    /**
     * Finds the maximum value of an array.
     *
     * @param data the data values.
     * @return the maximum.
     */
    public static final int findMaxValue(int[] data) {
        int maxval = data[0];
        for (int i1 = 1; i1 < data.length; i1++) {
            if (data[i1] > maxval) {
                maxval = data[i1];
            }
        }
        return maxval;
    }

    /**
     * Finds the minimum value of an array.
     *
     * @param data the data values.
     * @return the minimum.
     */
    public static final int findMinValue(int[] data) {
        int minval = data[0];
        for (int i1 = 1; i1 < data.length; i1++) {
            if (data[i1] < minval) {
                minval = data[i1];
            }
        }
        return minval;
    }

    /**
     * A calculation of the hypotenuse (square root sum
     * of square legs) avoiding overflow of arguments when they are given by their
     * extreme values (squaring them leads to overflows).
     */
    public static final double hypot(double a1, double b1) {
        double ratio;
        // Dividing by the larger magnitude keeps the ratio within [-1, 1], so only the ratio is
        // squared. Example: (3,4) takes the else branch, giving 4 * sqrt(1 + 0.5625) = 5.
        if (Math.abs(a1) > Math.abs(b1)) {
            ratio = b1 / a1;
            ratio = Math.abs(a1) * Math.sqrt(1 + ratio * ratio);
        } else {
            // Both arguments are zero here; returning directly avoids 0/0.
            if (b1 != 0) {
                ratio = a1 / b1;
                ratio = Math.abs(b1) * Math.sqrt(1 + ratio * ratio);
            } else {
                return 0.0;
            }
        }
        return ratio;
    }

    /**
     * Returns the distance between two points in 3D space using the Pitagora's
     * theorem. Only the first three coordinates of each array are used.
     *
     * @param p1
     *          the first point
     * @param p2
     *          the second point
     * @return the 3D distance between two points.
     */
    public static final double calcVectorDistance(double[] p1, double[] p2) {
        // Arrays shorter than three throw; entries beyond index 2 are ignored.
        double[] diff = new double[3];
        diff[0] = p1[0] - p2[0];
        diff[1] = p1[1] - p2[1];
        diff[2] = p1[2] - p2[2];
        return Math.sqrt(diff[0] * diff[0] + diff[1] * diff[1] + diff[2] * diff[2]);
    }

    /**
     * Calculates the zero-th modified Bessel function of the first kind (used in
     * the von Mises distribution).
     *
     * @param x
     *          the value to be evaluated at.
     * @return the Bessel value.
     */
    public static final double modBesselFirstKindZero(double x) throws ArithmeticException {
        // I0 is even, so only |x| is evaluated.
        if (x < 0) {
            x = -x; // The function is symmetrical
        }
        double y;
        // Maps x in [0,8] onto y in [-2,2] for the small-argument series. The exp(x) factor
        // overflows to infinity for large x.
        if (x <= 8) {
            y = x / 2.0 - 2.0;
            return Math.exp(x) * clenshawSum(y, smallArgCoefficients, smallArgCoefficients.length);
        }
        // Maps x in (8, infinity) onto y in (2, -2); the large-argument series is scaled by
        // exp(x)/sqrt(x).
        y = 32.0 / x - 2.0;
        return Math.exp(x) * clenshawSum(y, largeArgCoefficients, largeArgCoefficients.length)
                / Math.sqrt(x);
    }

    /**
     * The method calculates area of a triangle in 3D space as half the length
     * of the cross product of two edge vectors.
     *
     * @param a the first point.
     * @param b the second point.
     * @param c the third point.
     * @return the triangle area.
     */
    public static final double triangleArea(Vector3D a, Vector3D b, Vector3D c) {
        // (ax,ay,az) and (bx,by,bz) are the edges from a; (cx,cy,cz) is their cross product.
        double  ax = b.x - a.x,
                ay = b.y - a.y,
                az = b.z - a.z,
                bx = c.x - a.x,
                by = c.y - a.y,
                bz = c.z - a.z,
                cx = ay * bz - az * by,
                cy = az * bx - ax * bz,
                cz = ax * by - ay * bx;
        // Example: (0,0,0), (1,0,0), (0,1,0) give a cross product of length 1 and an area of 0.5.
        // Collinear points give 0.
        return 0.5 * Math.sqrt(cx * cx + cy * cy + cz * cz);
    }

    /**
     * Coefficients for the Chebychev expansion of the Bessel function in small
     * arguments (abs(x) <= 8).
     */
    private static final double[] smallArgCoefficients = {
            -4.4153416464793395E-18, 3.3307945188222384E-17, -2.431279846547955E-16, 1.715391285555133E-15,
            -1.1685332877993451E-14, 7.676185498604936E-14, -4.856446783111929E-13, 2.95505266312964E-12,
            -1.726826291441556E-11, 9.675809035373237E-11, -5.189795601635263E-10, 2.6598237246823866E-9,
            -1.300025009986248E-8, 6.046995022541919E-8, -2.670793853940612E-7, 1.1173875391201037E-6,
            -0.0000044167383584587505, 0.000016448448070728896, -0.00005754195010082104, 0.00018850288509584165,
            -0.0005763755745385824, 0.0016394756169413357, -0.004324309995050576, 0.010546460394594998,
            -0.02373741480589947, 0.04930528423967071, -0.09490109704804764, 0.17162090152220877,
            -0.3046826723431984, 0.6767952744094761
    };
    /**
     * Coefficients for the Chebychev expansion of the Bessel function in large
     * arguments.
     */
    private static final double[] largeArgCoefficients = {
            -7.233180487874754E-18, -4.830504485944182E-18, 4.46562142029676E-17, 3.461222867697461E-17,
            -2.8276239805165836E-16, -3.425485619677219E-16, 1.7725601330565263E-15, 3.8116806693526224E-15,
            -9.554846698828307E-15, -4.150569347287222E-14, 1.54008621752141E-14, 3.8527783827421426E-13,
            7.180124451383666E-13, -1.7941785315068062E-12, -1.3215811840447713E-11, -3.1499165279632416E-11,
            1.1889147107846439E-11, 4.94060238822497E-10, 3.3962320257083865E-9, 2.266668990498178E-8,
            2.0489185894690638E-7, 2.8913705208347567E-6, 0.00006889758346916825, 0.0033691164782556943,
            0.8044904110141088
    };

    /**
     * The implementation of Clenshaw's summation formula.
     *
     * @param y the initial value for the calculation
     * @param coeffs the polynomial coefficients
     * @param n the number of the polynomial terms
     * @return the result of the summation
     */
    private static double clenshawSum(double y, double[] coeffs, int n) {
        // The coefficients are consumed from index 0 upward, so the order of the arrays above must
        // be kept. n must be at least 2 and no larger than coeffs.length.
        int j = 0;
        double d = coeffs[j++], dd = 0.0, sv; // j index is incremented in the d update
        n--; // the first coefficient is already consumed
        // Runs n-1 times, carrying the two previous terms in d and dd.
        do {
            sv = dd;
            dd = d;
            d = y * dd - sv + coeffs[j++]; // j index is incremented here too
        } while (--n > 0);
        // y is twice the Chebyshev variable, which is why the recurrence multiplies by y rather
        // than 2y and the result is halved.
        return 0.5 * (d - sv);
    }
}
