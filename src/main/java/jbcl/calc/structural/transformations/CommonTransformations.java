package jbcl.calc.structural.transformations;

import java.util.logging.Level;
import java.util.logging.Logger;

import jbcl.calc.numeric.algebra.Matrix;
import jbcl.calc.numeric.algebra.SingularValueDecomposition;
import jbcl.calc.structural.properties.GyrationRadiusSquare;
import jbcl.data.types.AAResidue;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Vector3D;
import jbcl.util.exceptions.AtomNotFoundException;

/**
 * Utility class with allows to make different kinds of rigid body transformations of 
 * {@link jbcl.data.types.Vector3D} objects.
 */
public class CommonTransformations {
	/**
	 * Produce rigid body transformation of {@link jbcl.data.types.Vector3D} objects representing rotation around
	 * an arbitrary axis.
	 * @param axis Reference to the Vector3D with axis direction. This vector will be normalized.
	 * @param origin Reference to the Vector3D with rotation origin. This vector won't be modified.
	 * @param angle Angle of rotation in radians.
	 * @return The Rototranslation object representing computed tranformation. The returned object is
	 * not attached to any {@link jbcl.data.types.PdbStructure} object, so it won't be transferred to other
	 * structures.
	 */
	public final static Rototranslation axisRotation(Vector3D axis, Vector3D origin, double angle) {
		Rototranslation m = new Rototranslation();
		double c, s;
		double qx, qy, qz, cc;
		    
		// The quaternion uses half the angle: (cos(a/2), sin(a/2)·axis).
		c = Math.cos(angle/2);
		s = Math.sin(angle/2);

		// Normalizes the caller's axis vector in place.
		axis.normalize();

		// rotation matrix built from the unit quaternion (c, qx, qy, qz)
		qx = s*axis.x;
		qy = s*axis.y;
		qz = s*axis.z;
		cc = c*c;
		
		// Before and after translations are both the origin point, so points turn about that point
		// rather than about (0,0,0).
		m.setTranslBefore(origin);
		m.setTranslAfter(origin);
		// Worked case: axis (0,0,1) and angle π/2 give c = s = √½, qz = √½ and cc = 0.5, so the
		// three rows become (0,-1,0), (1,0,0) and (0,0,1).
		m.setRotX(cc + qx*qx - qy*qy - qz*qz, qx*2*qy - c*2*qz, c*2*qy + qx*2*qz);
		m.setRotY(c*2*qz + qx*2*qy, cc - qx*qx + qy*qy - qz*qz, qy*2*qz - c*2*qx);
		m.setRotZ(qx*2*qz - c*2*qy, c*2*qx + qy*2*qz, cc - qx*qx - qy*qy + qz*qz);
		return m;
	}
	
	/**
	 * Produce rigid body transformation of {@link jbcl.data.types.Vector3D} objects representing rotation around
	 * an arbitrary axis.
	 * @param axis Reference to the array with axis direction. The array will be normalized.
	 * @param origin Reference to the array with rotation origin. This array won't be modified.
	 * @param angle Angle of rotation in radians.
	 * @return The Rototranslation object representing computed transformation. The returned object is
	 * not attached to any {@link jbcl.data.types.PdbStructure} object, so it won't be transferred to other
	 * structures.
	 */
	public final static Rototranslation axisRotation(double [] axis, double [] origin, double angle) {
		Rototranslation m = new Rototranslation();
		double c, s;
		double qx, qy, qz, cc;
		double norm;
		    
		c = Math.cos(angle/2);
		s = Math.sin(angle/2);

		// A zero-length axis makes norm 0, and every matrix entry then ends up NaN.
		norm = Math.sqrt(axis[0]*axis[0]+axis[1]*axis[1]+axis[2]*axis[2]);
		// The normalized axis is written back into the caller's array.
		axis[0] = axis[0]/norm;
		axis[1] = axis[1]/norm;
		axis[2] = axis[2]/norm;

		// rotation matrix built from the unit quaternion (c, qx, qy, qz)
		qx = s*axis[0];
		qy = s*axis[1];
		qz = s*axis[2];
		cc = c*c;
		
		m.setTranslBefore(origin);
		m.setTranslAfter(origin);
		m.setRotX(cc + qx*qx - qy*qy - qz*qz, qx*2*qy - c*2*qz, c*2*qy + qx*2*qz);
		m.setRotY(c*2*qz + qx*2*qy, cc - qx*qx + qy*qy - qz*qz, qy*2*qz - c*2*qx);
		m.setRotZ(qx*2*qz - c*2*qy, c*2*qx + qy*2*qz, cc - qx*qx - qy*qy + qz*qz);
		return m;
	}
	
