/*
 * Checks reading whitespace-separated numeric columns from files into Multicolumn,
 * BufferedMulticolumn and DataTable. Each case writes its text to a new file in a JUnit temporary
 * folder, and the rule deletes that folder after the test.
 */
package jbcl.data.basic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jbcl.util.exceptions.LineParsingException;

public class ColumnFilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the text exactly as given, with no newline added, and returns the path, because the
	 * readers open files by name.
	 */
	private String write(String text) throws IOException {
		File f = tmp.newFile();
		try (PrintWriter pw = new PrintWriter(f)) {
			pw.print(text);
		}
		return f.getPath();
	}

	@Test
	public void columnsSkipCommentsAndBlankLinesAndStopAtMaxRows() throws Exception {
		String file = write("# x y\n1 10 extra\n\n2 20\n3 30\n");
		// With this limit, the comment and the blank line are not counted as rows, the third field
		// of the first line is dropped, and the line "3 30" is never read.
		Multicolumn limited = new Multicolumn(2, 2);
		limited.read(file);
		assertEquals(2, limited.nRows());
		assertArrayEquals(new double[] { 10, 20 }, limited.getColumn(1), 0.0);

		BufferedMulticolumn all = new BufferedMulticolumn();
		all.read(write("1 10 100\n# c\n2 20 200\n3 30 300\n"));
		assertEquals(3, all.nColumns());
		assertArrayEquals(new double[] { 1, 2, 3 }, all.getColumn(0), 0.0);
	}

	@Test
	public void growsBeyondInitialCapacity() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 3000; i++)
			sb.append(i).append('\n');
		// One column is declared; 3000 rows must all arrive in order, and the last value shows
		// that growing the buffer kept them.
		BufferedMulticolumn m = new BufferedMulticolumn(1);
		m.read(write(sb.toString()));
		double[] c = m.getColumn(0);
		assertEquals(3000, c.length);
		assertEquals(2999.0, c[2999], 0.0);
	}

	@Test(expected = LineParsingException.class)
	public void shortLineIsRejected() throws Exception {
		// Two columns are expected, but the second line holds one value, which raises
		// LineParsingException rather than padding the row.
		new BufferedMulticolumn(2).read(write("1 2\n3\n"));
	}

	@Test
	public void dataTableRowsKeepFileOrder() throws Exception {
		// Java prints 0.001 back as 0.001 and 10 as 10.0 when they are read as double; the second
		// column is read as int and prints 1.
		DataTable t = DataTable.fromFile(write("0.001 3\n# comment\n10 1\n"));
		ArrayList<String> rows = new ArrayList<String>();
		for (DataTable.DataRow r : t)
			rows.add(r.getDouble(0) + " " + r.getInt(1));
		assertEquals("[0.001 3, 10.0 1]", rows.toString());
	}
}
