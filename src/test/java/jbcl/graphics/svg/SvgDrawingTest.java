/*
 * Builds an SVG drawing with a styled, clickable rectangle and a group holding text and a line. It
 * then parses the toString output with the JDK XML parser and reads attributes back, so both
 * well-formedness and the written values are checked.
 */
package jbcl.graphics.svg;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SvgDrawingTest {

	@Test
	public void drawingIsWellFormedSvg() throws Exception {
		SvgDrawing d = new SvgDrawing("plot");
		d.onLoad = "init()";
		d.externalScript("plot.js");
		Rect r = new Rect(10, 20, 30, 40);
		r.id("box");
		// addStyle returns the Rect, so styles can be chained. STROKE is added without a value.
		r.addStyle(SvgStyle.FILL, "#ff0000").addStyle(SvgStyle.STROKE);
		r.onClick("show('box')");
		Group g = new Group("labels");
		g.add(new Text("Energy", 5, 6));
		g.add(new Line(0, 0, 100, 50));
		d.add(r);
		d.add(g);

		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for getLocalName, which returns null on elements built by
		// a parser that is not namespace aware.
		f.setNamespaceAware(true);
		// parse throws on malformed XML, which fails the test before any assertion runs.
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(d.toString().getBytes(StandardCharsets.UTF_8)));
		Element svg = doc.getDocumentElement();
		assertEquals("svg", svg.getLocalName());
		assertEquals("init()", svg.getAttribute("onload"));
		Element rect = (Element) doc.getElementsByTagName("rect").item(0);
		assertEquals("box", rect.getAttribute("id"));
		// Numeric attributes are compared as doubles, so both "30" and "30.0" pass.
		assertEquals(30.0, Double.parseDouble(rect.getAttribute("width")), 0.0);
		assertEquals("show('box')", rect.getAttribute("onclick"));
		assertEquals(true, rect.getAttribute("style").contains("fill: #ff0000;"));
		assertEquals("Energy", doc.getElementsByTagName("text").item(0).getTextContent());
		Element line = (Element) doc.getElementsByTagName("line").item(0);
		assertEquals(50.0, Double.parseDouble(line.getAttribute("y2")), 0.0);
		// The line must be nested inside the group element that carries the id given to the Group
		// constructor.
		assertEquals("labels", ((Element) line.getParentNode()).getAttribute("id"));
	}
}
