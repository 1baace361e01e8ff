package jbcl.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

/**
 * Auxiliary class to perform file writing. The difference from a regular<BR>
 * PrintWriter is that this one is aware of the GZIP streams
 *
 */
public class GZipAwarePrintWriter {
	/**
	 * Return a PrintWriter for the FileOutputStream with the GZ
	 * streams merged if required
	 * @param filename
	 * @return
	 * @throws IOException
	 */
	public static PrintWriter getWriter(String filename) throws IOException {
		if(GZipAwareBufferedReader.isGzipped(filename)) {
			FileOutputStream fos = new FileOutputStream(filename);
			// The anonymous subclass sets the inherited Deflater to maximum compression at
			// construction, before any data is written.
			GZIPOutputStream gzos = new GZIPOutputStream(fos) {
			    {
			      def.setLevel(Deflater.BEST_COMPRESSION);
			    }
			  };
			
			// Text is encoded with the platform default charset.
			OutputStreamWriter osw = new OutputStreamWriter(gzos);
			// The gzip trailer is written only when this writer is closed.
			return new PrintWriter(osw);
		}
		else return new PrintWriter(new File(filename));
	}
}
