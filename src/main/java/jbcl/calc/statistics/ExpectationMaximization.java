package jbcl.calc.statistics;

import java.util.logging.Logger;

import jbcl.calc.numeric.functions.Function;

/** Class that implements the Expectation-Maximization algorithm to 
 * find the weights of each distribution function. The MAX_ITERATIONS
 * and MAX_EPSILON can be used to adjust termination criteria.
 * 
 * This MAX_ITERATIONS is in units of one estimation for each function
 * plus one for calculating the new weight for each function.
 * 
 */
public class ExpectationMaximization {
	/** Default number of iterations. */
	public static int MAX_ITERATIONS = 50;
	/** Default limit for convergence, (based on likelihood function). */
	public static double MAX_EPSILON = 1E-6;
	/** The maximizing loglikelihood function. The larger the value 
	 * the better the fit. In fact, this can be used to compare
	 * different number of components to decide which has the better fit. */
	public double logLikelihood;
	
	// The mixing fraction of each distribution.
	private double[] fractions;
	// The number of competing distributions.
	private int componentCount;
	// The number of data points to fit to.
	private int sampleCount;
	// The functions to fit.
	private Function[] distributions;
	private double[] data;
	private double[][] responsibilities;
	
	/** Instantiate the EM object with given set of functions to analyze. */
	public ExpectationMaximization(Function[] distributions, double[] data) {
		// Only the first distribution is checked here. The others are cast when they are first
		// re-estimated.
		if(!(distributions[0] instanceof Estimable)) {
			log.severe("A given distribution function do not implement "
				+"Estimable interface\n\tCannot create an EM optimizer.");
			throw new java.lang.ClassCastException();
		}
		componentCount = distributions.length;
		sampleCount = data.length;
		this.distributions = distributions;
		responsibilities = new double[componentCount][sampleCount];
		fractions = new double[componentCount];
		for(int i=0; i<fractions.length; i++) {
			// All components start with equal mixing fractions, e.g. 0.25 each for four
			// components.
			fractions[i] = 1.0 / componentCount;
		}
		this.data = data;
		
		// Starts below any finite log-likelihood.
		logLikelihood = -Double.MAX_VALUE;
	}
	
	/** Restart from the first (randomized) responsibilites. */
	public void restart() {
		randomizeResponsibilities();
		estimateDistributions();
	}
	
	/** @return Return function given the distribution index. */  
	public Function getDistribution(int i) { return distributions[i]; }
	/** @return Return the fraction given the index. */  
	public double getFraction(int i) { return fractions[i]; }
	
	/** Compute the distributions one time. */
	public Function[] computeDistributions() {
		int iter = 0;
		while(iter < MAX_ITERATIONS) {
			// Kept for the convergence test at the end of this pass.
			previousLogLikelihood = logLikelihood;
			logLikelihood = 0.0;
			double[] response = new double[componentCount];
			double[] responseSum = new double[componentCount];
			
			for(int ui=0; ui<sampleCount; ui++) {
				double sumResponses = 0.0;
				for(int j=0; j<componentCount; j++){
					// Responsibilities are not normalized but necessary
					//	for each step. Check if there is a mixture
					//	of +/- weights.
					response[j] = distributions[j].evaluate(data[ui]) 
													* fractions[j];
					// Negative products are clamped to zero, so responsibilities stay within [0,
					// 1].
					if(response[j] < 0.0)
						response[j] = 0.0;
					sumResponses += response[j];
				}
				// A point that no component reaches gets zero responsibilities and adds nothing
				// to the log-likelihood.
				if(sumResponses == 0.0) {
					for(int j=0; j<componentCount; j++)
						responsibilities[j][ui] = 0.0;
					continue;
				}
				// The log of the mixture density at this point. Summed over all points it gives
				// the log-likelihood.
				logLikelihood += Math.log(sumResponses);
					
				// Second phase + add to summed responsibility
				for(int j=0; j<componentCount; j++) {
					// Normalised so each point's responsibilities sum to 1. E.g. responses 0.2 and
					// 0.6 become 0.25 and 0.75.
					responsibilities[j][ui] = response[j]/sumResponses;
					responseSum[j] += responsibilities[j][ui];
				}
			}//end-ui
			
			// Each point contributes 1 in total, so this equals sampleCount up to rounding. E.g.
			// 100 points split 30/70 give fractions 0.3 and 0.7.
			double nTotalData = 0.0;
			for(int j=0; j<componentCount; j++)
				nTotalData += responseSum[j];
			// Calculate and set the new fractions. Maximization step.
			for(int j=0; j<componentCount; j++)
				fractions[j] = responseSum[j]/nTotalData;

			// Re-estimate each of the distributions.
			estimateDistributions();
				
			// Counted before the test, so the logged count includes the converging pass.
			iter++;
			
			// Test for convergence of the loglikelihood.
			if(Math.abs(previousLogLikelihood - logLikelihood) < MAX_EPSILON)
				break;
		}//end-iter
		log.finest("Converged after "+iter+" iterations");
		// Reorders distributions and fractions together, so getDistribution(i) and getFraction(i)
		// stay paired with index 0 holding the largest fraction.
		sortByFraction();
		
		return distributions;
	}//end-computeDistributions()
	
