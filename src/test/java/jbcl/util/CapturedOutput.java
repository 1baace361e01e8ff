/*
 * Swaps System.out or System.err for a UTF-8 stream over a byte buffer, runs the given code and
 * returns what it wrote.
 */
package jbcl.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Test helper: runs a program's main and returns what it printed on standard output or standard error.
 */
public final class CapturedOutput {

	public interface Main {
		void run() throws Exception;
	}

	private CapturedOutput() {
	}

	public static String stdout(Main main) throws Exception {
		return capture(main, false);
	}

	public static String stderr(Main main) throws Exception {
		return capture(main, true);
	}

	private static String capture(Main main, boolean err) throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The old stream is kept so it can be put back afterwards.
		PrintStream old = err ? System.err : System.out;
		// Autoflush is on, and the same charset is used to decode the buffer at the end.
		PrintStream ps = new PrintStream(buffer, true, "UTF-8");
		if (err) System.setErr(ps); else System.setOut(ps);
		try {
			main.run();
		} finally {
			ps.flush();
			if (err) System.setErr(old); else System.setOut(old);
		}
		return buffer.toString("UTF-8");
	}
}
