/*
 * Keeps HSPs whose smallest E-value over all alignments is strictly below the cutoff, appending
 * them to filtered while iterating orig.
 */
package jbcl.external.blast;

import java.util.List;

public class FilterByEvalue implements BlastHSPFilter
{
private final double maxEValue;

public FilterByEvalue(double maxEValue)
{
	super();
	this.maxEValue = maxEValue;
}



@Override
public void filter(List<HSP> orig, List<HSP> filtered)
{
	for (HSP curr : orig)
	{
		if (curr.bestEValue() < maxEValue)
		{
			filtered.add(curr);
		}
	}
}

}
