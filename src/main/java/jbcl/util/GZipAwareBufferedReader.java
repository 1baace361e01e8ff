package jbcl.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

/**
 * Creates a regular buffered reader if the input file has ordinar extension
 * and merges it with the GZip stream if ".gz" or ".GZ" is provided in the file
 * name
 *
 */
public class GZipAwareBufferedReader {

	/**
	 * Accepted extensions
	 */
	public static final String[] GZIP_EXTENSIONS = new String[] { ".GZ", ".gz" };

	/**
	 * Checks the file name for the presence of a GZip extension
	 * @param name name of the file
	 * @return <B>true</B> if any of the accepted extensions is present in the name, <B>false</B> if not
	 */
	public static final boolean isGzipped(String name) {
		// Null is logged and rejected here rather than failing inside endsWith.
		if(null == name) {
			logger.severe("Input file name is null");
			throw new NullPointerException("Input file name is null");
		}
		
		// The suffix match is case-exact for the two listed forms, so "a.Gz" is read as plain.
		for(String x:GZIP_EXTENSIONS) if(name.endsWith(x)) return true;
		return false;
	}
	
	/**
	 * Opens an input stream for the text file. If the file name ends with 
	 * any of the <A HREF="#GZIP_EXTENSIONS">accepted extensions</A>, the stream 
	 * is merged with the <B>GZIPInputStream</B>. 
	 * @param name name of the target file
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static InputStream getStream(String name) throws FileNotFoundException, IOException {
		// Detection is by name only. A ".gz" file that is not gzip data fails here, because
		// GZIPInputStream reads the header in its constructor.
		if(isGzipped(name))
			return new GZIPInputStream(new FileInputStream(name));
		
		return new FileInputStream(name);
	}

	/**
	 * Opens a buffered reader for the textual __stream__. If the file name extension 
	 * (name) ends with any of the <A HREF="#GZIP_EXTENSIONS">accepted extensions</A>, the stream 
	 * is merged with the <B>GZIPInputStream</B>. 
	 * @param name name of the target file
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static BufferedReader getReader(String name) throws FileNotFoundException, IOException {
		// Both branches decode with the platform default charset.
		if(isGzipped(name))
			return new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(name))));
		
		return new BufferedReader(new FileReader(name));
	}
	
	/**
	 * Opens a buffered reader for the textual __stream__. If the file name extension 
	 * (name) ends with any of the <A HREF="#GZIP_EXTENSIONS">accepted extensions</A>, the stream 
	 * is merged with the <B>GZIPInputStream</B>. 
	 * @param file the target file
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static BufferedReader getReader(File file) throws FileNotFoundException, IOException {
		if(isGzipped(file.getName()))
			return new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(file))));
		
		return new BufferedReader(new FileReader(file));
	}
	
	/**
	 * Same gzip detection for a URL, based on its file part; the connection is opened before the
	 * check.
	 */
	public static BufferedReader getReader(URL url) throws FileNotFoundException, IOException {
        URLConnection urlConnection = url.openConnection();
        
		// getFile() includes any query string, so "a.gz?x=1" is read as plain text.
		if(isGzipped(url.getFile()))
            return new BufferedReader(new InputStreamReader(new GZIPInputStream(urlConnection.getInputStream())));

        return new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
    }
  
	private final static Logger logger = Logger.getLogger(GZipAwareBufferedReader.class.getCanonicalName());
}
