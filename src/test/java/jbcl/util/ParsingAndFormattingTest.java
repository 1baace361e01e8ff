/*
 * Checks how ParsingUtils turns comma lists and ranges into arrays, and how StringUtils wraps
 * paragraphs and adds ANSI styling.
 */
package jbcl.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jbcl.util.exceptions.DataParsingException;

public class ParsingAndFormattingTest {

	@Test
	public void listsAndInclusiveRanges() throws Exception {
		// An a:b range includes both ends, also for negative numbers, and spaces after commas are
		// allowed.
		assertArrayEquals(new int[] { 0, 1, 2, 3, 7, -2, -1 }, ParsingUtils.parseToIntegersArray("0:3, 7,-2:-1"));
		assertArrayEquals(new char[] { 'A', 'B', 'C' }, ParsingUtils.parseToCharsArray("A,B,C"));
		// Without commas, each character is an item.
		assertArrayEquals(new char[] { 'A', 'B', 'D' }, ParsingUtils.parseToCharsArray("ABD"));
		// Spaces are trimmed, and the empty item after the trailing comma is dropped.
		assertArrayEquals(new String[] { "ALA", "GLY" }, ParsingUtils.parseToStringsArray("ALA, GLY,"));
		assertArrayEquals(new double[] { 0.5, -1e-3 }, ParsingUtils.stringToDoubles("0.5,-1e-3", ","), 0.0);
	}

	@Test(expected = DataParsingException.class)
	public void badNumberIsReported() throws Exception {
		ParsingUtils.stringToDoubles("1,x", ",");
	}

	@Test
	public void paragraphsWrapAtWidthWithIndents() {
		String text = "aaa bbb\n\t\tccc dddd eee";
		// At width 8, "aaa bbb" is 7 characters and adding " ccc" would make 11, so ccc starts a
		// new line.
		assertEquals("aaa bbb\nccc dddd\neee", StringUtils.formatParagraph(text.split("\\s+"), 8));
		// The indents count toward the width of 12. "    ccc dddd" is exactly 12 characters, so
		// eee moves to its own line, and every line ends with a newline.
		String out = StringUtils.formatParagraph(text, 12, "  ", "    ");
		assertEquals("  aaa bbb\n    ccc dddd\n    eee\n", out);
		for (String line : out.split("\n"))
			assertTrue(line.length() <= 12);
		assertEquals("\u001B[1m\u001B[4mOPTIONS\u001B[0m", StringUtils.ansiBoldUnderline("OPTIONS"));
	}
}
