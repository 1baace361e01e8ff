/*
 * Runs a JUnit test class with a listener that prints one line per test to stderr: its
 * description, a dot-padded OK or FAILURE status and elapsed seconds, then the total run time.
 */
package jbcl.util;

import java.io.PrintStream;
import java.util.Locale;

import org.junit.internal.TextListener;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.notification.Failure;

/***
 *! \brief A class extending JUnitCore for a bit nicer progress display
 *
 */


public class BioShellTestRunner extends JUnitCore
{
    /***
    ! \brief Run all the tests of a class with a simple progress display in
two columns.
     ***/

	public static void runIt(Class<?> test) {

		BioShellTestRunner runner = new BioShellTestRunner();

		// The listener must be added before run, or it gets no test events.
		runner.addListener( new ProgressListener(System.err) );

		runner.run(test);
	}

	static final class ProgressListener extends TextListener {

		private String status = "OK";
		private int nameLength = 0;
		private PrintStream out;
		private long startTime;

		public ProgressListener(PrintStream writer) {
			super(writer);
			out = writer;
		}

		@Override protected final void printHeader(long runTime) {
			out.println();
			out.println("Time: "+elapsedTimeAsString(runTime));
		}

		@Override public final void testFailure(Failure failure) {
			// Uses 93 dots minus the name length before the 7-letter FAILURE, so the status has
			// the same width as OK's, 100 minus the name length.
			status = "..........................................................................................".substring(0, 93-nameLength)+"FAILURE";
		}


		@Override public final void testFinished(Description description) {
			long elapsedMillis = System.currentTimeMillis() - startTime;
			// Time counts from testStarted; e.g. 1234 ms prints as 1.234 sec.
			out.printf(Locale.ENGLISH," %s %7.3f sec.\n", status, ((double)elapsedMillis)/1000.0d);
		}

		@Override public final void testStarted(Description description) {
			out.print("Running "+description.toString());
			nameLength = description.toString().length();
			// Sets OK in advance; testFailure replaces it if the test fails. For a 40-character
			// name this gives 58 dots then OK.
			status = "..........................................................................................".substring(0, 98-nameLength)+"OK";
			startTime = System.currentTimeMillis();
		}
	}

}
