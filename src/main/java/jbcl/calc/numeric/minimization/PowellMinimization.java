package jbcl.calc.numeric.minimization;

import jbcl.calc.numeric.functions.DirectionalFunction;
import jbcl.calc.numeric.functions.MultidimensionalFunction;

/**
 * Minimization of a multi-dimensional function using Powell's method
 */
public class PowellMinimization implements MultidimensionalMinimization {

    /**
     * When set, prints the iteration number and current value after each sweep.
     */
    public static boolean IF_VERBOSE = false;
    public static int MAX_ITER = 100;
    public static double TOLERANCE = 1.0E-8;
    public double[] x_min;
    public double val_min;
    public int n_iterations;
    private int nDim;
    private DirectionalFunction lineFunction;
    private double[] prevPoint;
    private double[] extrapolatedPoint;
    private double[] direction;
    /**
     * Directions are stored as columns: directions[k][i] is component k of direction i.
     */
    private double[][] directions;

    /**
     * Creates a new object for performing Powell minimization for a given number of dimensions.
     */
    public PowellMinimization(final int n_dim) {
        this.nDim = n_dim;
        this.prevPoint = new double[n_dim];
        this.x_min = new double[n_dim];
        this.extrapolatedPoint = new double[n_dim];
        this.direction = new double[n_dim];
        this.directions = new double[n_dim][n_dim];
        for (int i = 0; i < n_dim; ++i) {
            // Starts from the coordinate axes.
            this.directions[i][i] = 1.0;
        }
    }

    /**
     * Creates a new object for performing Powell minimization with given directions between search
     * points
     */
    public PowellMinimization(final int n_dim, final double[][] dir) {
        this.nDim = n_dim;
        this.x_min = new double[n_dim];
        this.prevPoint = new double[n_dim];
        this.extrapolatedPoint = new double[n_dim];
        this.direction = new double[n_dim];
        // dir is stored without copying, and minimize rewrites its columns; it must be n_dim by
        // n_dim.
        this.directions = dir;
    }

    /**
     * The main minimization method. Uses a one-dimensional minimization method in <code>minim</code>
     * to find a minimum of a method <code>func</code> given a starting position vector
     * <code>point</code>.
     * 
     * @param func
     *            a multi-dimensional function for which minimum is to be found
     * @param point
     *            the starting position vector that the search starts from
     * @param minim
     *            a one-dimensional minimization method to be used for finding the optimal step
     *            size.
     * @return the point of the minimum found
     */
    public double[] minimize(final MultidimensionalFunction func, final double[] point, final Minimization minim) {
        this.val_min = func.evaluate(point);
        for (int i = 0; i < this.nDim; ++i) {
            this.prevPoint[i] = point[i];
            this.x_min[i] = point[i];
        }
        this.lineFunction = new DirectionalFunction(func, this.x_min, this.direction);
        this.n_iterations = 0;
        double largestDecrease = 0.0;
        int indexLargestDecrease = 0;
        // Inclusive bound: up to MAX_ITER + 1 sweeps.
        while (this.n_iterations <= PowellMinimization.MAX_ITER) {
            final double iterationStartValue = this.val_min;
            largestDecrease = 0.0;
            indexLargestDecrease = 0;
            for (int i = 0; i < this.nDim; ++i) {
                for (int iDim = 0; iDim < this.nDim; ++iDim) {
                    // Load column i into direction, the vector the line function searches along.
                    this.direction[iDim] = this.directions[iDim][i];
                }
                final double old_value = this.val_min;
                final double step = minim.minimize(this.lineFunction, 0.0, 1.0);
                for (int iDim = 0; iDim < this.nDim; ++iDim) {
                    this.x_min[iDim]+=step * this.direction[iDim];
                }
                this.val_min = minim.minValue();
                // Tracks which direction gave the largest single drop during this sweep.
                if (Math.abs(old_value - this.val_min) > largestDecrease) {
                    largestDecrease = Math.abs(old_value - this.val_min);
                    indexLargestDecrease = i;
                }
            }
            if (PowellMinimization.IF_VERBOSE) {
                System.out.println(this.n_iterations + " " + this.val_min);
            }
            // Relative change over a whole sweep; two zero values also stop it, since 0 <= 0.
            if (2.0 * Math.abs(iterationStartValue - this.val_min) <= PowellMinimization.TOLERANCE * (Math.abs(iterationStartValue) + Math.abs(this.val_min))) {
                return this.x_min;
            }
            for (int iDim = 0; iDim < this.nDim; ++iDim) {
            	// extrapolatedPoint reflects the sweep end past its start (2·P_N - P_0); direction
            	// becomes the sweep's net move, and prevPoint advances.
            	this.extrapolatedPoint[iDim] = 2.0 * this.x_min[iDim] - this.prevPoint[iDim];
                this.direction[iDim] = this.x_min[iDim] - this.prevPoint[iDim];
                this.prevPoint[iDim] = this.x_min[iDim];
            }
            final double extrapolatedFunctionValue = func.evaluate(this.extrapolatedPoint);
            // The net direction is tried only if the reflected point is below the sweep start and
            // t is negative.
            if (extrapolatedFunctionValue < iterationStartValue) {
                final double t = 2.0 * (iterationStartValue - 2.0 * this.val_min + extrapolatedFunctionValue) * (iterationStartValue - this.val_min - largestDecrease) * (iterationStartValue - this.val_min - largestDecrease) - largestDecrease * (iterationStartValue - extrapolatedFunctionValue) * (iterationStartValue - extrapolatedFunctionValue);
                if (t < 0.0) {
                    // Line search along the net direction from the current point.
                    final double step = minim.minimize(this.lineFunction, 0.0, 1.0);
                    this.val_min = minim.minValue();
                    for (int iDim = 0; iDim < this.nDim; ++iDim) {
                        this.x_min[iDim]+=step * this.direction[iDim];
                    }
                    for (int iDim = 0; iDim < this.nDim; ++iDim) {
                    	// The column of largest decrease takes the last column, and the net
                    	// direction becomes the last column, so there are still n_dim directions.
                    	this.directions[iDim][indexLargestDecrease] = this.directions[iDim][this.nDim - 1];
                        this.directions[iDim][this.nDim - 1] = this.direction[iDim]; 
                    }
                }
            }
            ++this.n_iterations;
        }
        return this.x_min;
    }

    public double minValue() {
        return this.val_min;
    }
}
