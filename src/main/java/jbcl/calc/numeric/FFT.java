package jbcl.calc.numeric;

import jbcl.calc.numeric.functions.FourierSeries;
import jbcl.calc.numeric.functions.FourierSeries2D;

/**
 * Radix-2 transforms: every length must be a power of two, or a RuntimeException is thrown.
 */
public class FFT { // TODO this needs to be re-done to avoid re-allocation

	/**
	 * Given array of real and imaginary components calculate the FFT.
	 * The input arrays and the output arrays must be of the same size
	 * 
	 * @param re
	 * @param im
	 * @param outRe
	 * @param outIm
	 */
	public static void fft(double[] re, double[] im, double[] outRe, double[] outIm) {
		// Inputs are copied so they stay unchanged. The loop length comes from outIm, so re and im
		// must be at least that long.
		for (int i = 0; i < outIm.length; i++) {
			outRe[i] = re[i];
			outIm[i] = im[i];
		}
		fftInPlace(outRe, outIm);
	}

	/**
	 * Given a set of instantaneous strength points fit 
	 * a polynomial of the form
	 * 
	 * 	rawStrength = \sum_{k} A_k Exp(2 \pi k /N)
	 * 				= \sum_{k} a_k Cos(2 \pi k /N) + b_k Sin(2 \pi k /N) 	(1)
	 * 
	 * where N = re.length
	 * 
	 * k goes from 0 to N/2 (and k=0 corresponds to a static signal)
	 * 
	 * to do this we calculate the Fourier transform which is centered
	 * at n=0 for all frequencies so the way to calculate the Fourier
	 * sums is to take e^{i 2 \pi k /N} = e^{i 2 \pi k (N + n) /N}, and
	 * using the FFT result we have
	 * 
	 * 	 \sum_{n = 0}^{N} C(n) e^{i 2 \pi k (N + n) /N} = FFT_k
	 * 
	 *   \sum_{n = 0}^{N} [C(n) + C(N-n)] \{cos(2 \pi k n /N) + i sin(2 \pi k n /N)\} = FFT
	 * 
	 * 	Then cross referencing with (1) we get
	 * 
	 * 		 a_k = (ReFFT_k + ReFFT_{N-k})/N   b_k = (ImFFT_{N-k} - ImFFT_k)/N
	 * 	(for k > 0 and a_0 = 2 ReFFT_0/N)     
	 * 
	 * @param re
	 * @param im
	 * @return
	 */
	public static FourierSeries fftPolynomial(double re[], double[] im) {
		int N = re.length;
		
		final double[] FFT_R = new double[N];
		final double[] FFT_I = new double[N];
		
		for(int i=0; i < N; i++) {
			FFT_R[i] = re[i];
			FFT_I[i] = im[i];
		}
		
		fftInPlace(FFT_R, FFT_I);
		
		// now construct the fit polynomial
		final double[] b = new double[N/2 + 1];
		final double[] a = new double[N/2 + 1];

		// The static term is doubled here, unlike in the 2D version.
		a[0] = 2*FFT_R[0]/N;
		
		// At k = N/2, N-k equals k, so the same bin is counted twice; it is halved after the loop.
		for(int k=1; k <= N/2; k++) {
			a[k] = (FFT_R[k] + FFT_R[N-k])/N;
			b[k] = (-FFT_I[k] + FFT_I[N-k])/N;
		}
		a[N/2] *= 0.5;
		
		return new FourierSeries(Math.PI*2.0, 2*FFT_R[0]/N, b, a);
	}

	
	public static void fft(double[][] re, double[][] im, double[][] outRe, double[][] outIm) {
		int N = re.length;
		for (int i = 0; i < N; i++)
			for (int j = 0; j < N; j++) {
				outRe[i][j] = re[i][j];
				outIm[i][j] = im[i][j];
			}
		
		fftInPlace(outRe, outIm);
	}	

