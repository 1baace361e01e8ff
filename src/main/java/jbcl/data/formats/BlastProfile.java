package jbcl.data.formats;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import jbcl.calc.alignment.scoring.AAPseudocounts;
import jbcl.data.dict.Monomer;
import jbcl.data.dict.MonomersFactory;
import jbcl.data.types.SequenceProfile;
import jbcl.util.DirUtils;
import jbcl.util.exceptions.NoDataAcquiredException;

/**
 * Process profile, produced by BLAST
 * 
 */
public class BlastProfile {
	private final static Logger logger = Logger.getLogger(BlastProfile.class.getCanonicalName());
	/**
	 * Считывает Blast profile из binary файла, получаемого в результате работы PSIBlast 
	 * @param fname
	 * @throws IOException 
	 * @throws NoDataAcquiredException 
	 */
	public static SequenceProfile readBlastCheckpoint(String fname) throws IOException, NoDataAcquiredException{
		DataInputStream is= new DataInputStream(new BufferedInputStream(new FileInputStream(fname)));
		SequenceProfile res;
		try {
			res= readBlastCheckpoint(is);
			// The description is set to the file's basename, and only after a successful read.
			res.setDescription(DirUtils.basename(fname));
			is.close();
			return res;
		}catch (NoDataAcquiredException e) {			
			logger.warning("Cant't read data from "+fname);
			// Rewrapped so the caller learns which file failed; the original message is kept.
			throw new NoDataAcquiredException(e.getLocalizedMessage(), fname);
		}
	}
	/**
	 * Считывает Blast profile из binary файла, получаемого в результате работы PSIBlast 
	 * @param fname
	 * @throws IOException 
	 * @throws NoDataAcquiredException 
	 */
	public static SequenceProfile readBlastCheckpoint(File fname) throws IOException, NoDataAcquiredException{
		DataInputStream is= new DataInputStream(new BufferedInputStream(new FileInputStream(fname)));
		SequenceProfile res;
		try {
			res= readBlastCheckpoint(is);
			res.setDescription(DirUtils.basename(fname.getName()));
			is.close();
			return res;
		}catch (NoDataAcquiredException e) {			
			logger.warning("Cant't read data from "+fname.getCanonicalPath());
			throw new NoDataAcquiredException(e.getLocalizedMessage(), fname.getAbsolutePath());
		}
	}
	/**
	 * Считывает Blast profile из binary файла, получаемого в результате работы PSIBlast. Слегка ненадежная версия
	 * @param isrc
	 * @throws IOException
	 * @throws NoDataAcquiredException
	 */
	public static SequenceProfile readBlastCheckpoint(InputStream isrc) throws IOException, NoDataAcquiredException{
		DataInputStream is= new DataInputStream(isrc);
		//first, 4 bytes are the length of the following sequence string
		int len= readSequenceLength(is);
		Monomer[] seq= new Monomer[len];
		for (int i = 0; i < seq.length; i++) {
			// One byte per residue, taken as a one-letter code.
			char c= (char) is.readByte();
			seq[i]= MonomersFactory.get(c);			
		}
		SequenceProfile res= new SequenceProfile(seq, SequenceProfile.aaOrderByNCBI);
		// After the sequence come len × 20 little-endian doubles, 8 bytes each, in the NCBI
		// amino-acid column order given to the profile; 300 residues take 48000 bytes.
		byte[] buf= new byte[Double.BYTES];
		double[] probs= new double[20];
		for (int i= 0; i < len; i++)
		{
			for (int j = 0; j < 20; j++){
				// Reads all 8 bytes through is, which adds no buffering of its own; a truncated
				// stream ends in an EOFException.
				is.readFully(buf);
				ByteBuffer bb= ByteBuffer.wrap(buf);
				bb.order(ByteOrder.LITTLE_ENDIAN);				
				probs[j]= bb.getDouble();
			}
			res.setProbabilities(i, probs);
		}
		return res;
	}
	/**
	 * Reads the 4-byte length that opens a checkpoint. readByte is signed, so each byte is masked
	 * into 0..255 before summing. The bytes are little-endian: 0x2C, 0x01, 0, 0 give 44 + 256 = 300
	 * residues.
	 */
	private static int readSequenceLength(DataInputStream is) throws IOException{
		int b1= is.readByte() & 0xff,
			b2= (is.readByte() & 0xff)<<8, 
			b3= (is.readByte() & 0xff)<<16, 
			b4= (is.readByte() & 0xff)<<24;
		return b1+b2+b3+b4;
	}

