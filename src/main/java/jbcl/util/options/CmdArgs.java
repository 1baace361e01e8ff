package jbcl.util.options;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import jbcl.util.ParsingUtils;
import jbcl.util.exceptions.DataParsingException;

/**
 * This class is a parser for program's command line arguments.
 *
 */
public class CmdArgs {

    public static final char COMMENT_PREFIX = '#';
    public static final String DELIMITER = "=";
    /**
     * Because EMPTY_VALUE is null, every "== EMPTY_VALUE" test below is a plain null check for a
     * flag given without "=value".
     */
    public static final String EMPTY_VALUE = null;
    public static final char FLAG_PREFIX = '-';
    public static final char FILE_PREFIX = '@';

    private final LinkedList<OptionConstraint> constraints = new LinkedList();

    /**
     * Single shared parser. The first commandLine() call creates it and later calls reuse it.
     */
    private static CmdArgs instance = null;

    public static final CmdArgs commandLine() {

        return commandLine(new CommandLineOption[0]);
    }

    /**
     * Later calls add their options to the existing instance, so options can be registered from
     * several places before parsing.
     */
    public static final CmdArgs commandLine(CommandLineOption[] initialOptions) {

        if (instance == null) {

            instance = new CmdArgs(initialOptions);

        } else {

            instance.registerAdditionalOptions(initialOptions);

        }

        return instance;
    }



    /**
     * @return an array of the all registered options
     */
    public final CommandLineOption[] getRegisteredOptions() {

        return registeredOptions.toArray( new CommandLineOption[0] );
    }

    /**
     * Gets these registered options that contain the supplied substring inside the flag string
     *
     * @param substring substring to be found inside the flag name
     * @return an array of the matching options
     */
    public final CommandLineOption[] getRegisteredOptions(String substring) {

        // The shared set is cleared on every call. The returned array is a fresh copy, and its
        // order is unspecified because the set is a HashSet.
        this.matchingOptions.clear();

        for (CommandLineOption o : this.registeredOptions) {


            if (o.name().contains(substring)) {

                this.matchingOptions.add(o);
            }
        }

        return this.matchingOptions.toArray( new CommandLineOption[0] );

    }


    /**
     * Adds to this object an array of command line options registered by some other external class.
     *
     * @param initialOptions the array of options to be registered
     */
    public final void registerAdditionalOptions(OptionTreeNode[] initialOptions) {

        // Leaf options are registered together with their parent. The leaf graph must not contain
        // a cycle, because the recursion runs even for options that are already registered.
        for ( OptionTreeNode node : initialOptions ) {

            // A null entry stops the whole call. Options before it stay registered, and those
            // after it are skipped.
            if ( node == null ) {


                StringBuilder errMsg = new StringBuilder();

                for ( OptionTreeNode givenNode : initialOptions ) {

                    if ( givenNode != null ) {

                        errMsg.append( givenNode.getClass().toString() ).append( ' ' );

                    } else {

                        errMsg.append( " null ");
                    }

                }

                logger.severe("NULL OPTION DETECTED !!!\n" +
                        "Options given:\n" + errMsg.toString());
                
                return;
            }

            // Nodes that are not CommandLineOptions are not stored, but their leaves still are.
            if ( node instanceof CommandLineOption ) {

                if ( this.registeredOptions.add( (CommandLineOption) node ) ) {

                    logger.fine("Registering " + ((CommandLineOption) node) .name() + " option");

                } else {

                    logger.fine("Option " + ((CommandLineOption) node) .name() + " has been already registered");

                }

            }

            if ( node.getLeafOptions().length > 0 ) {

                registerAdditionalOptions( node .getLeafOptions() );
            }

        }

    }

    /**
     * Adds to this object an array of command line options registered by some other external class.
     *
     * @param initialOptions the array of options to be registered
     */
    public final void registerAdditionalOptions(Collection<CommandLineOption> initialOptions) {

        for ( CommandLineOption node : initialOptions ) {

            if ( node == null ) {

                logger.severe("NULL OPTION DETECTED !!!");

                return;
            }

            if ( this.registeredOptions.add( node ) ) {

                logger.fine("Registering " + node.name() + " option");

            } else {

                logger.fine("Option " + node.name() + " has been already registered");

            }

            logger.fine("Registering " + node.name() + " option");

            if ( node .getLeafOptions().length > 0 ) {

                registerAdditionalOptions( node.getLeafOptions() );
            }
        }
    }

    /**
     * Print a list of all the registered flags.
     */
    public final void printRegisteredFlags() {

        for ( CommandLineOption o : registeredOptions ) {

            System.out.println(o.name());
        }
    }

