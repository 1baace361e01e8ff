/*
 * Checks the two logging setups that BioShellLogging installs. After logToStderr, jbcl loggers
 * pass FINEST. A later logToFile replaces that with a setup that passes WARNING but not INFO.
 */
package jbcl.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Test;

public class BioShellLoggingTest {

	@After
	public void restoreDefaults() throws Exception {
		// Reloads the JVM default logging configuration, so the levels set here do not reach other
		// tests.
		LogManager.getLogManager().readConfiguration();
	}

	@Test
	public void bundledConfigurationsSetTheLevels() {
		assertTrue(BioShellLogging.logToStderr());
		Logger jbcl = Logger.getLogger("jbcl.util.some.Class");
		assertTrue(jbcl.isLoggable(Level.FINEST));
		assertTrue(BioShellLogging.logToFile());
		assertFalse(jbcl.isLoggable(Level.INFO));
		assertTrue(jbcl.isLoggable(Level.WARNING));
	}
}