	/**
	 * Find optimal rigid body transformation of {@link jbcl.data.types.Vector3D} objects that would transform vector
	 * defined by <i>startA</i>-<i>endA</i> to this defined by <i>startB</i>-<i>endB</i>.
	 * @param startA Reference to the Vector3D with vector origin. This vector won't be modified.
	 * @param endA Reference to the Vector3D with vector end point. This vector won't be modified.
	 * @param startB Reference to the Vector3D with vector origin. This vector won't be modified.
	 * @param endB Reference to the Vector3D with vector end point. This vector won't be modified.
	 * @return The Rototranslation object representing computed tranformation. The returned object is
	 * not attached to any {@link jbcl.data.types.PdbStructure} object, so it won't be transferred to other
	 * structures.
	 */
	public final static Rototranslation alignVector(Vector3D startA, Vector3D endA, Vector3D startB, Vector3D endB) {
		Rototranslation m;
		double [] n;
	    double angle;
		double modN, modA, modB;
		double c, s, qx, qy, qz, cc;
		// Both direction lengths are divisors below, so a zero-length A or B segment spreads NaN
		// through the result.
		modA =  Math.sqrt((endA.z-startA.z)*(endA.z-startA.z) + 
				          (endA.y-startA.y)*(endA.y-startA.y) + 
				          (endA.x-startA.x)*(endA.x-startA.x));
	    modB =  Math.sqrt((endB.z-startB.z)*(endB.z-startB.z) + 
  					      (endB.y-startB.y)*(endB.y-startB.y) + 
  					      (endB.x-startB.x)*(endB.x-startB.x)); 

	    n = new double [3];
	    
	    // n is the cross product of the two unit directions, so its length is the sine of the
	    // angle between them.
	    n[0] = ((endA.y-startA.y)/modA)*((endB.z-startB.z)/modB) - ((endA.z-startA.z)/modA)*((endB.y-startB.y)/modB);
	    n[1] = ((endA.z-startA.z)/modA)*((endB.x-startB.x)/modB) - ((endA.x-startA.x)/modA)*((endB.z-startB.z)/modB);
	    n[2] = ((endA.x-startA.x)/modA)*((endB.y-startB.y)/modB) - ((endA.y-startA.y)/modA)*((endB.x-startB.x)/modB);
	    
	    m = new Rototranslation();
		// no rotation if n is 0 and the segments point the same way
		if (n[0] == 0.0 && n[1] == 0.0 && n[2] == 0.0) {
			if ((endA.x-startA.x)*(endB.x-startB.x) + (endA.y-startA.y)*(endB.y-startB.y)
					+ (endA.z-startA.z)*(endB.z-startB.z) >= 0) {
				m.setTranslBefore(startB.x, startB.y, startB.z);
				m.setTranslAfter(startA.x, startA.y, startA.z);
				// set the identity rotation matrix
				m.setRotX(1d, 0d, 0d);
				m.setRotY(0d, 1d, 0d);
				m.setRotZ(0d, 0d, 1d);
				return m;
			}
			// opposite directions: a half-turn about an axis perpendicular to A
			n[1] = endA.z-startA.z; n[2] = startA.y-endA.y;
			if (n[1] == 0.0 && n[2] == 0.0) { n[0] = startA.z-endA.z; n[2] = endA.x-startA.x; }
			angle = -Math.PI;
		} else {
			// rotation around n. Check the sign of the angle!
			angle = ((endA.x-startA.x)/modA)*((endB.x-startB.x)/modB)
				  + ((endA.y-startA.y)/modA)*((endB.y-startB.y)/modB)
				  + ((endA.z-startA.z)/modA)*((endB.z-startB.z)/modB);
			// acos gives a value in [0, π], and the negation sets the turning sense about n. For A
			// along x and B along y, n = (0,0,1), the dot product is 0 and the angle is -π/2.
			angle = -Math.acos(angle);
		}

		c = Math.cos(angle/2);
		s = Math.sin(angle/2);

		// modN is nonzero here (|sin(angle)| for segments that are not parallel), so the division
		// yields a unit axis.
		modN = Math.sqrt(n[0]*n[0] + n[1]*n[1] + n[2]*n[2]);
		n[0] = n[0]/modN;
		n[1] = n[1]/modN;
		n[2] = n[2]/modN;

		// rotation matrix built from the unit quaternion (c, qx, qy, qz)
		qx = s*n[0];
		qy = s*n[1];
		qz = s*n[2];
		cc = c*c;

		m.setTranslBefore(startB.x, startB.y, startB.z);
		m.setTranslAfter(startA.x, startA.y, startA.z);
		m.setRotX(cc + qx*qx - qy*qy - qz*qz, qx*2*qy - c*2*qz, c*2*qy + qx*2*qz);
		m.setRotY(c*2*qz + qx*2*qy, cc - qx*qx + qy*qy - qz*qz, qy*2*qz - c*2*qx);
		m.setRotZ(qx*2*qz - c*2*qy, c*2*qx + qy*2*qz, cc - qx*qx - qy*qy + qz*qz);
	    return m;
	}
	
