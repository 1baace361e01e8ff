package jbcl.data.types.selectors;

import java.util.regex.Pattern;

import jbcl.data.Keywords;
import jbcl.data.types.Sequence;

/**
 * 
 * Matches sequence headers using a RegEx
 * 
 *
 */
public class SelectSequencesByHeader extends SequenceSelector {
	private final Pattern pattern;
	
	public SelectSequencesByHeader(String headerPattern) {
		pattern=Pattern.compile(headerPattern);
	}

	@Override
	public boolean matches(Sequence seq) {
		// a sequence with no header matches nothing
		if( seq.getDescription() == null )
			return false;
		// match the main header in the sequence
		if( pattern.matcher(seq.getDescription()).find() )
			return true;
		
		// and the header stored under Keywords.SEQUENCE_HEADER
		if( seq.header.get(Keywords.SEQUENCE_HEADER) != null && pattern.matcher(seq.header.get(Keywords.SEQUENCE_HEADER)).find() )
			return true;
		
		return false;
	}
	
}
