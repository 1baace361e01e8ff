package jbcl.util;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import jbcl.data.basic.TwoTuple;
import jbcl.util.options.CmdArgs;
import jbcl.util.options.CommandLineOption;
import jbcl.util.options.Options;

/**
 * BioShell Graphics user interface module - collection of functions
 * that handle arguments from command line interface.
 * <p>
 * Variety of methods aids processing command line options and constructing
 * dynamic command line user interface by adding option by option.
 * 
 */
public class BioShellEnvironment {

	/** Contains all options and is responsible for correct parsing of command line */
	private static CmdArgs commandLine = null;

	/**
	 * <p>
	 * If true produce lots of debugging output. First this variable should be
	 * set up by the main program based on command line parameters of the
	 * program). Then this variable can be used in the code. It is static
	 * because in should exist across whole Java process
	 * </p>
	 * 
	 */
	protected static boolean verbose = false;

	/**
	 * Logger. All error messages and exception traces will be displayed
	 * there. If verbose is set to true all debug messages will be
	 * displayed as well.
	 */
	private static final Logger log = Logger.getLogger(BioShellEnvironment.class.getCanonicalName());
	
	/**
	 * Printed rewrapped at 80 columns before the options; null skips it. The epilogue is printed
	 * as is after the examples.
	 */
	private static String prologue = null;
	private static String epilogue = null;

        /**
         * Each example's first text is rewrapped at 75 columns, its second printed verbatim. The
         * list only grows; nothing clears it.
         */
        private static LinkedList<TwoTuple<String, String>> examples = new LinkedList<TwoTuple<String,String>>();
	
	/**
	 * Print the information about all used options in *.dox format.
	 * This method is useful if you want to use doxygen to generate documentation for
	 * the program. One can read the documentation spread over source code like this:
	 * <p>
	 * \page myprogram_help help page
	 * <p>
	 * \verbatim
	 * <pre><code>
	 * if (args.length == 0) {
	 *
	 * 	 System.out.println("\page myprogram_help help page");
	 * 	 System.out.println("\verbatim");
	 * 	 jbcl.util.BioShellEnvironment.showInfo();
	 * 	 System.out.println("\endverbatim");
	 *
	 * }
	 * </code></pre>
	 * \endverbatim
	 *
	 * @param shortTitle short title for the page
	 *
	 *
	 */
	public static void showDoxInfo(String shortTitle) {
		// Wraps the full help in a doxygen page comment named shortTitle_help, kept verbatim.
		System.out.println("/*! \\page "+ shortTitle +"_help " + shortTitle + " help page\n" +
				"\\verbatim");
		showInfo();
		System.out.println("\\endverbatim\n*/");
	}

	/**
	 * Print the information about all used options.
	 */
	public static void showPlainInfo() {

		// Same layout as showInfo, but with plain help messages and headers without ANSI styling.
		System.out.println();
		if (prologue != null) System.out.println(wrapParagraph(prologue));
		System.out.println();

		// Options come from CmdArgs.commandLine(), not from the commandLine field. Arrays.sort
		// uses natural ordering, so CommandLineOption must be Comparable.
		CommandLineOption[] opts = CmdArgs.commandLine().getRegisteredOptions();

		// ... and sort them
		Arrays.sort(opts);

		System.out.println("OPTIONS");
		for (CommandLineOption o : opts) {
			System.out.println(o.formatHelpMessagePlain());
			System.out.println();
		}
		
		if (examples != null && examples.size() > 0) {
			System.out.println("EXAMPLES");
			for (TwoTuple<String, String> ex : examples) {

				// The description is split on whitespace and rewrapped after a blank line and a
				// four-space indent.
				System.out.println("\n    " + StringUtils.formatParagraph(ex.first.split("\\s+"), 75));
				System.out.println(ex.second);
			}
			System.out.println();
		}
		
		if (epilogue != null) System.out.println(epilogue);

	}	

	public static void showInfo() {

		// Headers are printed with ANSI bold underline, so plain-text output should use
		// showPlainInfo.
		System.out.println();
		if (prologue != null) System.out.println(wrapParagraph(prologue));
		System.out.println();

		CommandLineOption[] opts = CmdArgs.commandLine().getRegisteredOptions();

		// ... and sort them
		Arrays.sort(opts);

		System.out.println(StringUtils.ansiBoldUnderline("OPTIONS"));
		for (CommandLineOption o : opts) {
			System.out.println(o.formatHelpMessage());
			System.out.println();
		}
		
		if (examples != null && examples.size() > 0) {
			System.out.println(StringUtils.ansiBoldUnderline("EXAMPLES"));
			for (TwoTuple<String, String> ex : examples) {

				System.out.println("\n    " + StringUtils.formatParagraph(ex.first.split("\\s+"), 75));
				System.out.println(ex.second);
			}
			System.out.println();
		}
		
		if (epilogue != null) System.out.println(epilogue);

	}	

