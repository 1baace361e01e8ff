/*
 * Removes redundant hits greedily by walking orig in order. Each HSP's first alignment is laid
 * onto query coordinates and compared column by column with every HSP already kept. It is kept
 * only if no pairwise identity exceeds the maximum, so earlier HSPs win, and survivors are
 * appended to filtered at the end.
 */
package jbcl.external.blast;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FilterBySequenceIdentity implements BlastHSPFilter
{
private final double maxIdentity;
private final int paddedLength;


public FilterBySequenceIdentity(double maxIdentity, int paddedLength)
{
	super();
	this.maxIdentity = maxIdentity;
	this.paddedLength = paddedLength;
}

@Override
public void filter(List<HSP> orig, List<HSP> filtered) 
{
	List<HSP> stagedForAdd = new LinkedList<HSP>();
	LinkedList<byte[]> acceptedPrint = new LinkedList<byte[]>();
	LinkedList<Integer> acceptedLen = new LinkedList<Integer>();
	String padded;
	for (HSP curr : orig)
	{
		boolean acceptable = true;
		// At least paddedLength characters, with hit residues placed at query positions.
		padded = curr.gapPaddedAlignedHitSequence(0, paddedLength);
		int l = 0;
		for (int i = 0; i < padded.length(); i++)
		{
			char c = padded.charAt(i);
			// l counts residues, not gap or padding characters.
			if (c != '-' && c != '.' && c != '_') l++;
		}
		byte[] pad = padded.getBytes();
		int identical = 0;
		Iterator<Integer> lit = acceptedLen.iterator();
		for (byte[] apr : acceptedPrint)
		{
			int la = lit.next();
			identical = 0;
			for (int i = 0; i < apr.length; i++)
			{
				if (apr[i] == pad[i] && pad[i] != '-' && pad[i] != '.' && pad[i] != '_') identical++;
			}
			// Only columns where both rows hold the same residue count. For example, 40 matches
			// with 50 and 60 residues gives 80/110, about 0.73.
			double ident = identical * 2.0 / (l + la);
			if (ident > maxIdentity)
			{
				acceptable = false;
				break;
			}
		}
		// Kept HSPs become references for later ones, stored with their residue counts in matching
		// order.
		if (acceptable)
		{
			stagedForAdd.add(curr);
			acceptedLen.add(l);
			acceptedPrint.add(pad);
		}
	}
	filtered.addAll(stagedForAdd);
}

}
