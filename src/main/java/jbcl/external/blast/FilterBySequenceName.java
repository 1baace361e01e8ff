/*
 * Keeps one HSP per hit-name prefix: the one with the lowest best E-value. Ties keep the first one
 * seen, and survivors come out in HashMap order, not input order.
 */
package jbcl.external.blast;

import java.util.HashMap;
import java.util.List;

public class FilterBySequenceName implements BlastHSPFilter
{
private final int prefixLength;

public FilterBySequenceName(int prefixLength)
{
	super();
	this.prefixLength = prefixLength;
}

@Override
public void filter(List<HSP> orig, List<HSP> filtered)
{
	HashMap<String, HSP> stagedForAdd = new HashMap<String, HSP>(orig.size());
	// Despite its name, this map holds the lowest E-value seen for each prefix.
	HashMap<String, Double> bestScore = new HashMap<String, Double>(orig.size());
	String name;
	Double best;
	for (HSP curr : orig)
	{
		name = curr.hitName();
		// Names shorter than prefixLength use the whole name as the key.
		String prefix = name.substring(0, Math.min(prefixLength, name.length()));

		if ((best = bestScore.get(prefix)) != null)
		{
			if (best > curr.bestEValue())
			{
				stagedForAdd.put(prefix, curr);
				bestScore.put(prefix, curr.bestEValue());
			}
		}
		else
		{
			stagedForAdd.put(prefix, curr);
			bestScore.put(prefix, curr.bestEValue());
		}
	}
	filtered.addAll(stagedForAdd.values());
}

}
