/*
 * Builds ready-made ColorMap implementations chosen by enum type. Each nested map scales a value
 * into a 0..1 fraction using the inherited min and scale, turns that fraction into red, green and
 * blue (or a hue), clamps the channels and returns an AWT Color. Every map except BgyrColorMap
 * also writes its last channels into the inherited public red, green and blue fields, so those
 * fields change on each call.
 */
package jbcl.graphics;

import java.awt.Color;

/**
 * Static class factory of ColorMaps. 
 */
public class ColorMapFactory 
{
	/**
	 * Enumeration of different defined Color Maps
	 */
	public enum DefinedColorMaps{
		GRAY,
		WAVES,
		PSEUDO_SPECT,
		INVERT_SPECT,
		BLUE_YELLOW,
		WRYBK,
		WHITE_TO_RED,
		BGYR
	};
	
	/**
	 * Creates a ColorMap of the given type.
	 * @param type Type of the desired Color Map
	 * @param min_val Minimum value of the interval that corresponds to the full map
	 * @param max_val Maximum value of the interval that corresponds to the full map
	 * @return A ColorMap that allows to convert a value to a Color
	 */
	public static final ColorMap createColorMap(DefinedColorMaps type, double min_val, double max_val)
	{
		
		// A null type makes this switch throw NullPointerException; every current constant has its
		// own case, and any other value falls back to gray.
		switch (type)
		{
		
			case GRAY:
				return new GrayColorMap(min_val, max_val);
			case WAVES:
				return new WavesColorMap(min_val, max_val);
			case PSEUDO_SPECT:
				return new PseudoSpectColorMap(min_val, max_val);
			case INVERT_SPECT:
				return new InvertSpectColorMap(min_val, max_val);
			case BLUE_YELLOW:
				return new BlueYellowColorMap(min_val, max_val);
			case WRYBK:
				return new WrybkColorMap(min_val, max_val);
			case WHITE_TO_RED:
				return new WhiteToRedColorMap(min_val, max_val);
			case BGYR:
				return new BgyrColorMap(min_val, max_val);
			default:
				return new GrayColorMap(min_val, max_val);
		}
		
	}
	
	// ============== START COLOR MAPS ============== //
	
	static final class GrayColorMap extends ColorMap
	{
		public GrayColorMap(double min_val, double max_val)
		{
			super(min_val, max_val);
		}
		
		
		@Override
		public final Color getColor(double val)
		{
			// Linear gray ramp with black at min and white at max; with min 0 and max 10, value 5
			// gives s 0.5, a mid gray, and values outside the range clamp to black or white.
			double s = (val - min_val) * scale_val;
			red = blue = green = s;
			if (red > 1.0) red = 1.0;
			if (green > 1.0) green = 1.0;
			if (blue > 1.0) blue = 1.0;
			if (red < 0.0) red = 0.0;
			if (green < 0.0) green = 0.0;
			if (blue < 0.0) blue = 0.0;
			return new Color((float)red, (float) green, (float) blue);
		}
	}
	
	static final class WavesColorMap extends ColorMap
	{
		public WavesColorMap(double min_val, double max_val){
			super(min_val, max_val);
		}
			
		@Override
		public final Color getColor(double V){
	        // The fraction becomes a phase from 0 to pi/2, so red (cos squared) fades into blue
	        // (sin squared) while green spikes in narrow bands. At s 0.5 the phase is pi/4, red
	        // and blue are 0.5 and green reaches 0.8. Because the channels are periodic, values
	        // past the ends cycle rather than saturate.
	        double Vphase = (V - min_val) * scale_val * Math.PI / 2.0;

	        double S = Math.sin(Vphase);
	        double C = Math.cos(Vphase);

	        red = C*C;
	        green = 0.8 * Math.pow(Math.sin(10.0*Vphase), 6.0);
	        blue = S*S;
	        
	        if (red > 1.0) red = 1.0;
			if (green > 1.0) green = 1.0;
			if (blue > 1.0) blue = 1.0;
			if (red < 0.0) red = 0.0;
			if (green < 0.0) green = 0.0;
			if (blue < 0.0) blue = 0.0;
			return new Color((float)red, (float) green, (float) blue);
		}
	}
	
	static final class BlueYellowColorMap extends ColorMap
	{
		public BlueYellowColorMap(double min_val, double max_val){
			super(min_val, max_val);
		}
			
		@Override
		public final Color getColor(double val)
		{
			// Blue (0,0,1) at min, yellow (1,1,0) at max, and gray 0.5 halfway.
			double s = (val - min_val) * scale_val;
			red = green = s;
			blue = 1.0 - s;
			if (red > 1.0) red = 1.0;
			if (green > 1.0) green = 1.0;
			if (blue > 1.0) blue = 1.0;
			if (red < 0.0) red = 0.0;
			if (green < 0.0) green = 0.0;
			if (blue < 0.0) blue = 0.0;
			return new Color((float)red, (float) green, (float) blue);
		}
	}
	
	static final class WrybkColorMap extends ColorMap
	{
		public WrybkColorMap(double min_val, double max_val){
			super(min_val, max_val);
		}
			
