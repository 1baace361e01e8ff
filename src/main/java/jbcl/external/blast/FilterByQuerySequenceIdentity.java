/*
 * Keeps HSPs whose first alignment has an identity fraction strictly above the minimum; survivors
 * are collected first and appended to filtered after the loop.
 */
package jbcl.external.blast;

import java.util.LinkedList;
import java.util.List;

public class FilterByQuerySequenceIdentity implements BlastHSPFilter
{
private final double minIdentity;

public FilterByQuerySequenceIdentity(double minIdentity)
{
	super();
	this.minIdentity = minIdentity;
}

@Override
public void filter(List<HSP> orig, List<HSP> filtered)
{
	List<HSP> stagedForAdd = new LinkedList<HSP>();
	for (HSP curr : orig)
	{
		// The cast avoids integer division: 45 identical over 60 gives 0.75, not 0.
		double ident = (double)curr.countIdentical() / curr.alignmentLength();
		if (ident > minIdentity)
		{
			stagedForAdd.add(curr);
		}
	}
	filtered.addAll(stagedForAdd);
}

}
