/*
 * Runs Combinations.main and checks its output: every 3-letter combination of A to L, printed once
 * each, in order.
 */
package jbcl.calc.statistics;

import static org.junit.Assert.assertEquals;

import java.util.TreeSet;

import org.junit.Test;

import jbcl.util.CapturedOutput;

public class CombinationsTest {

	@Test
	public void mainPrintsAll220TriplesOfTwelveLetters() throws Exception {
		// \R splits on any line break, so the test passes whatever the platform line separator is.
		String[] lines = CapturedOutput.stdout(() -> Combinations.main(new String[0])).trim().split("\\R");
		// 12 choose 3 = 12*11*10/6 = 220.
		assertEquals(220, lines.length);
		TreeSet<String> distinct = new TreeSet<String>();
		for (String l : lines) {
			char[] c = l.toCharArray();
			assertEquals(3, c.length);
			// letters of a combination come in increasing order
			assertEquals(true, c[0] < c[1] && c[1] < c[2]);
			distinct.add(l);
		}
		assertEquals(220, distinct.size());
		// Lexicographic order starts at the three lowest letters and ends at the three highest, J,
		// K and L.
		assertEquals("ABC", lines[0]);
		assertEquals("JKL", lines[219]);
	}
}