	/**
	 * Find the matrix that allows to transform set of points to the internal coordinate system, defined by 
	 * principal axes of the set. Method is using Singular Value Decomposition technique.
	 * @param array Array with coordinates of points in form [n][3].
	 * @return Object of rototranslation. It will have 'before' and 'after' translations both equal to the
	 *         geometric center of supplied points and a rotation matrix representing position of principal
	 *         axes orientation.
	 */
	public final static Rototranslation localCoordinatesBySVD(double [][] array) {
		double [][] cv = new double[array.length][3];
		double [] cm = new double[3];
		
		// find center of mass
		GyrationRadiusSquare.centerOfMass(array, cm);
		// find centered vectors
		for (int i=0; i<cv.length; i++) {
			// The points are centered first, so the SVD picks up the spread about the center and
			// not the offset from (0,0,0).
			cv[i][0] = array[i][0] - cm[0];
			cv[i][1] = array[i][1] - cm[1];
			cv[i][2] = array[i][2] - cm[2];
		}
		// produce SVD
		SingularValueDecomposition svd = new Matrix(cv).svd();
		// get right singular vectors and transform to rototranslation
		Rototranslation translation = new Rototranslation();
		translation.setTranslBefore(cm);
		translation.setTranslAfter(cm);
		// check if determinant is greater than 0
		double [][] transpVMat = svd.getV().transpose().getArray();
		// If V has a negative determinant it is a reflection. Swapping the first two rows flips
		// the sign, so the stored matrix is always a proper rotation.
		if (svd.getV().det() > 0)
			translation.setRot(transpVMat[0], transpVMat[1], transpVMat[2]);
		else
			translation.setRot(transpVMat[1], transpVMat[0], transpVMat[2]);
		if (logger.isLoggable(Level.FINER))
			logger.finer("Rototranslation from SVD:\n" + translation.toString());
		return translation;
	}
	
	/**
	 * Find the matrix that allows to transform set of points to the internal coordinate system, defined by 
	 * principal axes of the set. Method is using Singular Value Decomposition technique.
	 * @param array Array with references to points.
	 * @return Object of rototranslation. It will have 'before' and 'after' translations both equal to the
	 *         geometric center of supplied points and a rotation matrix representing position of principal
	 *         axes orientation.
	 */
	public final static Rototranslation localCoordinatesBySVD(Vector3D [] array) {
		double [][] cv = new double[array.length][3];
		for (int i=0; i<cv.length; i++) {
			// The coordinates are copied into a fresh array, so the input vectors are not changed
			// by the centering step.
			array[i].getCoordinates(cv[i]);
		}
		return localCoordinatesBySVD(cv);
	}
	