	/**
	 * Fits a two-dimensional Fourier series to the given NxN data using the 2D FFT.
	 * 
	 * @param in_re
	 * @param in_im
	 * @return
	 */
	public static FourierSeries2D fftPolynomial(double[][] in_re, double[][] in_im) {
		int N = in_re.length;
		
		final double[][] b_FFT_R = new double[N][N];
		final double[][] b_FFT_I = new double[N][N];
		
		for(int i=0; i < N; i++)
			for(int j=0; j < N; j++) {
				b_FFT_R[i][j] = in_re[i][j];
				b_FFT_I[i][j] = in_im[i][j];
			}
		
		fftInPlace(b_FFT_R, b_FFT_I);
		
		// now construct the fit polynomial coefficients tensor
		final int N_pol = N/2;
		// The 2D transform sums N*N points, so every coefficient is scaled by that count.
		double normWn = N*N;
		
		final double[][] b = new double[N_pol + 1][N_pol + 1];
		final double[][] c = new double[N_pol + 1][N_pol + 1];
		final double[][] d = new double[N_pol + 1][N_pol + 1];
		final double[][] a = new double[N_pol + 1][N_pol + 1];

		a[0][0] = b_FFT_R[0][0]/normWn; 
		
		for(int k=1; k <= N_pol; k++) {
			
			c[k][0] = (-b_FFT_I[k][0] + b_FFT_I[N-k][0])/normWn;
			
			d[0][k] = (-b_FFT_I[0][k] + b_FFT_I[0][N-k])/normWn;

			a[0][k] = (b_FFT_R[0][k] + b_FFT_R[0][N-k])/normWn;
			a[k][0] = (b_FFT_R[k][0] + b_FFT_R[N-k][0])/normWn;
			
			for(int l=1; l <= N_pol; l++) {
								
				b[k][l] = (-b_FFT_R[k][l] + b_FFT_R[N-k][l] + b_FFT_R[k][N-l] - b_FFT_R[N-k][N-l])/normWn;
				
				c[k][l] = (-b_FFT_I[k][l] + b_FFT_I[N-k][l] - b_FFT_I[k][N-l] + b_FFT_I[N-k][N-l])/normWn;
				
				d[k][l] = (-b_FFT_I[k][l] - b_FFT_I[N-k][l] + b_FFT_I[k][N-l] + b_FFT_I[N-k][N-l])/normWn;
				
				a[k][l] = (b_FFT_R[k][l] + b_FFT_R[N-k][l] + b_FFT_R[k][N-l] + b_FFT_R[N-k][N-l])/normWn;
			}
		}
		// At k or l = N/2 the bins N-k, N-l are the same as k, l and were counted twice.
		for (double[][] t : new double[][][] { a, b, c, d })
			for (int m = 0; m <= N_pol; m++) {
				t[N_pol][m] *= 0.5;
				t[m][N_pol] *= 0.5;
			}
		
		return new FourierSeries2D(Math.PI*2.0, b, c, d, a);
	}

	

	/**
	 * 2D transform: FFT each row, transpose, FFT each row again, transpose back. Rows are assumed
	 * to have length N, because the transpose buffers are N x N.
	 */
	public static void fftInPlace(double[][] re, double[][] im) {
		int N = re.length;
		
		if (Integer.highestOneBit(N) != N) 
				throw new RuntimeException("Number of points in X direction is not a power of 2");
		
		if (Integer.highestOneBit(im.length) != N) 
			throw new RuntimeException("Number of points in Y direction is not a power of 2");
		
		// transform and transpose
		for (int i = 0; i < N; i++)
			fftInPlace(re[i], im[i]);
		
		double[][] b_re = new double[N][N];
		double[][] b_im = new double[N][N];
		
		for (int i = 0; i < N; i++)
			for(int j = 0; j < N; j++) {
				b_re[j][i] = re[i][j];
				b_im[j][i] = im[i][j];
			}
		
		// transform again
		for (int i = 0; i < N; i++)
			fftInPlace(b_re[i], b_im[i]);
		
		// transpose back
		for (int i = 0; i < N; i++)
			for (int j = 0; j < N; j++){
				re[i][j] = b_re[j][i];
				im[i][j] = b_im[j][i];
			}		
	}
	
