/*
 * Expresses the vector from the first body's center to the second body's center in the frame of
 * the first body's principal directions. Those directions come from an SVD of the first body's
 * centered coordinates, and toString prints the three components.
 */
package jbcl.calc.structural.properties;

import java.util.Locale;

import jbcl.calc.numeric.algebra.Matrix;
import jbcl.calc.numeric.algebra.SingularValueDecomposition;

public class DomainPositionD2 extends TwoBodyProperty<double[][], double[]> {

	public DomainPositionD2(final double[][] body1, final double[][] body2) {
		super(body1, body2);

		// Sized once from body1, with one row per point; each evaluate call overwrites it.
		this.relativeCoords = new double[body1.length][3];
	}

	protected static final double rad2deg = 180.0 / Math.PI;

	public String getName() {

		return "DomainPosition";
	}

	@Override
	public String toString() {

		final double[] position = evaluate();
		return String.format(Locale.ENGLISH, "%8.3f %8.3f %8.3f",
				position[0], position[1], position[2]);
	}

	@Override
	public double[] evaluate() {

		GyrationRadiusSquare.centerOfMass(this.firstBody, this.cm1);
		GyrationRadiusSquare.centerOfMass(this.secondBody, this.cm2);

		for (int i = 0; i < this.relativeCoords.length; i++) {
			this.relativeCoords[i][0] = this.firstBody[i][0] - this.cm1[0];
			this.relativeCoords[i][1] = this.firstBody[i][1] - this.cm1[1];
			this.relativeCoords[i][2] = this.firstBody[i][2] - this.cm1[2];
		}

		// The matrix is N by 3 and holds only the first body's centered points, so the second body
		// affects only the offset.
		this.svdRef = new Matrix(this.relativeCoords).svd();

		// The rows of the transposed V are the right singular vectors, so each result component is
		// the offset projected on one principal direction.
		Matrix V = this.svdRef.getV().transpose();

		this.centerOffset[0] = this.cm2[0] - this.cm1[0];
		this.centerOffset[1] = this.cm2[1] - this.cm1[1];
		this.centerOffset[2] = this.cm2[2] - this.cm1[2];

		double[] results = new double[3];
		V.times(this.centerOffset, results);
		return results;
	}

	protected final double[] cm1 = new double[3], cm2 = new double[3];

	protected SingularValueDecomposition svdRef;

	private final double[][] relativeCoords;

	private final double[] centerOffset = new double[3];
}