	private static final Pattern PROFILE_ROW= Pattern.compile("\\s*\\d+ \\S.*");

	private static String[] percentages(String line){
		String[] all= line.trim().split("\\s+");
		return Arrays.copyOfRange(all, all.length-22, all.length-2);
	}

	/**
	 * Считывает БЛАСТ профиль - slightly unreliable.
	 * @param inputBuffer
	 * @throws IOException
	 */
	public static SequenceProfile readBlastProfile(BufferedReader inputBuffer) throws IOException{
		String buf= null;
		LinkedList<String> profLine= new LinkedList<String>();
		while((buf=inputBuffer.readLine())!=null)
		{
			// Profile rows start with the position number; psiblast writes the scores 3 or 4
			// characters wide, so the column headers are no row.
			if(!PROFILE_ROW.matcher(buf).matches())continue;
			profLine.add(buf);
		}
		Monomer[] seq= new Monomer[profLine.size()];
		int cntr=0;
		for(String line:profLine){
			// Column 6 holds the residue letter of each row.
			seq[cntr++]= MonomersFactory.get(line.charAt(6));
		}
		SequenceProfile res= new SequenceProfile(seq, SequenceProfile.aaOrderByNCBI);
		int i=0;
		for (String line : profLine) {
			// The 20 percentages stand before the row's last two numbers, whatever the column widths.
			String[] split= percentages(line);
			double[] probs=
							new double[]{
								Double.parseDouble(split[0]),
								Double.parseDouble(split[1]),
								Double.parseDouble(split[2]),
								Double.parseDouble(split[3]),
								Double.parseDouble(split[4]),
								Double.parseDouble(split[5]),
								Double.parseDouble(split[6]),
								Double.parseDouble(split[7]),
								Double.parseDouble(split[8]),
								Double.parseDouble(split[9]),
								Double.parseDouble(split[10]),
								Double.parseDouble(split[11]),
								Double.parseDouble(split[12]),
								Double.parseDouble(split[13]),
								Double.parseDouble(split[14]),
								Double.parseDouble(split[15]),
								Double.parseDouble(split[16]),
								Double.parseDouble(split[17]),
								Double.parseDouble(split[18]),
								Double.parseDouble(split[19])};
			res.setProbabilities(i++, probs);
		}
		// Each row is scaled to sum to 1, e.g. values 2, 6, 2 with the rest zero become 0.2, 0.6,
		// 0.2; an all-zero row becomes NaN.
		for (i = 0; i < res.length(); i++)
		{
			double sum=0;
			double[] p= res.getProbabilities(i);
			for(int j=0;j<p.length;j++){
				sum+=p[j];
			}
			for(int j=0;j<p.length;j++){
				p[j]/=sum;
			}
		}
		return res;
	}
	
	public static SequenceProfile readBlastProfile(String fname) throws IOException{
		BufferedReader inputBuffer= new BufferedReader(new FileReader(fname));
		SequenceProfile res;
		try {
			res= readBlastProfile(inputBuffer);
		} finally {
			inputBuffer.close();
		}
		// The description is the path as given, not the basename used by
		// readBlastCheckpoint(String).
		res.setDescription(fname);
		return res;
	}
	
