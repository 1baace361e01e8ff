/*
 * Builds two gnuplot DataSets and checks the exact command strings that Gnuplot returns for a
 * scatter plot, a PostScript terminal and a plot size.
 */
package jbcl.external.gnuplot;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GnuplotTest {

	@Test
	public void scatterplotCommandJoinsDataSets() {
		Gnuplot g = new Gnuplot();
		DataSet a = new DataSet("a.dat", 1, 2);
		a.title("first");
		a.fromToX(0, 1.5);
		DataSet b = new DataSet("b.dat", 1, 3);
		b.style("pt 7");
		// Only the x range was set, so the y range prints as [:]. Numbers get six decimals, the
		// untitled set gets title '' and its style follows 'with points'.
		assertEquals("plot [0.000000:1.500000] [:] 'a.dat' using 1:2 title 'first' with points , 'b.dat' using 1:3 title '' with points pt 7",
				g.scatterplot(a, b));
		assertEquals("set terminal postscript 12\nset output 'x.ps'", g.postscriptTerminal(12, "x.ps"));
		assertEquals("set size 0.500000,1.000000", g.setSize(0.5, 1));
	}
}
