package jbcl.data.dict;

/**
 * This enumera type defines a number of constants describing pKa values of acid
 * base groups popular in aminoacids.<br>
 * It provides methods for getting pKa values describing different groups of
 * aminoacids:<br>
 * <ol>
 * <li><code>termN()</code>
 * <li><code>termC()</code>
 * <li><code>termCYS()</code> - thiol group of cysteine
 * <li><code>termASP()</code>
 * <li><code>termGLU()</code>
 * <li><code>termHIS()</code>
 * <li><code>termLYS()</code>
 * <li><code>termARG()</code> - guanidine group of arginine
 * <li><code>termTYR()</code>
 * </ol>
 */
public enum PKaValues {

	/* NAMES OF THE VALUES */
	EMBOSS(8.6, 3.6, 8.5, 3.9, 4.1, 6.5, 10.8, 12.5, 10.1),

	SOLOMON(9.6, 2.4, 8.3, 3.9, 4.3, 6.0, 10.5, 12.5, 10.1),

	SILLERO(8.2, 3.2, 9.0, 4.0, 4.5, 6.4, 10.4, 12.0, 10.0);

	/**
	 * Each accessor reads a fixed position, so every constant must list its nine values in the
	 * order termN, termC, termCYS, termASP, termGLU, termHIS, termLYS, termARG, termTYR.
	 */
	public final double termN() {
		return pKaValues[0];
	}

	public final double termC() {
		return pKaValues[1];
	}

	public final double termCYS() {
		return pKaValues[2];
	}

	public final double termASP() {
		return pKaValues[3];
	}

	public final double termGLU() {
		return pKaValues[4];
	}

	public final double termHIS() {
		return pKaValues[5];
	}

	public final double termLYS() {
		return pKaValues[6];
	}

	public final double termARG() {
		return pKaValues[7];
	}

	public final double termTYR() {
		return pKaValues[8];
	}

	private final double[] pKaValues;

	PKaValues(final double... values) {
		// The varargs array is kept as passed; each constant above passes its own literal list, so
		// no two constants share an array.
		this.pKaValues = values;
	}/* ctor() */
}/* enum PKaValues */
