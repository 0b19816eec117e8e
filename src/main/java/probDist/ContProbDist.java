package probDist;

import java.util.ArrayList;
import java.util.Random;

import utilities.stat.ContSeries;

/****************************************************************************
 * Abstract one-variable continuous probability distribution. Each
 * distribution reports a type code (Uniform 1, Normal 2, Exponential 3,
 * ChiSquared 4, Gumbel 5, LogNormal 6, TruncatedNormal 8, KernelDensity 9,
 * Mixture 10).
 ****************************************************************************/

public abstract class ContProbDist {
	/** Random number generator shared by the distributions. */
	protected static final Random RANDOM = new Random();
	/** The distribution type code. */
	protected int type;
	/** The probability (weight) of this distribution as a component. */
	protected double prob = 1;
	
	public int getType() {
		return type;
	}
	public double getProb() {
		return prob;
	}
	public void setProb(double prob) {
		this.prob = prob;
	}
	public abstract double getMean();
	public abstract double getStDev();
	public double getVar() {
		double stDev = getStDev();
		return stDev * stDev;
	}
	public abstract double getSkewness();
	public abstract double getpdf(double x);
	public abstract double getCDF(double x);
	public abstract double getInvCDF(double p);
	public abstract double sample();
	
	/***************************************************************************
	 * @return The probability of the interval [a, b] (infinite limits are
	 * 		   allowed).
	 **************************************************************************/
	public double getProb(double a, double b) {
		return getCDF(b) - getCDF(a);
	}
	/** @return The probability of a value above x. */
	public double getSupProb(double x) {
		return 1 - getCDF(x);
	}
	/** @return The probability of a value below x. */
	public double getInfProb(double x) {
		return getCDF(x);
	}
	
	/***************************************************************************
	 * Root mean squared error between the distribution's CDF at each sorted
	 * value of the series and the value's plotting position i/(n+1).
	 * 
	 * @param series The values.
	 * @return The RMSE.
	 **************************************************************************/
	public double computeRMSE(ContSeries series) {
		ArrayList<Double> sorted = series.getSortedValues();
		int n = sorted.size();
		double sum = 0;
		for(int i = 0; i < n; i++) {
			double error = getCDF(sorted.get(i)) - (i + 1.) / (n + 1);
			sum += error * error;
		}
		return Math.sqrt(sum / n);
	}
	/***************************************************************************
	 * Root mean squared error between the CDFs of this and another
	 * distribution at this distribution's percentiles 1 to 99.
	 * 
	 * @param other The other distribution.
	 * @return The RMSE.
	 **************************************************************************/
	public double computeRMSE(ContProbDist other) {
		double sum = 0;
		for(int i = 1; i < 100; i++) {
			double x = getInvCDF(i / 100.);
			double error = other.getCDF(x) - getCDF(x);
			sum += error * error;
		}
		return Math.sqrt(sum / 99);
	}
	
	/***************************************************************************
	 * Fits a distribution to the values: null for less than two values, a
	 * Normal for two, and otherwise the best fit by computeRMSE among a
	 * Uniform, Normal, Exponential, ChiSquared and Gumbel, each fitted with
	 * its sign.
	 * 
	 * @param series The values.
	 * @return The fitted distribution.
	 **************************************************************************/
	public static ContProbDist fromValues(ContSeries series) {
		if(series.size() < 2)
			return null;
		if(series.size() == 2)
			return new Normal(series);
		// Moments fit for the Uniform (the extremes suit large samples only)
		double halfWidth = Math.sqrt(3) * series.getStDev();
		ContProbDist[] candidates = {
			new Uniform(series.getMean() - halfWidth,
					series.getMean() + halfWidth),
			new Normal(series), new Exponential(series),
			new ChiSquared(series), new Gumbel(series)};
		ContProbDist best = null;
		double bestRMSE = Double.POSITIVE_INFINITY;
		for(ContProbDist candidate : candidates) {
			double rmse = candidate.computeRMSE(series);
			if(rmse < bestRMSE) {
				best = candidate;
				bestRMSE = rmse;
			}
		}
		return best;
	}
}
