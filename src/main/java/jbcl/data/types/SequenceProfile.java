package jbcl.data.types;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Logger;

import jbcl.data.dict.Monomer;
import jbcl.data.dict.MonomersFactory;
import jbcl.data.formats.BlastProfile;

/**
 * Class for holding one-dimensional profiles (multiple sequence alignment for
 * a paricular sequence). For each position (column) we store entire probability
 * distribution over the monomer (residue) types (rows). This class allows for 
 * arbitrary set of monomers, and can be used for storing both nucleotide unary 
 * monomers and aminoacid residues (thus we prefer generic "column", "row", and
 * "entry" terms here). The order of columns is specified by the constructor 
 * and then kept constant during the lifetime of the object.
 * 
 * The profile holds an {@code OxP} matrix of monomer frequencies, where
 * {@code O} is the length of the sequence, and {@code P} is the number of
 * possible monomers (therefore {@code F[i][j]} is the probability for monomer
 * at position {@code i} of the sequence to be the one of type {@code j}).
 */
public class SequenceProfile extends Sequence {
	/**
	 * These arrays are stored by reference as a profile's column order, so changing an element
	 * relabels the columns of every profile built from that array.
	 */
	public static final Monomer[] standardBaseOrder = { MonomersFactory.a,
			MonomersFactory.c, MonomersFactory.t, MonomersFactory.g,
			MonomersFactory.u };
	public static final Monomer[] basesWithGapOrder = { MonomersFactory.a,
			MonomersFactory.c, MonomersFactory.t, MonomersFactory.g,
			MonomersFactory.u, MonomersFactory.GAP };
	/**
	 * Twenty amino acids; the order with a gap below adds GAP as column 20 and keeps the first
	 * twenty in the same order.
	 */
	public static final Monomer[] standardAAOrder = { MonomersFactory.GLY,
			MonomersFactory.ALA, MonomersFactory.SER, MonomersFactory.CYS,
			MonomersFactory.VAL, MonomersFactory.THR, MonomersFactory.ILE,
			MonomersFactory.PRO, MonomersFactory.MET, MonomersFactory.ASP,
			MonomersFactory.ASN, MonomersFactory.LEU, MonomersFactory.LYS,
			MonomersFactory.GLU, MonomersFactory.GLN, MonomersFactory.ARG,
			MonomersFactory.HIS, MonomersFactory.PHE, MonomersFactory.TYR,
			MonomersFactory.TRP };
	public static final Monomer[] aaWithGapOrder = { MonomersFactory.GLY,
			MonomersFactory.ALA, MonomersFactory.SER, MonomersFactory.CYS,
			MonomersFactory.VAL, MonomersFactory.THR, MonomersFactory.ILE,
			MonomersFactory.PRO, MonomersFactory.MET, MonomersFactory.ASP,
			MonomersFactory.ASN, MonomersFactory.LEU, MonomersFactory.LYS,
			MonomersFactory.GLU, MonomersFactory.GLN, MonomersFactory.ARG,
			MonomersFactory.HIS, MonomersFactory.PHE, MonomersFactory.TYR,
			MonomersFactory.TRP, MonomersFactory.GAP };
	/**
	 * Alphabetical by three-letter residue name.
	 */
	public static final Monomer[] aaOrderByNCBI = { MonomersFactory.ALA,
			MonomersFactory.ARG, MonomersFactory.ASN, MonomersFactory.ASP,
			MonomersFactory.CYS, MonomersFactory.GLN, MonomersFactory.GLU,
			MonomersFactory.GLY, MonomersFactory.HIS, MonomersFactory.ILE,
			MonomersFactory.LEU, MonomersFactory.LYS, MonomersFactory.MET,
			MonomersFactory.PHE, MonomersFactory.PRO, MonomersFactory.SER,
			MonomersFactory.THR, MonomersFactory.TRP, MonomersFactory.TYR,
			MonomersFactory.VAL };
	/**
	 * Alphabetical by one-letter code, from A to Y.
	 */
	public static final Monomer[] byCodesAAOrder = { MonomersFactory.ALA,
			MonomersFactory.CYS, MonomersFactory.ASP, MonomersFactory.GLU,
			MonomersFactory.PHE, MonomersFactory.GLY, MonomersFactory.HIS,
			MonomersFactory.ILE, MonomersFactory.LYS, MonomersFactory.LEU,
			MonomersFactory.MET, MonomersFactory.ASN, MonomersFactory.PRO,
			MonomersFactory.GLN, MonomersFactory.ARG, MonomersFactory.SER,
			MonomersFactory.THR, MonomersFactory.VAL, MonomersFactory.TRP,
			MonomersFactory.TYR };
	public static final Monomer[] aaOrderByProperties = { MonomersFactory.ALA,
			MonomersFactory.VAL, MonomersFactory.PRO, MonomersFactory.ILE,
			MonomersFactory.LEU, MonomersFactory.MET, MonomersFactory.GLU,
			MonomersFactory.ASP, MonomersFactory.ARG, MonomersFactory.LYS,
			MonomersFactory.THR, MonomersFactory.SER, MonomersFactory.HIS,
			MonomersFactory.CYS, MonomersFactory.GLN, MonomersFactory.ASN,
			MonomersFactory.PHE, MonomersFactory.TYR, MonomersFactory.TRP,
			MonomersFactory.GLY };

