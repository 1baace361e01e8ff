package jbcl.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 *
 *	BioShell logging module configuration. 
 *   
 * Every BioShell package (apps, data, graphics, etc.) is maintained by an
 * instance of the logger. These loggers are controlled by a single LogManager
 * global (static) object. The easiest way to initialize it is to read logging
 * settings from a files with Logger.config configuration directives context.
 * We provide two default configuration files:
 * <ul>
 * <li> logging.config - prints only severe and warning messages and
 * displays them on stderr
 * <li> debug-logging.config (intensive) prints all messages starting from severe up
 * to finest and displays them on stderr.
 * </ul>
 *
 */
public class BioShellLogging {

	private static final Logger log = Logger.getLogger(BioShellLogging.class.getCanonicalName());

	/**
	 * Loads the bundled /jbcl/debug-logging.config; levels and destinations come from that file.
	 * readConfiguration resets the LogManager, dropping handlers and levels set earlier.
	 */
	public final static boolean logToStderr() {

		/**
		 * get config file from the JAR package
		 */
		try {
			LogManager.getLogManager()
			.readConfiguration(
					BioShellEnvironment.class
					.getResourceAsStream("/jbcl/debug-logging.config"));
		} catch (Throwable e) {
			// Reported on System.err directly because logging itself could not be configured. A
			// missing resource gives a null stream, which also ends up here.
			System.err
			.println("SEVERE: Cannot read config file from the following location: /jbcl/debug-logging.config\n\t"
					+ " Error returned: " + e.toString());
			return false;
		}

		return true;
	}

	/**
	 * Reads the logging configuration bundled as /jbcl/logging.config.
	 * @return true if configuration is successful
	 */
	public final static boolean logToFile() {
		/**
		 * get default config file from the JAR package
		 */
		try {
			// Same reset behaviour as logToStderr, with the bundled /jbcl/logging.config.
			LogManager.getLogManager().readConfiguration(
					BioShellEnvironment.class
					.getResourceAsStream("/jbcl/logging.config"));
		} catch (Throwable e) {
			System.err
			.println("SEVERE: Cannot read config file from the following location: /jbcl/logging.config\n\t"
					+ " Error returned: " + e.toString());
			return false;
		}

		return true;
	}

	/**
	 * Logger configuration method. Read a config file with all the logger options.
	 * @param configFile a file with all the logger configuration
	 * @return true if configuration is successful
	 */
	public final static boolean logConfig(String configFile) {

		InputStream in;

		try {
			in = new BufferedInputStream(new FileInputStream(configFile));
			LogManager.getLogManager().readConfiguration(in);
		} catch (FileNotFoundException e) {
			System.err.println("SEVERE: Can't find config file: " + configFile);
			return false;
		} catch (Throwable e1) {
			System.err.println("SEVERE: Can't use " + configFile + " as a logging config");
			return false;
		}

		// Logged after the new configuration is active, so it appears only if that configuration
		// enables FINEST.
		log.finest("Logger started with " + configFile + " config file");

		return true;
	}

	/**
	 * Set the given logging level on all registered loggers.
	 * @see Level
	 */
	public final static void setLevel(Level level) {

		Enumeration<String> en;

		// Only loggers registered at call time are changed; loggers created later keep their
		// configured level.
		en = LogManager.getLogManager().getLoggerNames();
		while (en.hasMoreElements()) {
			LogManager.getLogManager().getLogger(en.nextElement())
			.setLevel(level);
		}

	}

}
