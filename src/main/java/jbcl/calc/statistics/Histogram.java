package jbcl.calc.statistics;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Logger;

/** Class implementining a simple histogram object. Functionality is to 
 * create a 1-dimension histogram object with defined binning and 
 * adding data points. The histogram can be queried for various state
 * quantities, such as minimum or maximum value. It can also be printed
 * to a visual output, normalized, and written to file for later processing.
 * 
 * The default constructor will have an empty histogram, with no bins
 * and all range values and its bin width left at zero.
 * 
 * The binning is always even, with it set by constructor with the given 
 * 	bin width, or by constructor with the number of bins.
 * 
 * The "double" values for bin counts allow normalized PDF, or adding 
 * fractional values.
 * 
 * The min and max values of the histogram specify the range of the
 * included data point bins. Under- and overflow are the number of 
 * data points outside this range (respectively less than min or
 * greater than max).
 */
public class Histogram {
	// An array of doubles is used to allow fractional hits.
	protected double[] histogramData;

	// strict limits of usable range. Overflow and underflow are outside
	//	these bounds and are not included in total entries.
	protected double minVal;
	protected double maxVal;
	// The number of ranged bins (not including over/under flow).
	protected int nBins;
	
	// total number of entries, excluding under- and over-flow entries.
	protected double nEntries;
	
	// the number of overflow and underflow entries
	protected double nOverflow;
	protected double nUnderflow;
	// Bin width
	protected double binWidth;

	// Format for the output. Make sure to include separation between columns.
	public static String OUTPUT_VALUE_FORMAT = "%8.3f";
	public static String OUTPUT_COUNTS_FORMAT = "%8f";
	public static String OUTPUT_SEPARATOR = " ";
	
	/** Create an empty histogram, with no bins or range. */
	public Histogram() { }
	/** Create a histogram with min and max range with bin width. 
	 * @param binWidth Uniform width of each bin.
	 * @param min Minimum value.
	 * @param max Maximum value.
	 */
	public Histogram(double binWidth, double min, double max) {
		// Number of bins is given by the number of divisions within range.
		// Above the maximum is overflow, below minimum is underflow.
		this.nBins = (int) Math.ceil( (max-min) / binWidth );
		// nBins is rounded up, so the last bin may reach past max. Width 0.3 over [0, 1] gives 4
		// bins ending at 1.2, yet values above 1 still count as overflow.
		this.minVal = min;
		this.maxVal = max;
		histogramData = new double[nBins];
		this.nUnderflow = 0;
		this.nOverflow = 0;
		this.binWidth = binWidth;
	}
	/** Create a histogram with min and max range. Specify number of bins
	 * in range. 
	 * @param nBins Number of bins.
	 * @param min Minimum value.
	 * @param max Maximum value.
	 */
	public Histogram(int nBins, double min, double max) {
		this.nBins = nBins;
		this.minVal = min;
		this.maxVal = max;
		histogramData = new double[this.nBins];
		this.nUnderflow = 0;
		this.nOverflow = 0;
		// E.g. 10 bins over [0, 5] give a bin width of 0.5.
		binWidth = (this.maxVal - this.minVal) / (double)this.nBins;
	}
	/** Used to create a quick histogram from an array of doubles.
	 * @param data Array of pre-collected events.
	 */
	public Histogram(double[] data, int nBins) {
		this.nBins = nBins;
		// The range comes from the data itself, so no inserted point is under- or overflow.
		this.minVal = SimpleStatistics.min(data);
		this.maxVal = SimpleStatistics.max(data);
		histogramData = new double[this.nBins];
		this.nUnderflow = 0;
		this.nOverflow = 0;
		binWidth = (this.maxVal - this.minVal) / (double)this.nBins;
		insert(data);
	}
	
