/*
 * Parses numeric text into one double array per column, and these arrays grow as rows arrive. read
 * may be called several times; each call appends rows until maxRows is reached. getColumn returns
 * copies trimmed to the rows actually read. The column count is fixed by the constructor or by the
 * first data line seen.
 */
package jbcl.data.basic;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Arrays;

import jbcl.util.GZipAwareBufferedReader;
import jbcl.util.exceptions.LineParsingException;

/**
 * Numeric data read from a text file in whitespace-separated columns, one row per line. Blank lines and lines
 * starting with '#' are skipped; tokens beyond the requested number of columns are ignored.
 * At most <code>maxRows</code> rows are read.
 */
public class Multicolumn {

	private int nColumns;
	private final int maxRows;
	private int nRows = 0;
	/**
	 * The data is stored column by column, as columns[c][row]; each array may be longer than
	 * nRows, and the tail is unused capacity.
	 */
	private double[][] columns;

	/**
	 * @param nColumns how many columns to read from each line; 0 takes the count from the first data line
	 * @param maxRows the largest number of rows to read
	 */
	public Multicolumn(int nColumns, int maxRows) {
		this.nColumns = nColumns;
		this.maxRows = maxRows;
	}

	/**
	 * Reads the rows of a file (plain or gzipped), appending them to those read so far
	 *
	 * @throws IOException when the file can't be read
	 * @throws LineParsingException when a line holds too few columns or a value that is not a number
	 */
	public void read(String fileName) throws IOException, LineParsingException {
		BufferedReader reader = GZipAwareBufferedReader.getReader(fileName);
		try {
			String line;
			// The row limit is checked before a line is read, so no line beyond maxRows is
			// consumed; later read calls return at once once nRows has reached maxRows.
			while (nRows < maxRows && (line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.charAt(0) == '#') continue;
				String[] tokens = line.split("\\s+");
				// The first data line fixes the column count for this call and for every later
				// read call.
				if (nColumns == 0) nColumns = tokens.length;
				if (tokens.length < nColumns)
					throw new LineParsingException("Expected " + nColumns + " columns in " + fileName, line);
				// The arrays are allocated only once the column count is known, starting with a
				// capacity of min(maxRows, 1024).
				if (columns == null) columns = new double[nColumns][Math.min(maxRows, 1024)];
				if (nRows == columns[0].length) {
					// Capacity doubles, capped at maxRows; the product is computed in long so 2 *
					// nRows can't overflow. For example, after 1024 rows the arrays grow to 2048.
					int capacity = (int) Math.min(maxRows, 2L * nRows);
					for (int c = 0; c < nColumns; c++)
						columns[c] = Arrays.copyOf(columns[c], capacity);
				}
				try {
					for (int c = 0; c < nColumns; c++)
						columns[c][nRows] = Double.parseDouble(tokens[c]);
				} catch (NumberFormatException e) {
					throw new LineParsingException("Can't parse a number in " + fileName, line);
				}
				nRows++;
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * @return the number of rows read
	 */
	public int nRows() {
		return nRows;
	}

	/**
	 * @return the number of columns
	 */
	public int nColumns() {
		return nColumns;
	}

	/**
	 * @return a copy of the values of the given column, one for each row read
	 */
	public double[] getColumn(int column) {
		// Before any data line has been read, columns is null and every column comes back empty.
		if (columns == null) return new double[0];
		return Arrays.copyOf(columns[column], nRows);
	}
}