	/**
	 * Считывает Blast profile из binary файла, получаемого в результате работы PSIBlast 
	 * @param fname
	 * @throws IOException 
	 * @throws NoDataAcquiredException 
	 */
	public static SequenceProfile readBlastCheckpoint(String fname, double pseudocountWeight) throws IOException, NoDataAcquiredException{
		DataInputStream is= new DataInputStream(new BufferedInputStream(new FileInputStream(fname)));
		SequenceProfile res;
		try {
			res= readBlastCheckpoint(is, pseudocountWeight);
			// The full path is used here, unlike the basename set by the overload without
			// pseudocounts.
			res.setDescription(fname);
			is.close();
			return res;
		}catch (NoDataAcquiredException e) {			
			logger.warning("Cant't read data from "+fname);
			throw new NoDataAcquiredException(e.getLocalizedMessage(), fname);
		}
	}
	/**
	 * Считывает Blast profile из binary файла, получаемого в результате работы PSIBlast 
	 * @param fname
	 * @throws IOException 
	 * @throws NoDataAcquiredException 
	 */
	public static SequenceProfile readBlastCheckpoint(File fname, double pseudocountWeight) throws IOException, NoDataAcquiredException{
		DataInputStream is= new DataInputStream(new BufferedInputStream(new FileInputStream(fname)));
		SequenceProfile res;
		try {
			res= readBlastCheckpoint(is, pseudocountWeight);
			res.setDescription(fname.getName());
			is.close();
			return res;
		}catch (NoDataAcquiredException e) {			
			logger.warning("Cant't read data from "+fname.getCanonicalPath());
			throw new NoDataAcquiredException(e.getLocalizedMessage(), fname.getAbsolutePath());
		}
	}
	/**
	 * Считывает Blast profile из binary файла, получаемого в результате работы PSIBlast. Слегка ненадежная версия
	 * @param isrc
	 * @param pseudocountWeight
	 * @throws IOException
	 * @throws NoDataAcquiredException
	 */
	public static SequenceProfile readBlastCheckpoint(InputStream isrc, double pseudocountWeight) throws IOException, NoDataAcquiredException{
		DataInputStream is= new DataInputStream(isrc);
		//first, 4 bytes are the length of the following sequence string
		int len= readSequenceLength(is);
		Monomer[] seq= new Monomer[len];
		for (int i = 0; i < seq.length; i++) {
			char c= (char) is.readByte();
			seq[i]= MonomersFactory.get(c);			
		}
		SequenceProfile res= new SequenceProfile(seq, SequenceProfile.aaOrderByNCBI);
		byte[] buf= new byte[Double.BYTES];
		double[] probs= new double[20];
		for (int i= 0; i < len; i++)
		{
			for (int j = 0; j < 20; j++){
				is.readFully(buf);
				ByteBuffer bb= ByteBuffer.wrap(buf);
				bb.order(ByteOrder.LITTLE_ENDIAN);				
				probs[j]= bb.getDouble();
			}
			res.setProbabilities(i, probs);
		}
		// Pseudocounts are added only after every row has been read.
		AAPseudocounts.addPseudocounts(res, pseudocountWeight);
		return res;
	}
	
	/**
	 * 
	 * @param profile - profile to write
	 * @param fileName - output file
	 * @throws IOException
	 * @throws NoDataAcquiredException
	 */
	public static void writeBlastCheckpoint(SequenceProfile profile, String fileName) throws IOException, NoDataAcquiredException {
		writeBlastCheckpoint(profile, new FileOutputStream(fileName));	
	}
	
