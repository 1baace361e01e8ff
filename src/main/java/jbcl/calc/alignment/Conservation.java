package jbcl.calc.alignment;

import jbcl.data.dict.Dictionary;
import jbcl.data.dict.Monomer;
import jbcl.data.dict.MonomersFactory;
import jbcl.data.dict.WilliamsonGrouping;
import jbcl.data.types.Sequence;

/**
 * Calculates conservation statistics of an alignment based
 * on a standard amino acid background distribution.
 * The quantities calculated are the Shannon entropy and the
 * Kullback-Leibler divergence, either over the 20 amino acids or over
 * the 9 Williamson groups.
 * <br><br>
 * The divergence is calculated for each entity position as:
 * <code>
 * conservation = sum_over_entities ( p(entity) * log( p(entity) / p0 ))
 * </code>
 * where p0 is the background distribution
 * 
 */
public class Conservation {

	/**
	 * Returns a measure of the conservation (as well as the adherence to the
	 * distribution specified in the AAFrequency dictionary) of this
	 * alignment column: the largest difference between the observed and the
	 * background frequency of an amino acid.
	 * 
	 * @param column
	 *            Alignment column
	 * 
	 * 
	 */
	public static final double columnConservation(Monomer[] column) {
		/* Number of each amino acid type */
		int[] amino_acid_count = new int[20];

		// Only monomers with id below 20 are counted, but the division below uses the full column
		// length, so gaps and other symbols lower every observed frequency.
		for (Monomer aa : column)
			if (aa.parentComponent.id < 20)
				amino_acid_count[aa.parentComponent.id]++;

		// Starts at the lowest double so the first difference always replaces it; the result can
		// be negative.
		double max = -Double.MAX_VALUE;

		for (int i = 0; i < 20; i++) {
			// The background value is divided by 100, so the dictionary holds percentages.
			// Example: 5 of 10 entries of a type with background 5 give 0.5 - 0.05 = 0.45.
			double diff = ((double) amino_acid_count[i] / column.length) - (backgroundFrequencies[i] / 100.0);
			System.err.println(amino_acid_count[i] + " " + backgroundFrequencies[i] + " " + max);
			if (diff > max)
				max = diff;
		}

		return max;
	}

	/**
	 * Returns a measure of the conservation (maximal value as well as the
	 * adherence to the distribution specified in the AAFrequency dictionary)
	 * of this alignment column for an alignment of sequences.
	 * 
	 * @param column
	 *            Alignment column string
	 * 
	 */
	public static final double columnConservation(String column) {
		// The string is converted through Sequence; which characters end up with an id below 20 is
		// decided there.
		return columnConservation(new Sequence(column).getEntitiesArray());
	}

	/**
	 * Returns conservation measures over all columns of this alignment.
	 * Conservation is an estimate of how much this alignment column's
	 * composition deviates from the normal expected AA distribution (the
	 * AAFrequency dictionary).
	 * This calculation is not affected by weights.
	 * 
	 * @return
	 */
	public static final double[] conservation(String[] column) {
		// Every row is read up to the length of the first; an empty array throws here.
		double[] result = new double[column[0].length()];
		// One buffer serves every column; new String copies its chars, so later writes leave
		// earlier columns unchanged.
		char[] row = new char[column.length];

		for (int i = 0; i < result.length; i++) {
			for (int k = 0; k < column.length; k++)
				row[k] = column[k].charAt(i);
			result[i] = columnConservation(new String(row));

		}

		return result;
	}

	/**
	 * Returns conservation measures over all columns of this alignment.
	 * Conservation is an estimate of how much this alignment column's
	 * composition deviates from the normal expected AA distribution (the
	 * AAFrequency dictionary).
	 * This calculation is not affected by weights.
	 * 
	 * @return
	 */
	public static final double[] conservation(Sequence[] column) {
		double[] result = new double[column[0].length()];
		// Reused for every column; columnConservation only reads it and keeps no reference.
		Monomer[] row = new Monomer[column.length];

		for (int i = 0; i < result.length; i++) {
			for (int k = 0; k < column.length; k++)
				row[k] = column[k].getEntity(i);
			result[i] = columnConservation(row);

		}

		return result;
	}

	// Natural logarithm of 2
	private final static double ln2 = Math.log(2.0);

