package jbcl.data.formats;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class allows to distract information about protein 3D alignments, performed by printing out result in format
 * <query_protein>, <target_protein>, <root-mean-square-deviation>, <z-score>, <sequence-identity>, <alignment_length>, <number_of_gaps>
 * 
 */
public class CE {
	private static final Logger logger = Logger.getLogger(CE.class.getCanonicalName());
	/**
	 * Name of query protein.
	 */
	public String nameQuery;
	/**
	 * Name of target protein.
	 */
	public String nameTarget;
	/**
	 * Symbol denoting a chain of query protein.
	 */
	public char chainQuery;
	/**
	 * Symbol denoting a chain of target protein.
	 */
	public char chainTarget;
	/**
	 * Length of query protein chain.
	 */
	public int lengthQuery;
	/**
	 * Length of target protein chain.
	 */
	public int lengthTarget;
	/**
	 * Root-mean-square deviation of target and query three-dimensional structures.
	 */
	public double crmsd;
	/**
	 * Sequence identity of target and query proteins.
	 */
	public double seqId;
	/**
	 * Z-score of the alignment.
	 */
	public double zScore;
	/**
	 * Length of alignment.
	 */
	public int alignLength;
	/**
	 * Number of gaps, inserted to a three-dimensional structures.
	 */
	public int nGaps;
	
	
	
	/**
	 * Constructs a new CE object from a given file. 
	 * @param fileName - name of a file, containing protein three-dimensional structures alignment, 
	 * produced by CE algorithm
	 * @return a new CE object
	 */
	public static final CE createCE( String fileName ){
		CE res = new CE();
		BufferedReader bin= null;
		try {
			bin= new BufferedReader(new FileReader(new File(fileName)));
			// The first five lines are header and are skipped; the query, target and statistics
			// lines then sit at fixed positions.
			for(int i=0;i<5;i++)
				bin.readLine();
			String buf= bin.readLine();
			Matcher mProtOne;
			// Any line that fails to match makes the whole result null, with the offending line
			// logged.
			if(buf==null || !(mProtOne=chainLinePattern.matcher(buf)).matches()){
				logger.severe("Cannot obtain query protein data from a line:\n\t"+
						buf+"\n\tChect your CE file");
				return null;
			}
			// Groups are 1 chain number, 2 protein name, 3 chain letter, 4 residue count; "Chain
			// 1: 1abc:A Size=120 x" gives 1abc, A and 120.
			res.nameQuery= mProtOne.group(2);
			res.chainQuery= mProtOne.group(3).charAt(0);
			res.lengthQuery= Integer.parseInt(mProtOne.group(4));
			buf= bin.readLine();
			Matcher mProtTwo;
			// The target line uses the same pattern as the query line.
			if(buf==null || !(mProtTwo=chainLinePattern.matcher(buf)).matches()){
				logger.severe("Cannot obtain target protein data from a line:\n\t"+
						buf+"\n\tChect your CE file");
				return null;
			}
			res.nameTarget= mProtTwo.group(2);
			res.chainTarget= mProtTwo.group(3).charAt(0);
			res.lengthTarget= Integer.parseInt(mProtTwo.group(4));
			// One line between the target line and the statistics line is skipped.
			bin.readLine();
			buf= bin.readLine();
			Matcher mAlgnStat;
			if(buf==null || !(mAlgnStat=alignmentPattern.matcher(buf)).matches()){
				logger.severe("Cannot obtain alignment statistics from a line:\n\t"+
						buf+"\n\tChect your CE file");
				return null;
			}
			res.alignLength= Integer.parseInt(mAlgnStat.group(1));
			res.crmsd= Double.parseDouble(mAlgnStat.group(2));
			res.zScore= Double.parseDouble(mAlgnStat.group(3));
			res.nGaps= Integer.parseInt(mAlgnStat.group(4));
			res.seqId= Double.parseDouble(mAlgnStat.group(5));
		} catch (IOException e) {
			// Any read error, not only a missing file, ends here and yields null.
			logger.severe("Can't find file "+fileName+"\n\tNull value returned");
			return null;
		}
		return res;	
		
	}
	private static final Pattern chainLinePattern= Pattern.compile("Chain (\\d): (\\S+):(\\w).+Size=(\\d+).+");
	/**
	 * Numbers must be unsigned: a negative Z-Score does not match, so createCE returns null for
	 * it.
	 */
	private static final Pattern alignmentPattern= Pattern.compile("Alignment length = (\\d+) Rmsd = ([\\d\\.]+)A Z-Score = ([\\d\\.]+) Gaps = (\\d+).+Sequence identities = ([\\d\\.]+).+");
	/**
	 * Test method
	 * @param argv
	 */
	public static void main(String argv[]){
		CE a;
		for (String fname : argv) {
			if((a=createCE(fname))!=null)
				System.out.println(fname+" "+a.nameQuery+" "+a.nameTarget+" "+a.crmsd+" "+a.zScore+" "+a.seqId+" "+a.alignLength+" "+ a.nGaps);
		}
	}
}
