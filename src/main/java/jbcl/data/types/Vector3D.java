/*
 * A mutable 3D point with an integer id, plus in-place arithmetic (add, sub, mul, normalize, set)
 * and static helpers for dot and cross products. Methods that return a value leave their operands
 * unchanged, while the void methods change this vector or the out argument.
 */
package jbcl.data.types;

import java.util.Locale;

/**
 * A point (or a vector) in 3D space with mutable public coordinates and an integer id.
 * Atoms extend this class.
 */
public class Vector3D {

    /** Cartesian coordinates */
    public double x, y, z;

    /** An integer id of this point (e.g. a vertex index or an atom serial number) */
    protected int id;

    /** Creates a zero vector */
    public Vector3D() {
    }

    /**
     * Creates a zero vector with the given id
     * @param id - id of the point
     */
    public Vector3D(int id) {
        this.id = id;
    }

    public Vector3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Creates a vector from the first three elements of an array
     * @param xyz - coordinates
     */
    public Vector3D(double[] xyz) {
        // Only the first three elements are read; a shorter array throws.
        this(xyz[0], xyz[1], xyz[2]);
    }

    /**
     * Copies the coordinates (and the id) of another vector
     * @param v - source vector
     */
    public Vector3D(Vector3D v) {
        this(v.x, v.y, v.z);
        // Reads the id field rather than getId, which PdbAtom overrides to return atomId.
        this.id = v.id;
    }

    public int getId() {
        return id;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /** @return Euclidean norm of this vector */
    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /**
     * Cheaper than distance when only comparing, since it skips the square root.
     */
    public double distanceSquare(Vector3D v) {
        double dx = x - v.x, dy = y - v.y, dz = z - v.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distance(Vector3D v) {
        return Math.sqrt(distanceSquare(v));
    }

    public double dotProduct(Vector3D v) {
        return x * v.x + y * v.y + z * v.z;
    }

    /** @return dot product of the first three elements of the two arrays */
    public static double dotProduct(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    /** @return a new vector: a x b */
    public static Vector3D vectorProduct(Vector3D a, Vector3D b) {
        Vector3D out = new Vector3D();
        vectorProduct(a, b, out);
        return out;
    }

    /** Writes a x b into <code>out</code> (which may be one of the arguments) */
    public static void vectorProduct(Vector3D a, Vector3D b, Vector3D out) {
        // All three results are computed before any write, so out may alias a or b. Example: (1,
        // 0, 0) x (0, 1, 0) gives (0, 0, 1).
        double cx = a.y * b.z - a.z * b.y;
        double cy = a.z * b.x - a.x * b.z;
        double cz = a.x * b.y - a.y * b.x;
        out.x = cx;
        out.y = cy;
        out.z = cz;
    }

    /** this += v */
    public void add(Vector3D v) {
        x += v.x;
        y += v.y;
        z += v.z;
    }

    /** this -= v */
    public void sub(Vector3D v) {
        x -= v.x;
        y -= v.y;
        z -= v.z;
    }

    /** this *= s */
    public void mul(double s) {
        x *= s;
        y *= s;
        z *= s;
    }

    /** Scales this vector to unit length */
    public void normalize() {
        // A zero-length vector makes the factor infinite, so every coordinate becomes NaN.
        mul(1.0 / length());
    }

    /** Copies the coordinates of v into this vector */
    public void set(Vector3D v) {
        x = v.x;
        y = v.y;
        z = v.z;
    }

    /**
     * Writes x, y, z into the first three elements of the given array; other elements are not touched
     * @param out - destination
     */
    public void getCoordinates(double[] out) {
        // out needs at least three elements; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        out[0] = x;
        out[1] = y;
        out[2] = z;
    }

    @Override
    public String toString() {
        // The English locale keeps the decimal separator a dot whatever the default locale; each
        // value takes eight columns with three decimals.
        return String.format(Locale.ENGLISH, "%8.3f %8.3f %8.3f", x, y, z);
    }
}
