/*
 * Unchecked, being an IllegalArgumentException, so callers need no throws clause and handlers for
 * any bad argument catch it too.
 */
package jbcl.util.exceptions;

import jbcl.calc.numeric.algebra.Matrix;

/**
 * Thrown when a matrix cannot be used for the requested operation (e.g. it is singular).
 */
public class IllegalMatrixArgumentException extends IllegalArgumentException {

	private static final long serialVersionUID = 1L;

	public IllegalMatrixArgumentException(String message, Matrix offending) {
		super(message);
	}
}
