/*
 * Models a log-normal shifted to a location, mirrored when the direction is negative: x = location
 * + direction * exp(Y) with Y normal(miu, sigma). The density, CDF, inverse CDF and sampler map x
 * to the log-distance from the location and hand it to Normal's static helpers.
 */
package probDist;

/****************************************************************************
 * Log-normal distribution: location + exp(N(miu, sigma)), or location -
 * exp(N(miu, sigma)) when the direction is negative (mirrored about the
 * location).
 ****************************************************************************/

public class LogNormal extends ContProbDist {
	private double miu;
	private double sigma;
	private double location;
	// The direction: 1 if positive, -1 if mirrored
	private double direction;
	
	public LogNormal(double miu, double sigma, double location,
			boolean positiveDir) {
		type = 6;
		this.miu = miu;
		this.sigma = sigma;
		this.location = location;
		direction = positiveDir ? 1 : -1;
	}
	
	@Override
	public double getMean() {
		return location + direction * Math.exp(miu + sigma * sigma / 2);
	}
	@Override
	public double getStDev() {
		return Math.sqrt(getVar());
	}
	@Override
	public double getVar() {
		double s2 = sigma * sigma;
		return (Math.exp(s2) - 1) * Math.exp(2 * miu + s2);
	}
	@Override
	public double getSkewness() {
		double e = Math.exp(sigma * sigma);
		return direction * (e + 2) * Math.sqrt(e - 1);
	}
	@Override
	public double getpdf(double x) {
		// y is the distance from the location along the direction, so values on the wrong side
		// have zero density; dividing by y is the Jacobian of the log.
		double y = direction * (x - location);
		if(y <= 0)
			return 0;
		return Normal.computepdf(miu, sigma, Math.log(y)) / y;
	}
	@Override
	public double getCDF(double x) {
		double y = direction * (x - location);
		double cdf = y <= 0 ? 0 : Normal.computeCDF((Math.log(y) - miu) / sigma);
		// Mirroring reverses the order of values, so the lower tail of x is the upper tail of y.
		return direction > 0 ? cdf : 1 - cdf;
	}
	@Override
	public double getInvCDF(double p) {
		// Mirrored, small p means large y, hence 1 - p; p outside [0, 1] yields NaN from Normal.
		double z = Normal.computeInvCDF(direction > 0 ? p : 1 - p);
		return location + direction * Math.exp(miu + sigma * z);
	}
	@Override
	public double sample() {
		return location + direction * Math.exp(Normal.sample(miu, sigma));
	}
}
