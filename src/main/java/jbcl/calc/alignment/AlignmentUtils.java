package jbcl.calc.alignment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

import jbcl.data.basic.Tuple;
import jbcl.data.basic.TwoTuple;

/**
 * Utility collection for working with alignments of proteins/nucleic acids
 *
 *
 */
public class AlignmentUtils {
	/**
	 * Returns the longest gap in a pair of aligned strings
	 * 
	 * @param old
	 * @param nw
	 * @return
	 */
	public static final int longestGap(String old, String nw) {
		// Leading columns with a gap in either string are skipped, so an opening gap never counts.
		// At least one column must be gap-free in both strings, or charAt runs past the end.
		int from = 0;
		
		while(old.charAt(from) == '_' || nw.charAt(from) == '_') from++;
		
		int gapLength = 0;
		// Seeded with 0 so Collections.max never sees an empty list; with no inner gap the result
		// is 0.
		LinkedList<Integer> gapLengths = new LinkedList<Integer>();
		gapLengths.add(0);
		
		// Both strings are indexed up to the length of old, so nw must be at least as long.
		for(int k = from; k < old.length(); k++) {
			if(old.charAt(k) == '_' || nw.charAt(k) == '_') {
				gapLength++;
			} else {
				// A run is stored only when a gap-free column closes it, so a run that reaches the
				// end is not counted. Example: "AB__C" against "ABCDE" gives 2.
				if(gapLength > 0)
					gapLengths.add(gapLength);
				gapLength = 0;
			}
		}
		
		return Collections.max(gapLengths);
	}
	
	/**
	 * Finds all the fragments in an alignment that are not gapped.
	 * Returns a list of <code>TwoTuple&lt;Integer,Integer&gt;</code>s. Each tuple contains
	 * the starting and ending positions of the fragment. A tuple at position <code>k</code>
	 * occurs before a tuple at position <code>k+1</code>, and positions <code>i</code> and <code>i+1</code>
	 * belong to the same tuple. This method explicitly assumes that ALL regions of each Entity
	 * in the template belong to an aligned block with the targets. 
	 * @param aln
	 * @return
	 */
	public static final LinkedList<TwoTuple<Integer,Integer>> alignedBlocksInTarget(Alignment aln) {
		ArrayList<Integer>    blocks   = new ArrayList<Integer>();
		boolean               gap      = false;
		String                path     = aln.getPathString();
		char                  c;
		// Positions are 1-based, starting at targetFrom plus one. A '1' column does not advance
		// the target index; '2' and '3' columns do.
		int j = aln.getTargetFrom() + 1;

		// First aligned residue defaults to beginning of block
		if (path.charAt(0) == '2') {
			blocks.add(j);
		} else {
			gap = true;
			if (path.charAt(0) == '1') { // First residue is an insertion
				// Lowered because the loop increments j at the first column that is not '1', and
				// that column must land on targetFrom + 1.
				j--; // reduce numbering by 1
			}
		}

		// blocks holds start, end, start, end and so on; each branch adds one entry, so starts and
		// ends stay paired. Example: targetFrom 0 and path "2213322" give (1,2) and (5,6).
		for (int k = 1; k < path.length(); k++) {
			c = path.charAt(k);

			if (c != '1') j++;
			else if (!gap) {
				gap = true;
				blocks.add(j);
				// A '1' does not advance j, so j is still the last residue of the block being
				// closed.
				continue;
			}
			if (!gap & c == '3' ) {
				gap = true;
				// j has already moved onto the '3' column, so the block ends one position before
				// it.
				blocks.add(j - 1); // Add also the residue immediately preceding the gap
			} else if (gap & c == '2'){
				gap = false;
				blocks.add(j); // Add also the ending residue of the gap
			}
		}
		
		// blocks is a flat list containing pairs of positions
		// denoting the start and the end of continuous aligned blocks.
		// If a block is still open, make sure we close off the last block
		// The rest of the blocks should already be closed off.
		if (gap == false) {
			// When the path ends inside a block, the current j is its last position; after a gap
			// the list already has an even size.
			blocks.add(j);
		}
		LinkedList<TwoTuple<Integer,Integer>> namedBlocks = new LinkedList<TwoTuple<Integer, Integer>>();

		// Reads entries two at a time and relies on the even size kept above.
		for(int i = 0; i < blocks.size(); i += 2) {
			namedBlocks.add(Tuple.tuple(blocks.get(i), blocks.get(i+1)));
		}
		return namedBlocks;
	}
	
	
	/**
	 * Returns a properly formatted {@literal <start>:<end>,<start>:<end>} styled String which
	 * can be used as a residue selector. The format is: each 
	 * block is a {@literal <start>:<end>} with 0-as-start numbering (inclusive of final entities)
	 * and blocks are separated by a comma (,) character.
	 * Each block is inclusive of its initial and final entities.
	 * 
	 * @param aln alignment whose aligned blocks in the target are selected
	 * @return
	 */
	public static final String targetResidueSelector(Alignment aln) {
		StringBuilder sel = new StringBuilder();
		
		for(TwoTuple<Integer,Integer> tt:alignedBlocksInTarget(aln))
			sel.append(tt.first-1).append(':').append(tt.second-1).append(',');
		
		// Drops the trailing comma. With no blocks (a path without any '2') the builder is empty
		// and substring(0, -1) throws.
		return sel.toString().substring(0, sel.length() - 1);
	}
	
