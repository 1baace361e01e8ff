/*
 * Checks the tuple classes through Tuple's factory methods: field order in toString, value-based
 * equality for six- and seven-tuples and a pair, and the text that Tuple.main prints.
 */
package jbcl.data.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jbcl.util.CapturedOutput;

public class TupleTest {

	@Test
	public void mainPrintsFourTuple() throws Exception {
		assertEquals("(A, 1, 2.2, 2)", CapturedOutput.stdout(() -> Tuple.main(new String[0])));
	}

	@Test
	public void sevenTupleKeepsFieldOrderAndComparesByValue() {
		// new String makes a distinct but equal object, so these checks pass only if fields are
		// compared by value, not by reference.
		String a = new String("a");
		SevenTuple<String, Integer, Integer, Integer, Integer, Integer, String> t = Tuple.tuple(a, 1, 2, 3, 4, 5, "g");
		assertEquals("(a, 1, 2, 3, 4, 5, g)", t.toString());
		assertTrue(t.equals(Tuple.tuple(new String("a"), 1, 2, 3, 4, 5, "g")));
		assertFalse(t.equals(Tuple.tuple(a, 1, 2, 3, 4, 5, "h")));
		// 1000 lies outside the Integer cache, so each boxing yields a new object.
		SixTuple<String, Integer, Integer, Integer, Integer, Integer> six = Tuple.tuple(a, 1, 2, 3, 4, 1000);
		assertTrue(six.equals(Tuple.tuple(new String("a"), 1, 2, 3, 4, 1000)));
		assertFalse(six.equals(Tuple.tuple(a, 1, 2, 3, 4, 1001)));
		assertTrue(Tuple.tuple(a, 1000).equals(Tuple.tuple(new String("a"), 1000)));
	}
}
