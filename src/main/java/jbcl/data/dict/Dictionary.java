/*
 * Loads one properties resource chosen by a Dictionaries constant and answers lookups on it:
 * single doubles or strings, whitespace-separated arrays, regex searches over keys, and a
 * formatted key listing. The nested enum ties each dictionary name to a resource file name, and
 * findDictionary turns a name string into that constant. The constructor loads the file relative
 * to this class's package, so it must run before any lookup. Missing keys are logged as warnings;
 * array lookups then return empty arrays and findString returns null. main combines these into a
 * command-line browser.
 */
package jbcl.data.dict;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Dictionary {
    /**
     * Minimum column width used by showKeys; both statics are read each time showKeys runs.
     */
    public static int KEY_LENGTH = 8;
    public static int KEYS_PER_LINE = 6;

    /**
     * The set of available collection of key/values pairs
     */
    public enum Dictionaries {
        DihedralAngles("dihedrals.properties"),
        KDHydrophobicityScale( "kd_hydrophobicity.properties" ),
        VdWRadii( "VdW_radii.properties" ),
        AminoAcidAtoms( "amino_acid_atoms.properties" ),
        CovalentRadii( "covalent_radii.properties" ),
        AtomTypes( "atom_types.properties" ),
        AAFrequency( "aa_frequency.properties" ),
        PlanarAngles( "planar_angles.properties" ),
        BondLengths( "bond_lengths.properties" ),
        DistanceRestraints( "distance_restraints.properties" );

        private String fileName;

		/**
		 * HashMap for resolving enum from string
		 */
		private static HashMap<String, Dictionaries> dictionariesByName;

        static {
			// Keys are spelled exactly as the constant names and cover all ten constants, so the
			// lookup is case-sensitive and matches name(), but an unknown name gives null instead
			// of an exception.
			dictionariesByName = new HashMap<String, Dictionaries>();
			dictionariesByName.put( "DihedralAngles", DihedralAngles );
			dictionariesByName.put( "KDHydrophobicityScale", KDHydrophobicityScale );
			dictionariesByName.put( "VdWRadii", VdWRadii );
			dictionariesByName.put( "AAFrequency", AAFrequency );
			dictionariesByName.put( "CovalentRadii", CovalentRadii );
			dictionariesByName.put( "AminoAcidAtoms", AminoAcidAtoms );
			dictionariesByName.put( "BondLengths", BondLengths );
			dictionariesByName.put( "PlanarAngles", PlanarAngles );
			dictionariesByName.put( "DistanceRestraints", DistanceRestraints );
			dictionariesByName.put( "AtomTypes", AtomTypes );
		}

        /**
         * Creates a Dictionaries enum from its name
         *
         * @param dictName name of the dictionary
         * @return enum of a dictionary
         */
        public static Dictionaries findDictionary( String dictName ) {
			Dictionaries type;
			// The null result is logged here and then returned; callers must check it, as main
			// does before building a Dictionary.
			if  ( ( type = dictionariesByName.get( dictName ) ) == null ) {
				logger.severe( "Cannot find a dictionary: >" + dictName + "<\n"
						+ "\tReturning a null value");
			}

			return type;
        }

        Dictionaries(String fileName) {
            this.fileName = fileName;
        }
    }

    private Properties properties = new Properties();

    public Dictionary(Dictionaries requestedDict) {
        try {
            InputStream in = getClass().getResourceAsStream(requestedDict.fileName);
            properties.load(in);
            in.close();
        } catch (IOException e) {
            logger.severe( "Cannot read from file: /jbcl/data/dict/" + requestedDict.fileName);
            // Any read failure is rethrown as an unchecked exception.
            throw new IllegalStateException( "Cannot read from file: /jbcl/data/dict/" + requestedDict.fileName, e );
        }
    }

    // where *d* - double value
    public double findDouble(String key) {
        // A missing key is only logged, and Double.valueOf(null) then throws NullPointerException,
        // so call containsKey first when a key may be absent.
        String value = properties.getProperty(key);
        if (value == null)
            logger.warning("Cannot find entry " + key + " in dictionary");
        return Double.valueOf(value);
    }

    // where *s* - string value
    public String findString(String key) {
        String value = properties.getProperty(key);
        if (value == null)
            logger.warning("Cannot find entry " + key + " in dictionary");
        return value;
    }

	public boolean containsKey( String key ) {
			return properties.containsKey( key );
	}

	/**
	 * Returns the first of the given keys that is present, in argument order; for example
	 * containsKey("CA", "C") gives "CA" when both exist. It gives null when none match or no keys
	 * are passed.
	 */
	public String containsKey( String ... key ) {
		for ( String k : key )
			if ( containsKey( k ) )
				return k;
		return null;
	}

	/**
     * Lists all keys matching to a user-provided pattern.
     * Pattern must follow java.util.regex.Pattern class conventions.
	 * @param pattern Regular expression that specifies the pattern
     */
    public LinkedList<String> findKeys(String pattern)  {
		LinkedList<String> keySet = new LinkedList<String>();
		// An invalid expression throws PatternSyntaxException from compile.
		Pattern p = Pattern.compile(pattern);

		for (Iterator<Object> it = properties.keySet().iterator(); it.hasNext(); ) {
			String key = (String) it.next();
			Matcher m = p.matcher( key );
			// find() matches anywhere in the key, so "AL" selects both "ALA" and "VAL"; anchor
			// with ^ and $ for whole keys. Result order follows the Properties iteration order.
			if ( m.find() )
				keySet.add( key );
		}

		return keySet;
    }

    public String[] findStringsArray(String key) {
        if (properties.getProperty(key) == null) {
            logger.warning("Cannot find entry " + key + " in dictionary");
            return new String[0];
        }
        // Values split on runs of whitespace, so "1.0  2.5 3" yields three entries.
        return properties.getProperty(key).split("\\s+");
    }

    public double[] findDoubleArray(String key) {
		if (properties.getProperty(key) == null) {
		    logger.warning("Cannot find entry " + key + " in dictionary");
		    return new double[0];
	    }

        String[] value = properties.getProperty(key).split("\\s+");
        double[] array = new double[value.length];

        for (int i = 0; i < value.length; i++)
            array[i] = Double.valueOf(value[i]);

        return array;
    }

    public int[] findIntegerArray(String key) {
        if (properties.getProperty(key) == null) {
            logger.warning("Cannot find entry " + key + " in dictionary");
            return new int[0];
        }

        String[] value = properties.getProperty(key).split("\\s+");
        int[] array = new int[value.length];

        for (int i = 0; i < value.length; i++)
            array[i] = Integer.valueOf(value[i]);

        return array;
    }

    public Set<Object> getKeysSet() {
        return properties.keySet();
    }

    public String showKeys() {
        String result = "";
        int i=0;
        Set<Object> keys = getKeysSet();
        // Column width comes from the first key in iteration order only: a first key "descr" (5
        // chars) gives width 8, while an 11-char key gives 13. Longer keys later are not cut, and
        // an empty dictionary makes next() throw NoSuchElementException.
        int key_length = keys.iterator().next().toString().length();
        if ( key_length < KEY_LENGTH )  key_length=KEY_LENGTH;
        else key_length += 2;
        for (Object key : keys) {
            result +=String.format( "%" + key_length + "s", key.toString());
            i++;
            // A line break follows every KEYS_PER_LINE keys; the counter resets so the pattern
            // repeats.
            if (i == KEYS_PER_LINE){
                result +="\n";
                i=0;
            }
        }
        return (result);
    }

    /**
     * To test dictionaries use: java jbcl/data/dict/Dictionary <dict name>
     * or
     * java jbcl/data/dict/Dictionary <dict name> <key>
     */
    public static void main(String[] args) {
        Dictionary dict = null;
        LinkedList<String> keys;

        // An unknown name has been logged by findDictionary: the available ones are listed below.
        if (args.length > 0 && Dictionaries.findDictionary(args[0]) == null) args = new String[0];
        switch (args.length) {
            case 1:
                dict = new Dictionary(Dictionaries.findDictionary( args[0]) );
                // The optional "descr" entry holds a description printed above the key listing.
                if (dict.containsKey("descr"))
                    System.out.println("\n" + dict.findString("descr") + "\n");
                System.out.println("# Keys in this dictionary:\n" + dict.showKeys());
                break;
            case 2:
                Dictionary dict2 = new Dictionary(Dictionaries.findDictionary( args[0]) );
                System.out.println("Matching keys and related values:");
                            // The second argument is used as a regular expression through
                            // findKeys, not as an exact key.
                            keys = dict2.findKeys(args[1]);
                            for (String key : keys)
                                System.out.println("\t" + key + " " + dict2.findString(key));
                break;
            default:
                String dictionariesList = "";
                EnumSet<Dictionaries> dictionaries = EnumSet.allOf( Dictionaries.class );
                for( Dictionaries dictionary : dictionaries )
                    dictionariesList += "\t" + dictionary.name() + "\n";
                logger.severe( "Please, scecify a dictionary and a key string\n" +
                        "\te.g.: KDHydrophobicityScale ALA\n\nCurrently available dictionaries:\n" +
                        dictionariesList);
                break;
        }
    }

    /**
     * Shared by the static lookups in the enum and by instance methods, named after this class.
     */
    private static final Logger logger = Logger.getLogger( Dictionary.class.getCanonicalName() );
}
