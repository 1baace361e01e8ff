package jbcl.calc.statistics;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.logging.Logger;

import jbcl.data.basic.Tuple;
import jbcl.data.basic.TwoTuple;

/**
 * Simple 2-dimensional histogram.
 */
public class Histogram2D {

  /**
   * Format to write bin coordinates when writing the histogram.
   */
  public static String OUTPUT_VALUE_FORMAT = "%8.3f";
  /**
   * Format to write bin counts when writing the histogram.
   */
  public static String OUTPUT_COUNTS_FORMAT = "%8f";
  /**
   * Separator to separate values in the same line when writing the histogram.
   */
  public static String OUTPUT_SEPARATOR = " ";
  /**
   * Indexed [x bin][y bin]. Holds counts, or densities after normalize().
   */
  protected double[][] histogramData;

  protected double minValX; //min value of data
  protected double maxValX; //max value of data

  protected double minValY; //min value of data
  protected double maxValY; //max value of data

  protected int nBinsX; //number of bins
  protected int nBinsY; //number of bins

  /**
   * Counts every point that passed the range checks, including one whose index then fell outside
   * the matrix.
   */
  protected int nEntries;

  /**
   * Each out-of-range point counts once in overflow or underflow. x is tested first, so x below
   * its range with y above counts only as underflow.
   */
  protected double nOverflow;
  protected double nUnderflow;

  protected double binWidthX;
  protected double binWidthY;

  private static final Logger logger = Logger.getLogger(Histogram2D.class.getCanonicalName());
  private static final Locale locale = Locale.ENGLISH;

  public Histogram2D() {
  }

  /**
   * Sets up an empty <code>Histogram2D</code> matrix.
   * @param nBinsX the number of bins on the X-axis
   * @param minValX the minimum value on the X-axis
   * @param maxValX the maximum value on the X-axis
   * @param nBinsY the number of bins on the Y-axis
   * @param minValY the minimum value on the Y-axis
   * @param maxValY the maximum value on the Y-axis
   */
  public Histogram2D(int nBinsX, double minValX, double maxValX, int nBinsY, double minValY, double maxValY) {
    this.nBinsX = nBinsX;
    this.minValX = minValX;
    this.maxValX = maxValX;
    nUnderflow = 0;
    nOverflow = 0;
    // Example: 20 bins over [-10, 10] give a width of 1.00000001, so x = 10 maps to (int)
    // 19.9999998 = 19 instead of 20.
    binWidthX = (this.maxValX - this.minValX) / this.nBinsX + 1.0E-8; // Add 1.0E-8 to avoid an out-of-range index for x==maxval
    this.nBinsY = nBinsY;
    this.minValY = minValY;
    this.maxValY = maxValY;
    nUnderflow = 0;
    nOverflow = 0;
    binWidthY = (this.maxValY - this.minValY) / this.nBinsY + 1.0E-8; // Add 1.0E-8 to avoid an out-of-range index for y==maxval
    histogramData = new double[this.nBinsX][this.nBinsY];
  }

  /**
   * Sets up a histogram matrix with data read from a file.
   *
   * The input data file format should be as follows:
   *
   * <tt>x1 y1</tt>
   * <tt>x2 y2</tt>
   * <tt>x3 y3</tt>
   *
   * @param nBinsX
   * @param minValX
   * @param maxValX
   * @param nBinsY
   * @param minValY
   * @param maxValY
   * @param fileName the name of the file containing the data
   * @param xColumn
   * @param yColumn
   */
  public Histogram2D(int nBinsX, double minValX, double maxValX, int nBinsY, double minValY, double maxValY, String fileName, final int xColumn, final int yColumn) {
    this.nBinsX = nBinsX;
    this.minValX = minValX;
    this.maxValX = maxValX;
    nUnderflow = 0;
    nOverflow = 0;
    binWidthX = (this.maxValX - this.minValX) / this.nBinsX + 1.0E-8; // Add 1.0E-8 to avoid an out-of-range index for x==maxval
    this.nBinsY = nBinsY;
    this.minValY = minValY;
    this.maxValY = maxValY;
    nUnderflow = 0;
    nOverflow = 0;
    binWidthY = (this.maxValY - this.minValY) / this.nBinsY + 1.0E-8; // Add 1.0E-8 to avoid an out-of-range index for y==maxval
    histogramData = new double[this.nBinsX][this.nBinsY];
    // Gives the error log a value to print if the file cannot be opened.
    String str = "_BEFORE_READING_";
    int dataRead = 0;
    try {
      BufferedReader reader;
      reader = new BufferedReader(new FileReader(fileName));
      while ((str = reader.readLine()) != null) {
        // Lines shorter than three characters are skipped silently and not counted.
        if (str.length() >= 3) {
          String[] data = str.trim().split("\\s+");
          // Columns are 1-based: xColumn = 1 reads the first field. Lines with too few fields are
          // logged and skipped.
          if (data.length >= xColumn && data.length >= yColumn) {
            this.insert(Double.parseDouble(data[xColumn - 1]), Double.parseDouble(data[yColumn - 1]));
            dataRead++;
          } else {
            logger.warning("Warning while reading an input file: " + fileName);
            logger.warning("Data line contains too few items");
            // This number is the count of lines inserted so far, not the position in the file.
            logger.warning("Data line: " + str + "\nLine number: " + dataRead);
          }
        }
        if (str == null) {
          break;
        }
      }
      reader.close();
    } catch (Exception ex) {
      logger.severe("Error while reading an input file: " + fileName);
      logger.severe("Last data line was: " + str + "\nNumber of processed lines: " + dataRead);
      logger.severe(ex.toString());
      throw new RuntimeException("Error while reading an input file: " + fileName, ex);
    }
  }

