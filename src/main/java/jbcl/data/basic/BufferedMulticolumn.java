/*
 * A Multicolumn whose row limit is Integer.MAX_VALUE, so reading stops only at the end of the
 * file.
 */
package jbcl.data.basic;

/**
 * Numeric columns read from a text file with no limit on the number of rows (see {@link Multicolumn} for the
 * format).
 */
public class BufferedMulticolumn extends Multicolumn {

	/**
	 * Reads as many columns as the first data line holds
	 */
	public BufferedMulticolumn() {
		this(0);
	}

	/**
	 * Reads the given number of columns from each line
	 */
	public BufferedMulticolumn(int nColumns) {
		super(nColumns, Integer.MAX_VALUE);
	}
}
