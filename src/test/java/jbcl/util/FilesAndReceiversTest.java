/*
 * Exercises the file helpers in jbcl.util. The checks cover the gzip-aware writer and reader, the
 * DirUtils name, copy, mask and listing functions, JAR resource listing, and the DataReceivers
 * that turn split text lines into numbers.
 */
package jbcl.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jbcl.util.exceptions.LineParsingException;

public class FilesAndReceiversTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void gzipWriterAndReaderRoundTrip() throws Exception {
		File gz = new File(tmp.getRoot(), "data.txt.gz");
		// The ".gz" name makes the writer compress, which the magic bytes below confirm.
		PrintWriter pw = GZipAwarePrintWriter.getWriter(gz.getPath());
		pw.println("1 2 3");
		// Closing finishes the gzip stream, so the reader below sees complete data.
		pw.close();
		try (FileInputStream in = new FileInputStream(gz)) {
			// gzip magic number
			assertEquals(0x1f, in.read());
			assertEquals(0x8b, in.read());
		}
		// The reader decompresses the same file, giving back the line and then null at end of
		// data.
		try (BufferedReader r = GZipAwareBufferedReader.getReader(gz.getPath())) {
			assertEquals("1 2 3", r.readLine());
			assertNull(r.readLine());
		}
	}

	@Test
	public void namesMasksAndListings() throws Exception {
		// The extension is stripped whether or not it is given with its dot.
		assertEquals("data", DirUtils.basename("/x/y/data.txt", "txt"));
		assertEquals("data", DirUtils.basename("/x/y/data.txt", ".txt"));
		assertEquals("/x/y", DirUtils.dirname("/x/y/data.txt"));
		File sub = tmp.newFolder("sub");
		for (String n : new String[] { "a1.pdb", "b22.pdb", "c.txt" })
			new File(sub, n).createNewFile();
		File copy = new File(tmp.getRoot(), "copy.pdb");
		// The copy lands in the root, outside sub, so the mask counts below only see the three
		// files in sub.
		DirUtils.copyFile(new File(sub, "a1.pdb"), copy);
		// The ? stands for exactly one character, so a1.pdb matches and b22.pdb does not.
		assertEquals(1, DirUtils.filesByMaskAndPath(sub.getPath(), "?1.pdb").size());
		assertEquals(2, DirUtils.filesByMaskAndPath(sub.getPath(), "*.pdb").size());
		// The extension is given without a dot, and the filter keeps copy.pdb and both .pdb files
		// in sub while leaving c.txt out.
		List<File> pdbs = DirUtils.getFileListing(tmp.getRoot(), new DirUtils.FilterByExtension("pdb"));
		// directories pass the filter so that the listing descends into them; the list is sorted by path
		assertEquals(Arrays.asList(copy, sub, new File(sub, "a1.pdb"), new File(sub, "b22.pdb")), pdbs.subList(pdbs.size() - 4, pdbs.size()));
		// The filter tests the file's path, so c.txt passes through its parent directory name
		// whatever its extension.
		DirUtils.PathRegularFilter underSub = new DirUtils.PathRegularFilter(Pattern.compile(".*sub.*"));
		assertEquals(true, underSub.accept(new File(sub, "c.txt")));
	}

	@Test
	public void resourceListingOfAJarDirectory() {
		// org.junit.Test lives in the JUnit jar; its package holds the "runner" directory
		List<String> names = Arrays.asList(DirUtils.getJARResourceListing(org.junit.Test.class, "runner/"));
		// Only the direct entries of runner/ are listed: class files and the notification
		// subdirectory. The package's own Test.class is not listed, and neither is an empty name
		// for the directory itself.
		assertEquals(true, names.contains("JUnitCore.class"));
		assertEquals(true, names.contains("notification"));
		assertEquals(false, names.contains("Test.class"));
		assertEquals(false, names.contains(""));
	}

	@Test
	public void receiversCollectTokensAndRejectBadOnes() throws Exception {
		double[][] table = new double[2][2];
		// Each call fills the next column of table. Row 0 takes token 2 of each line and row 1
		// takes token 0, so the non-numeric token 1 is never read.
		DataReceiver r = new CommonDataReceivers.ReceiveDoubleSelectedColumns(new int[] { 2, 0 }, table);
		r.receiveData(new String[] { "1.0", "x", "2.5" });
		r.receiveData(new String[] { "3.0", "y", "4.5" });
		assertArrayEquals(new double[] { 2.5, 4.5 }, table[0], 0.0);
		assertArrayEquals(new double[] { 1.0, 3.0 }, table[1], 0.0);
		CommonDataReceivers.ReadIntegers ints = new CommonDataReceivers.ReadIntegers();
		ints.receiveData(new String[] { "4", "5" });
		// getData holds one int array per received line, and the first array is {4, 5}.
		assertArrayEquals(new int[] { 4, 5 }, ints.getData().getFirst());
		// "4.5" is not an integer, so receiveData throws LineParsingException and the
		// AssertionError is never reached.
		try {
			ints.receiveData(new String[] { "4.5" });
			throw new AssertionError("a real number is not an integer");
		} catch (LineParsingException expected) {
		}
	}
}
