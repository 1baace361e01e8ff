/*
 * Evaluates a two-dimensional sine/cosine series stored on size-by-size coefficient grids. It can
 * return the value, the value together with its analytic gradient, or two new series for the
 * partial derivatives. The four grids are kept by reference and shared with clones, so changing an
 * array passed in changes the series. Both evaluation routines step the angles by repeatedly
 * adding omega*x and omega*y. The string methods print the grids as readable blocks or as R code
 * that rebuilds the series.
 */
package jbcl.calc.numeric.functions;

import java.util.Locale;

/**
 * Two-dimensional Fourier series that is defined as:
 * </p>
 * 
 * f(x,y) = sum of sum{(a_ij * sin(i * x * w) * sin(j * y * w) + 
 * 						b_ij * sin(i * x * w) * cos(j * y * w) +
 * 						c_ij * cos(i * x * w) * sin(j * y * w) +
 * 						d_ij * cos(i * x * w) * cos(j * y * w))},
 * where: <b>i</b> and <b>j</b> span 0 to size - 1.
 * </p>
 * 
 */
public class FourierSeries2D implements FunctionWithGradient, TwoDimensionalFunction {

    /**
     * size is taken from sinSin alone, and all four grids are indexed [i][j] up to size - 1 in
     * both dimensions, so each must be at least size by size.
     */
    public FourierSeries2D(double omega, double[][] sinSin, double[][] sinCos, double[][] cosSin, double[][] cosCos) {
    	this.omega  = omega;
    	this.sinSin = sinSin;
    	this.sinCos = sinCos;
    	this.cosSin = cosSin;
    	this.cosCos = cosCos;
    	
    	this.size = this.sinSin.length;
    }

    public double evaluate(double x, double y) {
        double f = 0.0, wx = omega * x, wy = omega * y, ax = 0.0;
        
        // ax holds i * omega * x at step i, so with omega = 0.5 and x = 1 the angles are 0, 0.5,
        // 1.0, and so on. The i = 0, j = 0 term reduces to cosCos[0][0] because sin(0) is 0.
        for (int i = 0; i < size; i++) {
        	 double sx = Math.sin(ax), cx = Math.cos(ax), sy = 0.0, cy = 0.0, ay = 0.0;    
             // ay restarts at zero for each i, so at step j it equals j * omega * y.
             for (int j = 0; j < size; j++) {
            	 sy = Math.sin(ay); 
            	 cy = Math.cos(ay);
            	 f += sinSin[i][j] * sx * sy + 
                      sinCos[i][j] * sx * cy +
                      cosSin[i][j] * cx * sy +
                      cosCos[i][j] * cx * cy;
            	 ay += wy;
             } 
             ax += wx;
        } 
        return f;
    }
    
    /**
     * p must hold x at index 0 and y at index 1. gradient needs at least two elements and is
     * overwritten, not added to.
     */
    public double evaluate(double[] p, double[] gradient) {
        double x = p[0], y = p[1], f = 0.0, wx = omega * x, outer = 0.0, wy = omega * y, ax = 0.0;
        gradient[0] = 0.0; gradient[1] = 0.0;
        
        for (int i = 0; i < size; i++) {
        	 double sx = Math.sin(ax), cx = Math.cos(ax), sy = 0.0, cy = 0.0, ay = 0.0;    
        	 double inner = 0.0;
             for (int j = 0; j < size; j++) {
            	 sy = Math.sin(ay); 
            	 cy = Math.cos(ay);
            	 f += sinSin[i][j] * sx * sy + 
                      sinCos[i][j] * sx * cy +
                      cosSin[i][j] * cx * sy +
                      cosCos[i][j] * cx * cy;
            	 // outer equals i * omega, the chain-rule factor from differentiating
            	 // sin(i*omega*x) into i*omega*cos and cos into -i*omega*sin. For example, the
            	 // sinSin term becomes sinSin * cx * sy scaled by outer.
            	 gradient[0] += outer * (- cosSin[i][j] * sx * sy - 
                           cosCos[i][j] * sx * cy +
                           sinSin[i][j] * cx * sy +
                           sinCos[i][j] * cx * cy);
            	 
            	 // inner plays the same role for y: it equals j * omega and is reset for every i.
            	 gradient[1] += inner * (- sinCos[i][j] * sx * sy +
            			                 sinSin[i][j] * sx * cy - 
                                         cosCos[i][j] * cx * sy +
                                         cosSin[i][j] * cx * cy);
            	 ay += wy;
            	 inner += omega;
             }
            ax += wx; 
            outer += omega;             
        }
        return f;
    }

    public double evaluate(double[] p) {
        return evaluate(p[0], p[1]);
    }

