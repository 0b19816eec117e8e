package probDist;

import java.util.ArrayList;

/****************************************************************************
 * Mixture of one-variable distributions, each weighted by its probability
 * (setProb); the weights are normalized to add up to one.
 ****************************************************************************/

public class Mixture extends ContProbDist {
	/** Bisection tolerance of the inverse CDF (relative to the standard
	 *  deviation). */
	private static final double INV_CDF_TOLERANCE = 1e-11;
	protected ArrayList<ContProbDist> components;
	// The sum of the components' probabilities (normalizes the weights), and
	// its compensation, so that many weights still add up to one
	protected double totalProb, totalCompensation;
	
	public Mixture(ArrayList<ContProbDist> components) {
		type = 10;
		setComponents(components);
	}
	
	public ArrayList<ContProbDist> getComponents() {
		return components;
	}
	protected void setComponents(ArrayList<ContProbDist> components) {
		this.components = new ArrayList<ContProbDist>();
		totalProb = totalCompensation = 0;
		for(ContProbDist component : components)
			addComponent(component);
	}
	protected void addComponent(ContProbDist component) {
		components.add(component);
		double term = component.getProb() - totalCompensation;
		double sum = totalProb + term;
		totalCompensation = (sum - totalProb) - term;
		totalProb = sum;
	}
	/** @return The normalized weight of a component. */
	protected double getWeight(int c) {
		return components.get(c).getProb() / totalProb;
	}
	/***************************************************************************
	 * @return The weighted mean of the components' means (compensated
	 * 		   summation, so that the mean of many components stays exact).
	 **************************************************************************/
	@Override
	public double getMean() {
		double mean = 0, compensation = 0;
		for(int c = 0; c < components.size(); c++) {
			double term = getWeight(c) * components.get(c).getMean()
					- compensation;
			double sum = mean + term;
			compensation = (sum - mean) - term;
			mean = sum;
		}
		return mean;
	}
	@Override
	public double getStDev() {
		return Math.sqrt(getVar());
	}
	@Override
	public double getVar() {
		double mean = getMean(), var = 0;
		for(int c = 0; c < components.size(); c++) {
			ContProbDist component = components.get(c);
			double diff = component.getMean() - mean;
			var += getWeight(c) * (component.getVar() + diff * diff);
		}
		return var;
	}
	@Override
	public double getSkewness() {
		double mean = getMean(), moment3 = 0;
		for(int c = 0; c < components.size(); c++) {
			ContProbDist component = components.get(c);
			double diff = component.getMean() - mean;
			double var = component.getVar();
			moment3 += getWeight(c) * (component.getSkewness() * var
					* Math.sqrt(var) + 3 * var * diff + diff * diff * diff);
		}
		double stDev = getStDev();
		return moment3 / (stDev * stDev * stDev);
	}
	@Override
	public double getpdf(double x) {
		double pdf = 0;
		for(int c = 0; c < components.size(); c++)
			pdf += getWeight(c) * components.get(c).getpdf(x);
		return pdf;
	}
	@Override
	public double getCDF(double x) {
		double cdf = 0;
		for(int c = 0; c < components.size(); c++)
			cdf += getWeight(c) * components.get(c).getCDF(x);
		return cdf;
	}
	/***************************************************************************
	 * Inverse CDF by Newton steps kept within a bracket (grown around the
	 * mean), falling back to bisection when a step leaves it.
	 **************************************************************************/
	@Override
	public double getInvCDF(double p) {
		if(!(p >= 0 && p <= 1))
			return Double.NaN;
		double mean = getMean(), step = getStDev();
		double low = mean - step, high = mean + step;
		double tolerance = INV_CDF_TOLERANCE * step;
		while(getCDF(low) > p && !Double.isInfinite(low))
			low -= (step *= 2);
		while(getCDF(high) < p && !Double.isInfinite(high))
			high += (step *= 2);
		double x = (low + high) / 2;
		while(high - low > tolerance) {
			double error = getCDF(x) - p;
			if(error == 0)
				return x;
			if(error < 0)
				low = x;
			else
				high = x;
			double next = x - error / getpdf(x);
			if(Math.abs(next - x) < tolerance)
				return next;
			x = next > low && next < high ? next : (low + high) / 2;
		}
		return x;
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
		int last = components.size() - 1;
		for(int c = 0; c < last; c++) {
			sum += getWeight(c);
			if(u < sum)
				return c;
		}
		return last;
	}
}
