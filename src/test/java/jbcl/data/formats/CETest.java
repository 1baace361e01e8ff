/*
 * Checks CE, which reads a CE alignment text file. main prints the file name, both structure codes
 * and the score figures on one line, and createCE returns null for a missing file instead of
 * throwing.
 */
package jbcl.data.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import jbcl.util.CapturedOutput;

public class CETest {

	@Test
	public void mainPrintsAlignmentSummary() throws Exception {
		String f = "src/test/resources/jbcl/data/formats/ce-alignment.txt";
		String out = CapturedOutput.stdout(() -> CE.main(new String[] { f }));
		assertEquals(f + " 1abc 2xyz 2.15 4.8 23.1 91 7", out.trim());
		CE ce = CE.createCE(f);
		assertEquals('B', ce.chainTarget);
		assertEquals(120, ce.lengthQuery);
	}

	@Test
	public void missingFileGivesNull() {
		assertNull(CE.createCE("src/test/resources/no-such-ce-file.txt"));
	}
}
