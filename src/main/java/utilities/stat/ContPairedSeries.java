package utilities.stat;

/****************************************************************************
 * Running statistics of pairs of continuous values (x, y), with optional
 * weights: the statistics of each variable, the covariance and the
 * correlation.
 ****************************************************************************/

public class ContPairedSeries {
	// Statistics of each variable
	private ContStats xValues, yValues;
	// Indicates if weights are taken into account
	private boolean weighted;
	// Running sum of weighted co-deviations
	private double sumCoDev;
	
	public ContPairedSeries() {
		this(false);
	}
	public ContPairedSeries(boolean weighted) {
		this.weighted = weighted;
		xValues = new ContStats(weighted);
		yValues = new ContStats(weighted);
	}
	
	public void addPair(double x, double y) {
		addPair(x, y, 1);
	}
	/***************************************************************************
	 * Adds a pair (weighted incremental update of the co-moment).
	 **************************************************************************/
	public void addPair(double x, double y, double weight) {
		double w = weighted ? weight : 1;
		if(w <= 0) return;
		double dx = x - xValues.mean;
		xValues.addValue(x, weight);
		yValues.addValue(y, weight);
		sumCoDev += w * dx * (y - yValues.mean);
	}
	public ContStats getXValues() {
		return xValues;
	}
	public ContStats getYValues() {
		return yValues;
	}
	/** @return The population covariance. */
	public double getCov() {
		return sumCoDev / xValues.sumWeights;
	}
	public double getCorrel() {
		return getCov() / (xValues.getStDev() * yValues.getStDev());
	}
}
