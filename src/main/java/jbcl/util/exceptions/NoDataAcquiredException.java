/*
 * Checked exception for data that could not be obtained, optionally naming the file involved.
 */
package jbcl.util.exceptions;

/**
 * Thrown when a reader or a calculation could not obtain the data it needs, e.g. from a file.
 */
public class NoDataAcquiredException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The file the data was to be read from, or null */
	private final String fileName;

	public NoDataAcquiredException(String msg) {
		this(msg, null);
	}

	public NoDataAcquiredException(String msg, String fileName) {
		// ("Empty input", "a.txt") gives "Empty input (file: a.txt)". A null name leaves the
		// message as given, and getFileName then returns null.
		super(fileName == null ? msg : msg + " (file: " + fileName + ")");
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
