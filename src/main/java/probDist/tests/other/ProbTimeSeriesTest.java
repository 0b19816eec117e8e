/*
 * Builds two series of 1000 normal distributions, one per pixel column, and renders them as
 * probability-density images under data/. In the first series the mean falls from 1.5 towards -2.5
 * while the standard deviation grows from 0.1 towards 1.1. That series is plotted alone through
 * ProbTimeSeries. The second series is its mirror, with the mean rising from -1.5, and both are
 * then plotted together with ProbTimeSeriesComp, which also writes a legend image.
 */
package probDist.tests.other;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;

import probDist.ContProbDist;
import probDist.Normal;
import probDist.plot.Palette;
import probDist.plot.ProbTimeSeries;
import probDist.plot.ProbTimeSeriesComp;

/**
 * Tests the ProbTimeSeries class
 */
public class ProbTimeSeriesTest
{

	public static void main(String[] args) throws IOException
	{
		int pixelsX = 1000;
		int pixelsY = 500;
		boolean logarithmicScale = false;
		double minY = -5.0;
		double maxY = 5.0;
		
		// Creates a time series with one distribution
		ArrayList<ContProbDist> ts = new ArrayList<>(pixelsX);
		for (int x = 0; x < pixelsX; x++)
		{
			// At x = 500 this gives mean 1.5 - 2.0 = -0.5 and standard deviation 0.6, and at the
			// last column x = 999 the mean is about -2.496.
			double mean = 1.5 - (double) x / pixelsX * 4.0;
			double stDev = 0.1 + (double) x / pixelsX * 1.0;
			Normal dist = new Normal(mean, stDev);
			ts.add(dist);
		}
		
		Color background = Color.WHITE;
		ArrayList<Color> colorRamp = new ArrayList<>();
		// The first ramp entry is the background color itself, ahead of four progressively darker
		// tones.
		colorRamp.add(background);
		colorRamp.add(new Color(1.0f, 1.0f, 0.7f, 1.0f));
		colorRamp.add(new Color(0.6f, 0.8f, 0.6f, 1.0f));
		colorRamp.add(new Color(0.0f, 0.5f, 0.7f, 1.0f));
		colorRamp.add(new Color(0.0f, 0.3f, 0.5f, 1.0f));
		
		String file = "data/Single time series.png";
		Palette palette = new Palette(colorRamp, true);
		ProbTimeSeries.plotTimeSeries(ts, minY, maxY, logarithmicScale, pixelsY, pixelsX, background, palette, file, false);
		
		
		// Creates a 2nd time series for comparison
		ArrayList<ContProbDist> ts2 = new ArrayList<>(pixelsX);
		for (int x = 0; x < pixelsX; x++)
		{
			// The means of the two series cross where both are 0, at x = 375, since 1.5 - 0.375 *
			// 4.0 = 0 and -1.5 + 0.375 * 4.0 = 0.
			double mean = -1.5 + (double) x / pixelsX * 4.0;
			double stDev = 0.1 + (double) x / pixelsX * 1.0;
			Normal dist = new Normal(mean, stDev);
			ts2.add(dist);
		}
		boolean logistic = false;
		int mixMode = 6;
		
		ArrayList<Color> colorRamp2 = new ArrayList<>();
		colorRamp2.add(background);
		colorRamp2.add(new Color(0.82f, 0.82f, 1.0f, 1.0f));
		colorRamp2.add(new Color(0.87f, 0.57f, 0.67f, 1.0f));
		colorRamp2.add(new Color(0.9f, 0.43f, 0.29f, 1.0f));
		colorRamp2.add(new Color(0.73f, 0.29f, 0.0f, 1.0f));
		file = "data/Two time series 2.png";
		String legendFile = "data/Legend.png";
		int legendSize = 50;
		boolean compLightening = false;
		
		// palette1 is built from the same ramp as the single-series palette, so the first series
		// keeps its colors in the comparison image.
		Palette palette1 = new Palette(colorRamp, true);
		Palette palette2 = new Palette(colorRamp2, true);
		// Writes the combined image to file and a legend image of legendSize pixels to legendFile.
		ProbTimeSeriesComp.plotTimeSeries(ts, ts2, 
										  minY, maxY, 
										  logarithmicScale, 
										  pixelsY, pixelsX, 
										  background, 
										  palette1, palette2, 
										  logistic, mixMode, 
										  file, legendFile, legendSize, compLightening);
	}
	
}
