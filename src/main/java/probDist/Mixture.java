package probDist;

import java.util.ArrayList;

/****************************************************************************
 * Mixture of one-variable distributions, each weighted by its probability
 * (setProb); the weights are normalized to add up to one.
 ****************************************************************************/

public class Mixture extends ContProbDist {
	/** Bisection steps of the inverse CDF. */
	private static final int INV_CDF_STEPS = 200;
	protected ArrayList<ContProbDist> components;
	// The normalized weight of each component
	protected double[] weights;
	
	public Mixture(ArrayList<ContProbDist> components) {
		type = 10;
		setComponents(components);
	}
	
	public ArrayList<ContProbDist> getComponents() {
		return components;
	}
	/***************************************************************************
	 * Sets the components and normalizes their weights.
	 **************************************************************************/
	protected void setComponents(ArrayList<ContProbDist> components) {
		this.components = components;
		weights = new double[components.size()];
		double sum = 0;
		for(ContProbDist component : components)
			sum += component.getProb();
		for(int c = 0; c < weights.length; c++)
			weights[c] = components.get(c).getProb() / sum;
	}
	@Override
	public double getMean() {
		double mean = 0;
		for(int c = 0; c < weights.length; c++)
			mean += weights[c] * components.get(c).getMean();
		return mean;
	}
	@Override
	public double getStDev() {
		return Math.sqrt(getVar());
	}
	@Override
	public double getVar() {
		double mean = getMean(), var = 0;
		for(int c = 0; c < weights.length; c++) {
			ContProbDist component = components.get(c);
			double diff = component.getMean() - mean;
			var += weights[c] * (component.getVar() + diff * diff);
		}
		return var;
	}
	@Override
	public double getSkewness() {
		double mean = getMean(), moment3 = 0;
		for(int c = 0; c < weights.length; c++) {
			ContProbDist component = components.get(c);
			double diff = component.getMean() - mean;
			double var = component.getVar();
			moment3 += weights[c] * (component.getSkewness() * var
					* Math.sqrt(var) + 3 * var * diff + diff * diff * diff);
		}
		double stDev = getStDev();
		return moment3 / (stDev * stDev * stDev);
	}
	@Override
	public double getpdf(double x) {
		double pdf = 0;
		for(int c = 0; c < weights.length; c++)
			pdf += weights[c] * components.get(c).getpdf(x);
		return pdf;
	}
	@Override
	public double getCDF(double x) {
		double cdf = 0;
		for(int c = 0; c < weights.length; c++)
			cdf += weights[c] * components.get(c).getCDF(x);
		return cdf;
	}
	/***************************************************************************
	 * Inverse CDF by bisection, from a bracket grown around the mean.
	 **************************************************************************/
	@Override
	public double getInvCDF(double p) {
		if(!(p >= 0 && p <= 1))
			return Double.NaN;
		double mean = getMean(), step = getStDev();
		double low = mean - step, high = mean + step;
		while(getCDF(low) > p && !Double.isInfinite(low))
			low -= (step *= 2);
		while(getCDF(high) < p && !Double.isInfinite(high))
			high += (step *= 2);
		for(int i = 0; i < INV_CDF_STEPS; i++) {
			double middle = (low + high) / 2;
			if(middle <= low || middle >= high)
				break;
			if(getCDF(middle) < p)
				low = middle;
			else
				high = middle;
		}
		return (low + high) / 2;
	}
	/***************************************************************************
	 * @return A draw of a component chosen by weight.
	 **************************************************************************/
	@Override
	public double sample() {
		return components.get(sampleComponent(RANDOM.nextDouble())).sample();
	}
	/***************************************************************************
	 * @param u A probability.
	 * @return The index of the component where the cumulative weights
	 * 		   reach u.
	 **************************************************************************/
	protected int sampleComponent(double u) {
		double sum = 0;
		for(int c = 0; c < weights.length - 1; c++) {
			sum += weights[c];
			if(u < sum)
				return c;
		}
		return weights.length - 1;
	}
}
