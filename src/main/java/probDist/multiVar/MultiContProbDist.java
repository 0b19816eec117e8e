package probDist.multiVar;

import java.util.ArrayList;

import probDist.ContProbDist;

/****************************************************************************
 * Abstract multivariate continuous probability distribution.
 ****************************************************************************/

public abstract class MultiContProbDist {
	/** Number of draws of the reference distribution in computeRMSE and
	 *  computeMARE. */
	public static final int COMPARISON_SAMPLES = 1000;
	/** The distribution type code. */
	protected int type;
	
	public abstract String getTypeString();
	public abstract int getDimensionality();
	public abstract double[] getMean();
	public abstract double[][] getCovariance();
	public abstract double getLogpdf(double[] x);
	public abstract ContProbDist marginalize(int dimension);
	public abstract MultiContProbDist marginalize(ArrayList<Integer> toActivate);
	public abstract MultiContProbDist conditional(ArrayList<Double> x);
	public abstract double[] sample();
	
	/** @return The diagonal of the covariance. */
	public double[] getVariance() {
		double[][] covariance = getCovariance();
		double[] variance = new double[covariance.length];
		for(int i = 0; i < variance.length; i++)
			variance[i] = covariance[i][i];
		return variance;
	}
	public double[] getStDev() {
		double[] stDev = getVariance();
		for(int i = 0; i < stDev.length; i++)
			stDev[i] = Math.sqrt(stDev[i]);
		return stDev;
	}
	public double getpdf(double[] x) {
		return Math.exp(getLogpdf(x));
	}
	public double getpdf(ArrayList<Double> x) {
		return getpdf(toArray(x));
	}
	public double getLogpdf(ArrayList<Double> x) {
		return getLogpdf(toArray(x));
	}
	public double[][] sampleMultiple(int count) {
		double[][] samples = new double[count][];
		for(int i = 0; i < count; i++)
			samples[i] = sample();
		return samples;
	}
	protected static double[] toArray(ArrayList<Double> x) {
		double[] array = new double[x.size()];
		for(int i = 0; i < array.length; i++)
			array[i] = x.get(i);
		return array;
	}
	
	/***************************************************************************
	 * Root mean squared difference between this density and a reference
	 * density, at draws of the reference.
	 * 
	 * @param reference The reference distribution.
	 * @return The RMSE of the pdf.
	 **************************************************************************/
	public double computeRMSE(MultiContProbDist reference) {
		double sum = 0;
		for(double[] x : reference.sampleMultiple(COMPARISON_SAMPLES)) {
			double error = getpdf(x) - reference.getpdf(x);
			sum += error * error;
		}
		return Math.sqrt(sum / COMPARISON_SAMPLES);
	}
	/***************************************************************************
	 * Mean absolute relative difference between this density and a
	 * reference density, at draws of the reference.
	 * 
	 * @param reference The reference distribution.
	 * @return The MARE of the pdf.
	 **************************************************************************/
	public double computeMARE(MultiContProbDist reference) {
		double sum = 0;
		for(double[] x : reference.sampleMultiple(COMPARISON_SAMPLES)) {
			double pdf = reference.getpdf(x);
			sum += Math.abs(getpdf(x) - pdf) / pdf;
		}
		return sum / COMPARISON_SAMPLES;
	}
}
