/*
 * Renders an SVG rectangle whose corner is the inherited (x, y), adding size, an optional id,
 * style and mouse scripts.
 */
package jbcl.graphics.svg;

import java.util.Locale;

public class Rect extends SvgBasicElement {

	public double width, height;
	
	public Rect() {
		super("rect");
	}
	
	public Rect(double x, double y) {
		super("rect", x, y);
	}
	
	public Rect(double x, double y, double width, double height) {
		super("rect", x, y);
		this.width = width;
		this.height = height;
	}
	
	@Override
	public String toString() {
		
		String id_string = "";
		
		// id() starts as an empty string, so the id attribute appears only after id(String) sets a
		// non-empty value.
		if (id().length() > 0) id_string = "id='" + id() + "' ";
		
		return String.format(Locale.ENGLISH, "<%s x='%f' y='%f' width='%f' height='%f' %s style='%s' %s/>", name, x, y, width, height, id_string, styleString(), scriptsString());
	}
}