	/**
	 * Computes the Shannon entropy of a column of monomers (usually amino
	 * acids). This value can be normalized as
	 * <code>1 + (k/ln(k)) * sum( p * ln(p) )</code> where k=alphabet_size and
	 * p=frequency of an element/entity in the alignment column
	 * 
	 * @param column
	 * @return
	 */
	public static final double columnEntropy(Monomer[] column) {
		// Amino acid types
		int[] amino_acid_count = new int[20];
		// Must match the size of amino_acid_count; both change together.
		int alphabetLength = 20;
		double sum_component = 0.0;
		double weight_total = 0.0;

		// Here the total counts only monomers with id below 20, so gaps do not dilute the
		// frequencies as they do in columnConservation.
		for (Monomer aa : column)
			if (aa.parentComponent.id < 20) {
				amino_acid_count[aa.parentComponent.id]++;
				weight_total++;
			}

		for (int k = 0; k < alphabetLength; k++) {
			// Absent types are skipped, so log of zero is never taken. A column with a single
			// counted type gives 0, and so does a column with none counted.
			if (amino_acid_count[k] > 0) {
				double freq = amino_acid_count[k] / weight_total;
				sum_component += freq * Math.log(freq);
			}
		}

		return -sum_component / ln2;
	}

	/**
	 * Computes the Shannon entropy of a column of monomers (usually amino
	 * acids). This value can be normalized as
	 * <code>1 + (k/ln(k)) * sum( p * ln(p) )</code> where k=alphabet_size and
	 * p=frequency of an element/entity in the alignment column
	 * 
	 * @param column
	 * @return
	 */
	public static final double columnEntropy(String column) {
		return columnEntropy(new Sequence(column).getEntitiesArray());
	}

	/**
	 * Computes the Shannon entropy of each alignment column. This value can be
	 * normalized using
	 * <code>H(X)_norm = 1 + (k / ln(k)) sum_over_i: p_i * ln( P_i)</code>, where
	 * <code>k</code> is the number of entries in the alphabet
	 * 
	 * @return double[] containing the Shannon entropies for each column of
	 *         this alignment
	 */
	public static final double[] entropy(Sequence[] alignment) {
		// Rows are read up to the length of the first; the column buffer is reused because
		// columnEntropy only reads it.
		double[] result = new double[alignment[0].length()];
		Monomer[] column = new Monomer[alignment.length];

		for (int i = 0; i < result.length; i++) {
			for (int k = 0; k < alignment.length; k++)
				column[k] = alignment[k].getEntity(i);
			result[i] = columnEntropy(column);
		}

		return result;
	}

	/**
	 * Computes the Shannon entropy of each alignment column. This value can be
	 * normalized using
	 * <code>H(X)_norm = 1 + (k / ln(k)) sum_over_i: p_i * ln( P_i)</code>, where
	 * <code>k</code> is the number of entries in the alphabet
	 * 
	 * @return double[] containing the Shannon entropies for each column of
	 *         this alignment
	 */
	public static final double[] entropy(String[] alignment) {
		double[] result = new double[alignment[0].length()];
		char[] column = new char[alignment.length];

		for (int i = 0; i < result.length; i++) {
			for (int k = 0; k < alignment.length; k++)
				column[k] = alignment[k].charAt(i);
			result[i] = columnEntropy(new String(column));
		}

		return result;
	}

	/**
	 * Computes the Kullback-Leibler divergence, which computes bit-wise how much
	 * a x probability is different from a y one:
	 * <code>p(x_i) * log(  p(x_i)  /  p(y_i)  )</code>
	 * 
	 *  @param column
	 *            An alignment column
	 * @return
	 */
	public static final double columnDivergence(Monomer[] column) {
		int[] amino_acid_count = new int[20];
		int alphabetLength = 20;
		double sum_component = 0.0;
		double weight_total = 0.0;

		// As in columnEntropy, only ids below 20 enter the counts and the total.
		for (Monomer aa : column)
			if (aa.parentComponent.id < 20) {
				amino_acid_count[aa.parentComponent.id]++;
				weight_total++;
			}

		for (int k = 0; k < alphabetLength; k++)
			if (amino_acid_count[k] > 0) {
				double freq = amino_acid_count[k] / weight_total;
				sum_component += freq * Math.log(freq / (backgroundFrequencies[k] / 100.0));
			}

		return sum_component / ln2;
	}

	/**
	 * Computes the Kullback-Leibler divergence, which computes bit-wise how much
	 * a x probability is different from a y one:
	 * <code>p(x_i) * log(  p(x_i)  /  p(y_i)  )</code>
	 * 
	 * @param column
	 *            An alignment column
	 * @return
	 */
	public static final double columnDivergence(String column) {
		return columnDivergence(new Sequence(column).getEntitiesArray());
	}

