package jbcl.calc.statistics.kernels;

import jbcl.calc.numeric.functions.FunctionWithDerivative;
import jbcl.calc.statistics.SimpleStatistics;

/**
 * An implementation of the normal distribution function.
 *
 */
public class NormalKernel implements FunctionWithDerivative
{
        @Override
        public NormalKernel clone()
        {
                return new NormalKernel();
        }

        public double evaluate(double x)
        {
                // Standard normal density, about 0.3989 at x=0.
                return (normalizationConstant * Math.exp(-x*x/2));
        }
        public double evaluate(double x, double[] derivative)
        {
                double fx = normalizationConstant * Math.exp(-x*x/2);
                // The derivative of the density is -x times the density.
                derivative[0] = -x * fx;
                return fx;
        }

        public static double findSimpleBandwidth(double[] samples)
        {
                int n = samples.length;
                double sigma = Math.sqrt(SimpleStatistics.variance(samples));
                // Bandwidth is 1.05*sigma*n^(-1/5). For example, sigma=2 and n=32 gives 1.05*2*0.5
                // = 1.05.
                return (1.05 * sigma * Math.pow( (double) n, -0.2 ) );
        }

        /**
         * Finds a bandwidth for the gaussian kernel intended to minimize the mean integrated
         * square error (MISE).  This method first estimates the bandwidth for the 4th derivative
         * of the density function, then the bandwidth for the 2nd derivative of the density
         * function, and finally the bandwidth for this kernel.
         */
	public static double findOptimalBandwidth(double[] samples)
        {
                int n = samples.length;
                double sigma = Math.sqrt(SimpleStatistics.variance(samples));
                // Normal-reference value used only to choose the pilot bandwidth g2.
                double psi8 = 105/(32*Math.sqrt(Math.PI)*Math.pow(sigma, 9));
                double g2 = Math.pow(30*normalizationConstant/(psi8*n), 1.0/9.0);

                double psi6 = 0;
                // Sums all ordered pairs, including i==j. The polynomial is He6, so the cost is
                // n^2 kernel evaluations.
                for (int i=0; i<n; i++)
                {
                        for (int j=0; j<n; j++)
                        {
                                double u = (samples[i] - samples[j])/g2;
                                double uu = u*u;
                                psi6 += normalizationConstant *(uu*uu*uu - 15.0*uu*uu + 45.0*uu - 15.0)*Math.exp(-uu/2.0);
                        }
                }
                psi6 /= ((double) n * n * Math.pow(g2, 7));

                // psi6 must be negative. Otherwise the base is negative and pow with 1/7 returns
                // NaN.
                final double g1 = Math.pow(-6*normalizationConstant/(psi6*n),1.0/7.0);

                double psi4 = 0;
                for (int i=0; i<n; i++)
                {
                        for (int j=0; j<n; j++)
                        {
                                double u = (samples[i] - samples[j])/g1;
                                double uu = u*u;
                                // The polynomial x^4-6x^2+3 is He4, evaluated in Horner form.
                                psi4 += normalizationConstant *((uu - 6.0)*uu + 3)*Math.exp(-uu/2.0);
                        }
                }
                psi4 /= ((double) n * n * Math.pow(g1, 5));

                // R(K) = 1/(2 sqrt(pi)), the integral of the squared normal kernel
                double r1constant = 0.5 / Math.sqrt(Math.PI);
                double topr = 0.2;
                // psi4 must be positive for a real fifth root.
                double r      = r1constant/((double) n * psi4);
                r = Math.pow(r, topr);
                return r;
        }


  	// 1 / math.sqrt(2*pi)
	private static final double normalizationConstant = 1/Math.sqrt(2*Math.PI);
}