	/**
	 * Forward FFT (in-place, radix-2 DIT).
	 * 
	 * Real input can be considered an imaginary input of 0
	 * 
		% Input/output
		%    real[]  re   : contains real   part representing input/output data  
		%    real[]  im   : contains imag   part representing input/output data  
	 */
	public static void fftInPlace(double[] re, double[] im) {
		int N = re.length;
		double sinTheta;
		double cosTheta;
		double tx;
		double ty;
		double theta;
		double a_Re;
		double a_Im;
		
		int j; 						//  bit-reversed index of i
		
		if (Integer.highestOneBit(N) != N) 
				throw new RuntimeException("N is not a power of 2");
				
		// The shift keeps the low log2(N) bits of the reversed index. For example, with N=8,
		// numberOfLeadingZeros is 28, so the shift is 29, and i=1 maps to j=4.
		int reverseBits = 1 + Integer.numberOfLeadingZeros(N); //  shift that keeps the lowest log_2(N) bits of a reversed index
		
		// forward
			// bit reversal
			for (int i = 0; i < N; i++){
				// Swap only when j > i, so each pair is exchanged once and not swapped back.
				if ((j = Integer.reverse(i) >>> reverseBits) > i){
					a_Re = re[j];
					re[j] = re[i];
					re[i] = a_Re;
					
					a_Im = im[j];
					im[j] = im[i];
					im[i] = a_Im;
				}			
			}
			
			// FFT computations
			
			for (int L = 2; L <= N; L += L) {  // L = 2, 4, ..., N
				// Twiddle factor w = e^{-2 pi i k/L} for butterfly offset k within each block of
				// size L.
				for (int k = 0; k < L/2; k++) {
					theta = k*(-2)*Math.PI/L;	// negative for forward
					cosTheta = Math.cos(theta);		// Re part of w
					sinTheta = Math.sin(theta);	// Im part of w
					
					for (int i = 0; i < N/L; i++) { 		
						// (tx, ty) is w times the upper element of the pair. The pair becomes
						// (lower - w*upper, lower + w*upper).
						tx = cosTheta * re[i*L + k + L/2] - sinTheta*im[i*L + k + L/2];
						ty = cosTheta * im[i*L + k + L/2] + sinTheta*re[i*L + k + L/2];
						
						re[i*L + k + L/2] = re[i*L + k] - tx; 
						im[i*L + k + L/2] = im[i*L + k] - ty;
						
						re[i*L + k] = re[i*L + k] + tx;
						im[i*L + k] = im[i*L + k] + ty;
					}
				}
			}
	}	

	/**
	 * Inverse via conjugation: conjugate the input, run the forward FFT, conjugate again, and
	 * divide by N.
	 */
	public static void fftBackward(double[] re, double[] im, double[] outRe, double[] outIm) {
		int N = re.length;
		for (int i=0; i <N; i++){
			outRe[i] = re[i];
			outIm[i] = -im[i];
		}
		
		fftInPlace(outRe, outIm);
		
		for (int i = 0; i < N; i++){
			outRe[i] = outRe[i]/N;
			outIm[i] = -outIm[i]/N;
		}
	}

	/**
	 * Same conjugation identity as the 1D inverse, divided by N*N for the 2D sum.
	 */
	public static void fftBackward(double[][] re, double[][] im, double[][] outRe, double[][] outIm) {
		int N = re.length;
		int NN = re.length*re.length;
		for (int i=0; i <N; i++)
			for (int j=0; j <N; j++){
				outRe[i][j] = re[i][j];
				outIm[i][j] = -im[i][j];
			}
		
		fftInPlace(outRe, outIm);
		
		for (int i = 0; i < N; i++)
			for (int j=0; j <N; j++){
				outRe[i][j] = outRe[i][j]/NN;
				outIm[i][j] = -outIm[i][j]/NN;
			}
		
	}
	
	
}
