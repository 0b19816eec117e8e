package probDist;

/****************************************************************************
 * Normal distribution of a location and a scale truncated to the open
 * interval (min, max).
 ****************************************************************************/

public class TruncatedNormal extends ContProbDist {
	private double location;
	private double scale;
	private double min;
	private double max;
	
	public TruncatedNormal(double location, double scale, double min,
			double max) {
		type = 8;
		this.location = location;
		this.scale = scale;
		this.min = min;
		this.max = max;
	}
	
	public double getLocation() {
		return location;
	}
	public void setLocation(double location) {
		this.location = location;
	}
	public double getScale() {
		return scale;
	}
	public void setScale(double scale) {
		this.scale = scale;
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
	
	/***************************************************************************
	 * Computes the first three raw moments of the standardized truncated
	 * normal by the recursion m(k) = (k-1) m(k-2) + (a^(k-1) pdf(a) -
	 * b^(k-1) pdf(b)) / Z, with a and b the standardized bounds and Z their
	 * normal probability.
	 **************************************************************************/
	private double[] getStdMoments() {
		double a = (min - location) / scale, b = (max - location) / scale;
		double z = Normal.computeCDF(b) - Normal.computeCDF(a);
		double[] m = new double[4];
		m[0] = 1;
		double previous = 0;
		for(int k = 1; k < 4; k++) {
			m[k] = (k - 1) * previous + (boundTerm(a, k) - boundTerm(b, k)) / z;
			previous = m[k - 1];
		}
		return m;
	}
	// t^(k-1) pdf(t), zero at an infinite bound
	private static double boundTerm(double t, int k) {
		return Double.isInfinite(t) ? 0 :
			Math.pow(t, k - 1) * Normal.computepdf(0, 1, t);
	}
	@Override
	public double getMean() {
		return location + scale * getStdMoments()[1];
	}
	@Override
	public double getStDev() {
		return Math.sqrt(getVar());
	}
	@Override
	public double getVar() {
		double[] m = getStdMoments();
		return scale * scale * (m[2] - m[1] * m[1]);
	}
	@Override
	public double getSkewness() {
		double[] m = getStdMoments();
		double var = m[2] - m[1] * m[1];
		return (m[3] - 3 * m[1] * m[2] + 2 * m[1] * m[1] * m[1])
				/ (var * Math.sqrt(var));
	}
	@Override
	public double getpdf(double x) {
		return computepdf(location, scale, min, max, x);
	}
	@Override
	public double getCDF(double x) {
		return computeCDF(location, scale, min, max, x);
	}
	/***************************************************************************
	 * @return The normal's inverse CDF at p remapped to the normal
	 * 		   probabilities between min and max.
	 **************************************************************************/
	@Override
	public double getInvCDF(double p) {
		Normal normal = new Normal(location, scale);
		double k1 = normal.getCDF(min), k2 = normal.getCDF(max);
		return normal.getInvCDF(p * (k2 - k1) + k1);
	}
	@Override
	public double sample() {
		return getInvCDF(RANDOM.nextDouble());
	}
	/***************************************************************************
	 * @return A distribution with the same location and scale, restricted to
	 * 		   the part of [min, max] within the current bounds (or to the
	 * 		   point of [min, max] closest to them, when they do not meet).
	 **************************************************************************/
	public TruncatedNormal truncate(double min, double max) {
		double newMin = Math.min(Math.max(this.min, min), max);
		double newMax = Math.max(Math.min(this.max, max), newMin);
		return new TruncatedNormal(location, scale, newMin, newMax);
	}
	
	public static double computepdf(double location, double scale,
			double min, double max, double x) {
		if(x <= min || x >= max)
			return 0;
		Normal normal = new Normal(location, scale);
		return normal.getpdf(x) / (normal.getCDF(max) - normal.getCDF(min));
	}
	public static double computeCDF(double location, double scale,
			double min, double max, double x) {
		if(x <= min) return 0;
		if(x >= max) return 1;
		Normal normal = new Normal(location, scale);
		double k1 = normal.getCDF(min);
		return (normal.getCDF(x) - k1) / (normal.getCDF(max) - k1);
	}
	public static double sample(double location, double scale, double min,
			double max) {
		return new TruncatedNormal(location, scale, min, max).sample();
	}
}
