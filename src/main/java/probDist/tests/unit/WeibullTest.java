/*
 * Checks the static Weibull CDF and inverse CDF against fixed expected probabilities, NaN for
 * invalid arguments, and round trips in which the inverse is fed back into the CDF. Both are
 * tested in three-argument forms and in four-argument forms that add a further parameter before
 * the value.
 */
package probDist.tests.unit;

import junit.framework.TestCase;

import probDist.Weibull;

/**
 * Unit test for Weibull distribution
 *
 */
public class WeibullTest extends TestCase {

    // ==========================================
    //                  testComputeCDF
    // ==========================================

    /**
     * We would like to test the following behavior
     * <ul>
     * <li>CDF values are correct
     * </ul>
     */
    public void testComputeCDF() {
        // A negative second argument is rejected with NaN instead of a probability.
        double prob = Weibull.computeCDF(2.0, -1.0, 5.0);
        assertTrue("Invalid value", Double.isNaN(prob));
        // For x at or below zero, the three-argument CDF is 0.
        prob = Weibull.computeCDF(2.0, 1.0, -5.0);
        assertTrue("Invalid value", Math.abs(0.0 - prob) < 1e-8);
        prob = Weibull.computeCDF(2.0, 1.0, 0.0);
        assertTrue("Invalid value", Math.abs(0.0 - prob) < 1e-8);
        prob = Weibull.computeCDF(2.0, 1.0, 1);
        assertTrue("Invalid value", Math.abs(0.39346934 - prob) < 1e-8);
        prob = Weibull.computeCDF(2.0, 1.0, 2);
        assertTrue("Invalid value", Math.abs(0.632120559 - prob) < 1e-8);
        prob = Weibull.computeCDF(2.0, 1.0, 10);
        assertTrue("Invalid value", Math.abs(0.993262053 - prob) < 1e-8);
        // cdf with location
        prob = Weibull.computeCDF(2.0, -1.0, -10.0, 5.0);
        assertTrue("Invalid value", Double.isNaN(prob));
        // With a negative first argument the four-argument form runs the other way. It is 1 at and
        // above the third argument (-10), falls to about 0.960 at -12 and 0.368 at -15, and tends
        // to 0 at negative infinity.
        prob = Weibull.computeCDF(-5.0, 3.5, -10.0, -5.0);
        assertTrue("Invalid value", Math.abs(1.0 - prob) < 1e-8);
        prob = Weibull.computeCDF(-5.0, 3.5, -10.0, -10.0);
        assertTrue("Invalid value", Math.abs(1.0 - prob) < 1e-8);
        prob = Weibull.computeCDF(-5.0, 3.5, -10.0, -12.0);
        assertTrue("Invalid value", Math.abs(0.960331104 - prob) < 1e-8);
        prob = Weibull.computeCDF(-5.0, 3.5, -10.0, -15.0);
        assertTrue("Invalid value", Math.abs(0.367879441 - prob) < 1e-8);
        prob = Weibull.computeCDF(-5.0, 3.5, -10.0, Double.NEGATIVE_INFINITY);
        assertTrue("Invalid value", Math.abs(0.0 - prob) < 1e-8);
    }

    // ==========================================
    //                  testComputeInvCDF
    // ==========================================

    /**
     * We would like to test the following behavior
     * <ul>
     * <li>Compare against some known values
     * <li>Check some invalid input
     * </ul>
     */
    public void testComputeInvCDF() {
        // Invalid input gives NaN: a negative second argument, or a probability outside [0, 1].
        double value = Weibull.computeInvCDF(2, -1, 0.0);
        assertTrue("Invalid value", Double.isNaN(value));
        value = Weibull.computeInvCDF(2, 1, -0.5);
        assertTrue("Invalid value", Double.isNaN(value));
        value = Weibull.computeInvCDF(2, 1, 1.1);
        assertTrue("Invalid value", Double.isNaN(value));
        // The expected quantiles are not written out. Each is checked by feeding it back into
        // computeCDF with the same arguments and recovering p to within 1e-8.
        value = Weibull.computeInvCDF(2, 1, 0.0);
        double prob = Weibull.computeCDF(2, 1, value);
        assertTrue("Invalid value", Math.abs(0.0 - prob) < 1e-8);
        value = Weibull.computeInvCDF(2, 1, 0.25);
        prob = Weibull.computeCDF(2, 1, value);
        assertTrue("Invalid value", Math.abs(0.25 - prob) < 1e-8);
        value = Weibull.computeInvCDF(2, 1, 0.75);
        prob = Weibull.computeCDF(2, 1, value);
        assertTrue("Invalid value", Math.abs(0.75 - prob) < 1e-8);
        // A negative first argument must also round-trip, consistent with the reversed CDF checked
        // above.
        value = Weibull.computeInvCDF(-2, 1, 0.25);
        prob = Weibull.computeCDF(-2, 1, value);
        assertTrue("Invalid value", Math.abs(0.25 - prob) < 1e-8);
        // test inv cdf with loc
        value = Weibull.computeInvCDF(2, -1, 10, 0.25);
        assertTrue("Invalid value", Double.isNaN(value));
        // The four-argument inverse must invert the four-argument CDF when given the same third
        // argument.
        value = Weibull.computeInvCDF(2, 1, 10, 0.25);
        prob = Weibull.computeCDF(2, 1, 10, value);
        assertTrue("Invalid value", Math.abs(0.25 - prob) < 1e-8);
    }

    // ==========================================
    //                  testRandomGenerate
    // ==========================================

    public void testRandomGenerate() {
    }
}
