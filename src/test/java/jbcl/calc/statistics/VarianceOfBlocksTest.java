/*
 * Runs VarianceOfBlocks.main on a temporary file holding an alternating series and checks the
 * printed block sizes and variances.
 */
package jbcl.calc.statistics;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.PrintWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jbcl.util.CapturedOutput;

public class VarianceOfBlocksTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void alternatingSeriesHasZeroVarianceOfPairMeans() throws Exception {
		// +1,-1,+1,... : single values deviate by 1 from the mean 0, every block of two averages to 0
		File f = tmp.newFile("series.dat");
		try (PrintWriter pw = new PrintWriter(f)) {
			// A comment line starting with # precedes the data, and the expected output shows it
			// is ignored.
			pw.println("# alternating series");
			for (int i = 0; i < 200; i++)
				pw.println(i % 2 == 0 ? 1 : -1);
		}
		String out = CapturedOutput.stdout(() -> VarianceOfBlocks.main(new String[] { f.getPath() }));
		// Each output line is a block size followed by the variance of block means; \r is dropped
		// so the comparison holds on any platform.
		assertEquals("1 1.0\n2 0.0", out.trim().replace("\r", ""));
	}
}
