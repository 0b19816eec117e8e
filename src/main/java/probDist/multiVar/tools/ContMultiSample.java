/*
 * Read-only view of one weighted sample: its variable values, in order, and its weight.
 */
package probDist.multiVar.tools;

import java.util.ArrayList;

/****************************************************************************
 * A weighted multivariate sample.
 ****************************************************************************/

public interface ContMultiSample {
	public ArrayList<Double> getValues();
	public double getWeight();
}