	/**
	 * Computes the Kullback-Leibler divergence, which computes bit-wise how much
	 * a x probability is different from a y one:
	 * <code>p(x_i) * log(  p(x_i)  /  p(y_i)  )</code>
	 * 
	 * @param alignment
	 *            A sequence alignment
	 * @return
	 */
	public static final double[] divergence(Sequence[] alignment) {
		double[] result = new double[alignment[0].length()];
		Monomer[] column = new Monomer[alignment.length];

		for (int i = 0; i < result.length; i++) {
			for (int k = 0; k < alignment.length; k++)
				column[k] = alignment[k].getEntity(i);
			result[i] = columnDivergence(column);
		}

		return result;
	}

	/**
	 * Computes the Kullback-Leibler divergence, which computes bit-wise how much
	 * a x probability is different from a y one:
	 * <code>p(x_i) * log(  p(x_i)  /  p(y_i)  )</code>
	 * 
	 * @param alignment
	 *            A sequence alignment
	 * @return
	 */
	public static final double[] divergence(String[] alignment) {
		double[] result = new double[alignment[0].length()];
		char[] column = new char[alignment.length];

		for (int i = 0; i < result.length; i++) {
			for (int k = 0; k < alignment.length; k++)
				column[k] = alignment[k].charAt(i);
			result[i] = columnDivergence(new String(column));
		}

		return result;
	}

	/**
	 * Computes the Shannon entropy of a column of monomers (usually amino
	 * acids) over the 9 Williamson groups. This value can be normalized as
	 * <code>1 + (k/ln(k)) * sum( p * ln(p) )</code> where k=alphabet_size and
	 * p=frequency of an element/entity in the alignment column
	 * 
	 * @param column
	 * @return
	 */
	public static final double columnEntropy9(Monomer[] column) {
		// Amino acid groups
		int[] amino_acid_count = new int[9];
		double sum_component = 0.0;
		double weight_total = 0.0;

		// Must match the size of amino_acid_count; both change together.
		int alphabetLength = 9;
		int gid;

		for (Monomer aa : column) {
			// A negative group id leaves the monomer out of the counts and the total; any other id
			// must be below 9 to fit the array.
			gid = WilliamsonGrouping.whichGroup(aa);
			if (gid >= 0) {
				amino_acid_count[gid]++;
				weight_total++;
			}
		}

		for (int k = 0; k < alphabetLength; k++) {
			// Empty groups are skipped, so log of zero is never taken.
			if (amino_acid_count[k] > 0) {
				double freq = amino_acid_count[k] / weight_total;
				sum_component += freq * Math.log(freq);
			}
		}

		return -sum_component / ln2;
	}

	/**
	 * Computes the Shannon entropy of a column of monomers (usually amino
	 * acids) over the 9 Williamson groups. This value can be normalized as
	 * <code>1 + (k/ln(k)) * sum( p * ln(p) )</code> where k=alphabet_size and
	 * p=frequency of an element/entity in the alignment column
	 * 
	 * @param column
	 * @return
	 */
	public static final double columnEntropy9(String column) {
		return columnEntropy9(new Sequence(column).getEntitiesArray());
	}

	/**
	 * Computes the Shannon entropy over the 9 Williamson groups for each
	 * column of an alignment
	 * 
	 * @param alignment
	 *            A sequence alignment
	 * @return
	 */
	public static final double[] entropy9(Sequence[] alignment) {
		double[] result = new double[alignment[0].length()];
		Monomer[] column = new Monomer[alignment.length];

		for (int i = 0; i < result.length; i++) {
			for (int k = 0; k < alignment.length; k++)
				column[k] = alignment[k].getEntity(i);
			result[i] = columnEntropy9(column);
		}

		return result;
	}

	/**
	 * Computes the Shannon entropy over the 9 Williamson groups for each
	 * column of an alignment
	 * 
	 * @param alignment
	 *            A sequence alignment
	 * @return
	 */
	public static final double[] entropy9(String[] alignment) {
		double[] result = new double[alignment[0].length()];
		char[] column = new char[alignment.length];

		for (int i = 0; i < result.length; i++) {
			for (int k = 0; k < alignment.length; k++)
				column[k] = alignment[k].charAt(i);
			result[i] = columnEntropy9(new String(column));
		}

		return result;
	}

	/**
	 * Computes the Kullback-Leibler divergence over the 9 Williamson groups,
	 * which computes bit-wise how much a x probability is different from a y one:
	 * <code>p(x_i) * log(  p(x_i)  /  p(y_i)  )</code>
	 * 
	 *  @param column
	 *            An alignment column
	 * @return
	 */
	public static final double columnDivergence9(Monomer[] column) {
		int[] amino_acid_count = new int[9];
		double sum_component = 0.0;
		double weight_total = 0.0;

		int alphabetLength = 9;
		int gid;

		for (Monomer aa : column) {
			gid = WilliamsonGrouping.whichGroup(aa);
			if (gid >= 0) {
				amino_acid_count[gid]++;
				weight_total++;
			}
		}

		for (int k = 0; k < alphabetLength; k++) {
			if (amino_acid_count[k] > 0) {
				double freq = amino_acid_count[k] / weight_total;
				sum_component += freq * Math.log(freq / groupBackground[k]);
			}
		}

		return sum_component / ln2;
	}

