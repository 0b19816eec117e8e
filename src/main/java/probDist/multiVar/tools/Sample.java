/*
 * Stores a weight and a values list, and returns both unchanged through the sample interface.
 */
package probDist.multiVar.tools;

import java.util.ArrayList;

/****************************************************************************
 * A weighted multivariate sample (values and weight).
 ****************************************************************************/

public class Sample implements ContMultiSample {
	private double weight;
	private ArrayList<Double> values;
	
	public Sample(double weight, ArrayList<Double> values) {
		this.weight = weight;
		// Keeps the caller's list itself, so later edits to that list show through getValues.
		this.values = values;
	}
	@Override
	public ArrayList<Double> getValues() {
		return values;
	}
	@Override
	public double getWeight() {
		return weight;
	}
}
