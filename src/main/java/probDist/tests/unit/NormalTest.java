/*
 * Tests Normal both as an instance and through its static helpers. It covers getters and setters,
 * fitting from a ContSeries, pdf, CDF and inverse CDF at fixed points, and sampling checked by
 * computeRMSE. The expected CDF values are reused as inputs for the inverse CDF, so the two tests
 * together check a round trip.
 */
package probDist.tests.unit;

import org.junit.Assert;
import org.junit.Test;

import probDist.Normal;

import utilities.stat.ContSeries;

public class NormalTest {
    @Test
    public void testNonStatic() {
        // Normal distribution (example)
        Normal normal = new Normal(2, 5);
        int type = normal.getType();
        // The test expects getType to report 2 for a Normal.
        Assert.assertEquals("Incorrect value", 2, type);
        Assert.assertEquals("Incorrect value", 2, normal.getMean(), 1e-8);
        Assert.assertEquals("Incorrect value", 5, normal.getStDev(), 1e-8);
        Assert.assertEquals("Incorrect value", 25, normal.getVar(), 1e-8);

        // Set-up values (setters)
        normal.setMean(-10);
        // getVar must follow setStdDev, so after setting 15 the expected variance is 225.
        normal.setStdDev(15);
        Assert.assertEquals("Incorrect value", -10, normal.getMean(), 1e-8);
        Assert.assertEquals("Incorrect value", 15, normal.getStDev(), 1e-8);
        Assert.assertEquals("Incorrect value", 225, normal.getVar(), 1e-8);

        // Create series from normal samples
        ContSeries series = new ContSeries();
        // mean and stdDev repeat the -10 and 10 passed to Normal.sample below and are used only in
        // the asserts.
        double mean = -10, stdDev = 10;
        for (int i = 0; i < 500000; i++) {
            double sample = Normal.sample(-10, 10);
            series.addValue(sample);
        }

        // Fitted from 500,000 draws, the mean has a standard error of 10/√500,000 ≈ 0.014 and the
        // variance one of 100·√(2/500,000) ≈ 0.2. Both lie within the 0.05 and 0.5 bounds.
        normal = new Normal(series);
        Assert.assertTrue("Invalid value", Math.abs(mean - normal.getMean()) < 0.05);
        Assert.assertTrue("Invalid value", Math.abs(stdDev - normal.getStDev()) < 0.05);
        Assert.assertTrue("Invalid value", Math.abs(stdDev * stdDev - normal.getVar()) < 0.5);
    }

    @Test
    public void testComputePdf() {
        // Std. normal
        double stDev = 1, mean = 0, val = -1.5;
        // At z = -1.5 the standard density is e^(-1.125)/√(2π) ≈ 0.1295176. The positive points
        // repeat the negative ones because the density is symmetric about the mean.
        double pdf = Normal.computepdf(mean, stDev, val);
        Assert.assertTrue("Invalid value", Math.abs(0.1295176 - pdf) < 1e-7);

        val = -1;
        pdf = Normal.computepdf(mean, stDev, val);
        Assert.assertTrue("Invalid value", Math.abs(0.24197072 - pdf) < 1e-7);

        val = -0.4;
        pdf = Normal.computepdf(mean, stDev, val);
        Assert.assertTrue("Invalid value", Math.abs(0.36827014 - pdf) < 1e-7);

        val = 0;
        pdf = Normal.computepdf(mean, stDev, val);
        Assert.assertTrue("Invalid value", Math.abs(0.39894228 - pdf) < 1e-7);

        val = 0.4;
        pdf = Normal.computepdf(mean, stDev, val);
        Assert.assertTrue("Invalid value", Math.abs(0.36827014 - pdf) < 1e-7);

        val = 1;
        pdf = Normal.computepdf(mean, stDev, val);
        Assert.assertTrue("Invalid value", Math.abs(0.24197072 - pdf) < 1e-7);

        val = 1.5;
        pdf = Normal.computepdf(mean, stDev, val);
        Assert.assertTrue("Invalid value", Math.abs(0.1295176 - pdf) < 1e-7);

        // General normal
        mean = -13.5; stDev = 0.1;
        val = -13.4;
        // z = (-13.4 + 13.5)/0.1 = 1, so the density is φ(1)/0.1 = 0.24197072 × 10 ≈ 2.41970725.
        pdf = Normal.computepdf(mean, stDev, val);
        Assert.assertTrue("Invalid value", Math.abs(2.41970725 - pdf) < 1e-7);

        mean = 100; stDev = 1000;
        val = 0;
        // z = (0 - 100)/1000 = -0.1, giving φ(-0.1)/1000 ≈ 0.39695/1000 = 0.00039695.
        pdf = Normal.computepdf(mean, stDev, val);
        Assert.assertTrue("Invalid value", Math.abs(0.00039695 - pdf) < 1e-7);
    }

