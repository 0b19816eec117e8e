package probDist.multiVar;

import java.util.ArrayList;

import probDist.KernelDensity;
import probDist.multiVar.tools.ContMultiSample;
import probDist.multiVar.tools.Sample;

import utilities.Utilities;
import utilities.stat.FastCovariance;

/****************************************************************************
 * Multivariate kernel density: a mixture of normal kernels, one per sample,
 * centred on the sample, weighted by its weight (when weighted), and of
 * covariance the bandwidth matrix H.
 ****************************************************************************/

public class MultiVarKernelDensity extends MultiContProbDist {
	/** Identifier of this object type. */
	public static final String ID = "Multivariate kernel density";
	private boolean weighted;
	protected ArrayList<ContMultiSample> samples =
			new ArrayList<ContMultiSample>();
	// The kernel: a zero-mean normal of covariance H
	private MultiVarNormal kernel;
	
	public MultiVarKernelDensity() {
		type = 2;
	}
	
	public void setWeighted(boolean weighted) {
		this.weighted = weighted;
	}
	public void addSample(ContMultiSample sample) {
		samples.add(sample);
	}
	protected double getWeight(int s) {
		return weighted ? samples.get(s).getWeight() : 1;
	}
	
	/** @return The samples' weighted (population) covariance. */
	private double[][] getSampleCovariance() {
		int n = samples.size();
		double[][] data = new double[n][];
		double[] weights = new double[n];
		for(int s = 0; s < n; s++) {
			data[s] = toArray(samples.get(s).getValues());
			weights[s] = getWeight(s);
		}
		return FastCovariance.compute(data, weights);
	}
	
	/***************************************************************************
	 * Sets the bandwidth by the normal reference rule: H is the samples'
	 * covariance (or its diagonal) times c², with c = (4 / ((d + 2) n))^(1 /
	 * (d + 4)), d the dimension and n the sample count.
	 * 
	 * @param diagonal True to keep only the covariance's diagonal.
	 * @param effectiveCount True to take as n the effective count of the
	 * 		  weighted samples, (sum of weights)² / sum of squared weights;
	 * 		  false for the number of samples.
	 **************************************************************************/
	private void setGaussianBW(boolean diagonal, boolean effectiveCount) {
		int k = getDimensionality();
		double[][] H = getSampleCovariance();
		double factor = getBandwidthFactor(effectiveCount);
		for(int i = 0; i < k; i++)
			for(int j = 0; j < k; j++)
				H[i][j] = diagonal && i != j ? 0 : H[i][j] * factor;
		kernel = new MultiVarNormal(new double[k], H);
	}
	/** @return The normal reference rule's factor c² (see setGaussianBW). */
	protected double getBandwidthFactor(boolean effectiveCount) {
		int k = getDimensionality();
		double sumW = 0, sumW2 = 0;
		for(int s = 0; s < samples.size(); s++) {
			sumW += getWeight(s);
			sumW2 += getWeight(s) * getWeight(s);
		}
		double n = effectiveCount ? sumW * sumW / sumW2 : samples.size();
		return Math.pow(4 / ((k + 2) * n), 2. / (k + 4));
	}
	/** Silverman's rule of thumb: the diagonal normal reference bandwidth
	 *  with the number of samples. */
	public void silvermanDiagBW() {
		setGaussianBW(true, false);
	}
	/** Diagonal normal reference bandwidth; see setGaussianBW for the
	 *  effective count. */
	public void computeGaussianDiagBW(boolean effectiveCount) {
		setGaussianBW(true, effectiveCount);
	}
	/** Full normal reference bandwidth; see setGaussianBW for the
	 *  effective count. */
	public void computeGaussianBW(boolean effectiveCount) {
		setGaussianBW(false, effectiveCount);
	}
	
