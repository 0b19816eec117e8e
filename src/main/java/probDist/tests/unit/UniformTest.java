/*
 * Exercises Uniform through its instance getters and setters and its static pdf, CDF, inverse CDF,
 * sampler and RMSE helpers; being a JUnit 3 TestCase, every public method named test... runs.
 * Expected values come from closed forms on [min, max]: density 1/(max - min), CDF (x - min)/(max
 * - min), mean (min + max)/2 and variance (max - min)^2/12. The sampler feeds two checks: fitting
 * a Uniform from data, and measuring RMSE against the known bounds.
 */
package probDist.tests.unit;

import junit.framework.TestCase;

import probDist.Uniform;

import utilities.stat.ContSeries;

/**
 * Unit test for Uniform distribution
 */
public class UniformTest extends TestCase {

    // ==========================================
    //                  testNonStatic
    // ==========================================
    /**
     * We would like to test the following behavior for this class:
     * <ul>
     * <li>Correct type is returned
     * <li>Parameters are properly set through the constructor
     * <li>The distribution statitics are properly calculated
     * <li>The set functions work properly
     * <li>Test the constructor using data
     * </ul>
     *
     */
    public void testNonStatic() {
        // create a uniform distribution
        Uniform uniform = new Uniform(-5, 5);

        // test the type
        int type = uniform.getType();
        // The type code is compared with a fixed integer expected for this class.
        assertEquals("Incorrect value", 1, type);

        // test some stats/params
        assertEquals("Incorrect value", -5.0, uniform.getMin());
        assertEquals("Incorrect value", 5.0, uniform.getMax());
        assertEquals("Incorrect value", 0.0, uniform.getMean());
        // For [-5, 5] the width is 10, so the variance is 100/12 and the standard deviation is
        // 10/sqrt(12).
        assertEquals("Incorrect value", 10.0 / Math.sqrt(12.0), uniform.getStDev());
        assertEquals("Incorrect value", 100.0 / 12.0, uniform.getVar());

        // change the values
        uniform.setMin(-10);
        uniform.setMax(15);

        // test some stats/params
        assertEquals("Incorrect value", -10.0, uniform.getMin());
        assertEquals("Incorrect value", 15.0, uniform.getMax());
        assertEquals("Incorrect value", 2.5, uniform.getMean());
        assertEquals("Incorrect value", 25.0 / Math.sqrt(12.0), uniform.getStDev());
        assertEquals("Incorrect value", 625.0 / 12.0, uniform.getVar());

        // test the constructor using data
        ContSeries series = new ContSeries();
        for (int i = 0; i < 1000000; i++) {
            series.addValue(Uniform.sample(-10, 10));
        }
        // Building from a series estimates the bounds from the data; with a million draws on [-10,
        // 10] the estimates must land within 0.02 of the true ends.
        uniform = new Uniform(series);

        assertTrue("Invalid value", Math.abs(-10 - uniform.getMin()) < 0.02);
        assertTrue("Invalid value", Math.abs(10 - uniform.getMax()) < 0.02);
    }

    // ==========================================
    //                  testComputePdf
    // ==========================================

    /**
     * We would like to test the following behavior
     * <ul>
     * <li>Test the pdf for x values starting below min, increasing to max, and one past max
     * <li>Values should be 0, 1/max-min, 0
     * </ul>
     */
    public void testComputePdf() {
        // With bounds -2 and 2 the density is 1/4 = 0.25 everywhere inside, and zero at -2.5 and
        // 2.5, which lie outside the range.
        double pdf = Uniform.computepdf(-2, 2, -2.5);
        assertTrue("Invalid value", Math.abs(0.0 - pdf) < 0.00000001);
        pdf = Uniform.computepdf(-2, 2, -1.5);
        assertTrue("Invalid value", Math.abs(0.25 - pdf) < 0.00000001);
        pdf = Uniform.computepdf(-2, 2, -1.0);
        assertTrue("Invalid value", Math.abs(0.25 - pdf) < 0.00000001);
        pdf = Uniform.computepdf(-2, 2, -0.4);
        assertTrue("Invalid value", Math.abs(0.25 - pdf) < 0.00000001);
        pdf = Uniform.computepdf(-2, 2, 0.0);
        assertTrue("Invalid value", Math.abs(0.25 - pdf) < 0.00000001);
        pdf = Uniform.computepdf(-2, 2, 0.4);
        assertTrue("Invalid value", Math.abs(0.25 - pdf) < 0.00000001);
        pdf = Uniform.computepdf(-2, 2, 1.0);
        assertTrue("Invalid value", Math.abs(0.25 - pdf) < 0.00000001);
        pdf = Uniform.computepdf(-2, 2, 1.5);
        assertTrue("Invalid value", Math.abs(0.25 - pdf) < 0.00000001);
        pdf = Uniform.computepdf(-2, 2, 2.5);
        assertTrue("Invalid value", Math.abs(0.0 - pdf) < 0.00000001);
    }