    /**
     * Get a number of flags given so far.
     *
     * @return a number of given flags
     */
    public final int countGivenFlags() {

        return this.givenFlags.size();
    }

    /**
     * Prints all the flags used
     */
    public final void printGivenFlags() {

        System.err.println("# Flags used: ---------");

        // Options are stored under both name and alias, so one option can be printed twice. Flags
        // without a value are printed without a newline and share a line.
        for (String id : this.givenFlags.keySet()) {

            if ( givenFlags.get(id).readValue() == EMPTY_VALUE ) {

                System.err.print(id + " ");

            } else {

                System.err.println(id + DELIMITER + givenFlags.get(id).readValue() + " ");
            }

        }

        System.err.println("#----------------------");
    }

    /**
     * Read a file and add all the flags from it.
     *
     * @param flagsInputFileName the name of an input file with flags (supposedly a path relative or absolute one)
     * @return true
     */
    public final boolean parse(String flagsInputFileName) {

        String line = null;


        try {

            BufferedReader br = new BufferedReader(new FileReader(flagsInputFileName));

            logger.info("Parsing options from a file: " + flagsInputFileName);

            while ((line = br.readLine()) != null) {


                line = line.trim();

                // After trimming, lines shorter than two characters are skipped, including a lone
                // "-" or "@".
                if (line.length() < 2) {

                    continue;
                }

                if (line.charAt(0) == FILE_PREFIX) {

                    // Included files are parsed recursively. A file that includes itself, directly
                    // or indirectly, never finishes parsing.
                    this.parse(line.substring(1).trim());

                } else if (line.charAt(0) == FLAG_PREFIX) {

                    this.addFlag(line.trim());

                } else if (line.charAt(0) == COMMENT_PREFIX) {

                    // do nothing;
                } else {

                    logger.severe("The following line cannot be parsed: " + line +
                        "\n\tA valid flag must start with '-' character.\n\tComments start with '#' character.");
                }
            }

            br.close();

        } catch (Exception e) {

            // Any failure, including a missing file, is only printed, and the method still returns
            // true.
            System.err.println(e.getMessage());


        }

        return true;
    }

    /**
     * Stores all the given flags; arguments starting with '@' are read as files with flags.
     *
     * @param args the flags to be stored
     * @return true
     */
    public final boolean parse(String[] args) {


        int i;

        for (i = 0; i < args.length; i++) {

            // Each argument must be non-empty, because charAt(0) on "" throws
            // StringIndexOutOfBoundsException.
            if (args[i].charAt(0) == FILE_PREFIX) {

                this.parse(args[i].substring(1).trim());

            } else {

                this.addFlag(args[i].trim());

            }
        }

        return true;
    }

    /**
     * Checks that given options have their required values, that all mandatory options were used
     * and that all registered constraints are satisfied.
     *
     * @return true if all the checks passed
     */
    public final boolean validate() {

        boolean check = true;

        // The value and mandatory checks return at the first failure. The constraint loop below
        // instead logs every unsatisfied constraint before returning.
        for ( CommandLineOption opt : this.givenFlags.values() ) {

            if ( opt.readValue() == null && opt.valueRequired() ) {

                logger.severe("Option " + opt.name() + " requires a value to be given at command line!");
                return false;
                
            } else if ( opt.readValue() == "" && opt.valueRequired() ) {

                logger.severe("Option " + opt.name() + " requires a value to be given at command line!");
                return false;
            }

        }
        

        for ( CommandLineOption opt : this.registeredOptions ) {

            if ( opt.mandatory() && !opt.hasShownUp() ) {

                logger.severe("Mandatory option " + opt.name() + " has not been used!");

                return false;
            }
        }

        
        for ( OptionConstraint c : this.constraints ) {

            if ( ! c.isSatisfied() ) {

                check = false;

                logger.severe(c.getErrorMessage());
            }
        }


        return check;
    }

    /**
     * Tells if a flag given as an argument is included in the list.
     *
     * @param flag the name of the flag that it should check
     * @return true if this flag is in the list
     */
    public final boolean hasFlag(String flag) {

        return this.givenFlags.containsKey(flag);
    }

    /**
     * Gets the option based on its flag descriptor.
     * @param optionFlag flag id to be searched for (e.g. it can be "-h" for the HelpOption)
     * @return command line option or null.
     */
    public final CommandLineOption getOption(String optionFlag) {

        return this.givenFlags.get(optionFlag);
    }

