package probDist.tests.unit;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Assert;
import org.junit.Test;

import probDist.ContProbDist;
import probDist.Uniform;
import probDist.plot.Palette;
import probDist.plot.ProbTimeSeries;

/**
 * Plots a small series of uniform distributions and reads the PNG back: every pixel inside a
 * uniform's support carries the same, largest probability and so the ramp's last colour; pixels
 * outside carry none and show the background.
 */
public class PlotTest {

	@Test
	public void testPlotTimeSeries() throws Exception {
		ArrayList<ContProbDist> ts = new ArrayList<ContProbDist>();
		for (int x = 0; x < 4; x++)
			ts.add(new Uniform(x < 2 ? 0.0 : -1.0, x < 2 ? 1.0 : 0.0));
		ArrayList<Color> ramp = new ArrayList<Color>();
		ramp.add(Color.WHITE);
		ramp.add(Color.RED);
		ramp.add(Color.BLUE);
		File file = File.createTempFile("plot", ".png");
		file.deleteOnExit();
		// 8 rows from 2 (top) to -2: rows 2 and 3 span [0, 1], rows 4 and 5 span [-1, 0]
		ProbTimeSeries.plotTimeSeries(ts, -2.0, 2.0, false, 8, 4, Color.BLACK,
				new Palette(ramp, true), file.getPath(), false);

		BufferedImage image = ImageIO.read(file);
		Assert.assertEquals(4, image.getWidth());
		Assert.assertEquals(8, image.getHeight());
		for (int x = 0; x < 4; x++)
			for (int y = 0; y < 8; y++) {
				boolean inside = x < 2 ? y == 2 || y == 3 : y == 4 || y == 5;
				Color expected = inside ? Color.BLUE : Color.BLACK;
				Assert.assertEquals("pixel " + x + ", " + y, expected.getRGB(), image.getRGB(x, y));
			}
		// Halfway along the ramp is its middle colour
		Assert.assertEquals(Color.RED, new Palette(ramp, true).getColor(0.5));
	}
}
