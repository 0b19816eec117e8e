package probDist.plot;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import probDist.ContProbDist;

/****************************************************************************
 * Plots a time series of distributions as a probability image (PNG): one
 * column per distribution, rows spanning minY (bottom) to maxY (top), each
 * pixel coloured by the probability of its value interval, relative to the
 * image's largest.
 ****************************************************************************/

public class ProbTimeSeries {
	/** Steepness of the logistic intensity curve. */
	public static final double LOGISTIC_STEEPNESS = 10;
	
	/***************************************************************************
	 * @param ts The distributions, one per column.
	 * @param minY The lowest value (bottom edge).
	 * @param maxY The highest value (top edge).
	 * @param logarithmic True for a logarithmic value scale (positive
	 * 		  limits).
	 * @param pixelsY The image height.
	 * @param pixelsX The image width.
	 * @param background The colour of pixels with no probability.
	 * @param palette The palette of the intensities.
	 * @param file The PNG file.
	 * @param logistic True to pass the intensities through a logistic curve.
	 **************************************************************************/
	public static void plotTimeSeries(ArrayList<ContProbDist> ts,
			double minY, double maxY, boolean logarithmic, int pixelsY,
			int pixelsX, Color background, Palette palette, String file,
			boolean logistic) throws IOException {
		double[][] prob = computeProbabilities(ts, minY, maxY, logarithmic,
				pixelsY, pixelsX);
		BufferedImage image = new BufferedImage(pixelsX, pixelsY,
				BufferedImage.TYPE_INT_RGB);
		for(int x = 0; x < pixelsX; x++)
			for(int y = 0; y < pixelsY; y++)
				image.setRGB(x, y, prob[x][y] > 0 ? palette.getColor(
						scale(prob[x][y], logistic)).getRGB() :
						background.getRGB());
		ImageIO.write(image, "png", new File(file));
	}
	
	/***************************************************************************
	 * @return The probability of each pixel's value interval (by column and
	 * 		   row, row 0 at the top), divided by the largest.
	 **************************************************************************/
	static double[][] computeProbabilities(ArrayList<ContProbDist> ts,
			double minY, double maxY, boolean logarithmic, int pixelsY,
			int pixelsX) {
		double[][] prob = new double[pixelsX][pixelsY];
		double max = 0;
		for(int x = 0; x < pixelsX; x++) {
			ContProbDist dist = ts.get((int)((long)x * ts.size() / pixelsX));
			for(int y = 0; y < pixelsY; y++) {
				prob[x][y] = dist.getProb(getValue(minY, maxY, logarithmic,
						(double)(pixelsY - y - 1) / pixelsY), getValue(minY,
						maxY, logarithmic, (double)(pixelsY - y) / pixelsY));
				max = Math.max(max, prob[x][y]);
			}
		}
		for(double[] column : prob)
			for(int y = 0; y < pixelsY; y++)
				column[y] = max > 0 ? column[y] / max : 0;
		return prob;
	}
	// The value at a fraction of the height
	private static double getValue(double minY, double maxY,
			boolean logarithmic, double fraction) {
		return logarithmic ? minY * Math.pow(maxY / minY, fraction) :
			minY + fraction * (maxY - minY);
	}
	/***************************************************************************
	 * @return The intensity, through a logistic curve rescaled to map 0 and 1
	 * 		   onto themselves when asked.
	 **************************************************************************/
	static double scale(double intensity, boolean logistic) {
		if(!logistic)
			return intensity;
		double low = logisticCurve(0), high = logisticCurve(1);
		return (logisticCurve(intensity) - low) / (high - low);
	}
	private static double logisticCurve(double t) {
		return 1 / (1 + Math.exp(-LOGISTIC_STEEPNESS * (t - 0.5)));
	}
}
