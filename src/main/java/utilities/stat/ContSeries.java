package utilities.stat;

import java.util.ArrayList;
import java.util.Collections;

/****************************************************************************
 * A series of continuous values that keeps the values themselves, so that
 * the sorted values and the skewness can be obtained.
 ****************************************************************************/

public class ContSeries extends ContStats {
	// The values
	private ArrayList<Double> values = new ArrayList<Double>();
	// The weights (one per value)
	private ArrayList<Double> weights = new ArrayList<Double>();
	
	public ContSeries() {
		super(false);
	}
	public ContSeries(boolean weighted) {
		super(weighted);
	}
	
	public void addValue(double value) {
		addValue(value, 1);
	}
	@Override
	public void addValue(double value, double weight) {
		super.addValue(value, weight);
		values.add(value);
		weights.add(weighted ? weight : 1);
	}
	@Override
	public void clear() {
		super.clear();
		values.clear();
		weights.clear();
	}
	public int size() {
		return values.size();
	}
	public ArrayList<Double> getValues() {
		return values;
	}
	/***************************************************************************
	 * @return A sorted copy of the values.
	 **************************************************************************/
	public ArrayList<Double> getSortedValues() {
		ArrayList<Double> sorted = new ArrayList<Double>(values);
		Collections.sort(sorted);
		return sorted;
	}
	public double getMin() {
		return Collections.min(values);
	}
	public double getMax() {
		return Collections.max(values);
	}
	/***************************************************************************
	 * @return The (population) skewness: the third central moment over the
	 * 		   cubed standard deviation.
	 **************************************************************************/
	public double getSkewness() {
		double m = getMean(), m3 = 0;
		for(int i = 0; i < values.size(); i++) {
			double d = values.get(i) - m;
			m3 += weights.get(i) * d * d * d;
		}
		double stDev = getStDev();
		return m3 / sumWeights / (stDev * stDev * stDev);
	}
}
