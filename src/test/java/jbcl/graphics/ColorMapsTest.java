/*
 * Checks how ColorMapFactory maps a value range onto colours. Values below or above the range
 * clamp to the end colours, and values inside it are interpolated between colour stops. LevelsMap
 * instead picks one colour for each band between thresholds.
 */
package jbcl.graphics;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

import jbcl.graphics.ColorMapFactory.DefinedColorMaps;

public class ColorMapsTest {

	@Test
	public void mapsGoFromFirstToLastColourAndClamp() {
		// For the range 10 to 20, the value 5 clamps to black, 15 is halfway and gives gray 0.5,
		// and 30 clamps to white.
		ColorMap gray = ColorMapFactory.createColorMap(DefinedColorMaps.GRAY, 10, 20);
		assertEquals(Color.BLACK, gray.getColor(5));
		assertEquals(new Color(0.5f, 0.5f, 0.5f), gray.getColor(15));
		assertEquals(Color.WHITE, gray.getColor(30));
		ColorMap by = ColorMapFactory.createColorMap(DefinedColorMaps.BLUE_YELLOW, 0, 1);
		assertEquals(Color.BLUE, by.getColor(0));
		assertEquals(Color.YELLOW, by.getColor(1));
		assertEquals(Color.BLUE, ColorMapFactory.createColorMap(DefinedColorMaps.BGYR, 0, 1).getColor(0));
	}

	@Test
	public void wrybkEndsInBlackWhateverCameBefore() {
		ColorMap m = ColorMapFactory.createColorMap(DefinedColorMaps.WRYBK, 0, 1);
		assertEquals(Color.WHITE, m.getColor(0));
		// The five WRYBK colours sit at quarter steps of the 0 to 1 range, so 0.25 is pure red and
		// 0.75 pure blue.
		assertEquals(Color.RED, m.getColor(0.25));
		assertEquals(Color.YELLOW, m.getColor(0.5));
		assertEquals(Color.BLUE, m.getColor(0.75));
		assertEquals(Color.BLACK, m.getColor(1));
		// A lookup inside the range just before an out-of-range one must not change the clamped
		// result for 2.
		m.getColor(0.5);
		assertEquals(Color.BLACK, m.getColor(2));
	}

	@Test
	public void levelsMapPicksColourOfLevelAboveTheValue() {
		// The thresholds are fractions of 0 to 100, that is 25, 50 and 75. The value 50 lies
		// exactly on a threshold and still gets the second colour. The value 99 lies above the
		// last threshold, and 500 clamps to the fourth colour.
		LevelsMap m = new LevelsMap(0, 100, LevelsMap.blue4, new double[] { 0.25, 0.5, 0.75 });
		assertEquals(LevelsMap.blue4[0], m.getColor(10));
		assertEquals(LevelsMap.blue4[1], m.getColor(50));
		assertEquals(LevelsMap.blue4[2], m.getColor(60));
		assertEquals(LevelsMap.blue4[3], m.getColor(99));
		assertEquals(LevelsMap.blue4[3], m.getColor(500));
	}
}
