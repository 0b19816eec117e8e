package probDist;

import utilities.stat.ContSeries;

/****************************************************************************
 * Exponential distribution with rate lambda and a location (the start of
 * its support). A negative lambda mirrors the distribution: its values lie
 * below the location.
 ****************************************************************************/

public class Exponential extends ContProbDist {
	private double lambda;
	private double location;
	
	public Exponential(double lambda) {
		this(lambda, 0);
	}
	public Exponential(double lambda, double location) {
		type = 3;
		this.lambda = lambda;
		this.location = location;
	}
	/***************************************************************************
	 * Fits the distribution to the values: the direction from the sign of
	 * the skewness, the location at the extreme value on that side and the
	 * mean distance from it as 1/|lambda| (maximum likelihood).
	 **************************************************************************/
	public Exponential(ContSeries series) {
		type = 3;
		boolean positive = series.getSkewness() >= 0;
		location = positive ? series.getMin() : series.getMax();
		lambda = 1 / (series.getMean() - location);
	}
	
	public double getLambda() {
		return lambda;
	}
	public double getLocation() {
		return location;
	}
	@Override
	public double getMean() {
		return location + 1 / lambda;
	}
	@Override
	public double getStDev() {
		return 1 / Math.abs(lambda);
	}
	@Override
	public double getSkewness() {
		return Math.signum(lambda) * 2;
	}
	@Override
	public double getpdf(double x) {
		double y = lambda * (x - location);
		return y < 0 ? 0 : Math.abs(lambda) * Math.exp(-y);
	}
	@Override
	public double getCDF(double x) {
		return computeCDF(lambda, location, x);
	}
	@Override
	public double getInvCDF(double p) {
		if(!(p >= 0 && p <= 1))
			return Double.NaN;
		return location - Math.log(lambda > 0 ? 1 - p : p) / lambda;
	}
	@Override
	public double sample() {
		return sample(lambda, location);
	}
	
	public static double computeCDF(double lambda, double location,
			double x) {
		double y = lambda * (x - location);
		double tail = y < 0 ? 1 : Math.exp(-y);
		return lambda > 0 ? 1 - tail : tail;
	}
	public static double sample(double lambda) {
		return sample(lambda, 0);
	}
	public static double sample(double lambda, double location) {
		return location - Math.log(1 - RANDOM.nextDouble()) / lambda;
	}
}
