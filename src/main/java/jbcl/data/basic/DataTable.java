/*
 * fromFile reads a whole text file at once, splitting each kept line on whitespace into a DataRow,
 * and iterator returns the rows in file order. Values stay as strings until a caller asks for a
 * column as a double or an int.
 */
package jbcl.data.basic;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import jbcl.util.GZipAwareBufferedReader;

/**
 * A table of whitespace-separated values read from a text file, one row per line, kept in file order.
 * Blank lines and lines starting with '#' are skipped.
 */
public class DataTable implements Iterable<DataTable.DataRow> {

	/**
	 * One row of the table; values are parsed when they are asked for
	 */
	public static class DataRow {

		/**
		 * The tokens are kept unparsed, so a malformed number throws NumberFormatException only
		 * from getDouble or getInt, never while the file is being read.
		 */
		private final String[] tokens;

		public DataRow(String[] tokens) {
			this.tokens = tokens;
		}

		public double getDouble(int column) {
			return Double.parseDouble(tokens[column]);
		}

		public int getInt(int column) {
			return Integer.parseInt(tokens[column]);
		}
	}

	private final ArrayList<DataRow> rows = new ArrayList<DataRow>();

	/**
	 * Reads a table from a (plain or gzipped) file
	 */
	public static DataTable fromFile(String fileName) throws IOException {
		DataTable table = new DataTable();
		BufferedReader reader = GZipAwareBufferedReader.getReader(fileName);
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Trimming before the split stops leading whitespace from producing an empty first
				// token.
				line = line.trim();
				if (line.length() == 0 || line.charAt(0) == '#') continue;
				table.rows.add(new DataRow(line.split("\\s+")));
			}
		} finally {
			// Closing in finally releases the file even when a read fails.
			reader.close();
		}
		return table;
	}

	@Override
	public Iterator<DataRow> iterator() {
		return rows.iterator();
	}
}
