/*
 * Converts a 3D point from Cartesian (x, y, z) to spherical (r, theta, phi), either in place or
 * into a new or caller-supplied Vector3D or length-3 double array. r is the length, theta =
 * acos(z/r) is the angle from the +z axis in [0, π], and phi = atan2(y, x) is the azimuth in [-π,
 * π]. At the origin r is 0, so z/r is NaN and theta comes out NaN.
 */
package jbcl.calc.structural.transformations;

import jbcl.data.types.Vector3D;

public class CartesianToSpherical extends Transformation{

	@Override
	public void transform(Vector3D array) {
		double r, phi, theta;
		
		// All three values are computed before any field is written, because phi and theta need
		// the original x, y and z; for (0, 1, 0) this gives r = 1, theta = π/2, phi = π/2.
		r = array.length();
		phi = Math.atan2(array.y, array.x);
		theta = Math.acos(array.z/r);
		array.x = r;
		array.y = theta;
		array.z = phi;
	}
	
	@Override
	public void transform(double [] array) {
		double r, phi, theta;
		
		r = Math.sqrt(array[0]*array[0]+array[1]*array[1]+array[2]*array[2]);
		phi = Math.atan2(array[1], array[0]);
		theta = Math.acos(array[2]/r);
		array[0] = r;
		array[1] = theta;
		array[2] = phi;
	}

	@Override
	public Vector3D transformCopy(Vector3D array) {
		Vector3D c = new Vector3D();                         // Save cartesian coordinates in
		c.x = array.length();                                // spherical form, that means
		c.z = Math.atan2(array.y, array.x);                  // (r, theta, phi)
		// Reads r back from c.x, so it must come after the length is stored.
		c.y = Math.acos(array.z/c.x);
		return c; 
	}
	
	@Override
	public double[] transformCopy(double[] array) {
		double [] c = new double[3];
		double r, theta, phi;
		
		r = Math.sqrt(array[0]*array[0]+array[1]*array[1]+array[2]*array[2]);
		phi = Math.atan2(array[1], array[0]);
		theta = Math.acos(array[2]/r);
		c[0] = r;
		c[1] = theta;
		c[2] = phi;
		
		return c; 
	}
	
	@Override
	public void transformCopy(Vector3D input, Vector3D output ) {
		output.x = input.length();                                // spherical form, that means
		output.z = Math.atan2(input.y, input.x);                  // (r, theta, phi)
		output.y = Math.acos(input.z/output.x);
	}

	@Override
	public void transformCopy(double[] input, double[] output) {
		double r, theta, phi;

		r = Math.sqrt(input[0]*input[0]+input[1]*input[1]+input[2]*input[2]);
		phi = Math.atan2(input[1], input[0]);
		theta = Math.acos(input[2]/r);
		output[0] = r;
		output[1] = theta;
		output[2] = phi;
	}

}
