/*
 * Computes a signed volume from four points: the second point minus the first is dotted with the
 * vector product of the third and fourth points minus the first. evaluate applies this to the
 * stored bodies, calculateValue to any four vectors, and create builds one property per run of
 * four consecutive atoms.
 */
package jbcl.calc.structural.properties;

import jbcl.data.types.PdbAtom;
import jbcl.data.types.Vector3D;

public class ChiralVolume extends FourBodyProperty<Vector3D, Double>
{
	public ChiralVolume(Vector3D first, Vector3D second, Vector3D third, Vector3D fourth)
	{
		super (first,second,third,fourth);
	}

	@Override
	public Double evaluate()
	{
		double value= 0.0;
		Vector3D v02 = new Vector3D();
		Vector3D v03 = new Vector3D();
		Vector3D v04 = new Vector3D();
		Vector3D v0cross = new Vector3D();

		v02.set(firstBody);
		v03.set(secondBody);
		v04.set(thirdBody);
		v0cross.set(fourthBody);

		// Subtracting the first point from the other three leaves a value that depends only on the
		// relative positions of the four points.
		v03.sub(v02);
		v04.sub(v02);
		v0cross.sub(v02);
		v04 = Vector3D.vectorProduct(v04,v0cross);
		value= v03.dotProduct(v04);
		return value;
	}

	public final String getName()
	{
		return "ChiralVolume";
	}

	public static ChiralVolume[] create(PdbAtom[] atoms)
	{
		final int len= atoms.length;
		// For n atoms there are n-3 runs: 3 atoms give an empty array, and fewer make the size
		// negative and throw NegativeArraySizeException.
		ChiralVolume [] volumes= new ChiralVolume[len-3];
		for (int i=0; i<len-3; i++)
			volumes[i]= new ChiralVolume(atoms[i], atoms[i+1], atoms[i+2], atoms[i+3]);
		return volumes;
	}

	public static double calculateValue(Vector3D v0, Vector3D v1, Vector3D v2, Vector3D v3)
	{
		Vector3D v02 = new Vector3D();
		Vector3D v03 = new Vector3D();
		Vector3D v04 = new Vector3D();
		Vector3D v0cross = new Vector3D();

		v02.set(v0);
		v03.set(v1);
		v04.set(v2);
		v0cross.set(v3);

		v03.sub(v02);
		v04.sub(v02);
		v0cross.sub(v02);
		v04 = Vector3D.vectorProduct(v04,v0cross);
		return v03.dotProduct(v04);
	}
}
