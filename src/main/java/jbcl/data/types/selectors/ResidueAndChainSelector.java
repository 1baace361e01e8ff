package jbcl.data.types.selectors;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jbcl.data.basic.Tuple;
import jbcl.data.basic.TwoTuple;
import jbcl.data.types.Chain;
import jbcl.data.types.Residue;
import jbcl.data.types.Structure;
import jbcl.util.ParsingUtils;

/**
 * A simple class that selects a subset of residues from
 * the residues found in a Structure object.
 * 
 */
public abstract class ResidueAndChainSelector
	implements SubstructureSelector
{
	/**
	 * Both arrays are copied, so later changes to the caller's arrays do not affect the selector.
	 * Null and empty inputs both give an empty selection.
	 */
	public ResidueAndChainSelector(char[] _chainIds, int _residues[]){
		if (_chainIds == null) {
			this.chainsSelection = new char[0];
		} else if (_chainIds.length == 0) {
			this.chainsSelection = new char[0];
		} else {
			this.chainsSelection = new char[_chainIds.length];
			System.arraycopy(_chainIds, 0,
				chainsSelection, 0, _chainIds.length);
			Arrays.sort(this.chainsSelection);
		}
		if (_residues == null) {
			this.residueSelection = new int[0];
		} else if (_residues.length == 0) {
			this.residueSelection = new int[0];
		} else {
			this.residueSelection = new int[_residues.length];
			System.arraycopy(_residues, 0,
				residueSelection, 0, residueSelection.length);
			Arrays.sort(this.residueSelection);
		}
		// Built from the copies, e.g. chains {A,B} and residues {3,4} give "A,B.3,4".
		this.selectorString = this.showSelected();
	}

	/**
	 * Construct a selector from a string of chain IDs and a string
	 * of residue IDs; either may be null or empty.
	 *
	 * @param _chainsPart	A string containing zero or more chain IDs.
	 * @param _residuesPart	A string containing zero or more residue IDs.
	 */
	public ResidueAndChainSelector(String _chainsPart, String _residuesPart){
		if(_chainsPart == null)
			this.chainsSelection = new char[0];
		else if(_chainsPart.length() == 0)
			this.chainsSelection = new char[0];
		else this.setChainSelection(_chainsPart);

		if(_residuesPart == null)
			this.residueSelection = new int[0];
		else if(_residuesPart.length() == 0)
			this.residueSelection = new int[0];
		else this.setResidueSelection(_residuesPart);

		// Parts are joined as given, so a null part appears as text: ("A", null) gives "A.null",
		// which toString trims to "A".
		this.selectorString = _chainsPart+'.'+_residuesPart;
	}

	public ResidueAndChainSelector(String _selectorString){
		this.selectorString = _selectorString;
		// String.split drops trailing empty fields: "A,B.5,6" and ".5" both give two parts, the
		// second with an empty chain part. "A." gives only ["A"] and takes the single-part branch.
		String[] selectorComponents = _selectorString.split(FIELD_DELIMITER_REGEXP);
		if(selectorComponents.length == 2){ // both chainIds and residueIds are present
			if(selectorComponents[0].length() == 0)
				this.chainsSelection = new char[0];
			else
				this.setChainSelection(selectorComponents[0]);
			if(selectorComponents[1].length() == 0)
				this.residueSelection = new int[0];
			else
				this.setResidueSelection(selectorComponents[1]);
		} if (selectorComponents.length == 1){
			// A lone part that contains any digit is read as residue IDs, otherwise as chain IDs.
			boolean hasNumber = false;
			for(char c : selectorComponents[0].toCharArray()){
				if( Character.isDigit(c)){
					hasNumber = true;
					break;
				}
			}
			if(hasNumber){ // residueIds only
				this.setResidueSelection(selectorComponents[0]);
				this.chainsSelection = new char[0];
			}else{ // chainIds only
				this.setChainSelection(selectorComponents[0]);
				this.residueSelection = new int[0];
			}
		}
	}

	@Override
	public String toString(){
		String r = this.selectorString;
		Matcher m = nullSuffixPattern.matcher(r);
		// Removes every ".null" produced when a constructor part was null.
		if (m.find()) r = m.replaceAll("");
		return r;
	}

	public String showSelectedChains(){
		if(this.chainsSelection.length == 0) return new String("");
		// n IDs need n-1 commas: 3 chains need 5 chars, as in "A,B,C". Chain x goes to index 2x
		// and its comma to 2x-1.
		char c[] = new char[(this.chainsSelection.length << 1) - 1];
		c[0] = this.chainsSelection[0];
		for(int x = 1; x < this.chainsSelection.length; x++){
			c[(x << 1) - 1] = ',';
			c[x << 1] = chainsSelection[x];
		}
		return new String(c);
	}

	public String showSelected(){
		return this.showSelectedChains() + "." + this.showSelectedResidues();
	}

	public String showSelectedResidues(){
		if(this.residueSelection.length == 0) return new String("");
		StringBuilder sb = new StringBuilder();
		sb.append(this.residueSelection[0]);
		for(int x = 1; x < this.residueSelection.length; x++){
			sb.append(',');
			sb.append(residueSelection[x]);
		}
		return sb.toString();
	}

	/**
	 * Returns "true" if the selector selects the chain
	 * specified by "chainId".
	 */
	public boolean selectsChain(char chainId){
		// Binary search relies on chainsSelection being sorted, as setChainSelection leaves it.
		return Arrays.binarySearch(this.chainsSelection, chainId) >= 0;
	}

	/**
	 * Return the array of selected chain identifiers (not a copy).
	 */
	public char[] returnSelectedChainIds(){
		return this.chainsSelection;
	}

	/**
	 * Returns the internal array, not a copy; shiftResidueSelection changes it in place.
	 */
	public int[] returnSelectedResidueIds(){
		return this.residueSelection;
	}

	/**
	 * Return a linked list of the residue ranges represented in the
	 * selector's set of residues.
	 */
	public LinkedList<TwoTuple<Integer,Integer>> returnSelectedResidueRanges(){
		// Requires at least one selected residue, because ri[0] is read unconditionally, and a
		// sorted array. Example: {1,2,3,7,8} gives (1,3) and (7,8). Repeated IDs stay in the same
		// range.
		int ri[] = this.returnSelectedResidueIds();
		LinkedList<TwoTuple<Integer,Integer>> l
			= new LinkedList<TwoTuple<Integer,Integer>>();
		int rangeStart = ri[0];
		int previous = ri[0];
		for(int x = 1; x < ri.length; x++){
			if(ri[x] - previous > 1){
				l.add(Tuple.tuple(rangeStart, previous));
				rangeStart = ri[x];
			}
			previous = ri[x];
		}
		l.add(Tuple.tuple(rangeStart, previous));
		return l;
	}

	/**
	 * Adds "offset" to each residue selected in the selector.
	 *
	 * @param offset A value representing a difference between
	 * the numbering scheme with which this selector was
	 * created and a new numbering scheme.
	 */
	public final void shiftResidueSelection(int offset){
		// A uniform offset keeps the array sorted. selectorString is not rebuilt, so toString
		// still shows the original numbers.
		for(int x = 0; x < this.residueSelection.length; x++)
			this.residueSelection[x] += offset;
	}

	public abstract boolean selectsResidue(int residueId);
	public abstract LinkedList<Residue> returnSelected(Structure s);
	public abstract LinkedList<Residue> returnResidues(Structure s);
	public abstract LinkedList<Residue> returnResidues(Chain c);

	/**
	 * Returns a list of chains from this object's Structure
	 * having chain IDs specified in the selection object.
	 */
	public LinkedList<Chain> returnChains(Structure s){
		if(this.chainsSelection == null) return null;
		LinkedList<Chain> result = new LinkedList<Chain>();
		for(Chain c : s.getChainsArray())
			if(Arrays.binarySearch(this.chainsSelection, c.chainId) >= 0)
			result.add(c);
		return result;
	}

	/**
	 * Returns a list of Residues in the chains specified by
	 * this selector's chainsSelection field (or all chains' residues,
	 * if the chain selection is null).
	 */
	public LinkedList<Residue> returnChainsResidues(Structure s){
		char[] chainIds = this.chainsSelection;
		if(this.chainsSelection == null) chainIds = s.getChainIds();
		LinkedList<Residue> residues = new LinkedList<Residue>();
		// An empty chain selection yields an empty list.
		for(char chainId : chainIds)
			residues.addAll(this.returnResidues(s.getChain(chainId)));
		return residues;
	}

	public abstract void removeSelected(Structure s);

	/**
	 * Removes all chains in the Structure whose IDs appear in
	 * "chainsSelection". Does nothing if "chainsSelection" is null.
	 *
	 * @param s The Structure that will have chains removed from it.
	 */
	public void removeChains(Structure s){
		if(this.chainsSelection == null) return;
		Chain[] c = s.getChainsArray();
		for(Chain chain : c)
			if(Arrays.binarySearch(this.chainsSelection,
				chain.chainId) >= 0) s.removeChain(chain);
	}
	public abstract void removeResidues(Structure s);

	public abstract void keepSelected(Structure s);

	/**
	 * Removes all chains in the Structure whose IDs don't appear in
	 * "chainsSelection"; does nothing if the selection is empty.
	 * Throws a NullPointerException if "chainsSelection" is null.
	 */
	public void keepChains(Structure s){
		// An empty selection keeps every chain rather than removing them all.
		if(this.chainsSelection.length == 0) return;
		Chain[] c = s.getChainsArray();
		for (Chain chain : c){
			if(Arrays.binarySearch(this.chainsSelection,
				chain.chainId) < 0) s.removeChain(chain);
		}
	}

	public abstract void keepResidues(Structure s);

	/* The chain IDs will be kept in a sorted character array,
	 * allowing them to be tested with binary search.
	 */
	protected char[] chainsSelection = null;
	protected int[] residueSelection = null;
	protected final String selectorString;

	protected void setChainSelection(String chainsPart){
		this.chainsSelection = ParsingUtils.parseToCharsArray(chainsPart);
		// Sorted so that selectsChain and the chain filters can use binary search.
		Arrays.sort(this.chainsSelection);
	}

	protected void setResidueSelection(String residuesPart){
		this.residueSelection = ParsingUtils.parseToIntegersArray(residuesPart);
		// Sorted so that returnSelectedResidueRanges sees IDs in ascending order.
		Arrays.sort(this.residueSelection);
	}

	public static final String FIELD_DELIMITER_REGEXP = "\\.";

	private static final Pattern nullSuffixPattern
		= Pattern.compile("\\.null");
}