	private static final Logger logger = Logger.getLogger(SequenceProfile.class.getCanonicalName());

	/**
	 * Number of columns (i.e. different monomer types)
	 *
	 */
	private int columnCount;
	/**
	 * Actual probabilities for every monomer type at every position of the
	 * sequence
	 * 
	 */
	private double[][] probabilities;
	private HashMap<Monomer, Integer> columnIndexByMonomer = null;
	private Monomer[] columnMonomers = null;

	/**
	 * Format for output of probabilities
	 * 
	 */
	private String valueFormat = "%5.3f";
	/**
	 * Cached header formatted for output
	 * 
	 */
	private String outputHeader;

	/**
	 * Creates profile for the sequence given as a string, with the specified
	 * order of monomers in the columns.
	 * 
	 * @param name
	 *            the sequence
	 * @param monomers
	 *            order of columns in the probabilities matrix. The array must
	 *            contain all unique instances of monomers used in this
	 *            profile.
	 * 
	 */
	public SequenceProfile(String name, Monomer[] monomers) {
		super(name);
		// initialize must run before setOutputFormat, because the header is built from the column
		// monomers that initialize stores.
		initialize(this, monomers);
		setOutputFormat(5, valueFormat);
	}

	public SequenceProfile(Monomer[] monomers, Monomer[] columnOrder) {
		super(monomers);
		initialize(this, columnOrder);
		setOutputFormat(5, valueFormat);
	}

	public SequenceProfile(Monomer[] monomers, int id, Monomer[] columnOrder) {
		super(monomers, id);
		initialize(this, columnOrder);
		setOutputFormat(5, valueFormat);
	}

	public SequenceProfile(List<Monomer> monomers, Monomer[] columnOrder) {
		super(monomers);
		initialize(this, columnOrder);
		setOutputFormat(5, valueFormat);
	}

	public SequenceProfile(List<Monomer> monomers, int id, Monomer[] columnOrder) {
		super(monomers, id);
		initialize(this, columnOrder);
		setOutputFormat(5, valueFormat);
	}

	public SequenceProfile(List<Monomer> monomers, String name, int id,
			Monomer[] columnOrder) {
		super(monomers, id);
		setDescription(name);
		initialize(this, columnOrder);
		setOutputFormat(5, valueFormat);
	}

	public SequenceProfile(Residue[] sequence, Monomer[] columnOrder) {
		super(sequence);
		initialize(this, columnOrder);
		setOutputFormat(5, valueFormat);
	}

	/**
	 * Constructor for profile where order of columns will be sorted
	 * 
	 * @param residues
	 */
	public SequenceProfile(Residue[] residues) {
		super(residues);
		Set<Monomer> types = new HashSet<Monomer>(21);
		for (int i = 0; i < length(); i++)
			types.add(getEntity(i));
		Monomer[] residueTypes = types.toArray(new Monomer[types.size()]);
		// Sorting makes the column order independent of HashSet iteration order, and it needs
		// Monomer to be Comparable.
		Arrays.sort(residueTypes);

		initialize(this, residueTypes);
		setOutputFormat(5, valueFormat);
	}

	/**
	 * Returns the monomer assigned to the given column.
	 * 
	 * @return
	 */
	public final Monomer getColumnMonomer(int i) {
		return columnMonomers[i];
	}

	/**
	 * Returns column index of the given monomer.
	 * 
	 * @return
	 */
	public final int getColumnId(Monomer r) {
		// A monomer with no column unboxes a null and throws NullPointerException.
		return columnIndexByMonomer.get(r);
	}