	public static void showMatchingInfo(String subsequence) {

		// Lists only options whose name contains subsequence (case-sensitive); the prologue is
		// skipped, but examples and epilogue are always printed.
		System.out.println();
		CommandLineOption[] opts = CmdArgs.commandLine().getRegisteredOptions();

		// ... and sort them
		Arrays.sort(opts);

		System.out.println(StringUtils.ansiBoldUnderline("OPTIONS matching *"+subsequence+"*"));
		for (CommandLineOption o : opts) {
			if (o.name().indexOf(subsequence) >= 0) {
				System.out.println(o.formatHelpMessage());
				System.out.println();
			}
		}

		if (examples != null && examples.size() > 0) {
			System.out.println(StringUtils.ansiBoldUnderline("EXAMPLES"));
			for (TwoTuple<String, String> ex : examples) {

				System.out.println("\n    " + StringUtils.formatParagraph(ex.first.split("\\s+"), 75));
				System.out.println(ex.second);
			}
			System.out.println();
		}

		if (epilogue != null) System.out.println(epilogue);

	}

	public static void showInfo(String option) {

		// Prints only the first option whose name equals option exactly; nothing when none
		// matches.
		System.out.println();
		CommandLineOption[] opts = CmdArgs.commandLine().getRegisteredOptions();

		// ... and sort them
		Arrays.sort(opts);

		for (CommandLineOption o : opts) {
			if (o.name().equals(option)) {
				System.out.println(o.formatHelpMessage());
				System.out.println();
				break;
			}
		}
	}
	
	/**
	 * Print the information about all used options in a shortened format.
	 */
	public static void showShortInfo() {

		System.out.println();
		System.out.println("\tHere is the list of valid options:\n");		

		CommandLineOption[] opts = CmdArgs.commandLine().getRegisteredOptions();

		// ... and sort them
		Arrays.sort(opts);
		
		String outString;
		
		// Two options per row: row i shows opts[2i] and opts[2i+1]. Each cell is 51 characters, a
		// right-aligned 25-character name, '=' and a 25-character type; options without a type are
		// blank-padded to the same width. Five options give rows (0,1), (2,3), then opts[4] alone.
		for ( int i = 0; i < (opts.length / 2); i++ ) {
			
			if ( opts[i<<1].parameterType().length() > 0 )
				outString = String.format("%25s=%-25s",  opts[i<<1].name(), opts[i<<1].parameterType());
			else
				outString = String.format("%25s                          ", opts[i<<1].name());
			
			if ( opts[(i<<1)+1].parameterType().length() > 0 )
				outString += String.format("%25s=%-25s",  opts[(i<<1)+1].name(), opts[(i<<1)+1].parameterType());
			else
				outString += String.format("%25s                          ", opts[(i<<1)+1].name());
			
			System.out.println(outString);
		}
		
		// An odd count leaves the last option for a row of its own.
		if ( opts.length % 2 == 1 ) {
			
			if ( opts[opts.length-1].parameterType().length() > 0 )
				outString = String.format("%25s=%-25s",  opts[opts.length-1].name(), opts[opts.length-1].parameterType());
			else
				outString = String.format("%25s                          ", opts[opts.length-1].name());
			
			System.out.println(outString);
		}
		
		System.out.println("\n Use -help option to see more detailed description\n");
	}
	
	public static void setPrologue(String _prologue) {
		
		prologue = _prologue;
	}

        /**
         * Examples accumulate across calls, in order.
         */
        public static void addExamples(TwoTuple<String, String>... exs) {
            for (TwoTuple<String, String> ex : exs) {
                examples.add(ex);
            }
        }

	public static void setEpilogue(String _epilogue) {
		
		epilogue = _epilogue;
	}
	
	public static boolean init(CommandLineOption[] options, String[] args) {
		
		// Replaces any earlier command line with one built from options before parsing.
		commandLine = CmdArgs.commandLine(options);
		
		return init(args);
	}
	
