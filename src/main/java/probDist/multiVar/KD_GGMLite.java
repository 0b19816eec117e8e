package probDist.multiVar;

import java.util.ArrayList;

import probDist.multiVar.tools.ContMultiSample;
import probDist.multiVar.tools.Sample;

/****************************************************************************
 * Kernel density whose kernel is a {@link GGMLite_Seq} fitted to its
 * samples and scaled by the normal reference rule's bandwidth factor c:
 * kernel s is the model's distribution of (x - x_s) / c around its mean.
 ****************************************************************************/

public class KD_GGMLite extends MultiVarKernelDensity {
	// The fitted model and the bandwidth factor
	private GGMLite_Seq model;
	private double scale;
	
	public KD_GGMLite(boolean weighted) {
		setWeighted(weighted);
	}
	
	/***************************************************************************
	 * Fits the model to the samples (with their weights when weighted) and
	 * sets the bandwidth factor for their effective count and dimension.
	 **************************************************************************/
	public void computeGaussianBW() {
		ArrayList<ContMultiSample> weightedSamples =
				new ArrayList<ContMultiSample>();
		for(int s = 0; s < samples.size(); s++)
			weightedSamples.add(new Sample(getWeight(s),
					samples.get(s).getValues()));
		model = new GGMLite_Seq(weightedSamples);
		scale = Math.sqrt(getBandwidthFactor(true));
	}
	/** @return A sample chosen by weight plus a zero-mean draw of the
	 *  scaled model. */
	@Override
	public double[] sample() {
		double[] draw = model.sample(), mean = model.getMean();
		ArrayList<Double> values = samples.get(sampleIndex()).getValues();
		for(int i = 0; i < draw.length; i++)
			draw[i] = values.get(i) + scale * (draw[i] - mean[i]);
		return draw;
	}
	/***************************************************************************
	 * @param x The sample vector.
	 * @return The weighted harmonic mean of the kernels' Mahalanobis forces
	 * 		   (the model's force at the scaled difference), that is the
	 * 		   reciprocal of the weighted mean squared distance; finite at a
	 * 		   kernel's centre.
	 **************************************************************************/
	public double getMahalanobisForce(double[] x) {
		double[] mean = model.getMean(), y = new double[x.length];
		double sumW = 0, sumSqrd = 0;
		for(int s = 0; s < samples.size(); s++) {
			ArrayList<Double> values = samples.get(s).getValues();
			for(int i = 0; i < x.length; i++)
				y[i] = mean[i] + (x[i] - values.get(i)) / scale;
			sumW += getWeight(s);
			sumSqrd += getWeight(s) / model.getMahalanobisForce(y);
		}
		return sumW / sumSqrd;
	}
}
