package jbcl.calc.structural;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.logging.Logger;

import jbcl.calc.statistics.Histogram;
import jbcl.data.formats.PDB;
import jbcl.data.formats.XYZ;
import jbcl.data.types.Vector3D;

public class CrmsdLargeDecoysSet {
	/**
	 * @param dataSets coordinate sets, re-centered on their center of mass
	 */
	public CrmsdLargeDecoysSet(final ArrayList<double[]> dataSets) {
		coordinateSets = dataSets;
		// centerCoordinates shifts the given arrays in place, so the caller's data changes too.
		pointCount = dataSets.get(0).length/3;		
		pointCountAsDouble = (double)pointCount;
		// recenter the coordinates on CM
		centerCoordinates();
	}

	
	/**
	 * 
	 * @param pointsNo number of points in each model
	 */
	public CrmsdLargeDecoysSet(int pointsNo) {
		coordinateSets = new ArrayList<double[]>();
		pointCount = pointsNo;		
		pointCountAsDouble = (double)pointCount;
	}

	
	public int countDecoys() {
		return coordinateSets.size();
	}
	
	
	public double crmsd(int m1, int m2) {
		double[] x1 = coordinateSets.get(m1), x2 = coordinateSets.get(m2);
		// The covariance and rotation scratch arrays are instance fields, so concurrent crmsd
		// calls on one instance overwrite each other.
		Crmsd.covariance(x1, x2, covarianceMatrix);
		Crmsd.covarianceProduct(covarianceMatrix, rotationMatrix);
		double[] eigval = Crmsd.eigenvalues(rotationMatrix);
		// When the determinant of the covariance matrix is negative, the third eigenvalue's root
		// is subtracted, so a mirror image is not counted as a rotation.
		final double determinant = covarianceMatrix[0] * (covarianceMatrix[4] * covarianceMatrix[8] -
				    covarianceMatrix[5] * covarianceMatrix[7]) -
		           covarianceMatrix[1] * (covarianceMatrix[3] * covarianceMatrix[8] - 
		        		    covarianceMatrix[5] * covarianceMatrix[6]) +
		           covarianceMatrix[2] * (covarianceMatrix[3] * covarianceMatrix[7] - 
		        		    covarianceMatrix[4] * covarianceMatrix[6]);
		double rmsd = Math.sqrt((Crmsd.sumOfSquares(x1, x2) - 2 * (Math.sqrt(eigval[0]) + 
				Math.sqrt(eigval[1]) + (Math.signum(determinant) * Math.sqrt(eigval[2])))));
		// Rounding can make the square root's argument slightly negative, which gives NaN. Both
		// that case and results below 1e-6 are reported as 0.
		if (Double.isNaN(rmsd))
			return 0.0;
		else
			return rmsd < 0.000001 ? 0.0 : rmsd;
	}

		
	public void add(final double[][] coords) {
		// check the center of coordinates for each structure, and move the structure (i.e., its coordinates)
		// to the new coordinate center (on center of mass).
		// Then keep the resulting coordinates (so can skip later steps)
		double[] cmCoords = null;
		double xSum = 0.0, ySum = 0.0, zSum = 0.0;
		cmCoords = new double[coords.length*3];
		// The sum runs over coords.length points but is divided by pointCount and copied for
		// pointCount points, so coords must hold exactly pointCount points.
		for (int j=0; j<coords.length; j++) { // no of points
			xSum += coords[j][0];
			ySum += coords[j][1];
			zSum += coords[j][2];
		}
		xSum /= pointCountAsDouble; ySum /= pointCountAsDouble; zSum /= pointCountAsDouble;
		int p = -1;
		for (int i=0; i<pointCount; i++) {
			cmCoords[++p] = coords[i][0] - xSum;
			cmCoords[++p] = coords[i][1] - ySum;
			cmCoords[++p] = coords[i][2] - zSum;
		}
		coordinateSets.add(cmCoords);
		logger.fine("Model " + coordinateSets.size() + " uploaded");
	}

	
	public void add(final double[] coords) {
		// check the center of coordinates for each structure, and move the structure (i.e., its coordinates)
		// to the new coordinate center (on center of mass).
		// Then keep the resulting coordinates (so can skip later steps)
		double[] cmCoords = null;
		double xSum = 0.0, ySum = 0.0, zSum = 0.0;
		cmCoords = new double[coords.length];

		int p = -1;
		// The flat layout is x,y,z per point, so a 30-value array gives 10 points. The divisor is
		// still pointCount, not nPoints.
		int nPoints = cmCoords.length/3;
		for (int i=0; i<nPoints; i++) {
			xSum += coords[++p];
			ySum += coords[++p];
			zSum += coords[++p];
		}

		xSum /= pointCountAsDouble; ySum /= pointCountAsDouble; zSum /= pointCountAsDouble;
		p = -1;
		for (int i=0; i<nPoints; i++) {
			// Java evaluates the left-hand index, including ++p, before the right side, so
			// coords[p] reads the element that was just targeted.
			cmCoords[++p] = coords[p] - xSum;
			cmCoords[++p] = coords[p] - ySum;
			cmCoords[++p] = coords[p] - zSum;
		}
		coordinateSets.add(cmCoords);
		logger.fine("Model " + coordinateSets.size() + " uploaded");
	}

