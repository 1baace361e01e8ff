/*
 * Declares the six single-point operations that every concrete transformation supplies: in place,
 * into a new object, or into a given output, each for both Vector3D and three-element arrays. The
 * array-of-vectors forms are built on top of these by calling the single-vector transform or
 * transformCopy on each element in order.
 */
package jbcl.calc.structural.transformations;

import jbcl.data.types.Vector3D;

/**
 * A mapping of points in 3D space. The single-point forms are given by each subclass; the array
 * forms apply them point by point.
 */
public abstract class Transformation {

	/** Transforms the given vector in place. */
	public abstract void transform(Vector3D v);

	/** Transforms the first three elements of the given array in place. */
	public abstract void transform(double[] v);

	/** @return a new transformed vector; the argument is left unchanged */
	public abstract Vector3D transformCopy(Vector3D v);

	/** @return a new transformed array; the argument is left unchanged */
	public abstract double[] transformCopy(double[] v);

	/** Writes the transformed <code>in</code> into <code>out</code>. */
	public abstract void transformCopy(Vector3D in, Vector3D out);

	/** Writes the transformed <code>in</code> into <code>out</code>. */
	public abstract void transformCopy(double[] in, double[] out);

	/** Transforms each vector of the array in place. */
	public void transform(Vector3D[] vs) {
		for (Vector3D v : vs)
			transform(v);
	}

	/** @return a new array of transformed copies */
	public Vector3D[] transformCopy(Vector3D[] vs) {
		// The result has the input's length and order; an empty input gives an empty array.
		Vector3D[] out = new Vector3D[vs.length];
		for (int i = 0; i < vs.length; i++)
			out[i] = transformCopy(vs[i]);
		return out;
	}
}
