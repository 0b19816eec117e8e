/*
 * Continuous uniform distribution on [min, max]. The instance methods pass their bounds to static
 * helpers, which callers can also use without building an object. The fitting constructor widens
 * the sample's extremes before use.
 */
package probDist;

import utilities.stat.ContSeries;

/****************************************************************************
 * Continuous uniform distribution on [min, max].
 ****************************************************************************/

public class Uniform extends ContProbDist {
	private double min;
	private double max;
	
	public Uniform(double min, double max) {
		type = 1;
		this.min = min;
		this.max = max;
	}
	/***************************************************************************
	 * Fits the distribution to the values: the extremes widened by the
	 * expected gap beyond them, (max - min) / (n - 1).
	 **************************************************************************/
	public Uniform(ContSeries series) {
		this(series.getMin(), series.getMax());
		// Example: four values from 2 to 8 give gap = 6 / 3 = 2, so the bounds become [0, 10].
		double gap = (max - min) / (series.size() - 1);
		min -= gap;
		max += gap;
	}
	
	public double getMin() {
		return min;
	}
	public void setMin(double min) {
		this.min = min;
	}
	public double getMax() {
		return max;
	}
	public void setMax(double max) {
		this.max = max;
	}
	@Override
	public double getMean() {
		return (min + max) / 2;
	}
	@Override
	public double getStDev() {
		// Example: on [0, 12] the deviation is 12 / 3.464, about 3.46.
		return (max - min) / Math.sqrt(12);
	}
	@Override
	public double getVar() {
		return (max - min) * (max - min) / 12;
	}
	@Override
	public double getSkewness() {
		return 0;
	}
	@Override
	public double getpdf(double x) {
		return computepdf(min, max, x);
	}
	@Override
	public double getCDF(double x) {
		return computeCDF(min, max, x);
	}
	@Override
	public double getInvCDF(double p) {
		return computeInvCDF(min, max, p);
	}
	@Override
	public double sample() {
		return sample(min, max);
	}
	
	public static double computepdf(double min, double max, double x) {
		// Both ends count as inside the support.
		return x < min || x > max ? 0 : 1 / (max - min);
	}
	public static double computeCDF(double min, double max, double x) {
		if(x <= min) return 0;
		if(x >= max) return 1;
		// Example: on [2, 6], x = 3 gives 1 / 4 = 0.25.
		return (x - min) / (max - min);
	}
	/** @return The inverse CDF at p (NaN outside [0, 1]). */
	public static double computeInvCDF(double min, double max, double p) {
		// The negated test also sends a NaN p to NaN.
		if(!(p >= 0 && p <= 1))
			return Double.NaN;
		return min + p * (max - min);
	}
	public static double sample(double min, double max) {
		// nextDouble lies in [0, 1), so a draw never equals max.
		return min + RANDOM.nextDouble() * (max - min);
	}
	public static double computeRMSE(double min, double max,
			ContSeries series) {
		// A temporary instance lets the inherited computeRMSE do the work.
		return new Uniform(min, max).computeRMSE(series);
	}
}
