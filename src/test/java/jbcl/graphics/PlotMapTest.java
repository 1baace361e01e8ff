/*
 * Writes a 3 by 2 grid of "x y z" lines and runs PlotMap.main on it with 4 as the second argument.
 * It then reads back the PNG saved beside the input and checks the image size and the colours of
 * the lowest and highest cells.
 */
package jbcl.graphics;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlotMapTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesHeatMapWithLargestYOnTop() throws Exception {
		// 3 x 2 grid, z = x + 10*y; the minimum (0,0) must be white, the maximum (2,1) red
		File f = tmp.newFile("map.dat");
		try (PrintWriter pw = new PrintWriter(f)) {
			for (int x = 0; x < 3; x++)
				for (int y = 0; y < 2; y++)
					pw.println(x + " " + y + " " + (x + 10 * y));
		}
		PlotMap.main(new String[] { f.getPath(), "4" });
		BufferedImage img = ImageIO.read(new File(f.getPath() + ".png"));
		// Each cell becomes 4 by 4 pixels, so 3 columns give a width of 12 and 2 rows a height of
		// 8.
		assertEquals(12, img.getWidth());
		assertEquals(8, img.getHeight());
		// (x=0, y=0) is drawn in the bottom row
		assertEquals(0xFFFFFFFF, img.getRGB(1, 6));
		// (x=2, y=1) is drawn in the top row
		assertEquals(0xFFFF0000, img.getRGB(10, 1));
	}
}
