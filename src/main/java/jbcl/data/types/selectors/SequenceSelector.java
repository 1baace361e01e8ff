package jbcl.data.types.selectors;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jbcl.data.types.Sequence;

/**
 * 
 * Base class for selecting sequences based on some criteria or other.
 * 
 *
 */
public abstract class SequenceSelector {
	
	/**
	 * Returns true if this selector matches a Sequence.
	 * 
	 * @param seq
	 * @return true iff selector matches a Sequence
	 */
	public abstract boolean matches(Sequence seq);
	
	/**
	 * Keeps only those sequences which match
	 * 
	 * @param seqs
	 */
	public void keepSelected(List<Sequence> seqs) {
		// Removing through the iterator avoids ConcurrentModificationException. The list must
		// support removal.
		Iterator<Sequence> iter=seqs.iterator();
		while(iter.hasNext()) {
			Sequence s=iter.next();
			if( !this.matches(s) )
				iter.remove();
		}
	}
	
	/**
	 * Remove those sequences which match
	 * 
	 * @param seqs
	 */
	public void removeSelected(List<Sequence> seqs){
		Iterator<Sequence> iter=seqs.iterator();
		while(iter.hasNext()) {
			Sequence s=iter.next();
			if( this.matches(s) )
				iter.remove();
		}
	}
	
	/**
	 * Returns a list of sequences which match
	 * 
	 * @param seqs
	 * @return List containing sequences which match
	 */
	public List<Sequence> getSelected(Sequence[] seqs){
		// A new list is returned in input order. The input itself is never changed.
		List<Sequence> ret=new LinkedList<Sequence>();
		
		for(Sequence s: seqs)
			if( matches(s) )
				ret.add(s);
		
		return ret;
	}
	
	/**
	 * Returns a list of sequences which match
	 * 
	 * @param seqs
	 * @return List containing sequences which match
	 */
	public List<Sequence> getSelected(List<Sequence> seqs){
		List<Sequence> ret=new LinkedList<Sequence>();
		
		for(Sequence s: seqs)
			if( matches(s) )
				ret.add(s);
		
		return ret;
	}	

}
