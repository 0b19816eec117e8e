package probDist;

import java.util.ArrayList;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;
import org.apache.commons.math3.distribution.GammaDistribution;
import org.apache.commons.math3.random.JDKRandomGenerator;
import org.apache.commons.math3.random.RandomGenerator;
import org.apache.commons.math3.special.Gamma;

import utilities.stat.ContSeries;

/****************************************************************************
 * Chi-squared distribution with k degrees of freedom (fractional k allowed)
 * shifted to a location. A negative k mirrors the distribution about its
 * location.
 ****************************************************************************/

public class ChiSquared extends ContProbDist {
	/** Generator for the gamma sampler. */
	private static final RandomGenerator GENERATOR = new JDKRandomGenerator();
	/** Accuracy of the inverse CDF. */
	private static final double INV_CDF_ACCURACY = 1e-12;
	/** Golden section iterations of the maximum likelihood fit. */
	private static final int FIT_ITERATIONS = 100;
	private double k;
	private double location;
	
	public ChiSquared(double k, double location) {
		type = 4;
		this.k = k;
		this.location = location;
	}
	/***************************************************************************
	 * Fits the distribution to the values by maximum likelihood; the sign of
	 * k follows the sign of the skewness. For each candidate location the
	 * likelihood is maximized in k, and the location is found by golden
	 * section search below the values' extreme (on a logarithmic scale of
	 * its distance to them).
	 **************************************************************************/
	public ChiSquared(ContSeries series) {
		type = 4;
		double sign = series.getSkewness() < 0 ? -1 : 1;
		ArrayList<Double> values = series.getValues();
		double[] y = new double[values.size()];
		for(int i = 0; i < y.length; i++)
			y[i] = sign * values.get(i);
		double min = sign > 0 ? series.getMin() : -series.getMax();
		double mean = sign * series.getMean();
		double range = series.getMax() - series.getMin();
		double a = Math.log(1e-12 * range + Double.MIN_NORMAL);
		double b = Math.log(3 * (mean - min) + range);
		double ratio = (Math.sqrt(5) - 1) / 2;
		double t1 = b - ratio * (b - a), t2 = a + ratio * (b - a);
		double[] fit1 = profile(y, min - Math.exp(t1));
		double[] fit2 = profile(y, min - Math.exp(t2));
		for(int i = 0; i < FIT_ITERATIONS; i++) {
			if(fit1[1] > fit2[1]) {
				b = t2;
				t2 = t1;
				fit2 = fit1;
				t1 = b - ratio * (b - a);
				fit1 = profile(y, min - Math.exp(t1));
			}
			else {
				a = t1;
				t1 = t2;
				fit1 = fit2;
				t2 = a + ratio * (b - a);
				fit2 = profile(y, min - Math.exp(t2));
			}
		}
		double[] fit = fit1[1] > fit2[1] ? fit1 : fit2;
		k = sign * fit[0];
		location = sign * (min - Math.exp(fit1[1] > fit2[1] ? t1 : t2));
	}
	
	/***************************************************************************
	 * Maximizes the log-likelihood in k for a given location below all the
	 * values: half of k solves digamma(k/2) = mean(log((y - location)/2)).
	 * 
	 * @return k and the maximum log-likelihood.
	 **************************************************************************/
	private static double[] profile(double[] y, double location) {
		double sumLog = 0, sum = 0;
		for(double value : y) {
			sumLog += Math.log(value - location);
			sum += value - location;
		}
		int n = y.length;
		double target = sumLog / n - Math.log(2);
		// Newton steps on digamma, from Minka's initial value
		double alpha = target >= -2.22 ? Math.exp(target) + 0.5 :
			-1 / (target - Gamma.digamma(1));
		for(int i = 0; i < 20; i++)
			alpha = Math.max(alpha / 10, alpha - (Gamma.digamma(alpha)
					- target) / Gamma.trigamma(alpha));
		double logL = (alpha - 1) * sumLog - sum / 2 - n * alpha * Math.log(2)
				- n * Gamma.logGamma(alpha);
		return new double[] {2 * alpha, logL};
	}
	
	public double getK() {
		return k;
	}
	public void setK(double k) {
		this.k = k;
	}
	public double getLocation() {
		return location;
	}
	public void setLocation(double location) {
		this.location = location;
	}
	@Override
	public double getMean() {
		return location + k;
	}
	@Override
	public double getStDev() {
		return Math.sqrt(getVar());
	}
	@Override
	public double getVar() {
		return 2 * Math.abs(k);
	}
	@Override
	public double getSkewness() {
		return Math.signum(k) * Math.sqrt(8 / Math.abs(k));
	}
	@Override
	public double getpdf(double x) {
		return computepdf(k, location, x);
	}
	@Override
	public double getCDF(double x) {
		return computeCDF(k, location, x);
	}
	@Override
	public double getInvCDF(double p) {
		return computeInvCDF(k, location, p);
	}
	@Override
	public double sample() {
		return sample(k, location);
	}
	
	public static double computepdf(double k, double x) {
		if(k < 0)
			return computepdf(-k, -x);
		if(x <= 0)
			return 0;
		double half = k / 2;
		return Math.exp((half - 1) * Math.log(x) - x / 2
				- half * Math.log(2) - Gamma.logGamma(half));
	}
	public static double computepdf(double k, double location, double x) {
		return computepdf(k, x - location);
	}
	public static double computeCDF(double k, double x) {
		if(k < 0)
			return 1 - computeCDF(-k, -x);
		return x <= 0 ? 0 : Gamma.regularizedGammaP(k / 2, x / 2);
	}
	public static double computeCDF(double k, double location, double x) {
		return computeCDF(k, x - location);
	}
	public static double computeInvCDF(double k, double p) {
		if(!(p >= 0 && p <= 1))
			return Double.NaN;
		if(k < 0)
			return -computeInvCDF(-k, 1 - p);
		return new ChiSquaredDistribution(null, k, INV_CDF_ACCURACY)
				.inverseCumulativeProbability(p);
	}
	public static double computeInvCDF(double k, double location, double p) {
		return location + computeInvCDF(k, p);
	}
	public static double sample(double k, double location) {
		double value = new GammaDistribution(GENERATOR, Math.abs(k) / 2, 2)
				.sample();
		return location + Math.signum(k) * value;
	}
}
