package jbcl.calc.structural.properties;

import java.util.Arrays;

import jbcl.data.types.Vector3D;

/**
 *
 * calculates Inertia Tensor of a set of weighted points (unit weights unless given)
 */
public class InertiaTensorV1 extends OneBodyProperty<Vector3D[], double[][]> {

	/**
	 * Weights are matched to coordinates by index, so both arrays must have the same length.
	 */
	public InertiaTensorV1(Vector3D[] coordinates, double[] weights) throws IllegalArgumentException {
    super(coordinates);
    if (coordinates.length != weights.length) {
      throw new IllegalArgumentException("Must provide the same number of coordinates and weights.");
    }
    this.weights = weights;
  }

  public InertiaTensorV1(Vector3D[] coordinates) throws IllegalArgumentException {
    super(coordinates);
    // With no weights given, every point counts with weight 1.
    weights = new double[coordinates.length];
    Arrays.fill(weights, 1);
  }

  /**
   *
   * @return string containing name
   */
  public String getName() {
    return "InertiaTensor";
  }

  /**
   *
   * @return 3x3 matrix of moments of inertia
   */
  public double[][] evaluate() {
    // A fresh zero matrix for each call, so the returned array is never shared between calls.
    double[][] result = {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}};
    calculate(firstBody, weights, result);

    return result;
  }

  public static final void calculate(Vector3D[] coordinates, double[] weights, double[][] result) {
    if (coordinates.length != weights.length) {
      throw new IllegalArgumentException("Must provide the same number of coordinates and weights.");
    }
    // The result is cleared first, so a reused 3x3 array gives the same values as a new one.
    for (int i = 0; i < 3; ++i) {
      for (int j = 0; j < 3; ++j) {
        result[i][j] = 0;
      }
    }
    Vector3D coord;
    // Coordinates are used as given, without shifting to the centre of mass, so the tensor is
    // taken about the origin. Example: one point (1,2,0) with weight 1 gives diagonal 4, 1, 5 and
    // [0][1] = [1][0] = -2.
    for (int i = 0; i < weights.length; ++i) {
      coord = coordinates[i];
      result[0][0] += (coord.y * coord.y + coord.z * coord.z) * weights[i];
      result[1][1] += (coord.x * coord.x + coord.z * coord.z) * weights[i];
      result[2][2] += (coord.x * coord.x + coord.y * coord.y) * weights[i];
      result[0][1] -= coord.x * coord.y * weights[i];
      result[0][2] -= coord.x * coord.z * weights[i];
      result[1][0] -= coord.y * coord.x * weights[i];
      result[1][2] -= coord.y * coord.z * weights[i];
      result[2][0] -= coord.z * coord.x * weights[i];
      result[2][1] -= coord.z * coord.y * weights[i];
    }
  }
    /**
     *Array that contains weights associated with atomic coordinates
   */
	private final double[] weights;
}