    public final void addFlag(String flag, String value) {

        // A flag not starting with '-' is silently ignored.
        if (flag.charAt(0) == FLAG_PREFIX) {

            // Exits the program if no registered option recognizes the flag, so the return value
            // is not needed here.
            this.isKnownFlag(flag);

            for ( CommandLineOption o : this.registeredOptions ) {

                if ( o.isItMe(flag) ) {


                    // The option is stored under its name and, if present, its alias, so hasFlag()
                    // and getOption() accept either spelling.
                    this.givenFlags.put( o.name() , o );

                    o.markAsUsed(value);

                    if ( o.alias() != null ) {

                        this.givenFlags.put( o.alias(), o );

                    }

                }

            }

        }

    }

    public final void addFlag(String flag_and_value) {

        // StringTokenizer merges consecutive delimiters and only the second token is kept. For
        // example, "-x=a=b" gives value "a", "-x==a" gives "a", and "-x=" gives EMPTY_VALUE. Input
        // with no token, such as "=", throws NoSuchElementException.
        StringTokenizer toks = new StringTokenizer(flag_and_value, DELIMITER);

        String flag = toks.nextToken();

        this.isKnownFlag(flag);

        String value = EMPTY_VALUE;

        if (toks.hasMoreTokens()) {

            value = toks.nextToken();
        }

        this.addFlag(flag, value);


    }

    public final int registerOptionConstraint(OptionConstraint c) {

        this.constraints.add(c);

        // Returns the count including c, e.g. 1 after the first registration.
        return constraints.size();
    }

    /**
     * The flag must have been given. Otherwise get() returns null and readValue() throws
     * NullPointerException; this holds for all the getters below.
     */
    public final int getIntValue(String flag) {

        return Integer.parseInt( this.givenFlags.get(flag).readValue() );
    }

    public final long getLongValue(String flag) {

        String value = this.givenFlags.get(flag).readValue();

        return Long.parseLong(value);
    }

    public final String getStringValue(String flag) {

        return this.givenFlags.get(flag).readValue();
    }

    public final double getDoubleValue(String flag) {


        return Double.parseDouble(this.givenFlags.get(flag).readValue());
    }


    /**
     * The value is split on commas. Returns null when the flag was given without a value.
     */
    public final double[] getDoubleArray(String flag) throws DataParsingException {

        String data = this.givenFlags.get(flag).readValue();

        if (data == EMPTY_VALUE) {

            return null;
        }

        double[] va = ParsingUtils.stringToDoubles(data, ",");

        return va;
    }

    public final int[] getIntArray(String flag) {

        String data = this.givenFlags.get(flag).readValue();

        if (data == EMPTY_VALUE) {

            return null;
        }
        return ParsingUtils.parseToIntegersArray(data);
    }

    public final String[] getStringArray(String flag) {

        String data = this.givenFlags.get(flag).readValue();

        if (data == EMPTY_VALUE) {

            return null;
        }
        // String.split drops trailing empty strings but keeps inner ones, e.g. "a,,b," gives ["a",
        // "", "b"].
        return data.split(",");
    }

    
    public final boolean hasValue(String flag) {

        if (!hasFlag(flag)) {

            return false;
        }

        if (givenFlags.get(flag).readValue() == EMPTY_VALUE) {

            return false;
        }

        return true;
    }
    
    
    private HashMap<String, CommandLineOption> givenFlags;

    private final HashSet<CommandLineOption> registeredOptions = new HashSet<CommandLineOption>();
    private HashSet<CommandLineOption> matchingOptions = new HashSet<CommandLineOption>();

    private static final Logger logger = Logger.getLogger(CmdArgs.class.getCanonicalName());

    /**
     * An unknown flag ends the JVM through System.exit(0) rather than returning false to the
     * caller.
     */
    private final boolean isKnownFlag(String flag) {

        for ( CommandLineOption opt : registeredOptions ) {

            if ( opt.isItMe(flag) ) {

                return true;
            }

        }

        logger.severe("Invalid flag specified as a command line parameter: >" + flag + "<.\n\tUse -h option for help");

        System.exit(0);




        return false;
    }

    /**
     * Private constructor and a registration routine for all the available flags.
     *
     * @param initialOptions an array of Options to be taken into account
     */
    private CmdArgs(CommandLineOption[] initialOptions) {

        registerAdditionalOptions(initialOptions);

        // Registration runs first so the map's initial capacity matches the option count. This is
        // only a starting size; options registered later still fit.
        this.givenFlags = new HashMap( this.registeredOptions.size() );

    }

}
