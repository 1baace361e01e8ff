/*
 * Computes the dihedral of four points from the three bond vectors between consecutive points.
 * evaluate applies this to the four stored points. The array and vector overloads both reduce to
 * the same nine-component form.
 */
package jbcl.calc.structural.properties;

import jbcl.data.types.Vector3D;

/**
 * Dihedral angle p0-p1-p2-p3 in radians, in the range (-pi, pi], with the IUPAC sign convention
 * (positive for a clockwise turn of the far bond seen along p1-p2). An ideal alpha helix has a phi
 * angle of about -1.0 and a trans peptide bond an omega angle of about pi.
 */
public class TorsionalAngle extends FourBodyProperty<Vector3D, Double> {

	public TorsionalAngle(Vector3D p0, Vector3D p1, Vector3D p2, Vector3D p3) {
		super(p0, p1, p2, p3);
	}

	@Override
	public Double evaluate() {
		return calculateValue(firstBody, secondBody, thirdBody, fourthBody);
	}

	public String getName() {
		return "TorsionalAngle";
	}

	public static double calculateValue(double[] p0, double[] p1, double[] p2, double[] p3) {
		// Only the first three components of each array are read.
		return calculateValue(p1[0] - p0[0], p1[1] - p0[1], p1[2] - p0[2], p2[0] - p1[0], p2[1] - p1[1],
				p2[2] - p1[2], p3[0] - p2[0], p3[1] - p2[1], p3[2] - p2[2]);
	}

	public static double calculateValue(Vector3D p0, Vector3D p1, Vector3D p2, Vector3D p3) {
		return calculateValue(p1.x - p0.x, p1.y - p0.y, p1.z - p0.z, p2.x - p1.x, p2.y - p1.y, p2.z - p1.z,
				p3.x - p2.x, p3.y - p2.y, p3.z - p2.z);
	}

	/**
	 * atan2(|b2| b1.(b2 x b3), (b1 x b2).(b2 x b3)) for the bond vectors b1, b2 and b3.
	 */
	private static double calculateValue(double b1x, double b1y, double b1z, double b2x, double b2y, double b2z,
			double b3x, double b3y, double b3z) {
		// n1 = b1 x b2, n2 = b2 x b3
		double n1x = b1y * b2z - b1z * b2y, n1y = b1z * b2x - b1x * b2z, n1z = b1x * b2y - b1y * b2x;
		double n2x = b2y * b3z - b2z * b3y, n2y = b2z * b3x - b2x * b3z, n2z = b2x * b3y - b2y * b3x;
		double b2len = Math.sqrt(b2x * b2x + b2y * b2y + b2z * b2z);
		// Scaling by |b2| puts y on the same scale as x, since both grow as |b1||b2|²|b3|, so
		// atan2 returns the angle itself.
		double y = b2len * (b1x * n2x + b1y * n2y + b1z * n2z);
		double x = n1x * n2x + n1y * n2y + n1z * n2z;
		// Example: p0 = (0,1,0), p1 = (0,0,0), p2 = (1,0,0), p3 = (1,-1,0) give n1 = (0,0,1), n2 =
		// (0,0,-1), x = -1, y = 0 and pi (trans); p3 = (1,1,0) gives x = 1 and 0 (cis); collinear
		// bonds give atan2(0, 0) = 0.
		return Math.atan2(y, x);
	}
}
