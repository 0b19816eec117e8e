package utilities.stat;

/****************************************************************************
 * Running statistics (mean and population variance) of a continuous
 * variable, with optional weights. The values themselves are not kept.
 ****************************************************************************/

public class ContStats {
	// Indicates if weights are taken into account
	protected boolean weighted;
	// Sum of weights
	protected double sumWeights;
	// Running mean
	protected double mean;
	// Running sum of weighted squared deviations
	protected double sumSqrDev;
	
	/***************************************************************************
	 * Creates an empty, unweighted statistics object.
	 **************************************************************************/
	public ContStats() {
		this(false);
	}
	
	/***************************************************************************
	 * Creates an empty statistics object.
	 * 
	 * @param weighted True if the weights passed to addValue are used;
	 * 		  otherwise every value counts once.
	 **************************************************************************/
	public ContStats(boolean weighted) {
		this.weighted = weighted;
	}
	
	/***************************************************************************
	 * Adds a value (weighted incremental update of mean and variance).
	 * 
	 * @param value The value.
	 * @param weight The weight of the value (ignored when unweighted).
	 **************************************************************************/
	public void addValue(double value, double weight) {
		double w = weighted ? weight : 1;
		if(w <= 0) return;
		sumWeights += w;
		double delta = value - mean;
		mean += delta * w / sumWeights;
		sumSqrDev += w * delta * (value - mean);
	}
	public void clear() {
		sumWeights = 0;
		mean = 0;
		sumSqrDev = 0;
	}
	public double getMean() {
		return sumWeights > 0 ? mean : Double.NaN;
	}
	/** @return The population variance. */
	public double getVar() {
		return sumWeights > 0 ? Math.max(0, sumSqrDev / sumWeights) :
			Double.NaN;
	}
	public double getStDev() {
		return Math.sqrt(getVar());
	}
}