	/** Constructor required for a file of numbers input to be stored
	 * in an array. Each row is assumed to have the data stored
	 * in the same column (whitespace delimited). Rows shorter than
	 * three characters are skipped; rows with too few columns are
	 * reported and skipped.
	 */
	public Histogram(int nBins, double min, double max, String inputFileName, 
																	int column) {
		// Create the given size histogram
		this.nBins = nBins;
		this.minVal = min;
		this.maxVal = max;
		histogramData = new double[this.nBins];
		this.nUnderflow = 0;
		this.nOverflow = 0;
		binWidth = (this.maxVal - this.minVal) / (double)this.nBins;

		// Read in the input file.
		int nLine = 0;
		// Shown in the error log if the failure happens before any line is read.
		String line = "_BEFORE_READING_";
		try {
			BufferedReader in = new BufferedReader(new FileReader(inputFileName));
			// Test number of elements.
			while( (line = in.readLine()) != null ) {
				// Lines shorter than three characters are skipped silently and are not counted in
				// nLine.
				if ( line.length() < 3 )	// skip short lines
					continue;
				// The trim keeps leading whitespace from producing an empty first field. column is
				// zero-based.
				String[] info = line.trim().split("\\s+"); 

				// Validate data lines
				if (info.length <= column) {
					logger.warning("Warning while reading an input file: "
											+inputFileName);
					logger.warning("Data line contains too few items");
					logger.warning("Data line: "+line
													+"\nLine number: "+nLine);
					continue;
				}
				else {
					// Add to the histogram
					this.insert(Double.parseDouble(info[column]));
					// Counts only accepted lines, so the logged "line number" is not the file line
					// number.
					nLine++;
				}

				// No more elements in the file.
				if( line == null )
					break;
			}// end-while true
			in.close();
		} catch (Exception e) {
			// Stop on exceptions while reading the file
			logger.severe("Error while reading an input file: "+inputFileName);
			logger.severe("Last data line was: "+line
									+"\nNumber of processed lines: "+nLine);
			logger.severe(e.toString());
			// Any read or parse failure, including a NumberFormatException, is passed on to the
			// caller.
			throw new RuntimeException("Error while reading an input file: "+inputFileName, e);
		}
	}// end-() public constructor.

	
	/** Returns the minimum value of the requested bin, i.e. bin=0 has
	 * min of min (bottom of all bins).
	 * @param bin Given bin number. [0, nBins)
	 * @return Minimum value of bin. */
	public double binMinVal(int bin) { return bin*binWidth + minVal; }
	/** Returns the mid-point (center) value of the requested bin.
	 * @param bin Given bin number. [0, nBins)
	 * @return Middle value of bin. */
	public double binMiddleVal(int bin) { return (bin+bin+1)/2.0 * binWidth + minVal; }
	/** Returns the maximum value of the requested bin.
	 * @param bin Given bin number. [0, nBins)
	 * @return Maximum value of bin. */
	public double binMaxVal(int bin) { return (bin+1)*binWidth + minVal; }
	/** @return The bin number with maximum binned value.
	 */
	public int highestBin() { 
		int ihigh = 0;
		// Reads bin 0 first, so at least one bin is required. Ties keep the lowest bin index.
		double val = histogramData[0];
		for (int i=1; i<nBins; i++) {
			if(histogramData[i] > val) {
				val = histogramData[i];
				ihigh = i;
			}
		}
		return ihigh;
	}
	/** Insert an entry with the given value
	 * 
	 * @param x The value to place in a bin.
	 */
	public void insert(double x) {
		// Histogram should be able to ignore points outside the limits 
		//	set in the constructor.
		if( x < minVal ) {
			// Range checks come before findBin. x equal to min lands in bin 0, and x equal to max
			// counts as in range.
			nUnderflow++;
			return;
		}
		if( x > maxVal ) {
			nOverflow++;
			return;
		}
		
		// Add the count to the appropriate bin number.
		try {
			histogramData[findBin(x)]++;
		} catch (ArrayIndexOutOfBoundsException e) {
			// This might be too noisy... Still not sure if this is broken.
			logger.warning("Incorrect bin number = "+e.getMessage());
		}
		
		// Increment the total counter.
		nEntries++;
	}
	/** Insert an entry into the histogram but with a measure of 
	 * weight (bin), instead of a count. Values outside the range are
	 * counted once as under- or overflow, regardless of weight.
	 * @param x The position to add to the histogram.
	 * @param weight The relative weight of this response. (See this
	 * 	numbers use for histogram PDF normalization). 
	 */
	public void insert(double x, double weight) {
		if( x < minVal ) {
			nUnderflow++;
			return;
		}
		if( x > maxVal ) {
			nOverflow++;
			return;
		}
		
		// This weighted insert has no catch around the bin index.
		histogramData[findBin(x)] += weight;
		nEntries += weight;
	}
	/** Add an array of entries to to this histogram. Array defined as
	 * x and y, respective position response and weight to add.
	 * @param x Array of positions to add.
	 */
	public void insert(double[] x) {
		for(int i=0; i<x.length; i++) insert(x[i]);
	}
	/** Add an array of entries to to this histogram. Array defined as
	 * x and y, respective position response and weight to add.
	 * @param x Array of positions to add.
	 * @param y Array of responses to insert (defined by lengths).
	 */
	public void insert(double[] x, double[] y) {
		// y must be at least as long as x.
		for(int i=0; i<x.length; i++) insert(x[i], y[i]);
	}

