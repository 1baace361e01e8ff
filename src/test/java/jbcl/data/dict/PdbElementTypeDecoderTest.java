/*
 * Checks how PdbElementTypeDecoder derives an element from a four-character PDB atom name, and the
 * sample names that its main decodes to standard error.
 */
package jbcl.data.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import jbcl.util.CapturedOutput;

public class PdbElementTypeDecoderTest {

	@Test
	public void mainDecodesSampleNames() throws Exception {
		String out = CapturedOutput.stderr(() -> PdbElementTypeDecoder.main(new String[0]));
		assertEquals("C Ca Ce Cl H", out.trim().replaceAll("\\s+", " "));
	}

	@Test
	public void elementColumnsFollowPdbAlignment() {
		// one-letter elements are right-justified in columns 13-14, two-letter ones start at column 13
		assertEquals(AtomType.Fe, PdbElementTypeDecoder.getElement("FE  "));
		// " FE " starts in the second column, so its element is the one-letter F, unlike "FE  ".
		assertEquals(AtomType.F, PdbElementTypeDecoder.getElement(" FE "));
		assertEquals(AtomType.H, PdbElementTypeDecoder.getElement("1HB "));
		assertEquals(AtomType.O, PdbElementTypeDecoder.getElement(" OXT"));
		assertEquals(AtomType.Se, PdbElementTypeDecoder.getElement("SE  "));
		// ZN placed in the one-letter position matches no element and gives null.
		assertNull(PdbElementTypeDecoder.getElement(" ZN "));
	}
}
