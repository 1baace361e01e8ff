/*
 * Runs the main method of each PDB header record class on one shared header file, captures what it
 * prints to standard output and compares chosen lines with the expected fixed-column text. The
 * lines helper turns the captured text into an array, so a test can check both the content of a
 * record and how many records a dumper printed. The resolution test also builds Remark2 objects
 * straight from single lines, to check parsing apart from the file.
 */
package jbcl.data.formats.pdb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import jbcl.util.CapturedOutput;

/**
 * Runs each PDB record dumper on a header with one or two records of every type (current wwPDB layout, 80 columns)
 */
public class RecordDumpersTest {

	/**
	 * The path is relative, so the tests must run with the project root as working directory; it
	 * sits in a one-element array so it can be passed as the args of every main.
	 */
	private static final String[] FILE = { new File("src/test/resources/jbcl/data/formats/pdb/header-records.pdb").getPath() };

	private static String[] lines(CapturedOutput.Main main) throws Exception {
		// Carriage returns are dropped before splitting, so the same lines come out whether the
		// output ended lines in the Windows or the Unix way.
		return CapturedOutput.stdout(main).replace("\r", "").split("\n");
	}

	@Test
	public void dumpsEveryRecordType() throws Exception {
		assertEquals("HEADER                              OXIDOREDUCTASE12-MAR-04   1XYZ", lines(() -> Header.main(FILE))[0]);
		// numbers and insertion codes in their PDB columns (seqEnd 21-24, dbseqEnd 63-67); text right-justified;
		// the DBREF1/DBREF2 pair of chain B has another layout and is no DBREF record
		assertArrayEquals(new String[] { "DBREF  1XYZ A    1   153     UNP   P02185    MYG_PHYCA     2    154 " },
				lines(() -> DBRef.main(FILE)));
		String[] helices = lines(() -> Helix.main(FILE));
		assertEquals(2, helices.length);
		assertEquals("HELIX    2   2 ASP A   20  SER A   35  1                                  16", helices[1]);
		String[] het = lines(() -> Het.main(FILE));
		assertEquals(2, het.length);
		// Trimming ignores padding around the record, so only the fields and the gaps between them
		// are compared.
		assertEquals("HET    MSE  A  55       8", het[1].trim());
		assertEquals("HETNAM    HEM PROTOPORPHYRIN IX CONTAINING FE", lines(() -> Hetnam.main(FILE))[0]);
		String[] links = lines(() -> Link.main(FILE));
		assertEquals("LINK         NE2 HIS A  93                FE   HEM A 154     1555   1555", links[0]);
		assertEquals("LINK         C   LEU A  54                 N   MSE A  55", links[1].trim());
		assertEquals("MODRES 1XYZ MSE A   55  MET  SELENOMETHIONINE", lines(() -> ModRes.main(FILE))[0].trim());
	}

	@Test
	public void resolutionIsReadFromCurrentAndOlderLayouts() throws Exception {
		String[] r = lines(() -> Remark2.main(FILE));
		// the blank "REMARK   2" line gives no record
		assertArrayEquals(new String[] { "REMARK   2 RESOLUTION. 1.85 ANGSTROMS." }, r);
		// The zero tolerance requires the text "2.30" to parse to exactly the double 2.3.
		assertEquals(2.3, new Remark2("REMARK   2 RESOLUTION. 2.30 ANGSTROMS.").resolution, 0.0);
		// A resolution line with no number yields -1.0 rather than failing.
		assertEquals(-1.0, new Remark2("REMARK   2 RESOLUTION. NOT APPLICABLE.").resolution, 0.0);
	}
}
