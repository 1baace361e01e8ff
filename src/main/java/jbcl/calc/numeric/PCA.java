package jbcl.calc.numeric;

import java.util.logging.Logger;

import jbcl.calc.numeric.algebra.EigenvalueDecomposition;
import jbcl.calc.numeric.algebra.Matrix;
import jbcl.calc.statistics.SimpleStatistics;

/**
 * Performs PCA on a given data set.
 *
 */
//TODO do the checks for the parameter passed
public class PCA {

	/**
	 * Derived fields are filled by evaluateModel, which every getter calls on first use.
	 */
	private final double[][] dataMatrix;
	private double[][] subtractedMatrix = null;
	private double[][] covarianceMatrix = null;
	private double traceValue;
	private Matrix eigenvalueMatrix = null;
	private Matrix principalComponents = null;
	private double[] columnMeans = null;
	private final double[][] rotatedSystem;
	private int variablesNumber;
	private int experimentsNumber;
	private boolean center = true;
	private boolean modelEvaluated = false;

	private static final Logger logger = Logger.getLogger(PCA.class.getCanonicalName());

	/**
	 * Construct the PCA object by passing the raw data to be analyzed.
	 * @param X raw data set
	 */
	public PCA(double X[][]) {
		this(X, true);
	}
	
	/**
	 * Construct the PCA object by passing the raw data to be analyzed.
	 * @param X raw data set
	 * @param center whether the data are centered on the column means
	 */
	public PCA(double X[][], boolean center) {
		// X is kept by reference, so changes made to it before evaluation affect the result.
		this.dataMatrix = X;
		// Rows are samples and columns are variables. An empty X fails at dataMatrix[0].
		this.experimentsNumber = dataMatrix.length;
		//set the data matrix dimensions
		this.variablesNumber = dataMatrix[0].length;
		this.subtractedMatrix = new double[experimentsNumber][variablesNumber];
		this.rotatedSystem = new double[experimentsNumber][variablesNumber];
		this.center = center;
		// A single sample is only logged, and construction continues.
		if (experimentsNumber == 1) {
			logger.severe("Not enaugh data. There must be more than 1 sample in the data set.");
		}
	}

	public final int getVariablesNumber() {
		if (dataMatrix != null) {
			return variablesNumber;
		}
		return 0;
	}

	public final int getExperimentsNumber() {
		if (dataMatrix != null) {
			return experimentsNumber;
		}
		return 0;
	}

	public double[] getEigenvalues() {
		if (!modelEvaluated) {
			evaluateModel();
		}
		final double[] vect = new double[variablesNumber];
		for (int i = 0; i < variablesNumber; i++)
			vect[i] = eigenvalueMatrix.get(i, i);
		return vect;
	}

	/**
	 * Returns the <code>i</code> th eigenvalue.
	 * @param i
	 * @return
	 */
	public double getNthEigenvalue(int i) {
		if (!modelEvaluated) {
			evaluateModel();
		}
		return eigenvalueMatrix.get(i, i);
	}

	public double[][] getAllPCs() {
		if (!modelEvaluated) {
			evaluateModel();
		}
		return principalComponents.cloneData();
	}

	public double[][] getCovarianceMatirx() {
		if (!modelEvaluated) {
			evaluateModel();
		}
		// clone copies only the outer array, so the rows stay shared with this object.
		return covarianceMatrix.clone();
	}

	public double[][] getCorrelationMatirx() {
		if (!modelEvaluated) {
			evaluateModel();
		}
		return SimpleStatistics.correlation(subtractedMatrix).clone();
	}

	/**
	 * The rows represent the new objects sorted along the columns of the old ones ordered along
	 * the principal component. Thus the mx $ element will represent the mx-th object along $-th PC
	 * @return principal components along the rows and the actual data orderer along the colums
	 */
	public double[][] getRotatedSystem() {
		if (!modelEvaluated) {
			evaluateModel();
		}
		// Shallow clone: the rows are the internal score arrays.
		return rotatedSystem.clone();
	}
	
	public double[][] getDataMatrix() {
		return dataMatrix.clone();
	}
	
	public double[][] getSubtractedMatrix() {
		if (!modelEvaluated) {
			evaluateModel();
		}
		return subtractedMatrix.clone();
	}

