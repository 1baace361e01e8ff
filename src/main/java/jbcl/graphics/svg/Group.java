package jbcl.graphics.svg;

import java.util.LinkedList;

/**
 * Class that represents group of SVG items and has an ID string.
 *
 */
public class Group extends LinkedList<SvgElement> implements SvgElement {

	/**
	 * Renders a <g> element with each child's toString on its own line. The id attribute is
	 * written only for a non-null, non-empty id; the default constructor leaves id null.
	 */
	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("<g ");
		
		if (id != null && id.length() > 0) sb.append("id='" + id + "'");
		
		sb.append(">\n");
        
        for (SvgElement e : this) {
        	
        	sb.append(e.toString() + '\n');
        }
        
        sb.append("</g>\n");
                
		return sb.toString();
	}

	/**
	 * User defined string identifying this group of elements.
	 */
	private String id;
	private static final long serialVersionUID = 3806529640843230682L;
	
	public Group() {
		
	}
	
	public Group(String _id) {
		
		id = _id;
	}

	@Override
	public String name() {
		
		return "g";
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
}
