package jbcl.calc.numeric;

import java.util.logging.Logger;

import jbcl.calc.numeric.algebra.Matrix;
import jbcl.data.basic.Tuple;
import jbcl.data.basic.TwoTuple;

/**
 * Methods for calculating linear regression
 * 
 *
 */
public class LinearRegression {
	private static final Logger logger = Logger.getLogger(LinearRegression.class.getCanonicalName());
	

	/**
	 * Results must be an array of the same number of elements as the input columns. This is an array values which must be
	 * defined on the same points as <code>y</code>
	 * @param y
	 * @param s
	 * @param results
	 * @param columns if columns is equal to 1x y.length than it is the intercept
	 */
	public final static TwoTuple<Double, double[]> fitChiSquare(double[] y, double[] s, double[] results, double[] ... columns) {
		// Length checks are asserts, so they run only with -ea. A column of all ones acts as the
		// intercept.
		assert(y.length == s.length):"Error column must have the same size as y column";
		for (int i = 0 ; i < columns.length ; i++) {
			assert(columns[i].length == s.length):i+"th column must have the same size as y column";
		}
		
		
		final int nCols = columns.length;
		final int nPts = columns[0].length;
		
		// Weighted normal equations: entry (i,j) is the sum over k of col_i[k]*col_j[k]/s[k]. An
		// s[k] of zero gives infinities.
		final double[][] normalCoeff = new double[nCols][nCols];
		final double[] normRHS = new double[nCols];
		logger.fine("Linear regression with " + nCols + " columns and " + nPts + " observations.");
		// calculate normal equations
		for (int i = 0 ; i < nCols ; i ++) {
			final double[] iCol = columns[i];
			// diagonal element
			for (int k = 0 ; k < nPts ; k++) {
				normalCoeff[i][i] += iCol[k] * iCol[k] / s[k];
				normRHS[i] += iCol[k] * y[k] / s[k];
			}
			
			// off diagonal elements
			for (int j = i + 1 ; j < nCols ; j++) {
				final double[] jCol = columns[j];
				for (int k = 0 ; k < nPts ; k++) {
					normalCoeff[i][j] += iCol[k] * jCol[k] / s[k];
				}
				// The matrix is symmetric, so only the upper triangle is summed and then mirrored.
				normalCoeff[j][i] = normalCoeff[i][j]; 
			}
		}
		
		final Matrix A = new Matrix(normalCoeff);
		final Matrix Y = new Matrix(normRHS);
		
		final Matrix paramMatrix;
		try {
			paramMatrix = A.solve(Y);
		} catch (IllegalArgumentException e) {
			// Logs the matrix shapes, then rethrows the same exception.
			logger.severe(String.format("Solving: [%d x %d] [%d x %d]\n", A.nRows(), A.nColumns(), Y.nRows(), Y.nColumns()));
			throw e;
		}
		
		final double[] fitParams = new double[paramMatrix.nRows()];
		
		for (int i = 0 ; i < paramMatrix.nRows() ; i++) {
			fitParams[i] = paramMatrix.get(i, 0);
		}
		
		// calculate the chi-square
		double chi = 0;
		for (int i = 0 ; i < nPts ; i++) {
			double  fit = 0;
			for (int k = 0 ; k < nCols ; k++) {
				fit += fitParams[k] * columns[k][i];
			}
			// results receives the fitted value at each point, so it needs at least nPts slots.
			results[i] = fit;
			
			double err = y[i] - fit;
			chi += err * err / s[i];
		}
		
		// Reduced chi-square divided by degrees of freedom. For example, 10 points and 2 columns
		// gives chi/8. Equal counts divide by zero.
		return Tuple.tuple(chi/(nPts - nCols), fitParams);
	}
}
