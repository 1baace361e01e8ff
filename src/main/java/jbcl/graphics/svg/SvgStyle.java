/*
 * Lists style properties an element can carry, each pairing its attribute name with the default
 * value SvgBasicElement.addStyle(s) stores when no value is given.
 */
package jbcl.graphics.svg;

public enum SvgStyle {

	FILL_OPACITY("fill-opacity", "1.0"),
	FILL("fill", "#000000"),
	STROKE("stroke", "#000000"),
	VISIBILITY("visibility", "hidden"),
	SHAPE_RENDERING("shape-rendering", "crispEdges"),
	FONT_FAMILY("font-family", "Verdana"),
	FONT_WEIGHT("font-weight", "200"),
	FONT_SIZE("font-size", "15px");
	;

	/** Default value of the style property */
	final public String defaultValue;
	
	/** Name of style option */
	final public String styleName;
	
	/**
	 * The attribute name comes first and the default value second, so FILL stores "fill" and
	 * "#000000".
	 */
	SvgStyle(String _style, String _defaultValue) {
		
		defaultValue = _defaultValue;
		styleName = _style;
	}
}
