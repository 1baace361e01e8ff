/*
 * Loads the bundled /jbcl/info.config properties and exposes their version and timestamp entries;
 * main prints both.
 */
package jbcl.util;

import java.util.Properties;
import java.util.logging.Logger;

/**
 * Reads BioShell version info file and provides interface to it.
 * 
 *
 */
public class BioShellInfo {

	public String getTimestamp() {
		
		return properties.getProperty("timestamp");
	}
	
	public String getVersion() {
		
		return properties.getProperty("version");
	}
	
	public static BioShellInfo getInfo() {
		
		return new BioShellInfo();
	}
	
	public static void main(String[] args) {
		
		BioShellInfo b = getInfo();
		
		System.out.println("BioShell based on JBCL version:  " +  b.getVersion());
		System.out.println("Last modification time:          " +  b.getTimestamp());		
		
	}
	
	/**
	 * Each getInfo call builds a new instance and reloads into the static properties, so every
	 * instance reads the latest load.
	 */
	private BioShellInfo() {
		
		properties = new Properties();
		
		// A missing resource or read failure is logged as severe, not thrown, and the getters then
		// return null.
		try {
			properties.load(BioShellInfo.class.getResourceAsStream("/jbcl/info.config"));
		} catch (Exception e) {
			log.severe("Cannot read a config file: " + "/jbcl/info.config\n\t" + e);
		}
		
		log.finest("BioShell version: ");
	}
	
	private static Properties properties = null;
	
	private static final Logger log = Logger.getLogger(BioShellInfo.class.getCanonicalName());
	
}
