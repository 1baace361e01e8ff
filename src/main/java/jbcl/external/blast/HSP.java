/*
 * Holds one BLAST hit and all its alignments against the query, each stored by addHit as one entry
 * across a set of parallel lists. Accessors without an index read the first alignment, indexed
 * ones read any alignment, and bestScore and bestEValue scan them all. The padded and aligned
 * views project a hit row onto query coordinates, and compareTo orders hits by best E-value.
 * addHit must run at least once before any first-alignment accessor is used.
 */
package jbcl.external.blast;

import java.util.LinkedList;
import java.util.Locale;

import jbcl.data.formats.FASTA;

public class HSP implements Comparable<HSP>
{
/**
 * gid is parsed from hitName by FASTA.extractGI; alignments are added afterwards with addHit.
 */
public HSP(String queryName, String querySequence, String hitName, int length)
{
	super();
	this.queryName = queryName;
	this.hitName = hitName;
	gid = FASTA.extractGI(hitName);
	hitLength = length;
	blastRound = 0;
}


/**
 * Appends to every parallel list, so one index names one alignment everywhere. Alignment length is
 * the inclusive query span: queryStart 5 to queryEnd 64 gives 60, not counting gap columns.
 */
public void addHit(String querySeq, int queryStart, int queryEnd, String hitSeq, int hitStart, int hitEnd, double score, double eValue, int identCount, int positives, int gaps)
{
	querySequences.add(querySeq);
	queryStarts.add(queryStart);
	queryEnds.add(queryEnd);
	hitSequences.add(hitSeq);
	hitStarts.add(hitStart);
	hitEnds.add(hitEnd);
	scores.add(score);
	eValues.add(eValue);
	identicalCounts.add(identCount);
	positiveCounts.add(positives);
	gapCounts.add(gaps);
	alignmentLengths.add(queryEnd-queryStart+1);
}

public final int countHits() {return hitSequences.size();}

public final String queryName() {return queryName;}
public final String hitName() {return hitName;}
/**
 * getFirst throws NoSuchElementException if addHit was never called.
 */
public final String querySequence() {return querySequences.getFirst();}
public final String hitSequence() {return hitSequences.getFirst();}
public final int queryStart() {return queryStarts.getFirst();}
public final int hitStart() {return hitStarts.getFirst();}
public final int queryEnd() {return queryEnds.getFirst();}
public final int hitEnd() {return hitEnds.getFirst();}
public final double eValue() {return eValues.getFirst();}
/**
 * Returns Double.MAX_VALUE when there is no alignment.
 */
public final double bestEValue()
{
	double eval, best = Double.MAX_VALUE;
	for (Double e : eValues)
	{
		eval = e;
		if (eval < best) best = eval;
	}
	return best;
}
public final double score() {return scores.getFirst();}
public final double bestScore()
{
	// Starts at the most negative double, which is returned when there is no alignment.
	double score, best = - Double.MAX_VALUE;
	for (Double e : scores)
	{
		score = e;
		if (score > best) best = score;
	}
	return best;
}
public final int alignmentLength() {return alignmentLengths.getFirst();}
public final int hitLength() {return hitLength;}
public final int countIdentical() {return identicalCounts.getFirst();}
public final int countPositives() {return positiveCounts.getFirst();}
public final int countGaps() {return gapCounts.getFirst();}
public final int gid() {return gid;}

/**
 * Index 0 is the first alignment added; an out-of-range index throws IndexOutOfBoundsException.
 */
public final String hitSequence(int idx) {return hitSequences.get(idx);}
public final int queryStart(int idx) {return queryStarts.get(idx);}
public final int hitStart(int idx) {return hitStarts.get(idx);}
public final int queryEnd(int idx) {return queryEnds.get(idx);}
public final int hitEnd(int idx) {return hitEnds.get(idx);}
public final double eValue(int idx) {return eValues.get(idx);}
public final double score(int idx) {return scores.get(idx);}
public final int alignmentLength(int idx) {return alignmentLengths.get(idx);}
public final int countIdentical(int idx) {return identicalCounts.get(idx);}
public final int countPositives(int idx) {return positiveCounts.get(idx);}
public final int countGaps(int idx) {return gapCounts.get(idx);}
public final int blastRound() {return blastRound;}


public final String alignedSubject()
{
	return alignedSubject(0);
}


/**
 * Keeps only columns where the query row has a residue: query 'AC-D' with hit 'AGTD' gives 'AGD',
 * one character per query position in the aligned span.
 */
public final String alignedSubject(int idx)
{
	String qry, hit;
	qry = querySequences.get(idx);
	hit = hitSequences.get(idx);
	StringBuilder alnHit = new StringBuilder(qry.length() + 1);
	for (int i = 0; i < qry.length(); i++)
	{
		if (qry.charAt(i) != '-')
			alnHit.append(hit.charAt(i));
	}
	return alnHit.toString();
}


/**
 * Prepends queryStart-1 dashes and pads to finalLength without truncating: queryStart 4, a
 * 5-character row and finalLength 12 give '---', the row, then four dashes. Columns where the
 * query has a gap are kept, so positions past them drift from query coordinates.
 */
public final String gapPaddedHitSequence(int idx, int finalLength)
{
	StringBuilder hitSeq = new StringBuilder(finalLength + 1);
	for (int i = 1; i < queryStarts.get(idx); i++)
	{
		hitSeq.append('-');
	}
	hitSeq.append(hitSequence(idx));
	while (hitSeq.length() < finalLength)
	{
		hitSeq.append('-');
	}
	return hitSeq.toString();
}


public final String gapPaddedAlignedHitSequence(int idx, int finalLength)
{
	StringBuilder hitSeq = new StringBuilder(finalLength + 1);
	for (int i = 1; i < queryStarts.get(idx); i++)
	{
		hitSeq.append('-');
	}
	// Uses the row with query-gap columns removed, so each character sits at its query position.
	hitSeq.append(alignedSubject(idx));
	while (hitSeq.length() < finalLength)
	{
		hitSeq.append('-');
	}
	return hitSeq.toString();
}





/**
 * The header shows the best score and E-value over all alignments, but the counts and rows come
 * from the first alignment.
 */
@Override
public String toString()
{
	//score, expect, identities, gaps
	return String.format(Locale.ENGLISH, ">%s\nScore = %5.1f, Expect = %e, Ident = %4d, Posit = %4d, Gaps = %3d\nQuery: %4d %s %4d\nSbjct: %4d %s %4d", 
			hitName, bestScore(), bestEValue(), countIdentical(), countPositives(), countGaps(), 
			queryStart(), querySequence(), queryEnd(), hitStart(), hitSequence(), hitEnd());
}


/**
 * Overloads rather than overrides equals(Object), so collections do not call it. Two hits match
 * when they have the same number of alignments with equal E-values and hit rows.
 */
public boolean equals(HSP other)
{
	if (hitSequences.size() != other.hitSequences.size()) return false;
	for (int i = 0; i < hitSequences.size(); i++)
	{
		if (!eValues.get(i).equals(other.eValues.get(i))) return false;
		if (!hitSequences.get(i).contentEquals(other.hitSequences.get(i))) return false;
	}
	return true;
}

@Override
public int compareTo(HSP other)
{
	// Ascending best E-value, so sorting puts the most significant hit first.
	return Double.compare(bestEValue(), other.bestEValue());
}



private final LinkedList<String> querySequences = new LinkedList<String>();
private final String queryName;
private final String hitName;
private final LinkedList<String> hitSequences = new LinkedList<String>();
private final LinkedList<Integer> queryStarts = new LinkedList<Integer>();
private final LinkedList<Integer> queryEnds = new LinkedList<Integer>();
private final LinkedList<Integer> hitStarts = new LinkedList<Integer>();
private final LinkedList<Integer> hitEnds = new LinkedList<Integer>();
private final LinkedList<Double> eValues = new LinkedList<Double>();
private final int hitLength;
private final LinkedList<Integer> identicalCounts = new LinkedList<Integer>();
private final LinkedList<Integer> positiveCounts = new LinkedList<Integer>();
private final LinkedList<Integer> gapCounts = new LinkedList<Integer>();
private final int gid;
private final LinkedList<Double> scores = new LinkedList<Double>();
private final LinkedList<Integer> alignmentLengths = new LinkedList<Integer>();
/**
 * Public and mutable; the constructor sets it to 0 and nothing in this class changes it later.
 */
public int blastRound;
}
