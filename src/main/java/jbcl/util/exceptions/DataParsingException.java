/*
 * Checked exception holding only a message, so callers must declare or handle unparseable text.
 */
package jbcl.util.exceptions;

/**
 * Thrown when a value given as text can not be parsed.
 */
public class DataParsingException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataParsingException(String msg) {
		super(msg);
	}
}
