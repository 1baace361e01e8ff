/*
 * Renders an SVG text element with the string between its tags; an empty id leaves the id
 * attribute out.
 */
package jbcl.graphics.svg;

import java.util.Locale;

public class Text extends SvgBasicElement {

	/**
	 * String of text to print
	 */	
	public String text;
	
	public Text(String _text, double _x, double _y) {
		super("text", _x, _y);
		text = _text;
	}
	
	@Override
	public String toString() {
		
		String id_string = "";
		
		if (id().length() > 0) id_string = "id='" + id() + "' ";
		
		return String.format(Locale.ENGLISH, "<%s %s x='%f' y='%f' style='%s' %s>%s</%s>", name, id_string, x, y, styleString(), scriptsString(), text, name);
	}
}