	/**
	 * Produce rototranslation that allows of transition to the local coordinates represented by three vectors.
	 * Method is designated mainly to transform entire protein structure to the local coordinate system involving
	 * one consecutive peptide bond.
	 * @param atomN Position of the nitrogen atom.
	 * @param atomCa Position of the alpha carbon atom
	 * @param atomC Position of the carbonyl carbon atom.
	 * @return A newly created Rototranslation object.
	 */
	public final static Rototranslation localCoordinatesOnResidue(Vector3D atomN, Vector3D atomCa, Vector3D atomC) {
		Rototranslation m;
		Vector3D axisX, axisY, axisZ;
		
		m = new Rototranslation();
	    // X is the unit vector N→CA and Y the unit vector CA→C. Z is their normalized difference,
	    // which lies in the N-CA-C plane.
	    axisX = new Vector3D(atomCa);
		axisX.sub(atomN);
		axisX.normalize();
		
		axisY = new Vector3D(atomC);
		axisY.sub(atomCa);
		axisY.normalize();
		
		axisZ = new Vector3D(axisX);
		axisZ.sub(axisY);
		axisZ.normalize();
		
		// The new X is perpendicular to the N-CA-C plane. N, CA and C lying on one line would give
		// a zero vector here.
		axisX = Vector3D.vectorProduct(axisY, axisX);
		axisX.normalize();

		// Z and X are unit vectors and perpendicular, so Y is a unit vector without normalizing.
		// The three axes form a right-handed frame.
		axisY = Vector3D.vectorProduct(axisZ, axisX);

		// CA is moved to (0,0,0) before the rotation and nothing is added afterwards.
		m.setTranslBefore(atomCa);
		m.setTranslAfter(0d, 0d, 0d);
		m.setRotX(axisX.x, axisX.y, axisX.z);
		m.setRotY(axisY.x, axisY.y, axisY.z);
		m.setRotZ(axisZ.x, axisZ.y, axisZ.z);
		return m;
	}
	
	/**
	 * Produce rototranslation that allows of transition to the local coordinates represented by three vectors.
	 * Method is designated mainly to transform entire protein structure to the local coordinate system involving
	 * one consecutive peptide bond.
	 * @param residue Amino acid residue.
	 * @return A newly created Rototranslation object.
	 */
	public final static Rototranslation localCoordinatesOnResidue(AAResidue residue) {
		PdbAtom ca, n, c;
		try {
			// Atom names are four-character, space-padded names.
			ca = residue.findAtom(" CA ");
			n = residue.findAtom(" N  ");
			c = residue.findAtom(" C  ");
			return localCoordinatesOnResidue(n, ca, c);
		} catch (AtomNotFoundException e) {
			logger.severe("Can't find an atom: " + e.getMissingAtomName() + " in a residue " + residue);
			// AtomNotFoundException is rethrown after logging. No throws clause is declared, so it
			// has to be an unchecked exception.
			throw e;
		}
	}
	