	/**
	 * Sets probabilities for multiple monomer types (or their names) at the
	 * specified position. The order of probabilities must correspond to those
	 * monomers (see {@code getColumnMonomer} method.
	 * 
	 * @param i
	 *            index of the sequence position
	 * @param monomers
	 *            list of monomer (e.g. residue) types
	 * @param probabilities
	 *            list of probabilities corresponding for the specified residue
	 *            types (monomers).
	 * 
	 */
	public final void setProbabilities(int i, Monomer[] monomers, double[] probabilities) {
		assert (monomers.length == probabilities.length) : "Received "
				+ probabilities.length + " probabilities, but "
				+ monomers.length
				+ " residue types. The two must be equal!";
		for (int j = 0; j < monomers.length; j++) {
			assert (columnIndexByMonomer.get(monomers[j]) != null) : "Can't find column order for residue type: "
					+ monomers[j];
			// With assertions disabled, an unknown monomer fails here with NullPointerException.
			this.probabilities[i][columnIndexByMonomer.get(monomers[j])
					.intValue()] = probabilities[j];
		}
	}

	/**
	 * Sets probabilities for all monomer types (or their names) at the
	 * specified position.
	 * 
	 * @param i
	 *            index of the sequence position
	 * @param probabilities
	 * 
	 */
	public final void setProbabilities(int i, double[] probabilities) {
		assert (this.probabilities[i].length == probabilities.length) : "The size of vector of probailities must contain "
				+ this.probabilities[i].length
				+ " values rather than " + probabilities.length;
		// The values are copied, so later changes to the caller's array do not reach the profile.
		// A longer array throws here, and a shorter one leaves the remaining columns unchanged.
		System.arraycopy(probabilities, 0, this.probabilities[i], 0,
				probabilities.length);

	}

	/**
	 * Returns probability of monomer to have the same type as specified.
	 * 
	 * @param i
	 *            index of the sequence position
	 * @param r
	 *            residue type to be checked
	 * 
	 */
	public final double getProbability(int i, Monomer r) {
		assert (columnIndexByMonomer.get(r) != null) : "Can't find column order for residue type: "
				+ r;
		return this.probabilities[i][columnIndexByMonomer.get(r).intValue()];
	}

	public final double getProbability(int i, int j) {
		// Here j is a raw column index in the order given at construction.
		return this.probabilities[i][j];
	}

	/**
	 * Copies all probabilities for monomer types listed in the
	 * {@code monomers} array. Obviously, arrays {@code monomers} and
	 * {@code destination} must have the same dimension.
	 * 
	 */
	public final void copyProbabilities(int i, Monomer[] monomers,
			double[] destination) {
		assert (monomers.length == destination.length) : "Received "
				+ destination.length + " probabilities, but "
				+ monomers.length
				+ " residue types. The two must be equal!";
		for (int j = 0; j < destination.length; j++) {
			assert (columnIndexByMonomer.get(monomers[j]) != null) : "Can't find column order for residue type: "
					+ monomers[j];
			destination[j] = this.probabilities[i][columnIndexByMonomer
					.get(monomers[j]).intValue()];
		}
	}

	/**
	 * Provides access to all probabilities related to the given position. Note,
	 * that the returned array is the one stored locally, not a copy.
	 * 
	 * @param i
	 *            index of the sequence position
	 * 
	 */
	public final double[] getProbabilities(int i) {
		return this.probabilities[i];
	}

	/**
	 * Returns number of columns in this profile
	 * 
	 * @return
	 */
	public final int countColumns() {
		return columnCount;
	}

	/**
	 * Returns sum of probabilities at the specified sequence position
	 * 
	 * @param j
	 * @return
	 */
	public final double sumColumns(int j) {
		double sum = 0;
		// Sums across the row for one sequence position. Right after construction this is 1.0, or
		// 0.0 where the residue had no column.
		for (double p : this.probabilities[j])
			sum += p;
		return sum;
	}

	public final void setOutputFormat(int intWidth, String floatFormat) {
		// The header starts with 8 spaces to line up with the 8-character row prefix "%4d %c %c"
		// in showTable. Each column then adds a space and the code right-aligned in intWidth
		// characters. Width 5 matches "%5.3f", for example "0.250". Only the header uses intWidth,
		// so it must agree with the width of floatFormat.
		StringBuilder header = new StringBuilder(columnCount * 6 + 10);
		header.append("        ");
		String columnFormat = "%" + Integer.toString(intWidth) + "c";
		for (int i = 0; i < columnCount; i++)
			header.append(' ').append(
					String.format(columnFormat, columnMonomers[i].oneLetterCode));
		outputHeader = header.toString();

		this.valueFormat = floatFormat;
	}

	public final String showTable() {
		StringBuilder result = new StringBuilder((length() + 1)
				* (outputHeader.length() + 2));
		result.append(outputHeader).append('\n');
		for (int k = 0; k < length(); k++) {
			result.append(String.format("%4d %c %c", getId(k),
					getEntity(k).oneLetterCode, getSecondary(k)));
			for (int i = 0; i < columnCount; i++)
				result.append(' ').append(String.format(Locale.ENGLISH, valueFormat, probabilities[k][i]));
			result.append('\n');
		}
		return result.toString();
	}

