package jbcl.external.blast;

import java.util.LinkedList;
import java.util.List;

import jbcl.calc.alignment.AlignmentUtils;

public class FilterByLongestGap implements BlastHSPFilter 
{
private final int maxGapLength;

public FilterByLongestGap(int maxGapLength)
{
	super();
	this.maxGapLength = maxGapLength;
}

@Override
public void filter(List<HSP> orig, List<HSP> filtered)
{
	List<HSP> stagedForAdd = new LinkedList<HSP>();
	for (HSP curr : orig)
	{
		// The first alignment's query and hit rows, with BLAST's '-' gaps written as the '_' that
		// longestGap counts.
		int maxGap = AlignmentUtils.longestGap(curr.querySequence().replace('-', '_'), curr.hitSequence().replace('-', '_'));
		// The test is strict, so a gap of exactly maxGapLength is rejected.
		if (maxGap < maxGapLength)
		{
			stagedForAdd.add(curr);
		}
	}
	filtered.addAll(stagedForAdd);
}

}
