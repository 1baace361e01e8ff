package jbcl.graphics.svg;

import java.util.LinkedList;
import java.util.Locale;

/** 
 * Class that represents basic element of the SVG document, which contains properties
 * like width, height and contains the drawing items.
 */

public class SvgDrawing extends Group {
	
	/** Script that will be called after drawing is loaded. */
	public String onLoad = "";

	/** List of externally saved scripts, which are attached as URLs*/
	public final LinkedList<String> scripts = new LinkedList<String>();
	
	/** Closing tag of the SVG document */
	static public final String svgFooter = "</svg>";
	
	/**
	 * The id goes to Group, so it is written on the inner <g>, not on <svg>.
	 */
	public SvgDrawing(String _id) {
		
		super(_id);
	}
	
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		
		// Header size is always 1000 by 1000 here; script tags follow before the content, each
		// without a newline.
		sb.append(svgHeader(1000, 1000) + '\n');
		
		for (String scName : scripts) {
			
			sb.append("<script xlink:href='" + scName + "' type='text/ecmascript'/>");
		}
		
        // Group.toString wraps all children in a single <g> element; the footer must come after it
        // to close <svg>.
        sb.append(super.toString() + '\n');
		sb.append(svgFooter + '\n');
		
		return sb.toString();
	}
	

	
	/** Adds external JavaScript file that will be used by the SVG document.
	 * <p>
	 * Names of the attached scripts are passed as URL attributes.
	 * With "text/ecmascript" type JavaScript is assumed
	 * <code>
	 * 		<script xlink:href='JBCLGraphics.js' type='text/ecmascript'/>
	 * </code>
	 * @param url
	 */
	public void externalScript(String url) {
		
		scripts.add(url);
	}
	
	private static final long serialVersionUID = 9213042213676776020L;

	/**
	 * The same width and height are used for viewBox and for the width and height attributes, so
	 * one user unit spans one pixel. The onload attribute is added only when onLoad is non-empty.
	 */
	public final String svgHeader(int width, int height) {
		
		String onLoadString = "";
		
		if (onLoad.length() > 0) onLoadString = "onload='" + onLoad + "'";
		
		String viewPort = String.format(Locale.ENGLISH, 
				"<svg xmlns='http://www.w3.org/2000/svg' viewBox='0 0 %d %d' width='%d' height='%d' %s zoomAndPan='magnify' " +
				"xmlns:xlink='http://www.w3.org/1999/xlink' preserveAspectRatio='x1000y1000 meet'>", width, height,  width, height, onLoadString ); 
		
		return viewPort;
	}
}
