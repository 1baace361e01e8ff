package jbcl.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 *  An output stream that discards everything written to it
 *
 */
public class DevNullStream extends OutputStream {

	/**
	 * OutputStream's array write methods call this for each byte, so overriding only this one
	 * discards everything.
	 */
	@Override
	public void write(int ch) throws IOException {
		// do nothing
	}

	
}
