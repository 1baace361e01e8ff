package jbcl.data.dict;

import java.util.EnumSet;
import java.util.HashMap;

/**
 * List of all bond types
 */
public enum BondType {
    /**
     * DISULPHIDE reuses SINGLE's symbol "1", and HYDROGEN reuses DUMMY's symbol "du". The map
     * keeps the first constant declared for each symbol, so forMol2String("1") gives SINGLE and
     * forMol2String("du") gives DUMMY.
     */
    SINGLE( "1", 1.0 ),
    DOUBLE( "2", 2.0 ),
    TRIPLE( "3", 3.0 ),
    AMIDE( "am", 1.0 ),
    AROMATIC( "ar", 1.5 ),
    DUMMY( "du", 0.0 ),
    UNKNOWN( "un", 0.0 ),
    DISULPHIDE( "1", 1.0 ),
    HYDROGEN( "du", 0.0);

	// bond types
	public final String symbolMol2;
	/**
	 * Numeric bond order. AROMATIC counts as 1.5, and the symbolic types count as 0.
	 */
	public final double order;

	// hash map similar to elements
	private final static HashMap<String, BondType> bondsBySymbol;	// hash map: Mol2 symbol -> Bond Type object

	static {
		// creates hash table of bond types
		bondsBySymbol = new HashMap<String, BondType>(7);
		EnumSet<BondType> types = EnumSet.allOf( BondType.class );
		for ( BondType t : types )
			if ( !bondsBySymbol.containsKey( t.symbolMol2 ) )
				bondsBySymbol.put( t.symbolMol2, t );
	}

    /**
     * Parses a symbol of a mol2 bond type and returns its determinator
     *
     * @param   bondTypeString    mol2 bond type symbol
     * @return    the matching bond type, UNKNOWN if not recognized
     */
    public static BondType getType( String bondTypeString )
    {
        // Only the first character is tested, except after 'a'/'A', where the second is needed
        // too. So "1x" gives SINGLE, and an uppercase 'D' gives UNKNOWN. An empty string, or "a"
        // alone, throws StringIndexOutOfBoundsException.
        switch ( bondTypeString.charAt( 0 ) ) {
            case 'a':
            case 'A':
                if ( bondTypeString.charAt( 1 ) == 'm' || bondTypeString.charAt( 1 ) == 'M' )
                    return AMIDE;
                else if ( bondTypeString.charAt( 1 ) == 'r' || bondTypeString.charAt( 1 ) == 'R' )
                    return AROMATIC;
                else
                    return UNKNOWN;
            case '1':
                return SINGLE;
            case '2':
                return DOUBLE;
            case '3':
                return TRIPLE;
            case 'd':
                return DUMMY;
            default:
                return UNKNOWN;
        }
    }    // getType


	/**
	 * Looks up a bond type by its exact Mol2 symbol
	 *
	 * @param bondSymbol    Mol2 bond symbol
	 * @return    the bond type registered for the symbol, or null
	 */
	public static BondType forMol2String( String bondSymbol ) {
		return bondsBySymbol.get( bondSymbol );
	}

	private BondType( String symbolMOL2, double order ) {
		this.symbolMol2 = symbolMOL2;
		this.order = order;
	}
}    // BondType
