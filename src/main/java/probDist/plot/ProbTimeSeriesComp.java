package probDist.plot;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import probDist.ContProbDist;

/****************************************************************************
 * Plots two time series of distributions in one probability image (PNG),
 * each with its palette, the two colours of a pixel blended, and a legend
 * of the blend.
 * 
 * <p>Blends (mixMode): 0 average; 1 multiply; 2 screen; 3 darken (the
 * smaller of each channel); 4 lighten (the larger); 5 sum (clipped); 6
 * average weighted by the two intensities.</p>
 ****************************************************************************/

public class ProbTimeSeriesComp {
	/***************************************************************************
	 * See {@link ProbTimeSeries#plotTimeSeries} for the common arguments.
	 * 
	 * @param mixMode The blend of the two colours.
	 * @param legendFile The PNG file of the legend: a square of legendSize
	 * 		  pixels, the first series' intensity growing across and the
	 * 		  second's down.
	 * @param compLightening True to compensate the lightening of the blend:
	 * 		  it is darkened to the brightness of the darker of the two
	 * 		  colours.
	 **************************************************************************/
	public static void plotTimeSeries(ArrayList<ContProbDist> ts,
			ArrayList<ContProbDist> ts2, double minY, double maxY,
			boolean logarithmic, int pixelsY, int pixelsX, Color background,
			Palette palette1, Palette palette2, boolean logistic,
			int mixMode, String file, String legendFile, int legendSize,
			boolean compLightening) throws IOException {
		double[][] prob1 = ProbTimeSeries.computeProbabilities(ts, minY, maxY,
				logarithmic, pixelsY, pixelsX);
		double[][] prob2 = ProbTimeSeries.computeProbabilities(ts2, minY,
				maxY, logarithmic, pixelsY, pixelsX);
		BufferedImage image = new BufferedImage(pixelsX, pixelsY,
				BufferedImage.TYPE_INT_RGB);
		for(int x = 0; x < pixelsX; x++)
			for(int y = 0; y < pixelsY; y++)
				image.setRGB(x, y, prob1[x][y] > 0 || prob2[x][y] > 0 ?
						mix(ProbTimeSeries.scale(prob1[x][y], logistic),
						ProbTimeSeries.scale(prob2[x][y], logistic), palette1,
						palette2, mixMode, compLightening).getRGB() :
						background.getRGB());
		ImageIO.write(image, "png", new File(file));
		BufferedImage legend = new BufferedImage(legendSize, legendSize,
				BufferedImage.TYPE_INT_RGB);
		for(int x = 0; x < legendSize; x++)
			for(int y = 0; y < legendSize; y++)
				legend.setRGB(x, y, mix((double)x / (legendSize - 1),
						(double)y / (legendSize - 1), palette1, palette2,
						mixMode, compLightening).getRGB());
		ImageIO.write(legend, "png", new File(legendFile));
	}
	
	// The blend of the two series' colours at their intensities
	private static Color mix(double i1, double i2, Palette palette1,
			Palette palette2, int mixMode, boolean compLightening) {
		float[] a = palette1.getColor(i1).getRGBColorComponents(null);
		float[] b = palette2.getColor(i2).getRGBColorComponents(null);
		float[] c = new float[3];
		for(int k = 0; k < 3; k++) {
			switch(mixMode) {
				case 0: c[k] = (a[k] + b[k]) / 2; break;
				case 1: c[k] = a[k] * b[k]; break;
				case 2: c[k] = 1 - (1 - a[k]) * (1 - b[k]); break;
				case 3: c[k] = Math.min(a[k], b[k]); break;
				case 4: c[k] = Math.max(a[k], b[k]); break;
				case 5: c[k] = Math.min(1, a[k] + b[k]); break;
				default: c[k] = i1 + i2 > 0 ? (float)((i1 * a[k] + i2 * b[k])
						/ (i1 + i2)) : (a[k] + b[k]) / 2;
			}
		}
		if(compLightening) {
			float target = Math.min(brightness(a), brightness(b));
			float current = brightness(c);
			for(int k = 0; k < 3 && current > target; k++)
				c[k] *= target / current;
		}
		return new Color(c[0], c[1], c[2]);
	}
	private static float brightness(float[] rgb) {
		return Math.max(rgb[0], Math.max(rgb[1], rgb[2]));
	}
}
