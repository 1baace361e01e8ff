package jbcl.calc.structural.properties;

import jbcl.data.types.PdbAtom;
import jbcl.data.types.Vector3D;

/**
 * Planar angle at the second of three points, between segments
 * to the first and to the third point.
 */
public class PlanarAngle extends ThreeBodyProperty<Vector3D,Double> {

  public PlanarAngle(Vector3D firstPoint, Vector3D secondPoint, Vector3D thirdPoint) {
    super(firstPoint, secondPoint, thirdPoint);
  }

    public final String getName() {
    return "PlanarAngle";
  }

  /**
   * Returns value of the property.
   * 
   * @return planar angle
   */
  public final Double evaluate() {
    // The vertex is secondBody. Both vectors point from it towards the other two points.
    double x = secondBody.x - thirdBody.x;
    double y = secondBody.y - thirdBody.y;
    double z = secondBody.z - thirdBody.z;
    double x1 = secondBody.x - firstBody.x;
    double y1 = secondBody.y - firstBody.y;
    double z1 = secondBody.z - firstBody.z;
    // Product of the squared lengths under one square root, equal to the product of the two
    // lengths.
    double lengthProduct = Math.sqrt((x * x + y * y + z * z) *
            (x1 * x1 + y1 * y1 + z1 * z1));
    // If either segment has zero length, lengthProduct is 0, so cosf and the returned angle are NaN.
    double cosf = (x * x1 + y * y1 + z * z1) / lengthProduct;
    // Result in radians, in the range 0 to pi. Example: P1=(1,0,0), P2=(0,0,0), P3=(0,1,0) gives a
    // dot product of 0, so the angle is pi/2.
    return Math.acos(cosf);
  }
  
  public final String toString() {
    // Calls evaluate(), so the angle is recomputed from the current coordinates on every call.
    return new String("PlanarAngle: (" + firstBody.toString() + "), (" + secondBody.toString() + "), (" + thirdBody.toString() + ") " + this.evaluate());
  }

  /**
   * Function calculates angle at P2 between segments P2-P1 and P2-P3.
   *
   * @param P1 vector that contains 3 coordinates of 1st point of 1st segment (vector P1-P2)
   * @param P2 vector that contains 3 coordinates of 2nd point of 1st segment
   * @param P3 vector that contains 3 coordinates of 2nd point of 2nd segment (vector P2-P3)
   * @return planar angle
   */
  public static final double calculateValue(double[] P1, double[] P2, double[] P3) {
    double x = P2[0] - P3[0];
    double y = P2[1] - P3[1];
    double z = P2[2] - P3[2];
    double x1 = P2[0] - P1[0];
    double y1 = P2[1] - P1[1];
    double z1 = P2[2] - P1[2];
    double lengthProduct = Math.sqrt((x * x + y * y + z * z) * (x1 * x1 + y1 * y1 + z1 * z1));
    double cosf = (x * x1 + y * y1 + z * z1) / lengthProduct;
    return Math.acos(cosf);
  }

  /**
   * Function calculates angle at P2 between segments P2-P1 and P2-P3.
   *
   * @param P1 vector that contains 3 coordinates of 1st point of 1st segment (vector P1-P2)
   * @param P2 vector that contains 3 coordinates of 2nd point of 1st segment
   * @param P3 vector that contains 3 coordinates of 2nd point of 2nd segment (vector P2-P3)
   * @return planar angle
   */
  public static final double calculateValue(Vector3D P1, Vector3D P2, Vector3D P3) {
    double x = P2.x - P3.x;
    double y = P2.y - P3.y;
    double z = P2.z - P3.z;
    double x1 = P2.x - P1.x;
    double y1 = P2.y - P1.y;
    double z1 = P2.z - P1.z;
    double lengthProduct = Math.sqrt((x * x + y * y + z * z) * (x1 * x1 + y1 * y1 + z1 * z1));
    double cosf = (x * x1 + y * y1 + z * z1) / lengthProduct;
    return Math.acos(cosf);
  }

  public static final PlanarAngle[] create(PdbAtom[] atoms) {
    int sz = atoms.length;
    // Angle i has its vertex at atoms[i+1]. Two atoms give an empty array, and fewer than two make
    // the size negative and throw NegativeArraySizeException.
    PlanarAngle[] angles = new PlanarAngle[sz - 2];
    int c = 0;
    for (int i = 0; i < sz - 2; ++i) {
      angles[c++] = new PlanarAngle(atoms[i], atoms[i + 1], atoms[i + 2]);
    }
    return angles;
  }
}
