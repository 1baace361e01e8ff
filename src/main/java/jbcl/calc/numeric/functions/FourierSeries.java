package jbcl.calc.numeric.functions;

import java.util.Locale;

/**
 * Fourier series that may has defined by:
 * 
 * f(x) = a0/2 + sum of {(a_i * Sin(x * w * i) + b_i * Cos (x * w * i))},
 *
 * </p>
 * Fourier series is a linear periodic combination of sine and cosine functions
 * that approximates periodic (f(x + a) = f(x)) function. The more terms is included,
 * the better is approximation. The definition of Fourier series is similar to the definition
 * of Taylor series but instead of polynomial terms it is composed of trigonometric ones.
 * 
 * 
 */
public class FourierSeries implements FunctionWithDerivative, InitiableFunction {
	    
    /**
     * Builds an all-zero series with order + 1 slots, so index order is the highest term.
     */
    private FourierSeries(int order) {
    	count = order + 1;
    	sinCoefficients = new double[order + 1];
    	cosCoefficients = new double[order + 1];
    }

	/**
	 * The number of terms is the smaller of the lengths of the two coefficient arrays. 
	 * 
	 * @param w - Fourier series omega (Fourier series in the most general form is based on 2 * Pi * w)
	 * @param a0 - zero order coefficient
	 * @param sinCoefficients - sine coefficients
	 * @param cosCoefficients - cosine coefficients
	 */
    public FourierSeries(double w, double a0, double sinCoefficients[],  double cosCoefficients[]) {
    	constantTerm = a0;
    	omega = w;
    	// Arrays are stored by reference, not copied. clone and the getters share them with this
    	// object.
    	this.sinCoefficients = sinCoefficients;
    	this.cosCoefficients = cosCoefficients;
    	
    	// Only the first count elements of each array are read, and element 0 is skipped.
    	if (this.sinCoefficients.length != this.cosCoefficients.length) {
    		count = Math.min(this.sinCoefficients.length, this.cosCoefficients.length);
    	} else {
        	count = this.sinCoefficients.length;
    	}
    }

    /**
     * Layout: v[0] = a0, v[1] = omega, then sine/cosine pairs. count = (v.length - 2) / 2, so a
     * trailing unpaired value is ignored; for example, v.length 8 gives count 3. The first pair
     * lands in element 0, which evaluate never reads. Fewer than two values throws.
     */
    public void init(double... v) {
		// <a_0> <w_0> <s_coeff_0> <c_coeff_0> ... <s_coeff_i> <c_coeff_i>
    	count = (v.length - 2) / 2;
    	constantTerm = v[0];
    	omega = v[1];
    	sinCoefficients = new double[count];
    	cosCoefficients = new double[count];
    	for (int ip = 0; ip < count; ip++) {
    		sinCoefficients[ip] = v[(2 * ip) + 2];
    		cosCoefficients[ip] = v[(2 * ip) + 3];
    	}
	}
    
    public int getOrder() {
    	return count - 1;
    }

    public double evaluate(double x) {
        // Term i uses sin(i * omega * x) and cos(i * omega * x); a0 enters at half weight.
        double f = constantTerm * 0.5, w = omega * x;
        
        for (int i = 1; i < count; i++) {
        	f += sinCoefficients[i] * Math.sin(i * w) + cosCoefficients[i] * Math.cos(i * w);
        }
        return f;
    }
    
    public double evaluate(double x, double[] df) {
        // y tracks i * omega, the chain-rule factor of term i. Only df[0] is written.
        double f = constantTerm * 0.5, w = omega * x, y = omega;
        df[0] = 0.0;
        for (int i = 1; i < count; i++) {
        	f += sinCoefficients[i] * Math.sin(i * w) + cosCoefficients[i] * Math.cos(i * w);
        	df[0] += - y * cosCoefficients[i] * Math.sin(i * w) + y * sinCoefficients[i] * Math.cos(i * w);
        	y += omega;
        }
        return f;
    }
	
	/**
	 * Calculates coefficients of the first derivative of the 
	 * Fourier series and returns a new object of the Fourier 
	 * series initialized with the derivative coefficients.
	 * 
	 * @return modified object
	 */
	public FourierSeries firstDerivative() {
		FourierSeries fs = new FourierSeries(getOrder());
		fs.omega = omega;
		// The constant term has zero derivative.
		fs.constantTerm = 0.0;
		
		for (int i = 1; i < count; i++) {
			// The derivative of s*sin(iwx) + c*cos(iwx) has sine coefficient -i*w*c and cosine
			// coefficient i*w*s. For i = 2, w = 0.5 and c = 3, the new sine coefficient is -3.
			fs.sinCoefficients[i] = -i * omega * cosCoefficients[i];
			fs.cosCoefficients[i] =  i * omega * sinCoefficients[i];
		}
		
		return fs;
	}
	
	public double[] getSinCoefficients() {return sinCoefficients;}
	public double[] getCosCoefficients() {return cosCoefficients;}

	public FourierSeries clone() {
		return new FourierSeries(omega, constantTerm, sinCoefficients, cosCoefficients);
	}
	
	public String toString() {
		String at  = String.format(Locale.ENGLISH, "a0: " + OUPUT_FORMAT, constantTerm);
		String w   = String.format(Locale.ENGLISH, "omega: " + OUPUT_FORMAT, omega);
		String bt  = String.format(Locale.ENGLISH, "cos:");
		String aij = String.format(Locale.ENGLISH, "sin:");
		
		for (int i = 1; i < count; i++) {
			aij += String.format(Locale.ENGLISH, " " + OUPUT_FORMAT, sinCoefficients[i]);
			bt  += String.format(Locale.ENGLISH, " " + OUPUT_FORMAT, cosCoefficients[i]);
		}
		
		
		return at + "\n" + w + "\n" + bt + "\n" + aij;
	}
	
	public String toStringR() {
		// Reads element 1 unconditionally, so both arrays need at least two elements. R vectors
		// start at 1, so R index i matches Java element i.
		String aij = String.format(Locale.ENGLISH, "ss=c(" + OUPUT_FORMAT, sinCoefficients[1]);
		String ai1 = String.format(Locale.ENGLISH, "sc=c(" + OUPUT_FORMAT, cosCoefficients[1]);
		String at  = String.format(Locale.ENGLISH, "a0=" + OUPUT_FORMAT, constantTerm);
		String w   = String.format(Locale.ENGLISH, "omega= " + OUPUT_FORMAT, omega);
		
		for (int i = 2; i < count; i++) {
			aij += String.format(Locale.ENGLISH, "," + OUPUT_FORMAT, sinCoefficients[i]);
			ai1 += String.format(Locale.ENGLISH, "," + OUPUT_FORMAT, cosCoefficients[i]);
		}
		
		return at + "\n" + w + "\n" + ai1 + ")\n" + aij + ")\n" +
		"f<-function(x) {v = a0/2.0;for (i in 1:length(ss)) { v = v+ss[i]*sin(i*x*omega) + sc[i]*cos(i*x*omega)}; return (v) }";
	}
	
	/* Omega: angular frequency of the series. */
    private double omega = 0.0;
	
    private double constantTerm;
    
    /* Sine coefficients: element i multiplies sin(i * omega * x);
     * element 0 is not used.
     * Coefficient a_0 is stored separately
     * and is multiplied by 0.5.
     */
    private double sinCoefficients[];
    
    
    /* Cosine coefficients: element i multiplies cos(i * omega * x);
     * element 0 is not used.
     */
    private double cosCoefficients[];
    
    private int count;
    
    public String OUPUT_FORMAT = "%9.6f";
}
