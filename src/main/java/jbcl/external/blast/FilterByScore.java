/*
 * Keeps HSPs whose highest score over all alignments is strictly above the threshold, appending
 * them to filtered only after the whole list is read.
 */
package jbcl.external.blast;

import java.util.LinkedList;
import java.util.List;

public class FilterByScore implements BlastHSPFilter
{
private final double minScore;


public FilterByScore(double minScore)
{
	super();
	this.minScore = minScore;
}


@Override
public void filter(List<HSP> orig, List<HSP> filtered)
{
	List<HSP> stagedForAdd = new LinkedList<HSP>();
	for (HSP curr : orig)
	{
		if (curr.bestScore() > minScore) stagedForAdd.add(curr);
	}
	filtered.addAll(stagedForAdd);
}

}