	/**
	 * Produce rototranslation that allows of transition from target residue to the reference local coordinate system.
	 * Local coordinates are defined using N, <i>alpha</i> carbon and C atoms of each residue. Method
	 * super-imposes the target structure on the reference structure and returns output as a Rototranslation object.
	 * Resulting Rototranslation has 2 translations and rotation matrix. <i>Before</i> translation set to the position
	 * of Ca atom of the target residue and <i> after</i> translation represents position of Ca atom of the reference
	 * residue. Using this parameters it is easy to use this Rototranslation object for calculation of relative
	 * positions of target and reference atoms. The relative position of atom <i>a</i> (translated to the complex) on
	 * the target residue will be equal: <i>aRelativePos = aPos - targetCaPos; targetAtomRelativePos *= RotationMatrix;
	 * targetAtomRelativePos += referenceCaPos;</i> 
	 * @param target The residue to be superimposed.
	 * @param reference The reference residue.
	 * @return Instance of the <i>Transformation</i> class with local to global coordinates transform prepared for
	 * coordinates of input residues.
	 */
	public final static Rototranslation superimposeNCaC(AAResidue target, AAResidue reference) {
		Rototranslation m;
		Vector3D refAxisX, refAxisY, refAxisZ, targetAxisX, targetAxisY, targetAxisZ;
		PdbAtom ca, n, c, refCa;
		
		m = new Rototranslation();
		try {
			// refCa keeps its own variable because n and c are reused for the target atoms
			// and the reference CA is still needed at the end.
			refCa = reference.findAtom(" CA ");
			n = reference.findAtom(" N  ");
			c = reference.findAtom(" C  ");
			
		    // This frame construction mirrors localCoordinatesOnResidue and has to stay in step
		    // with it.
		    refAxisX = new Vector3D(refCa);
			refAxisX.sub(n);
			refAxisX.normalize();
			
			refAxisY = new Vector3D(c);
			refAxisY.sub(refCa);
			refAxisY.normalize();
			
			refAxisZ = new Vector3D(refAxisX);
			refAxisZ.sub(refAxisY);
			refAxisZ.normalize();
			
			refAxisX = Vector3D.vectorProduct(refAxisY, refAxisX);
			refAxisX.normalize();

			refAxisY = Vector3D.vectorProduct(refAxisZ, refAxisX);
		} catch (AtomNotFoundException e) {
			logger.severe("Can't find an atom: " + e.getMissingAtomName() + " in a residue " + reference);
			throw e;
		}

		try {
			ca = target.findAtom(" CA ");
			n = target.findAtom(" N  ");
			c = target.findAtom(" C  ");
			
		    targetAxisX = new Vector3D(ca);
			targetAxisX.sub(n);
			targetAxisX.normalize();
			
			targetAxisY = new Vector3D(c);
			targetAxisY.sub(ca);
			targetAxisY.normalize();
			
			targetAxisZ = new Vector3D(targetAxisX);
			targetAxisZ.sub(targetAxisY);
			targetAxisZ.normalize();
			
			targetAxisX = Vector3D.vectorProduct(targetAxisY, targetAxisX);
			targetAxisX.normalize();
			targetAxisY = Vector3D.vectorProduct(targetAxisZ, targetAxisX);
		} catch (AtomNotFoundException e) {
			logger.severe("Can't find an atom: " + e.getMissingAtomName() + " in a residue " + target);
			throw e;
		}
		
		ca.getCoordinates(m.getTranslBefore());
		// The matrix is Rᵀ·T, with R and T having the reference and target axes as rows. T carries
		// target coordinates into the local frame, and Rᵀ carries them back out along the
		// reference axes.
		m.setRotX( refAxisX.x * targetAxisX.x + refAxisY.x * targetAxisY.x + refAxisZ.x * targetAxisZ.x,
		           refAxisX.x * targetAxisX.y + refAxisY.x * targetAxisY.y + refAxisZ.x * targetAxisZ.y,
		           refAxisX.x * targetAxisX.z + refAxisY.x * targetAxisY.z + refAxisZ.x * targetAxisZ.z);
		m.setRotY( refAxisX.y * targetAxisX.x + refAxisY.y * targetAxisY.x + refAxisZ.y * targetAxisZ.x,
		           refAxisX.y * targetAxisX.y + refAxisY.y * targetAxisY.y + refAxisZ.y * targetAxisZ.y,
		           refAxisX.y * targetAxisX.z + refAxisY.y * targetAxisY.z + refAxisZ.y * targetAxisZ.z);
		m.setRotZ( refAxisX.z * targetAxisX.x + refAxisY.z * targetAxisY.x + refAxisZ.z * targetAxisZ.x,
		           refAxisX.z * targetAxisX.y + refAxisY.z * targetAxisY.y + refAxisZ.z * targetAxisZ.y,
		           refAxisX.z * targetAxisX.z + refAxisY.z * targetAxisY.z + refAxisZ.z * targetAxisZ.z);
		refCa.getCoordinates(m.getTranslAfter());
		return m;
	}
	