  /**
   * Sets up a histogram matrix with a set of data.
   * @param x
   * @param y
   * @param nBinsX
   * @param nBinsY
   */
  public Histogram2D(final double[] x, final double[] y, int nBinsX, int nBinsY) {

    // Needs at least one point, because x[0] is read before the loop. The length check runs only
    // with assertions enabled.
    final int n = x.length;
    assert x.length == y.length;

    this.minValX = this.maxValX = x[0];
    this.minValY = this.maxValY = y[0];
    nEntries = 0;

    for (int i = 1; i < n; i++) {
      if (this.minValX > x[i]) {
        this.minValX = x[i];
      }
      if (this.maxValX < x[i]) {
        this.maxValX = x[i];
      }
      if (this.minValY > y[i]) {
        this.minValY = y[i];
      }
      if (this.maxValY < y[i]) {
        this.maxValY = y[i];
      }
    }

    this.nBinsX = nBinsX;
    this.nBinsY = nBinsY;
    histogramData = new double[this.nBinsX][this.nBinsY];
    nUnderflow = 0;
    nOverflow = 0;
    // Add 1.0E-8 to avoid an out-of-range index for a point equal to the maximum
    binWidthX = (this.maxValX - this.minValX) / this.nBinsX + 1.0E-8;
    binWidthY = (this.maxValY - this.minValY) / this.nBinsY + 1.0E-8;

    for (int i = 0; i < n; i++) {
      this.insert(x[i], y[i]);
    }
  }

  /**
   * Check whether the value was added into some bin.
   * @param x the x value to be checked
   * @param y the y value to be checked
   * @return -1 if the value is outside of the range; the bin value otherwise.
   */
  public double checkBin(double x, double y) {
    
    // Values equal to a range limit count as inside.
    if (x < this.minValX) {
      return -1.0;
    }
    if (x > this.maxValX) {
      return -1.0;
    }
    if (y < this.minValY) {
      return -1.0;
    }
    if (y > this.maxValY) {
      return -1.0;
    } else {
      // Uses the same bin rule as insert.
      int val_i = (int) ((x - this.minValX) / this.binWidthX);
      int val_j = (int) ((y - this.minValY) / this.binWidthY);
      return this.histogramData[val_i][val_j];
    }
  }

  /**
   *
   * @param i the bin number for which to find the low value
   * @return the minimum value that fits in bin i
   */
  public double xBinMinVal(int i) {
    return (i * this.binWidthX + this.minValX);
  }

  /**
   *
   * @param i the bin number for which to find the high value
   * @return the maximum value that fits into bin i
   */
  public double xBinMaxVal(int i) {
    i++;
    return (i * this.binWidthX + this.minValX);
  }

  /**
   *
   * @param j the bin number for which to find the low value
   * @return the minimum value that fits in bin j
   */
  public double yBinMinVal(int j) {
    return (j * this.binWidthY + this.minValY);
  }

  /**
   *
   * @param j the bin number for which to find the high value
   * @return the maximum value that fits into bin j
   */
  public double yBinMaxVal(int j) {
    j++;
    return (j * this.binWidthY + this.minValY);
  }

  // check value in the given bin
  public double checkBin(int xBin, int yBin) {
    // There is no range check. Indices outside [0, nBins) throw.
    return this.histogramData[xBin][yBin];
  }

  /**
   * Adds a x value into one of the bins of the histogramData matrix.
   * @param x the x value to be added to one of the histogramData bins.
   * @param y the y value to be added to one of the histogramData bins.
   */
  public void insert(double x, double y) {

    if (x < this.minValX) {
      nUnderflow++;
      return;
    }
    if (x > this.maxValX) {
      nOverflow++;
      return;
    }
    if (y < this.minValY) {
      nUnderflow++;
      return;
    }
    if (y > this.maxValY) {
      nOverflow++;
      return;
    }
    try {
      int val_i = (int) ((x - this.minValX) / this.binWidthX);
      int val_j = (int) ((y - this.minValY) / this.binWidthY);
      // Example: with min 0 and width 0.5, x = 1.2 goes to bin (int) 2.4 = 2.
      this.histogramData[val_i][val_j] = this.histogramData[val_i][val_j] + 1;
    } catch (ArrayIndexOutOfBoundsException ex) {
      logger.warning("Incorrect bin number = " + ex.getMessage());
      logger.warning("Input data: " + x + " " + y);
    }
    nEntries++;
  }