	/**
	 * <p>
	 * Initialize the user command line interface.
	 * <p>
	 * This method informs the core Env of running application about arguments which was passed. The trick is that several
	 * application modules can register their options in order
	 * to receive particular option's value until the validation process is not performed
	 * </p>
	 *
	 * @see CommandLineOption
	 *
	 * @param args
	 *            commandLine The list of command line options from console
	 * of the running program,
	 * @return result of validating the parsed command line options; false if
	 *         a help message has been shown instead.
	 */
	public static boolean init(String[] args) {

		// start logger system
		String configFilePath = System.getProperty("Logger.config");

		// A file named by the Logger.config system property takes precedence; if it is absent or
		// fails to load, logToStderr is used.
		boolean started = false;

		if (configFilePath != null)
			started = BioShellLogging.logConfig(configFilePath);

		if (!started) {
            if (verbose)
				BioShellLogging.logToStderr();
			else
				BioShellLogging.logToStderr();
		}

		// commandLine must already be set by init(options, args) or getCommandLine(); otherwise
		// this throws NullPointerException.
		boolean valid = commandLine.parse(args);

		// The short option list after a failed parse is printed only when no help option was
		// given, so it never precedes a help page.
		if (!Options.showHelpMessagePlain.hasShownUp() && !Options.showHelpMessage.hasShownUp() && !Options.showShortHelpMessage.hasShownUp()) {
			if (!valid) {
				showShortInfo();
			}
		}
		
		// Help options are checked in this fixed order. The first one present is executed and init
		// returns false, so verbose and mute handling are skipped.
		if (Options.showOptionHelpMessage.hasShownUp()) {
			Options.showOptionHelpMessage.execute();
			return false;
		}
		
		if (Options.showHelpMessagePlain.hasShownUp()) {
			Options.showHelpMessagePlain.execute();
			return false;
		}
		
		if (Options.showHelpMessage.hasShownUp()) {
			Options.showHelpMessage.execute();
			return false;
		}
		
		if (Options.showShortHelpMessage.hasShownUp()) {
			Options.showShortHelpMessage.execute();
			return false;
		}
		
		Logger.getLogger("global").setUseParentHandlers(true);

		// With verbose, version and build timestamp are logged at FINE. Otherwise the jbcl and
		// apps loggers are set to WARNING, overriding the loaded configuration.
		if (Options.verbose.hasShownUp()) {
			
			Options.verbose.execute();
			
			BioShellInfo b = BioShellInfo.getInfo();
			
			log.fine("BioShell based on JBCL version:  " +  b.getVersion());
			log.fine("Compilation time:                " +  b.getTimestamp());	
		} else {
			
			Logger.getLogger("jbcl").setLevel(Level.WARNING);
			Logger.getLogger("apps").setLevel(Level.WARNING);
		}
                // Mute is handled after the level setup above.
                if (Options.mute.hasShownUp()) {
                    Options.mute.execute();
                }
		// Returns validate(), not the parse result; the parse result only decides whether the
		// short option list was printed.
		return commandLine.validate();
	}
	
	/** Initialize command line interface with options saved in the opt array and set 
	 * a prologue of the program.
	 *  
	 * @param opt array of options (long/short) that will be accepted by the program.
	 * @param args command line arguments as passed in main(String[] args)
	 * @param _prologue a text inherent for the command (functions of the program)
	 * @return false if command line is corrupt or some options listed in the args are not
	 * specified in the opt array.
	 */
	public static boolean init(CommandLineOption[] opt, String[] args, String _prologue) {
		
		// Set before init so any help output printed during init includes it.
		prologue = _prologue;
		return init(opt, args);
	}
	
	public static boolean init(CommandLineOption[] opt, String[] args, String _prologue, String _epilogue) {
		
		prologue = _prologue;
		epilogue = _epilogue;
		return init(opt, args);
	}
	
	/**
	 * 
	 * @return {@link CmdArgs} instance; if the instance is null, create a new one
	 * and return it
	 */
	public static final CmdArgs getCommandLine() {
		
		// Created on first use, so later init(String[]) calls find a command line.
		if (commandLine == null) {
			
			commandLine = CmdArgs.commandLine();
		}
		return commandLine;
	}
	
	private final static String wrapParagraph(String paragraph) {
		
		// Collapses all whitespace, including newlines, and rewraps at 80 columns.
		return StringUtils.formatParagraph(paragraph.split("\\s+"),80);
	}
}