    @Test
    public void testComputeCDF() {
        // Std. normal
        double val = -1.5;
        // computeCDF is called with a single standard-normal value. Each pair of expected values
        // around zero sums to 1, for example 0.066807201268858 + 0.93319279873114 = 1.
        double cdf = Normal.computeCDF(val);
        Assert.assertTrue("Invalid value", Math.abs(0.066807201268858 - cdf) < 1e-8);

        val = -1;
        cdf = Normal.computeCDF(val);
        Assert.assertTrue("Invalid value", Math.abs(0.158655253931457 - cdf) < 1e-8);

        val = -0.4;
        cdf = Normal.computeCDF(val);
        Assert.assertTrue("Invalid value", Math.abs(0.344578258389676 - cdf) < 1e-8);

        val = 0;
        cdf = Normal.computeCDF(val);
        Assert.assertTrue("Invalid value", Math.abs(0.5 - cdf) < 1e-8);

        val = 0.4;
        cdf = Normal.computeCDF(val);
        Assert.assertTrue("Invalid value", Math.abs(0.655421741610324 - cdf) < 1e-8);

        val = 1;
        cdf = Normal.computeCDF(val);
        Assert.assertTrue("Invalid value", Math.abs(0.841344746068543 - cdf) < 1e-8);

        val = 1.5;
        cdf = Normal.computeCDF(val);
        Assert.assertTrue("Invalid value", Math.abs(0.93319279873114 - cdf) < 1e-8);
    }

    @Test
    public void testComputeInvCDF() {
        // Std. normal
        double val = -1;
        // Probabilities outside [0, 1], here -1 and at the end 1.5, are expected to return NaN
        // rather than throw.
        double x = Normal.computeInvCDF(val);
        Assert.assertTrue("Invalid value", Double.isNaN(x));

        val = 0.066807201268858;
        // The 0.001 tolerance is much looser than the 1e-8 used for the CDF, so an approximate
        // inversion passes.
        x = Normal.computeInvCDF(val);
        Assert.assertTrue("Invalid value", Math.abs(-1.5 - x) < 0.001);

        val = 0.158655253931457;
        x = Normal.computeInvCDF(val);
        Assert.assertTrue("Invalid value", Math.abs(-1 - x) < 0.001);

        val = 0.344578258389676;
        x = Normal.computeInvCDF(val);
        Assert.assertTrue("Invalid value", Math.abs(-0.4 - x) < 0.001);

        val = 0.5;
        x = Normal.computeInvCDF(val);
        Assert.assertTrue("Invalid value", Math.abs(0 - x) < 0.001);

        val = 0.655421741610324;
        x = Normal.computeInvCDF(val);
        Assert.assertTrue("Invalid value", Math.abs(0.4 - x) < 0.001);

        val = 0.841344746068543;
        x = Normal.computeInvCDF(val);
        Assert.assertTrue("Invalid value", Math.abs(1 - x) < 0.001);

        val = 0.93319279873114;
        x = Normal.computeInvCDF(val);
        Assert.assertTrue("Invalid value", Math.abs(1.5 - x) < 0.001);

        val = 1.5;
        x = Normal.computeInvCDF(val);
        Assert.assertTrue("Invalid value", Double.isNaN(x));
    }

    @Test
    public void testSample() {
        ContSeries series = new ContSeries();
        double mean = 15, stDev = 2.5;
        for (int i = 0; i < 100000; i++) {
            double value = Normal.sample(mean, stDev);
            series.addValue(value);
        }

        // The test expects the RMSE that computeRMSE reports for these 100,000 draws against N(15,
        // 2.5) to stay below 0.005.
        double rmse = Normal.computeRMSE(mean, stDev, series);
        Assert.assertTrue("Invalid value", Math.abs(rmse) < 0.005);
    }
}