	/**
	 * Produce rototranslation that allows of transition to the local coordinates represented by three vectors.
	 * Method is designated mainly to transform entire protein structure to the local coordinate system involving
	 * one consecutive peptide bond.
	 *
	 * @param previousCa {@link Vector3D} with the position of the <i>alpha</i> carbon atom of the amino acid
	 * before the target one. It won't be modified.
	 * @param centerCa {@link Vector3D} with the position of the <i>alpha</i> carbon atom of the target amino acid.
	 * It won't be modified.
	 * @param nextCa {@link Vector3D} object with the position of the <i>alpha</i> carbon atom of the amino acid
	 * after the target one. It won't be modified.
	 * @return A newly created {@link Rototranslation} object.
	 */
	public final static Rototranslation localCoordinates3Ca(Vector3D previousCa, Vector3D centerCa, Vector3D nextCa) {
		return localCoordinates3Ca(previousCa, centerCa, nextCa, new Rototranslation());
	}
	
	/**
	 * Produce rototranslation that allows of transition to the local coordinates represented by three vectors.
	 * Method is designated mainly to transform entire protein structure to the local coordinate system involving
	 * one consecutive peptide bond.
	 *
	 * @param previousCa {@link Vector3D} with the position of the <i>alpha</i> carbon atom of the amino acid
	 * before the target one. It won't be modified.
	 * @param centerCa {@link Vector3D} with the position of the <i>alpha</i> carbon atom of the target amino acid.
	 * It won't be modified.
	 * @param nextCa {@link Vector3D} object with the position of the <i>alpha</i> carbon atom of the amino acid
	 * after the target one. It won't be modified.
	 * @param translation {@link Rototranslation} object to store computed transformation.
	 * @return The reference to the input translation object.
	 */
	public final static Rototranslation localCoordinates3Ca(Vector3D previousCa, Vector3D centerCa, Vector3D nextCa,
	                                                       Rototranslation translation) {
		// The intermediates live in local variables, so each call has its own copies.
		double firstAxisX, firstAxisY, firstAxisZ, secondAxisX, secondAxisY, secondAxisZ;
		double xBasisX, xBasisY, xBasisZ, yBasisX, yBasisY, yBasisZ, zBasisX, zBasisY, zBasisZ;
		firstAxisX = centerCa.x - previousCa.x;
		firstAxisY = centerCa.y - previousCa.y;
		firstAxisZ = centerCa.z - previousCa.z;
		double norm = Math.sqrt(firstAxisX*firstAxisX + firstAxisY*firstAxisY + firstAxisZ*firstAxisZ);
		firstAxisX = firstAxisX/norm;
		firstAxisY = firstAxisY/norm;
		firstAxisZ = firstAxisZ/norm;

		secondAxisX = centerCa.x - nextCa.x;
		secondAxisY = centerCa.y - nextCa.y;
		secondAxisZ = centerCa.z - nextCa.z;
		norm = Math.sqrt(secondAxisX*secondAxisX + secondAxisY*secondAxisY + secondAxisZ*secondAxisZ);
		secondAxisX = secondAxisX/norm;
		secondAxisY = secondAxisY/norm;
		secondAxisZ = secondAxisZ/norm;

		// first and second are unit vectors, so (first - second)·(first + second) = 1 - 1 = 0. The
		// X and Y bases are always orthogonal.
		xBasisX = firstAxisX - secondAxisX;
		xBasisY = firstAxisY - secondAxisY;
		xBasisZ = firstAxisZ - secondAxisZ;
		norm = Math.sqrt(xBasisX*xBasisX + xBasisY*xBasisY + xBasisZ*xBasisZ);
		xBasisX = xBasisX / norm;
		xBasisY = xBasisY / norm;
		xBasisZ = xBasisZ / norm;

		// If previousCa, centerCa and nextCa lie on a straight line with the center between them,
		// first + second is zero and the Y basis becomes NaN.
		yBasisX = firstAxisX + secondAxisX;
		yBasisY = firstAxisY + secondAxisY;
		yBasisZ = firstAxisZ + secondAxisZ;
		norm = Math.sqrt(yBasisX*yBasisX + yBasisY*yBasisY + yBasisZ*yBasisZ);
		yBasisX = yBasisX / norm;
		yBasisY = yBasisY / norm;
		yBasisZ = yBasisZ / norm;

		// simple vector multiplication
		zBasisX = xBasisY*yBasisZ - xBasisZ*yBasisY;
		zBasisY = xBasisZ*yBasisX - xBasisX*yBasisZ;
		zBasisZ = xBasisX*yBasisY - xBasisY*yBasisX;

		// Worked case: prev (-1,-1,0), center (0,0,0) and next (1,-1,0) give the rows (1,0,0),
		// (0,1,0) and (0,0,1).
		translation.setTranslBefore(centerCa);
		translation.setTranslAfter(0d, 0d, 0d);
		// The translation argument is overwritten and returned.
		translation.setRotX(xBasisX, xBasisY, xBasisZ);
		translation.setRotY(yBasisX, yBasisY, yBasisZ);
		translation.setRotZ(zBasisX, zBasisY, zBasisZ);
		return translation;
	}
	
