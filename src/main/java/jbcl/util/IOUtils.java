package jbcl.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Readers that load a whole whitespace-separated file and split it into tokens.
 */
public class IOUtils {
	/**
	 * Reads the entire content of the file and splis is to
	 * an array of integers using all blank symbols as delimiters
	 * @param filename	name of the multiple-integers file
	 * @return
	 * @throws IOException 
	 */
	public static final int[] readIntegers(String filename) throws IOException {
		File file = new File(filename);
		
	    // Create an array of the same size as the file and read it in entirely
	    byte[] buffer = new byte[(int) file.length()];

	    FileInputStream fis = new FileInputStream(file);
	    fis.read(buffer);
	    fis.close();

		// Bytes are decoded with the platform charset. Trimming first keeps leading whitespace
		// from producing an empty first token.
		String[] pt=(new String(buffer)).trim().split("\\s+");
		int[] i = new int[pt.length];
		// An empty or blank file yields one empty token, which parseInt rejects with
		// NumberFormatException.
		for(int j=0; j<pt.length; j++) i[j] = Integer.parseInt(pt[j]);
		
		return i;
	}
	
	/**
	 * Reads the entire content of the file and splis is to
	 * an array of strings using all blank symbols as delimiters
	 * @param filename	name of the multiple-strings file
	 * @return
	 * @throws IOException 
	 */
	public static final String[] readStrings(String filename) throws IOException {
		File file = new File(filename);
		
	    // Create an array of the same size as the file and read it in entirely
	    byte[] buffer = new byte[(int) file.length()];

	    FileInputStream fis = new FileInputStream(file);
	    fis.read(buffer);
	    fis.close();

		// An empty or blank file yields an array holding one empty string.
		String[] pt = (new String(buffer)).trim().split("\\s+");
		
		return pt;
	}

	/**
	 * Reads the entire content of the file and splis is to
	 * an array of doubles using all blank symbols as delimiters
	 * @param filename	name of the multiple-doubles file
	 * @return
	 * @throws IOException 
	 */
	public static final double[] readDoubles(String filename) throws IOException {
		File file = new File(filename);
		
	    // Create an array of the same size as the file and read it in entirely
	    byte[] buffer = new byte[(int) file.length()];

	    FileInputStream fis = new FileInputStream(file);
	    fis.read(buffer);
	    fis.close();

		String[] pt=(new String(buffer)).trim().split("\\s+");
		double[] i = new double[pt.length];
		// Double.parseDouble also accepts forms such as "1e-3" and "NaN".
		for(int j=0; j<pt.length; j++) i[j] = Double.parseDouble(pt[j]);
		
		return i;
	}

}
