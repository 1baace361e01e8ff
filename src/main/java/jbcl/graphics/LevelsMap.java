/*
 * Discrete color map: the value is scaled to 0..1 and looked up among ascending thresholds, and
 * one color is chosen per band; three four-color palettes are provided.
 */
package jbcl.graphics;

import java.awt.Color;
import java.util.Arrays;

public class LevelsMap extends ColorMap
{
	private final Color[] colors;
	private final double[] levels;
	public static final Color blue4[] ={
		Color.decode("#FFFFFF"),
		Color.decode("#B3E8FF"),
		Color.decode("#7FD9FF"),
		Color.decode("#4AC0EF")};
	
	public static final Color orange4[]={
		Color.decode("#FFFFFF"),
		Color.decode("#FFE8C5"),
		Color.decode("#FFCC7F"),
		Color.decode("#EFAF4A")};
	
	public static final Color green4[]={
		Color.decode("#FFFFFF"),
		Color.decode("#D0FFC5"),
		Color.decode("#7FFF8C"),
		Color.decode("#61DF6C")};
	
	public LevelsMap(double min, double max, Color[] colors, double[] levels)
	{
		super(min, max);
		this.colors = colors;
		this.levels = levels;
	}
	
	@Override
	public Color getColor(double value)
	{
		final double s = (value - min_val) * scale_val;
		// levels must be ascending and in scaled units. The insertion point picks the band, e.g.
		// levels {0.25,0.5,0.75} and s 0.6 give index 2, and indices past the end use the last
		// color.
		int index = Arrays.binarySearch(levels, s);
		if (index < 0) index = -index - 1;
		if (index >= colors.length) index = colors.length - 1;
		return colors[index];
	}
}
