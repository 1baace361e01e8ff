/*
 * Prints character offsets of each PSI-BLAST round section in the text file named by the first
 * argument, read through a memory map and decoded as ISO-8859-1. For each round header, the round
 * body and then a gi span are searched from the end of the prior match.
 */
package jbcl.external.blast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

	public class TestChannelSpeed {
	    public static void main(String ... args) throws CharacterCodingException, IOException {
	    	File file = new File(args[0]);
	    	FileChannel fc = new FileInputStream(file).getChannel();
	    	CharBuffer buf=Charset.forName("8859_1").newDecoder().decode(fc.map(FileChannel.MapMode.READ_ONLY, 0,(int)fc.size()));
			Pattern roundHeader = Pattern.compile("Results from round (\\d*)");
			// DOTALL lets .+? cross lines and MULTILINE lets ^ match at line starts, so group 1
			// stops at the first ">" opening a line.
			Pattern roundBody = Pattern.compile("Sequences (.+?^>)", Pattern.DOTALL | Pattern.MULTILINE);
			Pattern seqID = Pattern
					.compile("gi(.+?)(Searching|Lambda)", Pattern.DOTALL | Pattern.MULTILINE);
			Matcher mroundHeader = roundHeader.matcher(buf);
			Matcher mseqID;
			Matcher mroundBody;
			while (mroundHeader.find()) {
				System.out.println(mroundHeader.start(1) + " "
						+ mroundHeader.end(1));
				mroundBody = roundBody.matcher(buf);
				// find(int) resets the matcher and scans from that offset, so the search starts
				// just before the header's end.
				mroundBody.find(mroundHeader.end(1) - 1);
				System.out.println(mroundBody.start(1) + " " + mroundBody.end(1));
				mseqID = seqID.matcher(buf);
				mseqID.find(mroundBody.end(1) - 1);
				System.out.println(mseqID.start(1) + " " + mseqID.end(1)+"\n\n");
			}
	    }
	}