    /**
     * Returns {d/dx, d/dy} as new series with the same omega and freshly allocated grids. Every
     * term with i = 0 (for x) or j = 0 (for y) gets a zero coefficient.
     */
    public FourierSeries2D[] gradient() {
    	FourierSeries2D[] grad = new FourierSeries2D[2];
    	double[][] grad_ss_xi = new double[size][size], grad_sc_xi = new double[size][size], grad_cs_xi = new double[size][size], grad_cc_xi = new double[size][size];
    	double[][] grad_ss_yi = new double[size][size], grad_sc_yi = new double[size][size], grad_cs_yi = new double[size][size], grad_cc_yi = new double[size][size];
    	
        // Differentiation swaps sine and cosine factors and scales
        // each term by i * omega (for x) or j * omega (for y).
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                grad_ss_xi[i][j] = -cosSin[i][j] * i * omega;
                grad_sc_xi[i][j] = -cosCos[i][j] * i * omega;
                grad_cs_xi[i][j] =  sinSin[i][j] * i * omega;
                grad_cc_xi[i][j] =  sinCos[i][j] * i * omega;
                
                grad_ss_yi[i][j] = -sinCos[i][j] * j * omega;
                grad_sc_yi[i][j] =  sinSin[i][j] * j * omega;
                grad_cs_yi[i][j] = -cosCos[i][j] * j * omega;
                grad_cc_yi[i][j] =  cosSin[i][j] * j * omega;
            }
        }
        grad[0] = new FourierSeries2D(omega, grad_ss_xi, grad_sc_xi, grad_cs_xi, grad_cc_xi);
        grad[1] = new FourierSeries2D(omega, grad_ss_yi, grad_sc_yi, grad_cs_yi, grad_cc_yi);
        return grad;
    }
    
    public FourierSeries2D clone() {
    	return new FourierSeries2D(omega, sinSin, sinCos, cosSin, cosCos);
    }
    
    public String toString() {
    	String ss = "sin-sin:\n";
    	String sc = "sin-cos:\n";
    	String cs = "cos-sin:\n"; 
    	String cc = "cos-cos:\n"; 
    	String w  = "omega:  \n" + String.format(Locale.ENGLISH, " %7.3f ", omega);
    	
    	// Rows are separated by newlines except after the last row, so each block ends without a
    	// trailing newline.
    	for (int i = 0; i < size; i++) {
    		for (int j = 0; j < size; j++) {
    			ss += String.format(Locale.ENGLISH, " " + OUPUT_FORMAT, sinSin[i][j]);
    			sc += String.format(Locale.ENGLISH, " " + OUPUT_FORMAT, sinCos[i][j]);
    			cs += String.format(Locale.ENGLISH, " " + OUPUT_FORMAT, cosSin[i][j]);
    			cc += String.format(Locale.ENGLISH, " " + OUPUT_FORMAT, cosCos[i][j]);
    		}
    		if (i < size - 1) {
    			ss += "\n"; sc += "\n"; cs += "\n"; cc += "\n"; 
    		}
    	}
    	return w + "\n\n" + ss + "\n\n" + sc + "\n\n" + cs + "\n\n" + cc;  
    }
    
    public String toStringR() {
    	String ss = "ss<-matrix(c(";
    	String sc = "sc<-matrix(c(";
    	String cs = "cs<-matrix(c("; 
    	String cc = "cc<-matrix(c(";
    	String w  = "omega<-" + omega;
    	
    	for (int i = 0; i < size; i++) {
    		for (int j = 0; j < size; j++) {
    			// The first element uses Java's default double text instead of OUPUT_FORMAT, so
    			// that entry may print with a different number of digits.
    			if ((i == 0) && (j == 0)) {
    				ss += sinSin[i][j]; 
            		sc += sinCos[i][j]; 
            		cs += cosSin[i][j]; 
            		cc += cosCos[i][j]; 
    			} else {
        			ss += String.format(Locale.ENGLISH, "," + OUPUT_FORMAT, sinSin[i][j]);
            		sc += String.format(Locale.ENGLISH, "," + OUPUT_FORMAT, sinCos[i][j]);
            		cs += String.format(Locale.ENGLISH, "," + OUPUT_FORMAT, cosSin[i][j]);
            		cc += String.format(Locale.ENGLISH, "," + OUPUT_FORMAT, cosCos[i][j]);        			
    			}
    		}
    	}
    	
    	 // byrow=T makes R fill each matrix row by row, which matches the i-major order of the
    	 // loops.
    	 ss += "),ncol=" + size + ",byrow=T)";
    	 sc += "),ncol=" + size + ",byrow=T)";
    	 cs += "),ncol=" + size + ",byrow=T)"; 
    	 cc += "),ncol=" + size + ",byrow=T)"; 
    	 
    	// The R function loops over 1-based indices and uses i-1 and j-1 in the angles to match
    	// the 0-based terms here.
    	return w + "\n" + ss + "\n" + sc + "\n" + cs + "\n" + cc + "\n" +
    	"f<-function(x,y) {v = 0;for (i in 1:dim(ss)[1]) { for(j in 1:dim(ss)[2]) { v = v+ss[i,j]*sin((i-1)*x*omega)*sin((j-1)*y*omega) + sc[i,j]*sin((i-1)*x*omega)*cos((j-1)*y*omega) + cs[i,j]*cos((i-1)*x*omega)*sin((j-1)*y*omega) +cc[i,j]*cos((i-1)*x*omega)*cos((j-1)*y*omega)}}; return (v) }";
    }
    
    /**
     * Changing omega rescales every frequency without touching the coefficients.
     */
    public void setOmega(double omega) {
    	this.omega = omega;
    }
    
    public double getOmega() {
    	return omega;
    }

    /* Omega parameter of the Fourier series. */
    private double omega = 0.0;

    private double[][] sinSin;
    private double[][] sinCos;
    private double[][] cosSin;
    private double[][] cosCos;
    
    private final int size;
    
    /**
     * Public and mutable; both string methods read it for each element.
     */
    public String OUPUT_FORMAT = "%10.4e";
}