    // ==========================================
    //                  testComputeCDF
    // ==========================================

    /**
     * We would like to test the following behavior
     * <ul>
     * <li>Test the cdf for x values starting below min, increasing to max, and one past max
     * <li>Should return 0, (x-min)/(max-min), 1
     * </ul>
     */
    public void testComputeCDF() {
        double cdf = Uniform.computeCDF(-2, 2, -2.5);
        assertTrue("Invalid value", Math.abs(0.0 - cdf) < 0.00000001);
        cdf = Uniform.computeCDF(-2, 2, -1.5);
        // (x - min)/(max - min): for x = -1.5 this is 0.5/4 = 0.125, and for x = -0.4 it is 1.6/4
        // = 0.4.
        assertTrue("Invalid value", Math.abs(0.125 - cdf) < 0.00000001);
        cdf = Uniform.computeCDF(-2, 2, -1.0);
        assertTrue("Invalid value", Math.abs(0.25 - cdf) < 0.00000001);
        cdf = Uniform.computeCDF(-2, 2, -0.4);
        assertTrue("Invalid value", Math.abs(0.4 - cdf) < 0.00000001);
        cdf = Uniform.computeCDF(-2, 2, 0.0);
        assertTrue("Invalid value", Math.abs(0.5 - cdf) < 0.00000001);
        cdf = Uniform.computeCDF(-2, 2, 0.4);
        assertTrue("Invalid value", Math.abs(0.6 - cdf) < 0.00000001);
        cdf = Uniform.computeCDF(-2, 2, 1.0);
        assertTrue("Invalid value", Math.abs(0.75 - cdf) < 0.00000001);
        cdf = Uniform.computeCDF(-2, 2, 1.5);
        assertTrue("Invalid value", Math.abs(0.875 - cdf) < 0.00000001);
        // Past max the CDF is 1, the upper clamp.
        cdf = Uniform.computeCDF(-2, 2, 2.5);
        assertTrue("Invalid value", Math.abs(1.0 - cdf) < 0.00000001);
    }

    // ==========================================
    //                  testComputeInvCDF
    // ==========================================

    /**
     * We would like to test the following behavior
     * <ul>
     * <li>Test the inverse cdf for p values inside and outside [0, 1]
     * <li>Some should be NaN
     * </ul>
     */
    public void testComputeInvCDF() {
        // A probability below 0 has no inverse and gives NaN rather than an exception.
        double x = Uniform.computeInvCDF(-2, 2, -1.0);
        assertTrue("Invalid value", Double.isNaN(x) == true);
        // x = min + p(max - min): 0.125 maps to -2 + 0.5 = -1.5, which inverts the CDF values
        // asserted above.
        x = Uniform.computeInvCDF(-2, 2, 0.125);
        assertTrue("Invalid value", Math.abs(-1.5 - x) < 0.001);
        x = Uniform.computeInvCDF(-2, 2, 0.25);
        assertTrue("Invalid value", Math.abs(-1.0 - x) < 0.001);
        x = Uniform.computeInvCDF(-2, 2, 0.4);
        assertTrue("Invalid value", Math.abs(-0.4 - x) < 0.001);
        x = Uniform.computeInvCDF(-2, 2, 0.5);
        assertTrue("Invalid value", Math.abs(0.0 - x) < 0.001);
        x = Uniform.computeInvCDF(-2, 2, 0.6);
        assertTrue("Invalid value", Math.abs(0.4 - x) < 0.001);
        x = Uniform.computeInvCDF(-2, 2, 0.75);
        assertTrue("Invalid value", Math.abs(1.0 - x) < 0.001);
        x = Uniform.computeInvCDF(-2, 2, 0.875);
        assertTrue("Invalid value", Math.abs(1.5 - x) < 0.001);
        // A probability above 1 also yields NaN.
        x = Uniform.computeInvCDF(-2, 2, 1.5);
        assertTrue("Invalid value", Double.isNaN(x) == true);
    }

    // ==========================================
    //                  testRandomGenerate
    // ==========================================

    /**
     * We would like to test the following behavior
     * <ul>
     * <li>Random values should be close to distribution
     * </ul>
     */
    public void testRandomGenerate() {
        // create a series
        ContSeries series = new ContSeries();
        for (int i = 0; i < 100000; i++) {
            series.addValue(Uniform.sample(-10, 10));
        }

        // The static RMSE takes the bounds and the series, and must stay under 0.005 for 100000
        // draws from the same bounds.
        double rms = Uniform.computeRMSE(-10, 10, series);
        assertTrue("Invalid value", Math.abs(rms) < 0.005);
    }

}