	/**
	 * Finds all the fragments in an alignment that are not gapped.
	 * Returns a list of <code>TwoTuple&lt;Integer,Integer&gt;</code>s. Each tuple contains
	 * the starting and ending positions of the fragment. A tuple at position <code>k</code>
	 * occurs before a tuple at position <code>k+1</code>, and positions <code>i</code> and <code>i+1</code>
	 * belong to the same tuple. This method explicitly assumes that ALL regions of each Entity
	 * in the template belong to an aligned block with the targets. 
	 * @param aln
	 * @return
	 */
	public static final LinkedList<TwoTuple<Integer,Integer>> alignedBlocksInTemplate(Alignment aln) {
		ArrayList<Integer>    blocks   = new ArrayList<Integer>();
		boolean               gap      = false;
		String                path     = aln.getPathString();
		char                  c;
		// Mirrors alignedBlocksInTarget with '1' and '3' swapped: here a '3' column does not
		// advance the template index.
		int j = aln.getTemplateFrom() + 1;

		// First aligned residue defaults to beginning of block
		if (path.charAt(0) == '2') {
			blocks.add(j);
		} else {
			gap = true;
			if (path.charAt(0) == '3') { // First residue is an insertion
				j--; // reduce numbering by 1
			}
		}

		for (int k = 1; k < path.length(); k++) {
			c = path.charAt(k);

			if (c != '3') j++;
			else if (!gap) {
				gap = true;
				blocks.add(j);
				continue;
			}
			if (!gap & c == '1' ) {
				gap = true;
				blocks.add(j - 1); // Add also the residue immediately preceding the gap
			} else if (gap & c == '2'){
				gap = false;
				blocks.add(j); // Add also the ending residue of the gap
			}
		}
		
		// blocks is a flat list containing pairs of positions
		// denoting the start and the end of continuous aligned blocks.
		// If a block is still open, make sure we close off the last block
		// The rest of the blocks should already be closed off.
		if (gap == false) {
			blocks.add(j);
		}
		LinkedList<TwoTuple<Integer,Integer>> namedBlocks = new LinkedList<TwoTuple<Integer, Integer>>();

		for(int i = 0; i < blocks.size(); i += 2) {
			namedBlocks.add(Tuple.tuple(blocks.get(i), blocks.get(i+1)));
		}
		return namedBlocks;
	}
	
	
	/**
	 * Returns a properly formatted {@literal <start>:<end>,<start>:<end>} styled String which
	 * can be used as a residue selector. The format is: each 
	 * block is a {@literal <start>:<end>} with 0-as-start numbering (inclusive of final entities)
	 * and blocks are separated by a comma (,) character.
	 * Each block is inclusive of its initial and final entities.
	 * 
	 * @param aln alignment whose aligned blocks in the template are selected
	 * @return
	 */
	public static final String templateResidueSelector(Alignment aln) {
		StringBuilder sel = new StringBuilder();
		
		for(TwoTuple<Integer,Integer> tt:alignedBlocksInTemplate(aln))
			sel.append(tt.first-1).append(':').append(tt.second-1).append(',');
		
		return sel.toString().substring(0, sel.length() - 1);
	}
}
