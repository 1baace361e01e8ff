/*
 * Holds the settings for one PSI-BLAST run: the constructor fills in defaults, fromCommandLine
 * overrides them from parsed options, and clone and toString copy or print them. fromCommandLine
 * also sets the dry-run and legacy-version switches on RunPsiBlast, which are static and so shared
 * by every config.
 */
package jbcl.external.blast;

import jbcl.util.options.AlignOptions;
import jbcl.util.options.BlastOptions;

public class BlastConfig implements Cloneable
{
public String cmdPrefix;
public String blastWithPath;
public String blastDB;
public String matrixName;
public double gapOpen;
public double gapExtend;
public double eValue;
public double eValueProf;
public int maxResults;
public int nIterations;
public String outFileNameRoot;

public BlastConfig()
{
	cmdPrefix = "";
	blastWithPath = "/work/tex/src/blast-2.2.17/bin/blastpgp -I T ";
	blastDB = "/local/USERS/casp9/2010-05-21/nr";
	matrixName = "BLOSUM62";
	gapOpen = 10;
	gapExtend = 1;
	eValue = 1.0;
	eValueProf = 1.0;
	maxResults = 10000000;
	nIterations = 5;
	outFileNameRoot = "";
}

@Override
public BlastConfig clone()
{
	// Builds a new instance and reassigns every field rather than calling super.clone(), so no
	// CloneNotSupportedException can arise; a field added to the class must be copied here too, or
	// the copy keeps the constructor default.
	BlastConfig clone = new BlastConfig();
	clone.cmdPrefix = cmdPrefix;
	clone.blastWithPath = blastWithPath;
	clone.blastDB = blastDB;
	clone.matrixName = matrixName;
	clone.gapExtend = gapExtend;
	clone.gapOpen = gapOpen;
	clone.eValue = eValue;
	clone.eValueProf = eValueProf;
	clone.maxResults = maxResults;
	clone.nIterations = nIterations;
	clone.outFileNameRoot = outFileNameRoot;
	return clone;
}

@Override
public String toString()
{
	StringBuilder out = new StringBuilder();
	// One 'name : value' pair per line; outFileNameRoot is labelled outFileName.
	out.append("cmdPrefix : ").append(cmdPrefix);
	out.append("\nblastWithPath : ").append(blastWithPath);
	out.append("\nblastDB : ").append(blastDB);
	out.append("\nmatrixName : ").append(matrixName);
	out.append("\ngapOpen : ").append(gapOpen);
	out.append("\ngapExtend : ").append(gapExtend);
	out.append("\neValue : ").append(eValue);
	out.append("\neValueProf : ").append(eValueProf);
	out.append("\nmaxResults : ").append(maxResults);
	out.append("\nnIterations : ").append(nIterations);
	out.append("\noutFileName : ").append(outFileNameRoot);
	return out.toString();
}




/**
 * Starts from the constructor defaults and overrides only the options that were given. The
 * exceptions are eValue, eValueProf and nIterations, which take the option's value whether or not
 * it appeared.
 */
public static BlastConfig fromCommandLine()
{
	BlastConfig config = new BlastConfig();
	if (AlignOptions.gapOpeningPenalty.hasShownUp()) config.gapOpen = AlignOptions.gapOpeningPenalty.execute();
	// The penalty is kept positive whatever sign is given: -11 becomes 11.
	if (config.gapOpen < 0) config.gapOpen = -config.gapOpen;
	if (AlignOptions.gapExtendingPenalty.hasShownUp()) config.gapExtend = AlignOptions.gapExtendingPenalty.execute();
	if (config.gapExtend < 0) config.gapExtend = -config.gapExtend;
	config.eValue = BlastOptions.blastEValue.execute();
	config.eValueProf = BlastOptions.profEValue.execute();
	if (BlastOptions.blastDB.hasShownUp()) config.blastDB = BlastOptions.blastDB.execute();
	if (BlastOptions.blastCmd.hasShownUp()) config.blastWithPath = BlastOptions.blastCmd.execute();
	config.nIterations = BlastOptions.nIterations.execute();
	if (BlastOptions.outRoot.hasShownUp()) config.outFileNameRoot = BlastOptions.outRoot.execute();
	if (BlastOptions.blastMatrix.hasShownUp()) config.matrixName = BlastOptions.blastMatrix.execute();
	if (BlastOptions.nHits.hasShownUp()) config.maxResults = BlastOptions.nHits.execute();
	// The run mode switches are global to RunPsiBlast; they change only when the option is given.
	if (BlastOptions.dryRun.hasShownUp()) RunPsiBlast.dryRunFlag = true;
	if (BlastOptions.useBlastPlus.hasShownUp()) RunPsiBlast.ifLegacyBlastVersion = !BlastOptions.useBlastPlus.execute();
	// Printed after every override, so it shows the final values, though not the RunPsiBlast
	// switches.
	if (BlastOptions.showConfig.hasShownUp()) System.out.println(config.toString());
	return config;
}


}
