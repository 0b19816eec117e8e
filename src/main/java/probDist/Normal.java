/*
 * Holds a normal distribution's mean and standard deviation, with static helpers for the density,
 * standard CDF, standard inverse CDF and sampling that other distributions here reuse.
 */
package probDist;

import org.apache.commons.math3.special.Erf;

import utilities.stat.ContSeries;

/****************************************************************************
 * Normal distribution.
 ****************************************************************************/

public class Normal extends ContProbDist {
	private double mean;
	private double stDev;
	
	public Normal(double mean, double stDev) {
		type = 2;
		this.mean = mean;
		this.stDev = stDev;
	}
	/***************************************************************************
	 * Fits the distribution to the values (mean and population standard
	 * deviation).
	 **************************************************************************/
	public Normal(ContSeries series) {
		this(series.getMean(), series.getStDev());
	}
	
	@Override
	public double getMean() {
		return mean;
	}
	public void setMean(double mean) {
		this.mean = mean;
	}
	@Override
	public double getStDev() {
		return stDev;
	}
	public void setStdDev(double stDev) {
		this.stDev = stDev;
	}
	@Override
	public double getSkewness() {
		return 0;
	}
	@Override
	public double getpdf(double x) {
		return computepdf(mean, stDev, x);
	}
	@Override
	public double getCDF(double x) {
		// Standardizes x so the static standard-normal CDF serves every mean and deviation.
		return computeCDF((x - mean) / stDev);
	}
	@Override
	public double getInvCDF(double p) {
		return mean + stDev * computeInvCDF(p);
	}
	@Override
	public double sample() {
		return sample(mean, stDev);
	}
	
	public static double computepdf(double mean, double stDev, double x) {
		double z = (x - mean) / stDev;
		return Math.exp(-0.5 * z * z) / (stDev * Math.sqrt(2 * Math.PI));
	}
	/***************************************************************************
	 * @param z The standardized value.
	 * @return The standard normal CDF at z.
	 **************************************************************************/
	public static double computeCDF(double z) {
		// Phi(z) = erfc(-z/sqrt(2))/2; erfc keeps precision deep in the lower tail, where 1 +
		// erf(z/sqrt(2)) would cancel to zero.
		return 0.5 * Erf.erfc(-z / Math.sqrt(2));
	}
	/***************************************************************************
	 * @param p The probability.
	 * @return The standard normal inverse CDF at p (NaN outside [0, 1]).
	 **************************************************************************/
	public static double computeInvCDF(double p) {
		if(!(p >= 0 && p <= 1))
			return Double.NaN;
		// Splitting at 0.5 keeps the erfcInv argument at most 1 and uses symmetry for the upper
		// half; for example p = 0.025 gives -sqrt(2) * erfcInv(0.05), about -1.96.
		return p < 0.5 ? -Math.sqrt(2) * Erf.erfcInv(2 * p) :
			Math.sqrt(2) * Erf.erfcInv(2 * (1 - p));
	}
	public static double sample(double mean, double stDev) {
		// Draws from the Random shared by all distributions, scaling its standard normal.
		return mean + stDev * RANDOM.nextGaussian();
	}
	public static double computeRMSE(double mean, double stDev,
			ContSeries series) {
		// Builds a temporary distribution to reuse the series RMSE against plotting positions.
		return new Normal(mean, stDev).computeRMSE(series);
	}
}
