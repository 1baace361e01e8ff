/*
 * Captures the output of BioShellInfo.main and checks that it names a version and a modification
 * time, each a non-blank token, with no null printed.
 */
package jbcl.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BioShellInfoTest {

	@Test
	public void mainPrintsVersionAndTime() throws Exception {
		String out = CapturedOutput.stdout(() -> BioShellInfo.main(new String[0]));
		assertTrue(out, out.matches("(?s)BioShell based on JBCL version: +\\S+\\R+Last modification time: +\\S.*"));
		assertTrue(!out.contains("null"));
	}
}
