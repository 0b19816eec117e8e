package probDist;

import utilities.stat.ContSeries;

/****************************************************************************
 * Gumbel (maximum extreme value) distribution with a mode and a scale. A
 * negative scale mirrors the distribution about its mode (minimum extreme
 * value).
 ****************************************************************************/

public class Gumbel extends ContProbDist {
	/** The Euler-Mascheroni constant. */
	private static final double EULER = 0.5772156649015329;
	/** The skewness of the (maximum) Gumbel distribution. */
	private static final double SKEWNESS = 1.1395470994046486;
	private double mode;
	private double scale;
	
	public Gumbel(double mode, double scale) {
		type = 5;
		this.mode = mode;
		this.scale = scale;
	}
	/***************************************************************************
	 * Fits the distribution to the values by moments, the sign of the scale
	 * following the sign of the skewness.
	 **************************************************************************/
	public Gumbel(ContSeries series) {
		this(0, (series.getSkewness() < 0 ? -1 : 1) *
				series.getStDev() * Math.sqrt(6) / Math.PI);
		mode = series.getMean() - EULER * scale;
	}
	
	public double getMode() {
		return mode;
	}
	public double getScale() {
		return scale;
	}
	@Override
	public double getMean() {
		return mode + EULER * scale;
	}
	@Override
	public double getStDev() {
		return Math.PI * Math.abs(scale) / Math.sqrt(6);
	}
	@Override
	public double getSkewness() {
		return Math.signum(scale) * SKEWNESS;
	}
	@Override
	public double getpdf(double x) {
		double z = (x - mode) / scale;
		return Math.exp(-z - Math.exp(-z)) / Math.abs(scale);
	}
	@Override
	public double getCDF(double x) {
		double cdf = Math.exp(-Math.exp(-(x - mode) / scale));
		return scale > 0 ? cdf : 1 - cdf;
	}
	@Override
	public double getInvCDF(double p) {
		if(!(p >= 0 && p <= 1))
			return Double.NaN;
		return mode - scale * Math.log(-Math.log(scale > 0 ? p : 1 - p));
	}
	@Override
	public double sample() {
		return sample(mode, scale);
	}
	
	public static double sample(double mode, double scale) {
		return mode - scale * Math.log(-Math.log(RANDOM.nextDouble()));
	}
}