	/**
	 * 
	 * Note, that in case when several entities have the same probabilit the one
	 * with the lowest column id will be chosen. It means that while column
	 * order is consistent, the choice taken here will be reproducible.
	 * 
	 * @param i
	 * @return
	 */
	public final Monomer getMostProbableMonomer(int i) {
		// Starting at -1 with a zero maximum means a position whose entries are all zero, such as
		// an unknown residue, leaves the index at -1. The lookup below then throws
		// ArrayIndexOutOfBoundsException.
		int mostProbableId = -1;
		double maxProbability = 0D;
		double[] row = this.probabilities[i];
		for (int j = 0; j < row.length; j++)
			if (row[j] > maxProbability) {
				maxProbability = row[j];
				mostProbableId = j;
			} // Make sure to choose never the first monomer only by chance
		return columnMonomers[mostProbableId];
	}

	/**
	 * Generates residue sequence makeup in such a way that all monomer (i.e.
	 * residue) types are chosen according to the highest probability at the
	 * specified position of the sequence.
	 * 
	 * Missing residues (gaps) are also taken into account, so the returned
	 * sequence must have the same length.
	 * 
	 * @return
	 */
	public Sequence createMostProbableSequence() {
		// Uses the same strict-greater rule as getMostProbableMonomer. Ties keep the lowest
		// column, and an all-zero position throws.
		Monomer[] sequence = new Monomer[this.probabilities.length];
		for (int i = 0; i < sequence.length; i++) {
			double maxProbability = 0;
			int bestMonomer = -1;
			double[] probs = probabilities[i];
			for (int j = 0; j < probs.length; j++)
				if (probs[j] > maxProbability) {
					maxProbability = probs[j];
					bestMonomer = j;
				}
			sequence[i] = this.columnMonomers[bestMonomer];
		}
		// The new sequence is built from the chosen monomers alone.
		return new Sequence(sequence);
	}

	@Override
	public SequenceProfile clone() {
		// The clone shares the column monomer array with this profile. Each probability row is
		// copied, so the two profiles' values stay independent.
		SequenceProfile result = new SequenceProfile(this.getEntitiesArray(),
				this.getId(0), columnMonomers);
		for (int i = 0; i < this.probabilities.length; i++)
			result.setProbabilities(i, probabilities[i]);
		return result;
	}

	public SequenceProfile cloneReordered(Monomer[] columnOrder) {
		SequenceProfile result = new SequenceProfile(this.getEntitiesArray(),
				this.getId(0), columnOrder);
		// Values are moved by monomer, not by index. A monomer kept in both orders keeps its value
		// under the new column.
		for (int i = 0; i < this.probabilities.length; i++)
			for (int j = 0; j < columnCount; j++)
				if (result.columnIndexByMonomer.containsKey(columnMonomers[j]))
					result.probabilities[i][result.getColumnId(columnMonomers[j])] = probabilities[i][j];
		return result;
	}

	/**
	 * Reads BLAST profiles from the given files and prints them.
	 * 
	 * @param args
	 * @throws IOException
	 */
	public static void main(String[] args) throws IOException {
		if (args.length > 0) {
			for (String filename : args) {
				SequenceProfile profile = BlastProfile
						.readBlastProfile(filename);
				System.out.println(profile.showTable());
			}
		}
	}

	/**
	 * Builds the monomer-to-column map and starts each position as a 0/1 vector with a single 1.0
	 * in the column of its residue. If columnMonomers holds a duplicate, the map points to its
	 * last index, but columnCount still counts both.
	 */
	private final void initialize(Sequence residues, Monomer[] columnMonomers) {
		columnIndexByMonomer = new HashMap<Monomer, Integer>(columnMonomers.length);
		columnCount = columnMonomers.length;

		// Column order follows the order of the given array
		for (int j = 0; j < columnCount; j++)
			columnIndexByMonomer.put(columnMonomers[j], j);

		probabilities = new double[residues.length()][columnCount];
		// All entries by default are zeroes, thus we set only those passed in
		// the initial sequence
		for (int j = 0; j < residues.length(); j++) {
			Integer n = columnIndexByMonomer.get(residues.getEntity(j));
			if (n != null)
				probabilities[j][n.intValue()] = 1D;
			else {
				logger.warning("Can't find column index for the folowing monomer: "
						+ residues.getEntity(j) + " at position: " + j);
				logger.warning("Resulting profile will hold zeros for al entities at this position.");
			}
		}

		// The array is kept by reference, not copied.
		this.columnMonomers = columnMonomers;
	}
}
