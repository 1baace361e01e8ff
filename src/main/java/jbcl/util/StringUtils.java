/*
 * Wraps words greedily into lines no longer than a given width, with optional indents for the
 * first and later lines. It also wraps text in ANSI escape codes for bold or bold-underlined
 * terminal output.
 */
package jbcl.util;

/**
 * Static helpers to format text for the terminal: paragraph wrapping and ANSI emphasis.
 */
public final class StringUtils {

	private static final String ANSI_BOLD = "\u001B[1m";
	private static final String ANSI_UNDERLINE = "\u001B[4m";
	private static final String ANSI_RESET = "\u001B[0m";

	private StringUtils() {
	}

	/**
	 * Joins the words with single spaces and wraps them into lines at most <code>width</code> columns long
	 * (a word longer than the width stands on a line of its own).
	 */
	public static String formatParagraph(String[] words, int width) {
		// No indents here, and unlike the String overload no final newline is added.
		return formatParagraph(words, width, "", "");
	}

	/**
	 * Splits the text on whitespace and wraps it at <code>width</code> columns; the first line starts
	 * with <code>firstIndent</code>, every following line with <code>nextIndent</code>. Lines end with '\n'.
	 */
	public static String formatParagraph(String text, int width, String firstIndent, String nextIndent) {
		String t = text.trim();
		// Blank text yields no words, so the result is just firstIndent followed by '\n'.
		return formatParagraph(t.length() == 0 ? new String[0] : t.split("\\s+"), width, firstIndent, nextIndent) + '\n';
	}

	private static String formatParagraph(String[] words, int width, String firstIndent, String nextIndent) {
		StringBuilder sb = new StringBuilder(firstIndent);
		int lineLength = firstIndent.length();
		boolean lineEmpty = true;
		for (String w : words) {
			if (w.length() == 0) continue;
			// The indent counts toward the width. With width 10, "ab cd" is 5 long and "efgh"
			// needs 5+1+4=10, so it still fits, while a following "ij" would need 13 and starts a
			// new line. The lineEmpty test places a word longer than the width alone on its line
			// and never breaks before it.
			if (!lineEmpty && lineLength + 1 + w.length() > width) {
				sb.append('\n').append(nextIndent);
				lineLength = nextIndent.length();
				lineEmpty = true;
			}
			if (!lineEmpty) {
				sb.append(' ');
				lineLength++;
			}
			sb.append(w);
			lineLength += w.length();
			lineEmpty = false;
		}
		return sb.toString();
	}

	/**
	 * @return the text wrapped in ANSI bold codes
	 */
	public static String ansiBold(String text) {
		// The reset code clears every attribute, so it also ends any emphasis that was already
		// active around the call.
		return ANSI_BOLD + text + ANSI_RESET;
	}

	/**
	 * @return the text wrapped in ANSI bold and underline codes
	 */
	public static String ansiBoldUnderline(String text) {
		return ANSI_BOLD + ANSI_UNDERLINE + text + ANSI_RESET;
	}
}
