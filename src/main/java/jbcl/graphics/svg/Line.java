/*
 * Renders an SVG line segment from the inherited start point (x, y) to the end point (x2, y2),
 * with its style attribute.
 */
package jbcl.graphics.svg;

import java.util.Locale;

public class Line extends SvgBasicElement {

	public double x2, y2;
	
	public Line() {
		super("line");
	}
	
	public Line(double x1, double y1, double x2, double y2) {
		super("line", x1, y1);
		this.x2 = x2;
		this.y2 = y2;
	}
	
	@Override
	public String toString() {
		
		return String.format(Locale.ENGLISH, "<%s x1='%f' y1='%f' x2='%f' y2='%f' style='%s' />", name, x, y, x2, y2, styleString());
	}
}
