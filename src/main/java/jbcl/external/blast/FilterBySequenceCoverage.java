/*
 * Keeps HSPs whose first alignment spans more than the given fraction of a reference sequence
 * length, appending survivors after the loop.
 */
package jbcl.external.blast;

import java.util.LinkedList;
import java.util.List;

public class FilterBySequenceCoverage implements BlastHSPFilter
{
private final double minCoverage;
private final double sequenceLength;

public FilterBySequenceCoverage(int sequenceLength, double minCoverage)
{
	super();
	this.minCoverage = minCoverage;
	this.sequenceLength = sequenceLength;
}


@Override
public void filter(List<HSP> orig, List<HSP> filtered) 
{
	List<HSP> stagedForAdd = new LinkedList<HSP>();
	for (HSP curr : orig)
	{
		// The double divisor gives a fraction: a 60-residue span over length 80 is 0.75.
		double coverage = curr.alignmentLength() / sequenceLength;
		if (coverage > minCoverage)
		{
			stagedForAdd.add(curr);
		}
	}
	filtered.addAll(stagedForAdd);
}

}