		@Override
		public final Color getColor(double val)
		{
			final double dv = 1.0 / 4.0;
			double s = (val - min_val) * scale_val;
			// Clamping below zero keeps the band index non-negative, so the switch always matches
			// a case.
			if (s < 0.0) s = 0.0;
			// Four bands of width 0.25: white to red, red to yellow, yellow to blue, blue to
			// black. s = 0.6 is band 2 with f = 0.4.
			// The top end (s >= 1) belongs to the last band, which ends in black.
			final int index = Math.min(3, (int)(Math.floor(4.0 * s)));
			double f;
			switch (index)
			{
				case 0: f = s / dv; red = 1.0; green = 1.0 - f; blue = 1.0 - f; break;
				case 1: f = (s - dv) / dv; red = 1.0; green = f; blue = 0.0; break;
				case 2: f = (s - 2.0 * dv) / dv; red = 1.0 - f; green = 1.0 - f; blue = f; break;
				case 3: f = (s - 3.0 * dv) / dv; red = 0.0; green = 0.0; blue = 1.0 - f; break;
			}
			// Only band 3 can leave the range: for s 1.5, f is 3 and blue 1-f is -2, which is
			// clamped here to 0.
			if (red > 1.0) red = 1.0;
			if (green > 1.0) green = 1.0;
			if (blue > 1.0) blue = 1.0;
			if (red < 0.0) red = 0.0;
			if (green < 0.0) green = 0.0;
			if (blue < 0.0) blue = 0.0;
			return new Color((float)red, (float) green, (float) blue);
		}
	}
	
	static final class WhiteToRedColorMap extends ColorMap
	{
		public WhiteToRedColorMap(double min_val, double max_val){
			super(min_val, max_val);
		}
		
		@Override 
		public final Color getColor(double val)
		{
			// Red stays at 1 while green and blue fall together, so min is white, max is red and s
			// 0.5 gives (1, 0.5, 0.5).
			red = 1.0;
			green = blue = 1.0 - (val - min_val)*scale_val;
			if (green > 1.0) green = 1.0;
			if (blue > 1.0) blue = 1.0;
			if (green < 0.0) green = 0.0;
			if (blue < 0.0) blue = 0.0;
			return new Color((float)red, (float) green, (float) blue);
		}
	}

	static final class PseudoSpectColorMap extends ColorMap
	{
		public PseudoSpectColorMap(double min_val, double max_val){
			super(min_val, max_val);
		}
			
		@Override
		public final Color getColor(double val)
		{
			// s spans 0..4 across the range. Red, green and blue are Gaussian bumps centred at 1,
			// 2 and 3, and E, a bump at 4 added to all three, turns the top end white. At min, red
			// is exp(-1), about 0.37, with green and blue near zero, giving a dark red.
			final double s = 4.0 * (val - min_val) * scale_val;
			final double E = Math.exp(-(s - 4.0)*(s - 4.0));
			red = Math.min(Math.exp(-(s - 1.0)*(s - 1.0)) + E, 1.0);
			green = Math.min(Math.exp(-(s - 2.0)*(s - 2.0)) + E, 1.0);
			blue = Math.min(Math.exp(-(s - 3.0)*(s - 3.0)) + E, 1.0);
			if (red > 1.0) red = 1.0;
			if (green > 1.0) green = 1.0;
			if (blue > 1.0) blue = 1.0;
			if (red < 0.0) red = 0.0;
			if (green < 0.0) green = 0.0;
			if (blue < 0.0) blue = 0.0;
			return new Color((float)red, (float) green, (float) blue);
		}
	}
	
	static final class InvertSpectColorMap extends ColorMap
	{
		public InvertSpectColorMap(double min_val, double max_val){
			super(min_val, max_val);
		}
			
		@Override
		public final Color getColor(double val)
		{
			// Same curves with the fraction reversed: min gives s 4 and white, max gives s 0 and
			// dark red.
			final double s = 4.0 * (1.0 - (val - min_val) * scale_val);
			final double E = Math.exp(-(s - 4.0)*(s - 4.0));
			red = Math.min(Math.exp(-(s - 1.0)*(s - 1.0)) + E, 1.0);
			green = Math.min(Math.exp(-(s - 2.0)*(s - 2.0)) + E, 1.0);
			blue = Math.min(Math.exp(-(s - 3.0)*(s - 3.0)) + E, 1.0);
			if (red > 1.0) red = 1.0;
			if (green > 1.0) green = 1.0;
			if (blue > 1.0) blue = 1.0;
			if (red < 0.0) red = 0.0;
			if (green < 0.0) green = 0.0;
			if (blue < 0.0) blue = 0.0;
			return new Color((float)red, (float) green, (float) blue);
		}
	}
	
	static final class BgyrColorMap extends ColorMap
	{
		public BgyrColorMap(double min_val, double max_val){
			super(min_val, max_val);
		}
			
		@Override
		public final Color getColor(double val)
		{
			// h runs from 1 at min to 0 at max, so the hue goes from 2/3 (blue) through 1/3
			// (green) to 0 (red) at full saturation and brightness. h is not clamped, and
			// getHSBColor keeps only the fractional part of the hue, so out-of-range values wrap
			// round the hue circle.
			double h = 1.0 - (val - min_val) * scale_val;
			return Color.getHSBColor((float) (h * (2.0 / 3.0)), 1f, 1f);
		}
	}

	// ============== STOP COLOR MAPS ============== //

}
