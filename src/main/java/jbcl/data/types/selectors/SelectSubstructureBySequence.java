/*
 * Finds, in each chain, the first place where a one-letter sequence occurs in the chain's sequence
 * string. The string index is used directly as an index into the chain's residue array, which
 * assumes one character per residue in the same order. The methods collect, drop or keep that run
 * of residues, or act on whole chains that contain the sequence. Only the first occurrence in a
 * chain counts.
 */
package jbcl.data.types.selectors;

import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import jbcl.data.types.Chain;
import jbcl.data.types.Residue;
import jbcl.data.types.Structure;

/**
 * 
 * Selects all residues matching a Single-Letter sequence in a structure
 * 
 *
 */
public class SelectSubstructureBySequence implements SubstructureSelector {
	private final String sequence;	
	private static final Logger logger = Logger.getLogger(SelectSubstructureBySequence.class.getCanonicalName());
	
	public SelectSubstructureBySequence(String seq) {
		sequence=seq;
	}
	
	public String toString() {
		return sequence;
	}
	
	public LinkedList<Residue> returnSelected(Structure structure) {
		LinkedList<Residue> residues=new LinkedList<Residue>();
		
		for(Chain chain: structure.getChainsArray()) {
			// For example, with chain sequence "MKTAY" and query "TA", indexOf gives 2, so the
			// loop below adds residues 2 and 3.
			int i = indexOfSequence(chain);
			
			// A result of -1 means the chain lacks the sequence and contributes nothing.
			if( i >= 0) {
				if( logger.isLoggable(Level.FINE) )
					logger.fine("Selector returns the following fragment of a structure: "+i+":"+(i+sequence.length()));
				
				Residue[] resarray=chain.getResiduesArray();
				for(int j=i;j<i+sequence.length();++j)
					residues.add(resarray[j]);
			}
		}
				
		return residues;
	}

	/**
	 * Gives the same window as the structure version for a single chain, or an empty list if there
	 * is no match.
	 */
	public LinkedList<Residue> returnSelected(Chain chain) {
        LinkedList<Residue> residues=new LinkedList<Residue>();
        
        int i = indexOfSequence(chain);
        
        if( i >= 0) {
            if( logger.isLoggable(Level.FINE) )
                logger.fine("Selector returns the following fragment of a chain: "+i+":"+(i+sequence.length()));
            
            Residue[] resarray=chain.getResiduesArray();
            for(int j=i;j<i+sequence.length();++j)
                residues.add(resarray[j]);
        }
		return residues;
	}
	
	public LinkedList<Chain> returnChains(Structure structure) {
		LinkedList<Chain> chains = new LinkedList<Chain>();
		for(Chain chain: structure.getChainsArray()) {
			if( indexOfSequence(chain) >= 0 ) {
				chains.add(chain);
				logger.fine("Selector returns a chain "+chain.chainId+" since it contains a desired subsequence");
			}
			
		}
		return chains;
	}	

	@Override
	public void removeSelected(Structure structure) {
		for(Chain chain: structure.getChainsArray()) {
			int i = indexOfSequence(chain);
			
			if( i >= 0) {
				// The residue array is fetched before any removal, so the indices from
				// indexOfSequence keep referring to the original positions.
				Residue[] resarray=chain.getResiduesArray();

				for(int j=i;j<i+sequence.length();++j)
					chain.removeResidue(resarray[j]);
			}			
		}
	}

	/**
	 * Removes whole chains that contain the sequence anywhere, not just the matching residues.
	 */
	public void removeChains(Structure structure){
		for(Chain chain: structure.getChainsArray()) {
			if( indexOfSequence(chain) >= 0 ) {
				structure.removeChain(chain);
				logger.fine("Selector removes a chain "+chain.chainId+" since it contains a desired subsequence");
			}
			
		}
	}		

	@Override
	public void keepSelected(Structure structure) {
		for(Chain chain: structure.getChainsArray()) {
			int i = indexOfSequence(chain);
			
			if( i >= 0) {
				if( logger.isLoggable(Level.FINE) )
					logger.fine("Selector keeps the following fragment of a structure: "+i+":"+(i+sequence.length()));
				
				Residue[] resarray=chain.getResiduesArray();
				// Trims residues before the match and after its end. For example, in a chain of 5
				// with a match at 1 of length 2, residues 0, 3 and 4 go.
				for(int j=0;j<i;++j)
					chain.removeResidue(resarray[j]);
				for(int j=i+sequence.length();j<resarray.length;++j)
					chain.removeResidue(resarray[j]);				
			} else 
				structure.removeChain(chain);			
		}
	}
	
	/**
	 * Unlike keepSelected, chains that contain the sequence are kept whole rather than trimmed to
	 * the window.
	 */
	public void keepChains(Structure structure){
		for(Chain chain: structure.getChainsArray()) {
			if( indexOfSequence(chain) < 0 )
				structure.removeChain(chain);
		}
	}	

	/**
	 * Later occurrences in the same chain are never seen.
	 */
	private int indexOfSequence(Chain chain) {
		return chain.getSequence().toString().indexOf(sequence);
	}
}
