/*
 * Checked exception that keeps the offending line and appends it to the message: ("Bad record",
 * "XYZ") gives "Bad record: XYZ".
 */
package jbcl.util.exceptions;

/**
 * Thrown when a line of an input file can not be parsed.
 */
public class LineParsingException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The line that could not be parsed */
	private final String line;

	public LineParsingException(String msg, String line) {
		super(msg + ": " + line);
		this.line = line;
	}

	public String getLine() {
		return line;
	}
}
