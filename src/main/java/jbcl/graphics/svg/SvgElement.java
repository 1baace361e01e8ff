package jbcl.graphics.svg;

/**
 * Generic interface for any SVG element
 *
 */
public interface SvgElement {

	/** Returns feature name: g, rect, circle etc. */
	public String name();
	
	/**
	 * Group may return null here, while SvgBasicElement returns "" until id(String) is called.
	 */
	public String id();
	public void id(String _id);
}
