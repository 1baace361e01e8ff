/*
 * Applies an affine map to 3D points. The setters fill three private arrays, which start as the
 * identity matrix and zero translations. Every transform and transformCopy variant ends up in one
 * of the two transformCopy(in, out) methods, and those read all three arrays at call time. Changes
 * made through the setters, or through the arrays returned by the getters, therefore affect every
 * later call.
 */
package jbcl.calc.structural.transformations;

import java.util.Locale;

import jbcl.data.types.Vector3D;

/**
 * The transformation v' = R (v - before) + after, where R is a 3x3 matrix (a rotation, but any
 * matrix may be stored, e.g. a projection) and before, after are translation vectors. A new object
 * is the identity.
 */
public class Rototranslation extends Transformation {

	public Rototranslation() {
		// Only the diagonal needs setting: Java zero-fills the other cells and both translation
		// arrays, which gives the identity.
		rot[0][0] = rot[1][1] = rot[2][2] = 1.0;
	}

	public void setTranslBefore(Vector3D v) {
		setTranslBefore(v.x, v.y, v.z);
	}

	public void setTranslBefore(double[] v) {
		setTranslBefore(v[0], v[1], v[2]);
	}

	public void setTranslBefore(double x, double y, double z) {
		before[0] = x;
		before[1] = y;
		before[2] = z;
	}

	public void setTranslAfter(Vector3D v) {
		setTranslAfter(v.x, v.y, v.z);
	}

	public void setTranslAfter(double[] v) {
		setTranslAfter(v[0], v[1], v[2]);
	}

	public void setTranslAfter(double x, double y, double z) {
		after[0] = x;
		after[1] = y;
		after[2] = z;
	}

	/** @return the translation applied before the rotation (the internal array, not a copy) */
	public double[] getTranslBefore() {
		return before;
	}

	/** @return the translation applied after the rotation (the internal array, not a copy) */
	public double[] getTranslAfter() {
		return after;
	}

	/** Sets the first row of the rotation matrix. */
	public void setRotX(double x, double y, double z) {
		setRow(0, x, y, z);
	}

	/** Sets the second row of the rotation matrix. */
	public void setRotY(double x, double y, double z) {
		setRow(1, x, y, z);
	}

	/** Sets the third row of the rotation matrix. */
	public void setRotZ(double x, double y, double z) {
		setRow(2, x, y, z);
	}

	/** Sets all three rows of the rotation matrix (copied). */
	public void setRot(double[] rowX, double[] rowY, double[] rowZ) {
		// The values are copied, so later changes to the argument arrays leave the transformation
		// unchanged.
		setRow(0, rowX[0], rowX[1], rowX[2]);
		setRow(1, rowY[0], rowY[1], rowY[2]);
		setRow(2, rowZ[0], rowZ[1], rowZ[2]);
	}

	@Override
	public void transform(Vector3D v) {
		transformCopy(v, v);
	}

	@Override
	public void transform(double[] v) {
		transformCopy(v, v);
	}

	@Override
	public Vector3D transformCopy(Vector3D v) {
		Vector3D out = new Vector3D();
		transformCopy(v, out);
		return out;
	}

	@Override
	public double[] transformCopy(double[] v) {
		double[] out = new double[3];
		transformCopy(v, out);
		return out;
	}

	@Override
	public void transformCopy(Vector3D in, Vector3D out) {
		// The input coordinates go into locals before any output is written, so in and out may be
		// the same object; the in-place transform methods rely on this.
		double x = in.x - before[0], y = in.y - before[1], z = in.z - before[2];
		// For example, with before (1,0,0), an identity matrix and after (0,0,5), the input
		// (2,3,4) gives locals (1,3,4) and output (1,3,9).
		out.x = rot[0][0] * x + rot[0][1] * y + rot[0][2] * z + after[0];
		out.y = rot[1][0] * x + rot[1][1] * y + rot[1][2] * z + after[1];
		out.z = rot[2][0] * x + rot[2][1] * y + rot[2][2] * z + after[2];
	}

	@Override
	public void transformCopy(double[] in, double[] out) {
		// Only elements 0 to 2 are read or written; any further elements of either array are left
		// as they are.
		double x = in[0] - before[0], y = in[1] - before[1], z = in[2] - before[2];
		out[0] = rot[0][0] * x + rot[0][1] * y + rot[0][2] * z + after[0];
		out[1] = rot[1][0] * x + rot[1][1] * y + rot[1][2] * z + after[1];
		out[2] = rot[2][0] * x + rot[2][1] * y + rot[2][2] * z + after[2];
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Locale.ENGLISH keeps '.' as the decimal mark whatever the default locale is.
		sb.append(String.format(Locale.ENGLISH, "before: %10.5f %10.5f %10.5f\n", before[0], before[1], before[2]));
		for (double[] r : rot)
			sb.append(String.format(Locale.ENGLISH, "rot:    %10.5f %10.5f %10.5f\n", r[0], r[1], r[2]));
		sb.append(String.format(Locale.ENGLISH, "after:  %10.5f %10.5f %10.5f", after[0], after[1], after[2]));
		return sb.toString();
	}

	private void setRow(int i, double x, double y, double z) {
		rot[i][0] = x;
		rot[i][1] = y;
		rot[i][2] = z;
	}

	private final double[] before = new double[3];
	private final double[] after = new double[3];
	/**
	 * Row i holds the coefficients of output coordinate i; setRotX, setRotY and setRotZ fill rows
	 * 0, 1 and 2.
	 */
	private final double[][] rot = new double[3][3];
}
