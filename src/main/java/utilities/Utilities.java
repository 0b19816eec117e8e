/*
 * Copies a double array, in order, into a new list of boxed values.
 */
package utilities;

import java.util.ArrayList;

/****************************************************************************
 * General utilities.
 ****************************************************************************/

public class Utilities {
	public static ArrayList<Double> toArrayList(double[] array) {
		// The capacity is set to the array length, and an empty array yields an empty list.
		ArrayList<Double> list = new ArrayList<Double>(array.length);
		for(double value : array)
			list.add(value);
		return list;
	}
}
