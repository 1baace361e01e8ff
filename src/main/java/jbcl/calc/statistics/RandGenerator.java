/*
 * Wraps one static java.util.Random, seeded by the platform, so every draw in the library advances
 * the same stream and results differ between runs.
 */
package jbcl.calc.statistics;

import java.util.Random;

/**
 * Random numbers drawn from one generator shared by the whole library.
 */
public final class RandGenerator {

	private static final Random random = new Random();

	private RandGenerator() {
	}

	/** @return a uniform random number from [0,1) */
	public static double randUniform() {
		return random.nextDouble();
	}

	/** @return a uniform random number from [low,high) */
	public static double randUniform(double low, double high) {
		return low + (high - low) * random.nextDouble();
	}

	/** Fills the given array with N(0,1) draws */
	public static void randNormal(double[] out) {
		for (int i = 0; i < out.length; i++)
			out[i] = random.nextGaussian();
	}

	/** @return a uniform random integer from [0,n) */
	static int randInt(int n) {
		// Package-private; nextInt gives every value of [0,n) equally and throws for n not
		// positive.
		return random.nextInt(n);
	}
}
