/*
 * Checks the bundled Dictionary resources and the Dictionary.main command line. With no name, or
 * an unknown one, main logs the list of dictionaries. With a name it prints the description and
 * keys to standard output, and with a name and a pattern such as ^VAL it prints the matching keys
 * with their values. The value checks use known figures, such as the Kyte-Doolittle extremes and
 * amino acid percentages that add up to 100.
 */
package jbcl.data.dict;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

import jbcl.util.CapturedOutput;

public class DictionaryTest {

	/**
	 * The twenty standard residues in three-letter codes, used as keys of the per-residue
	 * dictionaries.
	 */
	private static final String[] AMINO_ACIDS = { "ALA", "ARG", "ASN", "ASP", "CYS", "GLN", "GLU", "GLY", "HIS", "ILE",
			"LEU", "LYS", "MET", "PHE", "PRO", "SER", "THR", "TRP", "TYR", "VAL" };

	/**
	 * Collects log messages through a handler attached to the logger named after Dictionary's
	 * canonical name; the handler is removed in finally, so later tests are unaffected even when
	 * main throws.
	 */
	private static ArrayList<String> logged(String... args) {
		final ArrayList<String> messages = new ArrayList<String>();
		Handler h = new Handler() {
			public void publish(LogRecord r) { messages.add(r.getMessage()); }
			public void flush() { }
			public void close() { }
		};
		Logger logger = Logger.getLogger(Dictionary.class.getCanonicalName());
		logger.addHandler(h);
		try {
			Dictionary.main(args);
		} finally {
			logger.removeHandler(h);
		}
		return messages;
	}

	@Test
	public void mainWithoutArgumentsOrWithAnUnknownNameLogsEveryDictionary() throws Exception {
		for (String[] args : new String[][] { {}, { "NoSuchDictionary" } }) {
			ArrayList<String> messages = logged(args);
			// Only the last logged message is inspected, and it must list each enum name on its
			// own tab-indented line.
			for (Dictionary.Dictionaries d : Dictionary.Dictionaries.values())
				assertTrue(messages.get(messages.size() - 1).contains("\t" + d.name() + "\n"));
		}
	}

	@Test
	public void mainWithNameShowsDescriptionAndKeys() throws Exception {
		String out = CapturedOutput.stdout(() -> Dictionary.main(new String[] { "KDHydrophobicityScale" }));
		assertTrue(out.contains("Kyte-Doolittle"));
		for (String aa : AMINO_ACIDS)
			assertTrue(aa, out.contains(aa));
	}

	@Test
	public void mainWithNameAndPatternShowsMatchingEntries() throws Exception {
		String out = CapturedOutput.stdout(() -> Dictionary.main(new String[] { "DihedralAngles", "^VAL" }));
		// Carriage returns are removed so the split works with either line ending; the header and
		// two entry lines make three lines.
		String[] lines = out.trim().replace("\r", "").split("\n");
		assertEquals("Matching keys and related values:", lines[0]);
		assertEquals(3, lines.length);
		assertTrue(out.contains("\tVAL chi1\n"));
		assertTrue(out.contains("\tVAL.chi1 _N__ _CA_ _CB_ _CG1\n"));
	}

	@Test
	public void everyListedDictionaryCanBeOpened() {
		// findDictionary resolves the name back to the enum, and every dictionary file must carry
		// a descr key.
		for (Dictionary.Dictionaries d : Dictionary.Dictionaries.values())
			assertTrue(d.name(), new Dictionary(Dictionary.Dictionaries.findDictionary(d.name())).containsKey("descr"));
	}

	@Test
	public void readersFindTheirValues() {
		Dictionary kd = new Dictionary(Dictionary.Dictionaries.KDHydrophobicityScale);
		Dictionary freq = new Dictionary(Dictionary.Dictionaries.AAFrequency);
		double sum = 0;
		for (String aa : AMINO_ACIDS) {
			// Every residue is looked up in both tables, but only the frequencies are summed.
			kd.findDouble(aa);
			sum += freq.findDouble(aa);
		}
		assertEquals(4.5, kd.findDouble("ILE"), 0.0);
		assertEquals(-4.5, kd.findDouble("ARG"), 0.0);
		// frequencies are given in percent
		assertEquals(100.0, sum, 1e-6);
		// keys of the radii are AtomType names
		Dictionary vdw = new Dictionary(Dictionary.Dictionaries.VdWRadii);
		assertEquals(1.70, vdw.findDouble(AtomType.C.toString()), 0.0);
		assertEquals(AtomType.Fe, AtomType.get("Fe"));
		assertEquals(1.32, new Dictionary(Dictionary.Dictionaries.CovalentRadii).findDouble(AtomType.Fe.toString()), 0.0);
		// every residue listed with chi angles has the four atoms of each angle
		Dictionary dih = new Dictionary(Dictionary.Dictionaries.DihedralAngles);
		for (String aa : AMINO_ACIDS)
			for (String chi : dih.containsKey(aa) ? dih.findStringsArray(aa) : new String[0])
				assertEquals(aa + "." + chi, 4, dih.findStringsArray(aa + "." + chi).length);
		assertArrayEquals(new String[] { "chi1" }, dih.findStringsArray("SER"));
		assertTrue(!dih.containsKey("GLY") && !dih.containsKey("ALA"));
	}
}