	/** Compute N distributions after randomizing the responsibilities,
	 * with the result being the distribution with the largest 
	 * loglikelihood function.
	 * @param nRestarts The number of times to randomize and compute
	 * the distribution.
	 * @return The distributions with the given number of components 
	 * that have the highest loglikelihood. 
	 */
	public Function[] computeDistributions(int nRestarts) {
		Function[] bestDistributions = new Function[distributions.length];
		Function[] originalDistr = new Function[distributions.length];
		// Below any finite log-likelihood, so the first finite restart is always kept.
		double bestLoglikelihood = -Double.MAX_VALUE;
		double[] bestFractions = new double[distributions.length];
		
		for(int i=0; i<distributions.length; i++) {
			// The starting parameters are kept so every restart begins from the same functions.
			originalDistr[i] = (Function) distributions[i].clone();
			bestDistributions[i] = originalDistr[i];
		}
		for(int i=0; i<nRestarts; i++) {
			for(int j=0; j<distributions.length; j++)
				distributions[j] = (Function) originalDistr[j].clone();
			restart();
			computeDistributions();
			if( logLikelihood > bestLoglikelihood ) {
				for(int j=0; j<distributions.length; j++) {
					// Cloned so that later restarts cannot modify the kept best.
					bestDistributions[j] = (Function) distributions[j].clone();
					bestFractions[j] = this.getFraction(j);
				}
				bestLoglikelihood = logLikelihood;
			}
		}//end-nRestarts
		// Finished. Set the state to the best found and return the result.
		for(int j=0; j<distributions.length; j++) {
			distributions[j] = bestDistributions[j];
			this.fractions[j] = bestFractions[j];
		}
		this.logLikelihood = bestLoglikelihood;
		// Re-sorted so the restored state keeps descending fraction order.
		sortByFraction();
		
		return distributions;
	}

	private double previousLogLikelihood = -Double.MAX_VALUE;
	private static final Logger log = Logger.getLogger(ExpectationMaximization.class.getCanonicalName());
	
	private void randomizeResponsibilities() {
		for(int i=0; i<sampleCount; i++) {
			double sum = 0.0;
			for(int j=0; j<componentCount; j++) {
				// Random weights for each point, normalised below to sum to 1 across components.
				responsibilities[j][i] = RandGenerator.randUniform();
				sum += responsibilities[j][i];
			}
			for(int j=0; j<componentCount; j++)
				responsibilities[j][i] /= sum;
		}
	}
	private void estimateDistributions(){
		for(int j=0; j<componentCount; j++) {
			((Estimable)distributions[j]).estimate(data, responsibilities[j]);
		}
	}
	// Sorts the distribution functions by the fraction field in
	// 		descending order, using a simple bubble-sort.
	private void sortByFraction() {
		boolean notSorted;
		do{
			notSorted = false;
			for(int i=1; i<componentCount; i++){
				// The strict comparison leaves equal fractions in place. Passes repeat until one
				// makes no swap.
				if(fractions[i-1] < fractions[i]) {
					double tfraction = fractions[i];
					Function tfunction = distributions[i];
					
					fractions[i] = fractions[i-1];
					distributions[i] = distributions[i-1];
					
					distributions[i-1] = tfunction;
					fractions[i-1] = tfraction;
					
					notSorted = true;
				}
			}//end-for
		}while(notSorted);
	}//end-sortByFraction()
}
