package jbcl.calc.structural.properties;

import java.util.Locale;

import jbcl.calc.numeric.algebra.Matrix;
import jbcl.calc.numeric.algebra.SingularValueDecomposition;
import jbcl.data.types.Vector3D;

/**
 * Relative orientation of two domains given as coordinate arrays.
 * The result holds the three translation components computed by
 * <code>DomainPositionD2</code> followed by three angles obtained from
 * the Singular Value Decomposition of the second domain's coordinates
 * centered on the first domain's center of mass, its axes taken in the
 * frame of the first domain's principal axes.
 */
public class DomainOrientationD2 extends DomainPositionD2
{
	private SingularValueDecomposition svdResult;
	private final double[][] centeredCoords;

	public DomainOrientationD2 (double[][] atoms1, double[][] atoms2)
	{
		super(atoms1, atoms2);
		// Sized by the second domain and reused by every evaluation.
		centeredCoords= new double[atoms2.length][3];
	}
	@Override
	public final String getName()
	{
		return "DomainOrientation";
	}

	/**
	 * The translation followed by the three angles in degrees.
	 */
	@Override
	public final String toString()
	{
		double []values= evaluate();
		// Each call re-evaluates, including the SVD.
		return String.format(Locale.ENGLISH, "%8.3f %8.3f %8.3f   %7.2f %7.2f %7.2f", values[0], values[1], values[2], (values[3]*rad2deg), (values[4]*rad2deg), (values[5]*rad2deg));
	}

	@Override
	public double[] evaluate()
	{
		double [] result, translation= super.evaluate();
		result= new double[6];

		result[0]= translation[0];
		result[1]= translation[1];
		result[2]= translation[2];

		for(int i=0; i<centeredCoords.length; i++) {
			// The second domain is centered on cm1, not on its own center, so its frame depends on
			// where it lies relative to the first domain.
			centeredCoords[i][0]= secondBody[i][0]-cm1[0];
			centeredCoords[i][1]= secondBody[i][1]-cm1[1];
			centeredCoords[i][2]= secondBody[i][2]-cm1[2];
		}
		svdResult= new Matrix(centeredCoords).svd();

		Matrix rotation= svdResult.getV().transpose();
		rotation= rotation.times(svdRef.getV());

		// atan2 yields values in (-π, π] and acos values in [0, π]. An element just outside [-1,
		// 1] from rounding makes acos return NaN.
		result[3]= Math.atan2(rotation.get(2, 0), rotation.get(2, 1));
		result[4]= Math.acos(rotation.get(2, 2));
		result[5]= -Math.atan2(rotation.get(0, 2), rotation.get(1, 2));
		return result;
	}

	public SingularValueDecomposition decomposition()
	{
		return svdResult;
	}

	public Vector3D cm1()
	{
		return new Vector3D(cm1);
	}

	public Vector3D cm2()
	{
		return new Vector3D(cm2);
	}
}