	/**
	 * Computes the Kullback-Leibler divergence over the 9 Williamson groups,
	 * which computes bit-wise how much a x probability is different from a y one:
	 * <code>p(x_i) * log(  p(x_i)  /  p(y_i)  )</code>
	 * 
	 * @param column
	 *            An alignment column
	 * @return
	 */
	public static final double columnDivergence9(String column) {
		return columnDivergence9(new Sequence(column).getEntitiesArray());
	}

	/**
	 * Computes the Kullback-Leibler divergence over the 9 Williamson groups,
	 * which computes bit-wise how much a x probability is different from a y one:
	 * <code>p(x_i) * log(  p(x_i)  /  p(y_i)  )</code>
	 * 
	 * @param alignment
	 *            A sequence alignment
	 * @return
	 */
	public static final double[] divergence9(Sequence[] alignment) {
		double[] result = new double[alignment[0].length()];
		Monomer[] column = new Monomer[alignment.length];

		for (int i = 0; i < result.length; i++) {
			for (int k = 0; k < alignment.length; k++)
				column[k] = alignment[k].getEntity(i);
			result[i] = columnDivergence9(column);
		}

		return result;
	}

	/**
	 * Computes the Kullback-Leibler divergence over the 9 Williamson groups,
	 * which computes bit-wise how much a x probability is different from a y one:
	 * <code>p(x_i) * log(  p(x_i)  /  p(y_i)  )</code>
	 * 
	 * @param alignment
	 *            A sequence alignment
	 * @return
	 */
	public static final double[] divergence9(String[] alignment) {
		double[] result = new double[alignment[0].length()];
		char[] column = new char[alignment.length];

		for (int i = 0; i < result.length; i++) {
			for (int k = 0; k < alignment.length; k++)
				column[k] = alignment[k].charAt(i);
			result[i] = columnDivergence9(new String(column));
		}

		return result;
	}

	public static final int countGaps(Monomer[] column) {
		int gaps = 0;
		// Compared by reference: only the MonomersFactory.GAP instance counts, not an equal copy.
		for (Monomer m : column)
			if (m == MonomersFactory.GAP)
				gaps++;
		return gaps;
	}

	/**
	 * Counts the GAPs (Monomers which are equivalent to MonomersFactory.GAP) in
	 * each position of an alignment
	 * 
	 * @param alignment
	 * @return
	 */
	public static final int[] countGaps(Sequence[] alignment) {
		int[] gap_count = new int[alignment[0].length()];
		Monomer[] column = new Monomer[alignment.length];

		for (int i = 0; i < gap_count.length; i++) {
			for (int k = 0; k < alignment.length; k++)
				column[k] = alignment[k].getEntity(i);
			gap_count[i] = countGaps(column);
		}

		return gap_count;
	}

	/**
	 * Counts how many gaps are present in each column of the alignment
	 * 
	 * @return
	 */
	public static final int[] countGaps(String[] alignment) {
		int[] result = new int[alignment[0].length()];

		for (int i = 0; i < result.length; i++) {
			for (int k = 0; k < alignment.length; k++)
				if (alignment[k].charAt(i) == '_' || alignment[k].charAt(i) == '-' || alignment[k].charAt(i) == '.')
					result[i]++;
		}

		return result;
	}

	/**
	 * Filled once by the static block below; index k matches MonomersFactory.get(k) for k from 0
	 * to 19.
	 */
	private static double[] backgroundFrequencies = new double[20];

	/**
	 * Background frequency (a fraction) of each of the 9 Williamson groups: the sum over its amino acids.
	 */
	private static double[] groupBackground = new double[9];

	static {
		// Must stay after the array's declaration, since static initialisers run in textual order.
		Dictionary aa_freq_dict = new Dictionary(Dictionary.Dictionaries.findDictionary("AAFrequency"));

		for (int k = 0; k < 20; k++) {
			backgroundFrequencies[k] = aa_freq_dict.findDouble(MonomersFactory.get(k).toString());
			groupBackground[WilliamsonGrouping.whichGroup(MonomersFactory.get(k))] += backgroundFrequencies[k] / 100.0;
		}
	}
}
