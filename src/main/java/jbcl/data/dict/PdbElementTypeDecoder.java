package jbcl.data.dict;

import java.util.Locale;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * This class is responsible for decoding atom's type from the given atom
 * name<br>
 * <br>
 * Decoding algorithm makes use of list of Java regular expressions describing
 * standard rules describing atoms names in PDB files.<br>
 *
 */
public class PdbElementTypeDecoder {

	/**
	 * Pairs with elementTypes by index, and the first full match wins, so order matters. " CA "
	 * matches the carbon pattern "( C\w )" and gives C, while "CA  " fails every earlier pattern
	 * and gives Ca from "CA.{2}". "CE12" gives Ce.
	 */
	private static String[] elementRegexes = {
		" B.{2}", "BR.{2}", "BE.{2}", "BA.{2}", "AG.{2}", "AL.{2}", "AR.{2}",
		"AU.{2}", "AS.{2}", "( C  )|( C\\w )|( C\\w\\d)", "CA.{2}", "CD.{2}",
		"CE.{2}", "CL.{2}", "CO.{2}", "CR.{2}", "CS.{2}", "CU.{2}", "( D|DD).{2}",
		"EU.{2}", " F.{2}", "FE.{2}", "GA.{2}", "GD.{2}",
		"(( |\\d)(H|H[^FGO]).{2})|(H[DEG]\\d{2})", "HF.{2}", "HG.{2}",
		"HO.{2}", " I.{2}", "IN.{2}", "IR.{2}", " K.{2}", "KR.{2}", "LA.{2}",
		"LI.{2}", "LU.{2}", "MG.{2}", "MN.{2}", "MO.{2}", " N.{2}", "NA.{2}",
		"NI.{2}", "( O|OE).{2}", "OS.{2}", " P.{2}", "PB.{2}", "PD.{2}", "PR.{2}",
		"PT.{2}", "RB.{2}", "RE.{2}", "RH.{2}", "RU.{2}", " S.{2}", "SB.{2}",
		"SE.{2}", "SI.{2}", "SM.{2}", "SR.{2}", "TA.{2}", "TB.{2}", "TE.{2}",
		"TL.{2}", " U.{2}", " V.{2}", " W.{2}", " Y.{2}", "XE.{2}",
		"(UNK.{1}| UNK)", "YB.{2}", "ZN.{2}", "ZR.{2}", "HE.{2}", "NE.{2}",
		"KR.{2}", };

	/**
	 * Must have the same length and order as elementRegexes. The null entry belongs to the UNK
	 * pattern, so "UNK " matches and returns null without the info log.
	 */
	private static AtomType[] elementTypes = {
			AtomType.B, AtomType.Br, AtomType.Be, AtomType.Ba, AtomType.Ag,
			AtomType.Al, AtomType.Ar, AtomType.Au, AtomType.As, AtomType.C,
			AtomType.Ca, AtomType.Cd, AtomType.Ce, AtomType.Cl, AtomType.Co,
			AtomType.Cr, AtomType.Cs, AtomType.Cu, AtomType.D, AtomType.Eu,
			AtomType.F, AtomType.Fe, AtomType.Ga, AtomType.Gd, AtomType.H,
			AtomType.Hf, AtomType.Hg, AtomType.Ho, AtomType.I, AtomType.In,
			AtomType.Ir, AtomType.K, AtomType.Kr, AtomType.La, AtomType.Li,
			AtomType.Lu, AtomType.Mg, AtomType.Mn, AtomType.Mo, AtomType.N,
			AtomType.Na, AtomType.Ni, AtomType.O, AtomType.Os, AtomType.P,
			AtomType.Pb, AtomType.Pd, AtomType.Pr, AtomType.Pt, AtomType.Rb,
			AtomType.Re, AtomType.Rh, AtomType.Ru, AtomType.S, AtomType.Sb,
			AtomType.Se, AtomType.Si, AtomType.Sm, AtomType.Sr, AtomType.Ta,
			AtomType.Tb, AtomType.Te, AtomType.Tl, AtomType.U, AtomType.V,
			AtomType.W, AtomType.Y, AtomType.Xe, null, AtomType.Yb, AtomType.Zn,
			AtomType.Zr, AtomType.He, AtomType.Ne, AtomType.Kr
	};

	private static Pattern[] compiledPatterns = null;

	static {
		// Patterns are compiled once at class load; a malformed regex fails class initialization.
		compiledPatterns = new Pattern[elementRegexes.length];
		for (int i = 0; i < compiledPatterns.length; i++)
			compiledPatterns[i] = Pattern.compile(elementRegexes[i]);
	}

	private final static Logger logger = Logger
			.getLogger(PdbElementTypeDecoder.class.getCanonicalName());

	/**
	 * Static method which decodes correct atom type of the given input atom.<br>
	 * If atom's type can not be found Null reference is returned and a logging
	 * massage is submitted with <code>INFO</code> level.<br>
	 * All logging massages will be forwarded to the root logger. Please consult
	 * used <code>JDK</code> documentation.
	 *
	 * @param atomName atom's name we want to decode
	 *
	 * @return atom's type or <code>null</code> in case of incorrect(unknown)
	 *         input atom
	 */
	public static AtomType getElement(String atomName) {
		// A null name is logged at INFO level and gives null before any pattern is tried.
		if (atomName == null) {
			logger.info("The given input atom name is null!!!. Null value "
					+ "returned!");
			return null;
		}

		for (int i = 0; i < compiledPatterns.length; i++) {
			try {
				// Upper-casing with Locale.ENGLISH lets lower-case input match, whatever the
				// default locale. Names are not trimmed, so a bare "CA" matches no pattern and
				// gives null.
				if (compiledPatterns[i].matcher(
					atomName.toUpperCase(Locale.ENGLISH)).matches()) {
					return elementTypes[i];
				}
			} catch (Exception e) {
				// An exception while testing one pattern is logged, and the loop goes on to the
				// next pattern.
				logger.severe("Can't decode the correct atom type for "
					+ "the following atom: " + atomName);
			}
		}

		// Reached only when no pattern matched.
		logger.info("Can't decode the correct atom type for the following "
			+ "atom: " + atomName);
		return null;
	}

	public static void main(String[] args) {
		String[] sampleNames = { " CA ", "CA  ", "CE12", "CL  ", " HB2" };

		// Arguments replace the built-in samples, and results are printed to standard error.
		if (args.length == 0) {
			for (String name : sampleNames) {
				System.err
						.println(PdbElementTypeDecoder.getElement(name));
			}
		} else {
			for (String name : args) {
				System.err
						.println(PdbElementTypeDecoder.getElement(name));
			}
		}
	}
}/* class PdbElementTypeDecoder */
