package probDist;

/****************************************************************************
 * Weibull distribution (static CDF and inverse CDF) with a scale, a shape
 * and a location (the start of its support). A negative scale mirrors the
 * distribution about the location; a negative shape is invalid (NaN).
 ****************************************************************************/

public class Weibull {
	public static double computeCDF(double scale, double shape, double x) {
		return computeCDF(scale, shape, 0, x);
	}
	public static double computeCDF(double scale, double shape,
			double location, double x) {
		if(shape < 0)
			return Double.NaN;
		double y = (x - location) / scale;
		double tail = y <= 0 ? 1 : Math.exp(-Math.pow(y, shape));
		return scale > 0 ? 1 - tail : tail;
	}
	public static double computeInvCDF(double scale, double shape, double p) {
		return computeInvCDF(scale, shape, 0, p);
	}
	public static double computeInvCDF(double scale, double shape,
			double location, double p) {
		if(shape < 0 || !(p >= 0 && p <= 1))
			return Double.NaN;
		double tail = scale > 0 ? 1 - p : p;
		return location + scale * Math.pow(-Math.log(tail), 1 / shape);
	}
}
