/*
 * Copies the stored items into the caller's array and shuffles it in place with draws from the
 * shared RandGenerator stream.
 */
package jbcl.calc.statistics;

/**
 * Generates random permutations of a given set of items.
 * @param <E> - type of the items
 */
public class RandPermutations<E> {

	/**
	 * The array is kept, not copied, so later changes to it show in later permutations.
	 */
	private final E[] items;

	public RandPermutations(E[] items) {
		this.items = items;
	}

	/**
	 * Fills <code>out</code> with a new uniformly random permutation of the items (Fisher-Yates)
	 * @param out - destination of the same length as the items array
	 */
	public void getRandomPermutation(E[] out) {
		System.arraycopy(items, 0, out, 0, items.length);
		for (int i = out.length - 1; i > 0; i--) {
			// j may equal i, so an item can stay in place, which uniform permutations need.
			int j = RandGenerator.randInt(i + 1);
			E tmp = out[i];
			out[i] = out[j];
			out[j] = tmp;
		}
	}
}