	/** Normalize the histogram to have unit area. This actually 
	 * scales the histogram with 1/(total area).
	 */
	public void normalize() {
		// Because area() includes binWidth, the bins afterwards sum to 1/binWidth, i.e. a PDF.
		// Counts {2, 6, 2} at width 0.5 have area 5 and become {0.4, 1.2, 0.4}.
		double factor = 1.0/area();
		for(int i=0; i<nBins; i++)
			histogramData[i] *= factor;
	}
	/** Scale the histogram area to a new value. 
	 * @param totaldata New relative area of the histogram to set.
	 */
	public void normalize(double totaldata) {
		double factor = totaldata / area();
		for(int i=0; i<nBins; i++)
			histogramData[i] *= factor;
	}
	
	/** Determine the mean of this histogram
	 * @return Mean, based on average bin location and number of [counted] entries. 
	 */
	public double mean() {
		double sum = 0.0;
		for(int i=0; i<nBins; i++) {
			// middle value of bin times number of counts in bin.
			double midval = (minVal + (i+0.5)*binWidth);
			sum += histogramData[i] * midval;
		}
		return sum / nEntries;
	}
	
	/** Calculate the area under the curve in the range. This will 
	 * correspond to the total counts if the bin size is one.
	 */
	public double area() {
		double sum = 0.0;
		for(int i=0; i<nBins; i++)
			sum += histogramData[i];
		
		// E.g. bins {2, 6, 2} at width 0.5 give area 5.
		return sum*binWidth;
	}
	
	/**Output an entire histogram to a file in a nicely formatted way.
	 * 
	 * @param outputFileName some valid output path where a file to be written.
	 */
	public void write(String outputFileName) {
		PrintWriter out;
		
		try {
			out = new PrintWriter(new FileOutputStream(outputFileName));
			
			for(int i = 0; i < nBins; i++) {
				// The first column is the bin's lower edge, not its middle.
				out.printf(locale, OUTPUT_VALUE_FORMAT
										+OUTPUT_SEPARATOR, minVal + binWidth*i);
				out.printf(locale, OUTPUT_VALUE_FORMAT + "\n", histogramData[i]);
			}
		
			out.close();
		} catch (FileNotFoundException e) {
			logger.severe("File not found: "+outputFileName);
			throw new RuntimeException("File not found: "+outputFileName, e);
		}
	}
	/** Write entire histogram to standard output. */
	public void write() {
		System.out.println("#bin_range        height");
		for(int i=0; i<nBins; i++) {
			System.out.printf(locale, OUTPUT_VALUE_FORMAT
									+OUTPUT_SEPARATOR, minVal + binWidth*i);
			System.out.printf(locale, OUTPUT_VALUE_FORMAT + "\n", histogramData[i]);
		}
	}
	/** Print the histogram as rows of '#' characters.
	 * @param maxlen
	 * @param whereto Destination of the output.
	 */
	public void showGraph(int maxlen, PrintWriter whereto) { 
		char[] text = new char[maxlen];
		Arrays.fill(text, '#');
		
		int countPerChar;
		
		// A highest bin of 250 with maxlen 100 gives ceil(2.5) = 3 per '#'.
		if(histogramData[highestBin()] < maxlen)
			countPerChar = 1;
		else
			countPerChar = (int) Math.ceil( histogramData[highestBin()] / maxlen );
		
		logger.fine("Showing histogram with "+countPerChar+" per each '#' character");
		
		for(int i=0; i<nBins; i++) {
			double binnedVal = histogramData[i] / countPerChar;
			// Since countPerChar was derived from the highest bin, the floor never exceeds maxlen.
			String str = new String(text, 0, (int) Math.floor(binnedVal));
			// Remainder of the bin in quarters of one '#' character.
			double quarters = (histogramData[i] - Math.floor(binnedVal)*countPerChar) * 4.0 / countPerChar;
			int mod = (int) Math.floor(quarters);
			switch(mod) {
				case 0:
					break;
				case 1:
					str += "."; break;	
				case 2:
					str += ":"; break;
				case 3:
					str += "*"; break;
			}
			
			whereto.println(str);
		}
	}
	
