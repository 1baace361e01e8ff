/*
 * Builds a weighted inertia-style tensor for 3D points. The constructors pair the coordinates with
 * weights, using unit weights when none are given. evaluate fills a fresh 3x3 array through the
 * static calculate, which can also fill a caller-owned array.
 */
package jbcl.calc.structural.properties;

import java.util.Arrays;

/**
 * Accumulates a weighted 3x3 tensor from the coordinates exactly as given; nothing is centered
 * here. The diagonal holds sum w*(y^2+z^2) and similar, and the off-diagonals hold -sum w*x*y and
 * similar. Example: one point (1,2,0) with weight 1 gives a diagonal of 4, 1, 5 and [0][1] = -2.
 */
public class InertiaTensorD2 extends OneBodyProperty<double[][], double[][]> {

	public InertiaTensorD2(final double[][] coords,
			final double[] newWeights) throws IllegalArgumentException {

		super(coords);
		
		if(coords.length != newWeights.length) {
			throw new IllegalArgumentException("Must provide the same "+
					"number of coordinates and weights.");
		}
		
		// The array is stored by reference, so later edits to it change what evaluate returns.
		this.weights = newWeights;
	}
	
	public InertiaTensorD2(final double[][] coords)
		throws IllegalArgumentException {

		super(coords);

		this.weights = new double[coords.length];
		Arrays.fill(this.weights, 1.0);
	}

	public String getName() {

		return "InertiaTensor";
	}

	public double[][] evaluate() {

		final double[][] inertiaTensor = { { 0, 0, 0 }, { 0, 0, 0 },
				{ 0, 0, 0 } };
		calculate(this.firstBody, this.weights, inertiaTensor);
		return inertiaTensor;
	}

	public static final void calculate(final double[][] coords,
			final double[] weights, final double[][] tensor) {
		
		// Checked again because calculate is public and may be called without a constructor.
		if(coords.length != weights.length) {
			throw new IllegalArgumentException("Must provide the same "+
					"number of coordinates and weights.");
		}
		
		// Zeroing first lets a reused tensor hold a fresh result instead of adding onto old sums.
		for(int i=0; i<3; i++) {
			for(int j=0; j<3; j++) {
				tensor[i][j] = 0.0;
			}
		}

		// Each coords row must have at least three entries. With weight 2, point (1,0,0) adds 2 to
		// [1][1] and [2][2] and nothing elsewhere.
		for (int i = 0; i < weights.length; i++) {

			final double[] coord = coords[i];

			tensor[0][0] += (coord[1] * coord[1] + coord[2] * coord[2]) * weights[i];
			tensor[1][1] += (coord[0] * coord[0] + coord[2] * coord[2]) * weights[i];
			tensor[2][2] += (coord[0] * coord[0] + coord[1] * coord[1]) * weights[i];

			tensor[0][1] -= coord[0] * coord[1] * weights[i];
			tensor[0][2] -= coord[0] * coord[2] * weights[i];
			// Both triangles are filled, so the result is symmetric.
			tensor[1][0] -= coord[1] * coord[0] * weights[i];
			tensor[1][2] -= coord[1] * coord[2] * weights[i];
			tensor[2][0] -= coord[2] * coord[0] * weights[i];
			tensor[2][1] -= coord[2] * coord[1] * weights[i];
		}
	}
	
	private final double[] weights;
}
