package jbcl.calc.structural.properties;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import jbcl.calc.numeric.algebra.Matrix;
import jbcl.calc.numeric.algebra.SingularValueDecomposition;
import jbcl.data.types.Vector3D;

/**
 * Relative orientation of two domains given as sets of vectors.
 * The result holds the vector between the centers of mass of both domains
 * expressed in the frame obtained from the Singular Value Decomposition
 * of the first domain's centered coordinates, followed by three angles
 * derived from that frame.
 */
public class DomainOrientationV1 extends TwoBodyProperty<Vector3D[],double[]>
{
	public DomainOrientationV1 (Vector3D[] firstBody, Vector3D[] secondBody)
	{
		super(firstBody, secondBody);
		// Sized by the first domain; only the first domain is decomposed.
		centeredCoords= new double[firstBody.length][3];
	}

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
		return format(evaluate());
	}

	private static String format(double[] values)
	{
		return String.format(Locale.ENGLISH, "%8.3f %8.3f %8.3f   %7.2f %7.2f %7.2f", values[0], values[1], values[2], (values[3]*DomainPositionD2.rad2deg), (values[4]*DomainPositionD2.rad2deg), (values[5]*DomainPositionD2.rad2deg));
	}

	@Override
	public double[] evaluate()
	{
		{
			// Both centers are written into fields reused between calls, so evaluate() must not
			// run concurrently on one instance.
			GyrationRadiusSquare.centerOfMass(super.firstBody, centerOfMass1);
			GyrationRadiusSquare.centerOfMass(super.secondBody, centerOfMass2);
		}

		for(int i=0; i<centeredCoords.length; i++) {
			centeredCoords[i][0]= super.firstBody[i].x - centerOfMass1[0];
			centeredCoords[i][1]= super.firstBody[i].y - centerOfMass1[1];
			centeredCoords[i][2]= super.firstBody[i].z - centerOfMass1[2];
		}
		// The frame comes from the first domain alone, so the same second domain gives different
		// results when the first is rotated.
		svdResult= new Matrix(centeredCoords).svd();
		Matrix rotation= svdResult.getV().transpose();
		// Vector from the first center of mass to the second, before it is expressed in the SVD
		// frame.
		translation[0]= centerOfMass2[0]-centerOfMass1[0];
		translation[1]= centerOfMass2[1]-centerOfMass1[1];
		translation[2]= centerOfMass2[2]-centerOfMass1[2];
		double []result= new double[6];
		rotation.times(translation, result);
		result[3]= Math.atan2(rotation.get(2, 0), rotation.get(2, 1));
		result[4]= Math.acos(rotation.get(2, 2));
		result[5]= -Math.atan2(rotation.get(0, 2), rotation.get(1, 2));
		if (logger.isLoggable(Level.FINER))
			logger.finer(format(result)+" domain orientation has been observed");
		return result;
	}

	/**
	 * Holds the SVD of the last evaluate() call, and null before the first one.
	 */
	public SingularValueDecomposition decomposition()
	{
		return svdResult;
	}

	/**
	 * Both centers reflect the last evaluate() call.
	 */
	public Vector3D cm1()
	{
		return new Vector3D(centerOfMass1);
	}

	public Vector3D cm2()
	{
		return new Vector3D(centerOfMass2);
	}

	private SingularValueDecomposition svdResult;

	private final double[] translation= new double[3];
	private final double[] centerOfMass1= new double[3];
	private final double[] centerOfMass2= new double[3];
	private final double[][] centeredCoords;

	private final static Logger logger;
	static {
		logger= Logger.getLogger(DomainOrientationV1.class.getCanonicalName());
	}
}
