/*
 * Checks ShortList, a growable list of short values, through a chain of edits whose expected
 * contents are spelled out after each step. It also checks that a list wrapping an existing array
 * writes through to it and refuses to grow.
 */
package jbcl.data.basic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShortListTest {

	@Test
	public void growsInsertsRemovesAndSearches() {
		ShortList l = new ShortList(2);
		l.addRangeInclusive((short) 1, (short) 5);
		l.insert(1, (short) 9);
		l.insert(2, new short[] { 7, 7 });
		assertEquals("[1,9,7,7,2,3,4,5]", l.toString());
		assertTrue(l.remove((short) 7));
		l.remove(0, 2);
		assertEquals("[2,3,4,5]", l.toString());
		l.reverse();
		assertEquals("[5,4,3,2]", l.toString());
		l.sort();
		// On [2,3,4,5] a missing key returns -(insertion point) - 1: 6 would go at index 4, giving
		// -5.
		assertEquals(-5, l.binarySearch((short) 6));
		assertEquals(2, l.binarySearch((short) 4));
		assertArrayEquals(new short[] { 3, 4 }, l.subList(1, 3).toArray());
		short[] target = { 0, 0, 0, 0, 0 };
		l.toArray(target);
		// The slot past the list's four values is set to Short.MIN_VALUE rather than left at 0.
		assertArrayEquals(new short[] { 2, 3, 4, 5, Short.MIN_VALUE }, target);
	}

	@Test(expected = IllegalStateException.class)
	public void wrappedArrayCannotGrow() {
		short[] a = { 1, 2 };
		ShortList l = ShortList.wrap(a);
		l.set(0, (short) 8);
		assertEquals(8, a[0]);
		l.add((short) 3);
	}
}
