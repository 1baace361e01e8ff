/*
 * Checks Scop, which reads a SCOP description file. From main it cuts each domain of the given PDB
 * entry out of a structure and writes it to its own PDB file in the working directory. Node types
 * print as cl, cf, sf, fa, dm, sp and px.
 */
package jbcl.data.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class ScopTest {

	/**
	 * Resolves a classpath resource to a file path, because Scop and its main read files by name.
	 */
	private static String path(String resource) throws Exception {
		return new File(ScopTest.class.getResource(resource).toURI()).getPath();
	}

	@Test
	public void mainWritesOnePdbFilePerDomain() throws Exception {
		// scop-des.txt has d1tsta_ (A:), d1tstb1 (B:10-10), d1tstb2 (B:201-201, the ZN ligand only)
		// and d2abca_ (another entry) for 1tst
		String[] written = { "d1tsta_.pdb", "d1tstb1.pdb", "d1tstb2.pdb" };
		// The output files land in the working directory and are deleted in finally, even when an
		// assertion fails.
		try {
			Scop.main(new String[] { path("/jbcl/data/dict/scop-des.txt"), path("/jbcl/data/formats/mini.pdb") });
			List<String> a = Files.readAllLines(new File(written[0]).toPath());
			assertEquals(9, a.size());
			assertTrue(a.get(0).startsWith("ATOM      1  N   MET A   1       1.000   2.000   3.000"));
			assertTrue(a.get(8).startsWith("ATOM     10  OG ASER A   3"));
			List<String> b = Files.readAllLines(new File(written[1]).toPath());
			assertEquals(3, b.size());
			assertTrue(b.get(2).startsWith("ATOM     15  CA  ALA B  10A"));
			// The domain that covers only the ZN ligand yields an empty file, so ligand records
			// are not written out.
			assertEquals(0, Files.readAllLines(new File(written[2]).toPath()).size());
			// A domain of another entry gets no file.
			assertFalse(new File("d2abca_.pdb").exists());
		} finally {
			for (String f : written)
				new File(f).delete();
		}
		// too few arguments: only the usage message
		Scop.main(new String[0]);
	}

	@Test
	public void nodesPrintTheirOwnTypeCode() throws Exception {
		Scop.Class[] nodes = new Scop(path("/jbcl/data/dict/scop-des.txt")).getNodes();
		StringBuilder types = new StringBuilder();
		for (Scop.Class n : nodes)
			types.append(n.toString().trim().split("\\s+")[1]).append(' ');
		assertEquals("cl cf sf fa dm sp px px px px ", types.toString());
		assertTrue(nodes[6].toString().endsWith("d1tsta_ 1tst A:"));
	}
}