	/**
	 * Writes blast check point to the given stream
	 * @param profile - profile to write
	 * @param outstream - output stream
	 * @throws IOException
	 * @throws NoDataAcquiredException
	 */
	public static void writeBlastCheckpoint(SequenceProfile profile,	OutputStream outstream)	throws IOException, NoDataAcquiredException {
		// The header is the profile's toString() in the platform default charset.
		// readBlastCheckpoint takes this byte count as the residue count, so the file reads back
		// only if toString() yields one byte per residue.
		byte[] bytes=  profile.toString().getBytes();
		byte[] len=  new byte[Integer.BYTES];
		// Little-endian, lowest byte first: 300 is written as 0x2C, 0x01, 0x00, 0x00.
		len[0]= (byte)(0xff & bytes.length);
		len[1]= (byte)((0xff00 & bytes.length) >>> 8);
		len[2]= (byte)((0xff0000 & bytes.length) >>> 16);
		len[3]= (byte)((0xff000000 & bytes.length) >>> 24);
		outstream.write(len);
		outstream.write(bytes);
		byte[] buf= new byte[Double.BYTES];
		for (int i= 0; i < profile.length(); i++)
		{
			// Columns 0..19 per position, each as 8 little-endian bytes, matching what
			// readBlastCheckpoint reads back.
			for (int j = 0; j < 20; j++){
				// buf is rewrapped for each value, so each write sends only the latest double.
				ByteBuffer bb= ByteBuffer.wrap(buf);
				bb.order(ByteOrder.LITTLE_ENDIAN);				
				bb.putDouble(profile.getProbability(i, j));
				outstream.write(buf);
			}
		}
	}
	
	/**
	 * Считывает БЛАСТ профиль - slightly unreliable.
	 * @param inputBuffer
	 * @throws IOException
	 */
	public static SequenceProfile readBlastProfile(BufferedReader inputBuffer, double pseudocountWeight) throws IOException{
		String buf= null;
		LinkedList<String> profLine= new LinkedList<String>();
		while((buf=inputBuffer.readLine())!=null)
		{
			if(!PROFILE_ROW.matcher(buf).matches())continue;
			profLine.add(buf);
		}
		Monomer[] seq= new Monomer[profLine.size()];
		int cntr=0;
		for(String line:profLine){
			seq[cntr++]= MonomersFactory.get(line.charAt(6));
		}
		SequenceProfile res= new SequenceProfile(seq, SequenceProfile.aaOrderByNCBI);
		int i=0;
		for (String line : profLine) {
			String[] split= percentages(line);
			double[] probs=
							new double[]{
								Double.parseDouble(split[0]),
								Double.parseDouble(split[1]),
								Double.parseDouble(split[2]),
								Double.parseDouble(split[3]),
								Double.parseDouble(split[4]),
								Double.parseDouble(split[5]),
								Double.parseDouble(split[6]),
								Double.parseDouble(split[7]),
								Double.parseDouble(split[8]),
								Double.parseDouble(split[9]),
								Double.parseDouble(split[10]),
								Double.parseDouble(split[11]),
								Double.parseDouble(split[12]),
								Double.parseDouble(split[13]),
								Double.parseDouble(split[14]),
								Double.parseDouble(split[15]),
								Double.parseDouble(split[16]),
								Double.parseDouble(split[17]),
								Double.parseDouble(split[18]),
								Double.parseDouble(split[19])};
			res.setProbabilities(i++, probs);
		}
		for (i = 0; i < res.length(); i++)
		{
			double sum=0;
			double[] p= res.getProbabilities(i);
			for(int j=0;j<p.length;j++){
				sum+=p[j];
			}
			for(int j=0;j<p.length;j++){
				p[j]/=sum;
			}
		}
		// Applied after normalisation, so pseudocounts go onto rows that already sum to 1, or are
		// NaN.
		AAPseudocounts.addPseudocounts(res, pseudocountWeight);
		return res;
	}
	public static SequenceProfile readBlastProfile(String fname, double pseudocountWeight) throws IOException{
		BufferedReader inputBuffer= new BufferedReader(new FileReader(fname));
		SequenceProfile res;
		try {
			res= readBlastProfile(inputBuffer, pseudocountWeight);
		} finally {
			inputBuffer.close();
		}
		res.setDescription(fname);
		return res;
	}
}
