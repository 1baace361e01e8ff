/*
 * Base for value-to-color maps; the constructor precomputes 1/(max-min) so subclasses turn
 * (value-min) into a 0..1 fraction.
 */
package jbcl.graphics;

import java.awt.Color;

public abstract class ColorMap 
{
	public double red, green, blue;
	protected double scale_val;
	protected double min_val;
	protected double max_val;
	
	public ColorMap(double min_val, double max_val) 
	{
		this.max_val = max_val;
		this.min_val = min_val;
		scale_val = 1.0 / (this.max_val - this.min_val);
	}	
	
	public abstract Color getColor(double value);
}
