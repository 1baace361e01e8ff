package jbcl.graphics.svg;

import java.util.HashMap;
import java.util.Locale;

/**
 * Base for elements positioned by one point; subclasses add attributes and override toString. The
 * id starts as "", so id().length() is safe until id(null) is called.
 */
public class SvgBasicElement implements SvgElement {

	/** 
	 * Name of the SVG element e.g. rect, circle, ellipse
	 */
	public final String name;

	/**
	 * Coordinates of the top left corner (other used by specific graphics items to define more points).
	 */
	public double x, y;

	/** Local scripts executed on mouse over*/
	public String onMouseOver = "";

	/** Local scripts executed on mouse out*/
	public String onMouseOut = "";

	/** Local scripts executed on mouse click*/
	public String onClick = "";

	/** Style properties of this element and their values */
	public final HashMap<SvgStyle, String> styles = new HashMap<SvgStyle, String>();
	
	public SvgBasicElement(String _name) {
		name = _name;
	}
	
	public SvgBasicElement(String _name, double _x, double _y) {
		name = _name;
		x = _x;
		y = _y;
	}

	public void onMouseOver(String script) {

		onMouseOver = script;
	}

	public void onMouseOut(String script) {

		onMouseOut = script;
	}
	
	public void onClick(String script) {

		onClick = script;
	}

	/**
	 * Uses the style's default value; styles is a map, so a later call for the same style replaces
	 * the earlier value. Returns this for chaining.
	 */
	public SvgBasicElement addStyle(SvgStyle s) {
		styles.put(s, s.defaultValue);
		return this;
	}

	public SvgBasicElement addStyle(SvgStyle s, String u) {
		styles.put(s, u);
		return this;
	}

	public String styleString() {

		StringBuilder sb = new StringBuilder();

		// HashMap iteration order is unspecified, so properties may appear in any order, e.g.
		// "fill: #000000;stroke: #000000;".
		for ( SvgStyle s : styles.keySet() ) {
			sb.append( s.styleName ).append(": ").append(styles.get(s)).append(';');
		}
		
		return sb.toString();
	}
	
	public String scriptsString() {

		// Starts with a space to separate from the preceding attribute; empty handlers are left
		// out. With only onClick set to f() the result is ` onclick="f()" `.
		String outScript = " ";

		if ( onMouseOut.length() > 0 )  outScript = outScript + "onmouseout=\""   + onMouseOut + "\" ";
		if ( onMouseOver.length() > 0 ) outScript = outScript + "onmouseover=\""  + onMouseOver + "\" ";
		if ( onClick.length() > 0 ) 	outScript = outScript + "onclick=\""      + onClick + "\" ";
		
		return outScript;
	}
	
	@Override
	public String toString() {
				
		// Locale.ENGLISH keeps a dot as decimal separator in coordinates.
		return String.format(Locale.ENGLISH, "<%s x='%f' y='%f' style='%s' %s/>", name, x, y, styleString(), scriptsString());
	}
	

	@Override
	public String name() {
		
		return name;
	}

	@Override
	public String id() {
		return id;
	}

	/** Sets id string by which element can be easily accessed e.g. for 
	 * changing style properties
	 */
	@Override
	public void id(String _id) {
		
		id = _id;
	}
	
	/** User defined string identifying this element. */
	private String id = "";
}