  /**
   * Inserts a set of values into a histogram.
   * @param x the set of values to be inserted
   * @param y the set of values to be inserted
   */
  public void insert(final double[] x, final double[] y) {
    final int n = x.length;
    assert x.length == y.length;
    for (int i = 0; i < n; i++) {
      this.insert(x[i], y[i]);
    }
  }

  /**
   * Normalize the histogram bins to have their area equal to 1.
   */
  public void normalize() {
    // Area is taken once, before any bin changes. If every bin is 0, area is 0 and every bin
    // becomes NaN.
    double area = this.area();
    for (int i = 0; i < this.nBinsX; i++) {
      for (int j = 0; j < this.nBinsY; j++) {
        this.histogramData[i][j] = this.histogramData[i][j] / area;
      }
    }
  }

  /**
   * Compute the area covered by the histogram.
   * The area is a sum of all bins times the bin widths.
   * @return the area of the histogram
   */
  public double area() {
    double area = 0.0;
    for (int i = 0; i < this.nBinsX; i++) {
      for (int j = 0; j < this.nBinsY; j++) {
        area += this.histogramData[i][j];
      }
    }
    // Example: 50 counts in cells of 0.5 by 2.0 give an area of 50.
    area = area * this.binWidthX * this.binWidthY;
    return area;
  }

  /**
   * Write the histogram data to the named file
   * @param FName the name of the output file
   */
  public void write(String FName) {
    int i, j;
    PrintWriter histogramFile;
    try {
      histogramFile = new PrintWriter(new FileOutputStream(FName));
      for (i = 0; i < this.nBinsX; i++) {
        for (j = 0; j < this.nBinsY; j++) {
          // Each row holds the lower x edge, the lower y edge and the bin value, with x as the
          // outer loop. Locale.ENGLISH keeps '.' as the decimal point.
          histogramFile.printf(locale, OUTPUT_VALUE_FORMAT + OUTPUT_SEPARATOR, this.minValX + this.binWidthX * i);
          histogramFile.printf(locale, OUTPUT_VALUE_FORMAT + OUTPUT_SEPARATOR, this.minValY + this.binWidthY * j);
          histogramFile.printf(locale, OUTPUT_COUNTS_FORMAT + "\n", this.histogramData[i][j]);
        }
      }
      histogramFile.close();
    } catch (FileNotFoundException e) {
      logger.severe("File not found: " + FName);
      // An output file that cannot be opened is passed on to the caller.
      throw new RuntimeException("File not found: " + FName, e);
    }
  }

  /**
   * Write the histogram data to the system output stream
   */
  public void write() {
    int i, j;
    for (i = 0; i < this.nBinsX; i++) {
      for (j = 0; j < this.nBinsY; j++) {
        System.out.printf(locale, OUTPUT_VALUE_FORMAT + OUTPUT_SEPARATOR, this.minValX + this.binWidthX * i);
        System.out.printf(locale, OUTPUT_VALUE_FORMAT + OUTPUT_SEPARATOR, this.minValY + this.binWidthY * j);
        System.out.printf(locale, OUTPUT_COUNTS_FORMAT + "\n", this.histogramData[i][j]);
      }
    }
  }

  public int entries() {
    return nEntries;
  }

  public double overflow() {
    return nOverflow;
  }

  public double underflow() {
    return nUnderflow;
  }

  public double[][] getArray() {
    // Returns the live matrix, so writes through it change the histogram.
    return histogramData;
  }

  /**
   * Reset all histogram data to 0.0
   */
  public void clear() {
    int i, j;
    for (i = 0; i < this.nBinsX; i++) {
      for (j = 0; j < this.nBinsY; j++) {
        this.histogramData[i][j] = 0;
      }
    }
    // Ranges and bin widths are kept; only counts are reset.
    nUnderflow = 0;
    nOverflow = 0;
    nEntries = 0;
  }

  /**
   * Find the bin with maximal value in the histogram matrix.
   * @return a two tuple with indices of the largest bin
   */
  public TwoTuple<Integer, Integer> highestBin() {
    double max = this.histogramData[0][0];
    int maxI = 0;
    int maxJ = 0;
    for (int i = 0; i < this.nBinsX; i++) {
      for (int j = 0; j < this.nBinsY; j++) {
        // Strict > keeps the first maximal bin in x-major order. If all bins are equal, the result
        // is (0, 0).
        if (this.histogramData[i][j] > max) {
          max = this.histogramData[i][j];
          maxI = i;
          maxJ = j;
        }
      }
    }
    return Tuple.tuple(maxI, maxJ);
  }

  public static void main(String[] args) {
    double[] x = new double[100000];
    double[] y = new double[100000];
    RandGenerator.randNormal(x);
    RandGenerator.randNormal(y);
    // 20 by 20 bins, each about 1 wide, over [-10, 10].
    Histogram2D hist = new Histogram2D(20, -10, 10, 20, -10, 10);
    hist.insert(x, y);
    hist.write();
  }
}
