package jbcl.external.blast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * utility class to read a stream from another process. Class extends Thread and
 * knows when output from the STDOUT is finished (flag done is true) This is
 * essensionally a wrapper for BufferedReader class
 */

public class StreamReaderThread extends Thread {

	public StreamReaderThread(final InputStream stream,
			final StringBuffer result) {
		super();
		this.reader = new BufferedReader(new InputStreamReader(stream));
		this.result = result;
		this.done = false;
	}

	public StreamReaderThread(final BufferedReader _reader,
			final StringBuffer result) {
		super();
		this.reader = _reader;
		this.result = result;
		this.done = false;
	}

	@Override
	public void run() {
		try {
			// The lock is held for the whole read, so any code that synchronizes on result blocks
			// until end of stream.
			synchronized (this.result) {
				int readChar;
				while ((readChar = this.reader.read()) != -1) {
					this.result.append((char) readChar);
				}
			}
			this.reader.close();
		} catch (final Exception e) {
			System.err.println("read error, not end of stream!");
			e.printStackTrace();
		} finally {
			synchronized (this.result) {
				this.done = true;
				this.result.notify();
			}
		}
	}

	private final BufferedReader reader;

	/**
	 * Written under the result monitor, and read by callers that hold the same monitor.
	 */
	public boolean done = false;

	private final StringBuffer result;
}