	/**
	 * Produce rototranslation object taking into account three <i>Euler's</i> rotation angles. The order of 
	 * rotations produced by this method over axis of local reference frame are:<br>
	 *    1. rotation around axis <b>z</b><br>
	 *    2. rotation around axis <b>x</b><br>
	 *    3. rotation around axis <b>z</b><br>
	 * Care should be given about pure mathematical way of computing movements - objects rotated in this way
	 * may look like oscillation in three dimensional world if angles are time dependent, e.i. there is a 
	 * discontinuity in objects movement which can be unphysical in some cases.
	 * @param theta Rotation angle over axis z (first rotation of the vector).
	 * @param phi Rotation angle over axis x (second rotation of the vector).
	 * @param psi Rotation angle over axis z (third rotation of the vector).
	 * @return The instance of the <i>Transformation</i> class with specified Euler's rotations encoded.
	 */
  public final static Rototranslation fromEulerAngles(double theta, double phi, double psi) {
		// All three angles at zero give the identity matrix. theta = π/2 alone gives the rows
		// (0,1,0), (-1,0,0) and (0,0,1).
		double costh = Math.cos(theta);
		double sinth = Math.sin(theta);
		double cosph = Math.cos(phi);
		double sinph = Math.sin(phi);
		double cospsi = Math.cos(psi);
		double sinpsi = Math.sin(psi);

		Rototranslation rotTransl = new Rototranslation();
		
		double xx = cospsi*costh - cosph*sinth*sinpsi;
		double xy = cospsi*sinth + cosph*costh*sinpsi;
		double xz = sinpsi*sinph;

		double yx = -sinpsi*costh - cosph*sinth*cospsi;
		double yy = -sinpsi*sinth + cosph*costh*cospsi;
		double yz = cospsi*sinph;

		double zx = sinph*sinth;
		double zy = -sinph*costh;
		double zz = cosph;
		rotTransl.setRotX(xx, xy, xz);
		rotTransl.setRotY(yx, yy, yz);
		rotTransl.setRotZ(zx, zy, zz);
		return rotTransl;
	}
  
	/**
	 * Creates a transformation matrix of projection on a line going
	 * through origin and described by vector described as 'vector'.
	 * @param vector Directional vector of the line on which projection
	 * is being made. It will not be modified by this method.
	 * @return Transformation of the projection - void matrix from the 
	 * inside of the space to direction of vector.
	 */
	public static final Transformation orthogonalProjection(double [] vector) {
		double denom;
		double x, y, z;
		Rototranslation transformation = new Rototranslation();
		
		// Dividing by v·v means the input does not have to be a unit vector. A zero vector makes
		// denom Infinity and every entry NaN, because 0·Infinity is NaN.
		denom = 1.0 / Vector3D.dotProduct(vector, vector);
		x = vector[0];
		y = vector[1];
		z = vector[2];
		
		// The matrix is v·vᵀ/(v·v), which is symmetric, and applying it twice equals applying it
		// once. For v = (0,0,2), denom is 0.25 and only zz is nonzero, equal to 1.
		transformation.setRotX(x*x*denom, x*y*denom, x*z*denom);
		transformation.setRotY(y*x*denom, y*y*denom, y*z*denom);
		transformation.setRotZ(z*x*denom, z*y*denom, z*z*denom);
		
		return transformation;
	}

	/**
	 * Class logger.
	 */
	private static final Logger logger = Logger.getLogger(CommonTransformations.class.getCanonicalName());
}