	public double[] getNewVariablesAlongNthPC(int nPC) {
		if (!modelEvaluated) {
			evaluateModel();
		}
		double[] vect = new double[experimentsNumber];
		for (int i = 0; i < experimentsNumber; i++)
			vect[i] = rotatedSystem[i][nPC];
		return vect;
	}

	/**
	 * Starts the actual PCA.
	 */
	public void evaluateModel() {
		if (!modelEvaluated) {
			computeColumnMeans();
			while (columnMeans == null)
				computeColumnMeans();
			
			// Subtracts each variable's mean, which is zero when centering is off.
			for (int row = 0; row < variablesNumber; row++)
				for (int col = 0; col < experimentsNumber; col++)
					subtractedMatrix[col][row] = dataMatrix[col][row] - columnMeans[row];

			// The covariance is computed only if it was not already set.
			if (covarianceMatrix == null)
				covarianceMatrix = SimpleStatistics.covariance(subtractedMatrix);
			
			traceValue = new Matrix(covarianceMatrix).trace();
			
			final Matrix matr = new Matrix(covarianceMatrix);
			EigenvalueDecomposition eig = new EigenvalueDecomposition(matr);
			principalComponents = eig.getV();
			eigenvalueMatrix = eig.getD();

			modelEvaluated = true;

				if (!modelEvaluated)
					evaluateModel();

				// Scores = centered data times the eigenvector matrix. Accumulation with += relies
				// on rotatedSystem starting at zero and on this block running once.
				for (int mx = 0; mx < experimentsNumber; mx++)
					for (int p = 0; p < variablesNumber; p++)
						for (int v = 0; v < variablesNumber; v++)
							rotatedSystem[mx][p] += subtractedMatrix[mx][v] * principalComponents.get(v, p);
		}
	}

	public boolean isModelEvaluated(){
		return modelEvaluated;
	}

	// TODO this needs to be collected into an interface to be used
	public double getHessDistance(double[][] mat) {
		// Similarity of this covariance to mat, which must be variablesNumber x variablesNumber.
		// Passing the covariance itself, with non-negative eigenvalues, gives diag = 2T and
		// offDiag = T, so the result is 1.
		if (!modelEvaluated) {
			evaluateModel(); // potential trap
		}
		
		double diag=0;
		double offDiag = 0;
		
		final Matrix C = new Matrix(mat);
		final double traceValue2 = C.trace();
		final EigenvalueDecomposition eD = new EigenvalueDecomposition(C);
		final Matrix V2 = eD.getV();
		final Matrix D2 = eD.getD();
		
		for (int i = 0 ; i < variablesNumber ; i++) {
			diag += eigenvalueMatrix.get(i, i) + D2.get(i, i);
		}
		
		for (int i = 0 ; i < variablesNumber ; i++){
			for (int j = 0 ; j < variablesNumber ; j ++){
				double o = 0;
				for (int k = 0 ; k < variablesNumber ; k++)
					o += principalComponents.get(k, i)*V2.get(k, j);
				// Negative eigenvalues are clamped to zero before the square root.
				offDiag += Math.sqrt((eigenvalueMatrix.get(i, i) < 0 ? 0 : eigenvalueMatrix.get(i, i))*(D2.get(j, j) < 0 ? 0 : D2.get(j, j)))*(o*o);
			}
		}
		
		return 1 - Math.sqrt(diag - 2*offDiag)/Math.sqrt(traceValue + traceValue2);
	}
	
	
	/**
	 * Computes the column means (all zeros when centering is off)
	 */
	private final void computeColumnMeans(){
		// A fresh array is allocated on every call, so means are never summed twice.
		columnMeans = new double[variablesNumber];
		if (center == false) {
			for (int row = 0; row < variablesNumber; row++)
				columnMeans[row] = 0;
		
		}else {
			for (int row = 0; row < variablesNumber; row++) {
			      for (int col = 0; col < experimentsNumber; col++) {
			          columnMeans[row] += dataMatrix[col][row];
				}
				/* get the mean */
				columnMeans[row] /= (double) experimentsNumber;
			}
		}
	}
}