	/**
	 * 
	 * @param pts points of a model; a re-centered copy of them is stored
	 */
	public void add(final Vector3D[] pts) {
		// check the center of coordinates for each structure, and move the structure (i.e., its coordinates)
		// to the new coordinate center (on center of mass).
		// Then keep the resulting coordinates (so can skip later steps)
		double[] cmCoords = null;
		double xSum = 0.0, ySum = 0.0, zSum = 0.0;
		cmCoords = new double[pts.length*3];
		// pts must hold exactly pointCount points; the stored copy leaves the caller's vectors
		// untouched.
		for (int j=0; j<pts.length; j++) { // no of points
			xSum += pts[j].x;
			ySum += pts[j].y;
			zSum += pts[j].z;
		}
		xSum /= pointCountAsDouble; ySum /= pointCountAsDouble; zSum /= pointCountAsDouble;
		int p = -1;
		for (int i=0; i<pointCount; i++) {
			cmCoords[++p] = pts[i].x - xSum;
			cmCoords[++p] = pts[i].y - ySum;
			cmCoords[++p] = pts[i].z - zSum;
		}
		coordinateSets.add(cmCoords);
		logger.fine("Model " + coordinateSets.size() + " uploaded");		
	}
	
	
	/**
	 * for testing: reads models and prints a histogram of their pairwise crmsd values
	 * @throws IOException when a file can't be read
	 */
	public static void main(String[] args) throws IOException {
		int nAtoms = 0;
		try {
			// A non-numeric first argument leaves nAtoms at 0 and is treated as a PDB file name.
			nAtoms = Integer.parseInt(args[0]);
		} catch (NumberFormatException nfe) {
			// no problem, the first arg is the file name
		}
		
		// read all available models with CAs only
		CrmsdLargeDecoysSet set = null;
		if (nAtoms > 0) {
			// from xyz file
			set = new CrmsdLargeDecoysSet(nAtoms);
			double[] coords = new double[nAtoms*3];
			BufferedReader br = new BufferedReader(new FileReader(args[1]));
			while (XYZ.readCoordinates(br, coords))
				set.add(coords);
		} else {
			// from PDB
			LinkedList<double[]> coords = PDB.readCoordinatesCAOnly(args[0]);
			logger.info("Obtained " + coords.size() + " models");

			long time = -System.currentTimeMillis();
			// The point count is the number of CA coordinates in the first file, and later files
			// are read into the same model array.
			set = new CrmsdLargeDecoysSet(coords.size());
			double[][] model = new double[coords.size()][];
			int i=0;
			for (double[] c : coords)
				model[i++] = c;
			set.add(model);
			for (int f=1; f<args.length; f++) {
				PDB.readCoordinatesCAOnly(args[f], model);
				set.add(model);
			}
			logger.info("crmsd computed in " + (time + System.currentTimeMillis()) + " [ms]");		
		}

		Histogram hist = new Histogram(1.01, 0.0, 20.0);
		// Each unordered pair is scored once, so n models give n(n-1)/2 values.
		for (int r1=1; r1<set.countDecoys(); r1++)
			for (int r2=0; r2<r1; r2++)
				hist.insert(set.crmsd(r1, r2));		
		hist.write();		
	}
	
	
	private final double[] covarianceMatrix = new double[9];
	private final double[] rotationMatrix = new double[9];
	private void centerCoordinates() {
		double sumX, sumY, sumZ;
		for (final double[] coords : coordinateSets) {
			sumX = sumY = sumZ = 0.0;
			// Points are stored interleaved x,y,z, so point i starts at index 3i.
			int iX = 0, iY = 1, iZ = 2;
			for (int i=0; i<pointCount; i++) {
				sumX += coords[iX];
				sumY += coords[iY];
				sumZ += coords[iZ];
				iX += 3; iY += 3; iZ += 3;
			}
			sumX /= pointCountAsDouble; sumY /= pointCountAsDouble; sumZ /= pointCountAsDouble;			
			int iP = 0;
			for (int p=0; p<pointCount; p++) {
				coords[iP++] -= sumX;
				coords[iP++] -= sumY;
				coords[iP++] -= sumZ;
			}
		}	
	}
	
	private final ArrayList<double[]> coordinateSets;	
	private final int pointCount; //structuresNo, nAtoms
	private final double pointCountAsDouble;
	private static final Logger logger = Logger.getLogger(CrmsdLargeDecoysSet.class.getCanonicalName());
}
