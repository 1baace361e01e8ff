/*
 * Runs the nested Sample class through BioShellTestRunner.runIt and checks the progress line
 * printed to stderr for each test, plus the final summary.
 */
package jbcl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BioShellTestRunnerTest {

	/** A small test class for the runner (nested, so the build does not run it on its own) */
	public static class Sample {
		@Test
		public void passes() {
		}

		@Test
		public void fails() {
			assertEquals(1, 2);
		}
	}

	@Test
	public void runItShowsProgressOfEachTest() throws Exception {
		String out = CapturedOutput.stderr(() -> BioShellTestRunner.runIt(Sample.class));
		String[] lines = out.replace("\r", "").split("\n");
		int found = 0;
		for (String l : lines) {
			if (l.startsWith("Running passes(")) {
				// A progress line holds the method name, the class in parentheses, a run of dots,
				// OK or FAILURE, and the time with three decimals.
				assertTrue(l, l.matches("Running passes\\(\\S+\\) \\.+OK +\\d+\\.\\d{3} sec\\."));
				found++;
			}
			if (l.startsWith("Running fails(")) {
				assertTrue(l, l.matches("Running fails\\(\\S+\\) \\.+FAILURE +\\d+\\.\\d{3} sec\\."));
				found++;
			}
		}
		// Both progress lines must appear, and the summary must count the failing assertion in
		// fails().
		assertEquals(2, found);
		assertTrue(out.contains("Tests run: 2,  Failures: 1"));
	}
}
