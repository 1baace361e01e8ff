/*
 * Contract for a structural measure: calculate compares two atom arrays paired by index, and
 * getName labels the measure.
 */
package jbcl.calc.structural;

import jbcl.data.types.Atom;

/**
 * A named structural distance (or similarity) between two index-aligned atom arrays of equal length.
 */
public interface ProteinDistance {

	/**
	 * @return the value of this measure for the two structures
	 */
	public double calculate(Atom[] x, Atom[] y);

	public String getName();
}