	@Override
	public String getTypeString() {
		return ID;
	}
	@Override
	public int getDimensionality() {
		return samples.get(0).getValues().size();
	}
	/** @return The samples' weighted mean. */
	@Override
	public double[] getMean() {
		double[] mean = new double[getDimensionality()];
		double sumW = 0;
		for(int s = 0; s < samples.size(); s++) {
			sumW += getWeight(s);
			for(int i = 0; i < mean.length; i++)
				mean[i] += getWeight(s) * samples.get(s).getValues().get(i);
		}
		for(int i = 0; i < mean.length; i++)
			mean[i] /= sumW;
		return mean;
	}
	public ArrayList<Double> getMeanAL() {
		return Utilities.toArrayList(getMean());
	}
	/** @return The samples' covariance plus the bandwidth matrix. */
	@Override
	public double[][] getCovariance() {
		double[][] covariance = getSampleCovariance();
		double[][] H = kernel.getCovariance();
		for(int i = 0; i < covariance.length; i++)
			for(int j = 0; j < covariance.length; j++)
				covariance[i][j] += H[i][j];
		return covariance;
	}
	@Override
	public double getpdf(double[] x) {
		double pdf = 0, sumW = 0;
		double[] deviation = new double[x.length];
		for(int s = 0; s < samples.size(); s++) {
			ArrayList<Double> values = samples.get(s).getValues();
			for(int i = 0; i < x.length; i++)
				deviation[i] = x[i] - values.get(i);
			pdf += getWeight(s) * kernel.getpdf(deviation);
			sumW += getWeight(s);
		}
		return pdf / sumW;
	}
	@Override
	public double getLogpdf(double[] x) {
		return Math.log(getpdf(x));
	}
	/** @return The one-variable kernel density of a coordinate. */
	@Override
	public KernelDensity marginalize(int dimension) {
		KernelDensity marginal = new KernelDensity();
		marginal.setBandwidth(Math.sqrt(
				kernel.getCovariance()[dimension][dimension]));
		marginal.setWeighted(weighted);
		for(ContMultiSample sample : samples)
			marginal.addSample(sample.getValues().get(dimension),
					sample.getWeight());
		return marginal;
	}
	@Override
	public MultiVarKernelDensity marginalize(ArrayList<Integer> toActivate) {
		MultiVarKernelDensity marginal = new MultiVarKernelDensity();
		marginal.weighted = weighted;
		marginal.kernel = kernel.marginalize(toActivate);
		for(ContMultiSample sample : samples) {
			ArrayList<Double> values = new ArrayList<Double>();
			for(int i : toActivate)
				values.add(sample.getValues().get(i));
			marginal.addSample(new Sample(sample.getWeight(), values));
		}
		return marginal;
	}
	/***************************************************************************
	 * @param x A point whose NaN coordinates are free.
	 * @return The same kernels, each sample's weight multiplied by its
	 * 		   kernel's density at the known coordinates.
	 **************************************************************************/
	@Override
	public MultiVarKernelDensity conditional(ArrayList<Double> x) {
		ArrayList<Integer> known = new ArrayList<Integer>();
		for(int i = 0; i < x.size(); i++)
			if(!Double.isNaN(x.get(i)))
				known.add(i);
		MultiVarNormal knownKernel = kernel.marginalize(known);
		MultiVarKernelDensity conditional = new MultiVarKernelDensity();
		conditional.weighted = true;
		conditional.kernel = kernel;
		double[] deviation = new double[known.size()];
		for(int s = 0; s < samples.size(); s++) {
			ArrayList<Double> values = samples.get(s).getValues();
			for(int b = 0; b < deviation.length; b++)
				deviation[b] = x.get(known.get(b)) - values.get(known.get(b));
			conditional.addSample(new Sample(getWeight(s)
					* knownKernel.getpdf(deviation), values));
		}
		return conditional;
	}
	/** @return The index of a sample chosen by weight. */
	protected int sampleIndex() {
		double sumW = 0;
		for(int s = 0; s < samples.size(); s++)
			sumW += getWeight(s);
		double u = Math.random() * sumW;
		int s = 0;
		while(s < samples.size() - 1 && (u -= getWeight(s)) > 0)
			s++;
		return s;
	}
	/** @return A draw of the kernel of a sample chosen by weight. */
	@Override
	public double[] sample() {
		double[] draw = kernel.sample();
		ArrayList<Double> values = samples.get(sampleIndex()).getValues();
		for(int i = 0; i < draw.length; i++)
			draw[i] += values.get(i);
		return draw;
	}
}
