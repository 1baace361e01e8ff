/*
 * Runs TestChannelSpeed.main on a two-round PSI-BLAST result file and captures its standard
 * output. It then checks the three offset pairs printed for each round, and the two blank lines
 * that follow each round.
 */
package jbcl.external.blast;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jbcl.util.CapturedOutput;

public class TestChannelSpeedTest {

	@Test
	public void mainPrintsOffsetsOfEachRound() throws Exception {
		// Carriage returns are stripped before the comparison, so the expected text also matches
		// on platforms that end lines with CR LF.
		String out = CapturedOutput.stdout(() -> TestChannelSpeed.main("src/test/resources/jbcl/external/blast/psiblast-rounds.txt"));
		// offsets worked out independently on the same file: round number, "Sequences ..." body up to the first
		// '>' line, and the hit ids up to "Searching" (round 1) or "Lambda" (round 2)
		assertEquals("19 20\n32 259\n261 352\n\n\n404 405\n417 566\n568 659\n\n\n", out.replace("\r", ""));
	}
}
