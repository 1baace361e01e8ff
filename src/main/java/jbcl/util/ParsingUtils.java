/*
 * Turns text lists into arrays: doubles split on a caller-given regular expression, integers from
 * comma-separated numbers and inclusive ranges, and strings or characters from comma-separated
 * items. Every piece is trimmed. The integer and string parsers skip empty pieces, but the double
 * parser rejects them.
 */
package jbcl.util;

import java.util.ArrayList;

import jbcl.util.exceptions.DataParsingException;

/**
 * Static helpers that parse lists given as text, e.g. command-line option values.
 */
public final class ParsingUtils {

	private ParsingUtils() {
	}

	/**
	 * Splits the data on the separator (a regular expression) and parses every part as a double
	 *
	 * @throws DataParsingException when a part is not a number
	 */
	public static double[] stringToDoubles(String data, String sep) throws DataParsingException {
		// Only the ends of the whole input are trimmed before splitting, and each part is trimmed
		// again below. An empty input still gives one empty part, which fails to parse.
		String[] parts = data.trim().split(sep);
		double[] out = new double[parts.length];
		for (int i = 0; i < parts.length; i++) {
			try {
				out[i] = Double.parseDouble(parts[i].trim());
			} catch (NumberFormatException e) {
				throw new DataParsingException("Can't parse \"" + parts[i] + "\" as a real number in: " + data);
			}
		}
		return out;
	}

	/**
	 * Parses a comma-separated list of integers and inclusive ranges, e.g. "0:3,7" gives {0,1,2,3,7}.
	 * Negative numbers are allowed ("-3:-1").
	 *
	 * @throws NumberFormatException when an element is not an integer
	 */
	public static int[] parseToIntegersArray(String data) {
		ArrayList<Integer> values = new ArrayList<Integer>();
		for (String part : data.split(",")) {
			part = part.trim();
			if (part.length() == 0) continue;
			// The search starts at position 1, so the start of a range is never empty; "-3:-1"
			// finds its colon at 2 and yields -3, -2, -1.
			int colon = part.indexOf(':', 1);
			if (colon < 0) {
				values.add(Integer.parseInt(part));
			} else {
				int from = Integer.parseInt(part.substring(0, colon).trim());
				int to = Integer.parseInt(part.substring(colon + 1).trim());
				// A reversed range such as "5:3" adds nothing rather than failing.
				for (int i = from; i <= to; i++)
					values.add(i);
			}
		}
		int[] out = new int[values.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = values.get(i);
		return out;
	}

	/**
	 * Parses a list of characters, one per chain ID, with or without commas: "A,B" and "AB" both give {'A','B'}
	 */
	public static char[] parseToCharsArray(String data) {
		// Items are glued together, so "AB,C" gives {'A','B','C'} and a multi-letter item
		// contributes all its letters.
		return String.join("", parseToStringsArray(data)).toCharArray();
	}

	/**
	 * Splits a comma-separated list, trimming each element and dropping empty ones
	 */
	public static String[] parseToStringsArray(String data) {
		ArrayList<String> out = new ArrayList<String>();
		for (String part : data.split(",")) {
			part = part.trim();
			if (part.length() > 0) out.add(part);
		}
		return out.toArray(new String[out.size()]);
	}
}
