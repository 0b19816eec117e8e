package probDist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import utilities.stat.ContStats;

/****************************************************************************
 * Kernel density estimate: a mixture of one kernel per sample, centred on
 * the sample and weighted by its weight (when weighted). Kernel functions:
 * 0, uniform of half-width equal to the bandwidth; 5, normal of standard
 * deviation equal to the bandwidth.
 ****************************************************************************/

public class KernelDensity extends Mixture {
	/** Uniform kernel function. */
	public static final int KERNEL_UNIFORM = 0;
	/** Normal kernel function. */
	public static final int KERNEL_NORMAL = 5;
	private int kernelFunction = KERNEL_NORMAL;
	private double bandwidth = 1;
	private boolean weighted;
	private ArrayList<Double> samples = new ArrayList<Double>();
	private ArrayList<Double> sampleWeights = new ArrayList<Double>();
	
	public KernelDensity() {
		super(new ArrayList<ContProbDist>());
		type = 9;
	}
	
	public void setKernelFunction(int kernelFunction) {
		this.kernelFunction = kernelFunction;
		update();
	}
	public void setBandwidth(double bandwidth) {
		this.bandwidth = bandwidth;
		update();
	}
	public void setWeighted(boolean weighted) {
		this.weighted = weighted;
		update();
	}
	public void addSample(double x) {
		addSample(x, 1);
	}
	public void addSample(double x, double weight) {
		samples.add(x);
		sampleWeights.add(weight);
		addComponent(createKernel(x, weight));
	}
	
	// The kernel of one sample
	private ContProbDist createKernel(double x, double weight) {
		ContProbDist kernel = kernelFunction == KERNEL_UNIFORM ?
				new Uniform(x - bandwidth, x + bandwidth) :
				new Normal(x, bandwidth);
		kernel.setProb(weighted ? weight : 1);
		return kernel;
	}
	// Rebuilds the kernels from the samples
	private void update() {
		ArrayList<ContProbDist> kernels = new ArrayList<ContProbDist>();
		for(int s = 0; s < samples.size(); s++)
			kernels.add(createKernel(samples.get(s), sampleWeights.get(s)));
		setComponents(kernels);
	}
	
	/***************************************************************************
	 * Sets the bandwidth by the normal reference rule of thumb (Silverman),
	 * 0.9 sd n^(-1/5), from the weighted standard deviation of the samples
	 * and their effective count (sum of weights squared over the sum of
	 * squared weights).
	 **************************************************************************/
	public void computeGaussianBandwidth() {
		ContStats stats = new ContStats(weighted);
		double sumW = 0, sumW2 = 0;
		for(int s = 0; s < samples.size(); s++) {
			double w = weighted ? sampleWeights.get(s) : 1;
			stats.addValue(samples.get(s), w);
			sumW += w;
			sumW2 += w * w;
		}
		double count = sumW * sumW / sumW2;
		setBandwidth(0.9 * stats.getStDev() * Math.pow(count, -0.2));
	}
	
	/***************************************************************************
	 * @return Independent draws, each from a kernel chosen by weight (binary
	 * 		   search of the cumulative weights).
	 **************************************************************************/
	public ArrayList<Double> sampleMultiple(int count) {
		double[] cumulative = new double[components.size()];
		double sum = 0;
		for(int c = 0; c < cumulative.length; c++)
			cumulative[c] = (sum += getWeight(c));
		ArrayList<Double> draws = new ArrayList<Double>(count);
		for(int i = 0; i < count; i++) {
			int c = Arrays.binarySearch(cumulative,
					RANDOM.nextDouble());
			c = Math.min(c < 0 ? -c - 1 : c, cumulative.length - 1);
			draws.add(components.get(c).sample());
		}
		return draws;
	}
	/***************************************************************************
	 * @return Draws whose kernels are chosen by systematic sampling: sorted
	 * 		   stratified uniforms (i + u)/count walked along the cumulative
	 * 		   weights; the draws are shuffled.
	 **************************************************************************/
	public ArrayList<Double> sampleMultiple2(int count) {
		ArrayList<Double> draws = new ArrayList<Double>(count);
		int c = 0;
		double cumulative = getWeight(0);
		for(int i = 0; i < count; i++) {
			double u = (i + RANDOM.nextDouble()) / count;
			while(u > cumulative && c < components.size() - 1)
				cumulative += getWeight(++c);
			draws.add(components.get(c).sample());
		}
		Collections.shuffle(draws, RANDOM);
		return draws;
	}
	
	/***************************************************************************
	 * Moves the samples so that the mean becomes newMean.
	 **************************************************************************/
	public void shift(double newMean) {
		double delta = newMean - getMean();
		for(int s = 0; s < samples.size(); s++)
			samples.set(s, samples.get(s) + delta);
		update();
	}
	/***************************************************************************
	 * Scales the samples' deviations from the mean and the bandwidth so that
	 * the standard deviation becomes newStDev.
	 **************************************************************************/
	public void scale(double newStDev) {
		double mean = getMean(), factor = newStDev / getStDev();
		for(int s = 0; s < samples.size(); s++)
			samples.set(s, mean + factor * (samples.get(s) - mean));
		bandwidth *= factor;
		update();
		// back to the mean: the old mean's rounding was scaled by factor too
		shift(mean);
	}
	@Override
	public KernelDensity clone() {
		KernelDensity clone = new KernelDensity();
		clone.kernelFunction = kernelFunction;
		clone.bandwidth = bandwidth;
		clone.weighted = weighted;
		clone.samples.addAll(samples);
		clone.sampleWeights.addAll(sampleWeights);
		clone.update();
		return clone;
	}
}
