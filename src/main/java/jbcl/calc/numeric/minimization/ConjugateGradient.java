package jbcl.calc.numeric.minimization;

import jbcl.calc.numeric.functions.DirectionalFunction;
import jbcl.calc.numeric.functions.FunctionWithGradient;

/**
 * Minimization of a multi-dimensional function using conjugate gradient method
 */
public class ConjugateGradient implements GradientMinimization {

    /**
     * The loop bound is inclusive, so up to MAX_ITER + 1 line searches run.
     */
    public static int MAX_ITER = 100;
    public static double TOLERANCE = 1.0E-8;
    public double[] x_min;
    public double val_min;
    public int n_iterations;
    protected int n_dim;
    private double[] prevSearchDirection;
    private double[] prevNegGradient;
    private double[] direction;
    private DirectionalFunction lineFunction;

    /**
     * Work arrays are made once and reused by every minimize call, so an instance cannot run two
     * minimizations at once.
     */
    public ConjugateGradient(final int n_dim) {
        this.n_dim = n_dim;
        this.prevSearchDirection = new double[n_dim];
        this.prevNegGradient = new double[n_dim];
        this.direction = new double[n_dim];
        this.x_min = new double[n_dim];
    }
    
    /**
     * The main minimization method. Uses a one-dimensional minimization method in <code>minim</code>
     * to find a minimum of a gradient function given a starting position vector <code>p</code>.
     * 
     * @param gradFunc
     *            a multi-dimensional function for which the gradient is defined
     * @param p
     *            the starting position vector that the search starts from
     * @param minim
     *            a one-dimensional minimization method to be used for finding the optimal step
     *            size.
     * @return the point of the minimum found
     */
    public double[] minimize(final FunctionWithGradient gradFunc, final double[] p, final Minimization minim) {
        // evaluate writes the gradient at p into direction; it is negated so the first search goes
        // straight downhill.
        double iterationStartValue = gradFunc.evaluate(p, this.direction);
        this.val_min = iterationStartValue;
        for (int i = 0; i < this.n_dim; ++i) {
        	this.prevNegGradient[i] = -this.direction[i];  
            this.prevSearchDirection[i] = this.direction[i] = this.prevNegGradient[i]; 
            this.x_min[i] = p[i];    
        }
        this.lineFunction = new DirectionalFunction(gradFunc, this.x_min, this.direction);
        this.n_iterations = 0;
        while (this.n_iterations <= ConjugateGradient.MAX_ITER) { 
            // Step is searched from a 0 to 1 bracket, in units of the direction vector.
            final double step = minim.minimize(this.lineFunction, 0.0, 1.0);
            this.val_min = minim.minValue();
            for (int j = 0; j < this.n_dim; ++j) {
            	this.x_min[j]+=step * this.direction[j]; 
            }
            // Relative change test; the 1e-10 term lets it stop near zero. Example: 1.0 to
            // 0.999999999 gives 2e-9 <= about 2e-8.
            if (2.0 * Math.abs(this.val_min - iterationStartValue) <= ConjugateGradient.TOLERANCE * (Math.abs(this.val_min) + Math.abs(iterationStartValue) + 1.0E-10)) {
                return this.x_min;
            }
            iterationStartValue = gradFunc.evaluate(this.x_min, this.direction);
            double num = 0.0;
            double denom = 0.0;
            for (int j = 0; j < this.n_dim; ++j) {
                denom+=this.prevNegGradient[j] * this.prevNegGradient[j]; 
                // prevNegGradient holds minus the old gradient, so num = (g_new - g_old)·g_new and
                // denom = |g_old|², the Polak–Ribière ratio.
                num+=(this.direction[j] + this.prevNegGradient[j]) * this.direction[j]; 
            }
            // A zero previous gradient means the point was already stationary.
            if (denom == 0.0) {
                return this.x_min;
            }
            final double gam = num / denom;
            for (int j = 0; j < this.n_dim; ++j) {
                this.prevNegGradient[j] = -this.direction[j];
                // New direction = -g_new + gam times the previous search direction.
                this.direction[j] = this.prevSearchDirection[j] = this.prevNegGradient[j] + gam * this.prevSearchDirection[j];
            }
            ++this.n_iterations;
        }
        return this.x_min;
    }

    public double minValue() {
        return this.val_min;
    }
}