	/** Display the histogram to the shell. */
	public void showGraph(int maxlen) { showGraph(maxlen, new PrintWriter(System.out, true)); }
		

	/** @return The total number of entries, excluding the under- and 
	 * over-flow.
	 */
	public double entries() { return nEntries; }
	/** @return The total number of range-bins, excluding under- and 
	 * over-flow.
	 */
	public int numberOfBins() { return nBins; }
	/** @return The lower limit of histogram range.*/
	public double min() { return minVal;}
	/** @return The upper limit of histogram range.*/
	public double max() { return maxVal;}
	/** @return The number of enties that were larger than upper limit. */
	public double overflow() { return nOverflow; }
	/** @return The number of entries that were smaller than lower limit. */
	public double underflow() { return nUnderflow; }
	/** @return Return the array of bin values. If the bins have uniform
	 *  width, this is the count, otherwise it may be counts-per-width 
	 *  (height of histogram). */
	public double[] getArray() { return histogramData; }
	
	/** Fill the given array object with the mid-bin points. 
	 * @param array The array to fill with the bin's mid-point. If the 
	 * 	sizes do not match, this array will be re-allocated internally.
	 * If it matches, the array will be filled with the points.
	 * @return The re-allocated array of mid-bin points with the internal
	 * 	histogram array size.
	 */
	public double[] getBinMiddles(double[] array) {
		// The caller's array is reused only when its length matches. Callers must use the returned
		// array.
		if(array.length != histogramData.length)
			array = new double[histogramData.length];
		
		for(int i=0; i<array.length; i++)
			array[i] = (i+i+1)/2.0 * binWidth + minVal;
		
		return array;
	}
	/** Fill the given array object with the mid-bin points.
	 * @return The array of mid-bin points with the internal
	 * 	histogram array size. 
	 */
	public double[] getBinMiddles() {
		return getBinMiddles(new double[histogramData.length]);
	}
	
	/**Get bin contents associated with value. If x is out of range, the return value is -1.
	 * @param x the selected value.
	 * @return bin contents.
	 */
	public double getBin(double x) {
		if( x < minVal ) {
			// -1 marks a value outside [min, max].
			return -1;
		}
		if( x > maxVal ) {
			return -1;
		}
	
		return histogramData[findBin(x)];
	}
	
	/**Get bin contents associated with bin number.
	 * @param bin the bin number.
	 * @return bin contents.
	 */
	public double getBin(int bin) {
	
		return histogramData[bin];
	}
	
	/** Set all bin contents to zero. */
	public void clear() {
		for(int i=0; i<nBins; i++)
			histogramData[i] = 0.0;
		// Range, bin count and bin width are kept; only contents and counters are reset.
		nUnderflow = 0;
		nOverflow = 0;
		nEntries = 0;
	}
	
	/** Get bin number for given x value. There is no under/over flow
	 * check in this call.
	 */
	protected int findBin(double x) {
		// The int cast truncates toward zero. With min 0 and width 0.5, x = 1.3 gives bin 2.
		// Values just below min would also give 0, so callers check the range first.
		// A value exactly at max belongs to the last bin.
		return Math.min((int)((x-minVal) / binWidth), nBins - 1);
	}
	
	// always and everywhere for histograms we need English...
	private static final Locale locale = Locale.ENGLISH;
	private static final Logger logger = Logger.getLogger(Histogram.class.getCanonicalName());
}
