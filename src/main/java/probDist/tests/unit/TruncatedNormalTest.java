/*
 * Checks TruncatedNormal against a Normal with the same location and scale, restricted to the
 * interval between min and max. It covers the getters and setters, the moments against a
 * rejection-filtered sample, and the pdf and CDF against the rescaled normal curve. It also
 * compares the inverse CDF with the normal inverse at a remapped probability, and tests the
 * sampler and the narrowing of bounds. Each test builds its own instances, so no state is shared
 * between tests. The expected truncated values are derived from the reference Normal's CDF at the
 * two bounds.
 */
package probDist.tests.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import probDist.Normal;
import probDist.TruncatedNormal;

import utilities.stat.ContSeries;

public class TruncatedNormalTest {

    @Test
    public void testNonStatic() {
        // create the distribution
        final TruncatedNormal dist = new TruncatedNormal(2.5, 1.5, 2.0, 4.0);

        // test the getters
        assertEquals(8L, dist.getType());
        assertEquals(2.5, dist.getLocation(), 1e-16);
        assertEquals(1.5, dist.getScale(), 1e-16);
        assertEquals(2.0, dist.getMin(), 1e-16);
        assertEquals(4.0, dist.getMax(), 1e-16);

        // generate a sample
        ContSeries data = new ContSeries();
        double value;
        // Rejection sampling: draws from the untruncated normal are kept only when strictly inside
        // (2.0, 4.0), so the kept values follow the truncated distribution and their sample
        // moments approximate the analytic ones. Ten million draws keep sampling error well inside
        // the 0.001 tolerance; far fewer draws could make the assertions fail at random.
        for (int i = 0; i < 10000000; i++) {
            value = Normal.sample(2.5, 1.5);
            if (value > 2.0 && value < 4.0) {
                data.addValue(value);
            }
        }

        // test the stats
        assertEquals(data.getMean(), dist.getMean(), 0.001);
        assertEquals(data.getStDev(), dist.getStDev(), 0.001);
        assertEquals(data.getVar(), dist.getVar(), 0.001);

        // test the setters
        dist.setLocation(-100.0);
        dist.setScale(250.0);
        dist.setMin(55.5);
        dist.setMax(200.0);
        assertEquals(-100.0, dist.getLocation(), 1e-16);
        assertEquals(250.0, dist.getScale(), 1e-16);
        assertEquals(55.5, dist.getMin(), 1e-16);
        assertEquals(200.0, dist.getMax(), 1e-16);

        // generate a sample
        data = new ContSeries();
        // Same rejection scheme for the new parameters. The bounds lie above a normal centred at
        // -100, so only a fraction of the draws is kept, and the tolerances below are widened to
        // suit a scale of 250.
        for (int i = 0; i < 10000000; i++) {
            value = Normal.sample(-100.0, 250.0);
            if (value > 55.5 && value < 200.0) {
                data.addValue(value);
            }
        }

        // test the stats
        assertEquals(data.getMean(), dist.getMean(), 0.1);
        assertEquals(data.getStDev(), dist.getStDev(), 0.1);
        // Variance is in squared units, so its tolerance is far larger than that of the mean and
        // standard deviation.
        assertEquals(data.getVar(), dist.getVar(), 10.0);
    }

    @Test
    public void testComputepdf() {
        // create a normal distribution
        final Normal normal = new Normal(2.5, 1.5);

        // get the cdf values at the truncation points
        double k1 = normal.getCDF(2.0);
        double k2 = normal.getCDF(4.0);

        // create a truncated normal distribution
        final double multiplier = 1.0 / (k2 - k1);
        final TruncatedNormal trunc = new TruncatedNormal(2.5, 1.5, 2.0, 4.0);

        // test pdf values
        // when x <= min
        assertEquals(0.0, trunc.getpdf(1.5), 1e-16);
        // The bound itself gives zero, so the support is open at min as well as at max.
        assertEquals(0.0, trunc.getpdf(2.0), 1e-16);

        // when min < x < max
        assertEquals(multiplier * normal.getpdf(2.1), trunc.getpdf(2.1), 1e-12);
        assertEquals(multiplier * normal.getpdf(2.5), trunc.getpdf(2.5), 1e-12);
        assertEquals(multiplier * normal.getpdf(3.0), trunc.getpdf(3.0), 1e-12);
        assertEquals(multiplier * normal.getpdf(3.9), trunc.getpdf(3.9), 1e-12);

        // when x >= max
        assertEquals(0.0, trunc.getpdf(4.0), 1e-16);
        assertEquals(0.0, trunc.getpdf(4.5), 1e-16);

        // test the static method
        assertEquals(trunc.getpdf(2.5), TruncatedNormal.computepdf(2.5, 1.5, 2.0, 4.0, 2.5), 1e-16);
        assertEquals(trunc.getpdf(3.0), TruncatedNormal.computepdf(2.5, 1.5, 2.0, 4.0, 3.0), 1e-16);
        assertEquals(trunc.getpdf(3.5), TruncatedNormal.computepdf(2.5, 1.5, 2.0, 4.0, 3.5), 1e-16);
    }

    @Test
    public void testComputeCDF() {
        // create a normal distribution
        final Normal normal = new Normal(2.5, 1.5);

        // get the cdf values at the truncation points
        double k1 = normal.getCDF(2.0);
        double k2 = normal.getCDF(4.0);

        // create a truncated normal distribution
        final double mult = 1.0 / (k2 - k1);
        final TruncatedNormal trunc = new TruncatedNormal(2.5, 1.5, 2.0, 4.0);

        // test cdf values
        // when x <= min
        assertEquals(0.0, trunc.getCDF(1.5), 1e-16);
        assertEquals(0.0, trunc.getCDF(2.0), 1e-16);

        // when min < x < max
        assertEquals((normal.getCDF(2.1) - k1) * mult, trunc.getCDF(2.1), 1e-12);
        assertEquals((normal.getCDF(2.5) - k1) * mult, trunc.getCDF(2.5), 1e-12);
        assertEquals((normal.getCDF(3.0) - k1) * mult, trunc.getCDF(3.0), 1e-12);
        assertEquals((normal.getCDF(3.9) - k1) * mult, trunc.getCDF(3.9), 1e-12);

        // when x >= max
        assertEquals(1.0, trunc.getCDF(4.0), 1e-16);
        assertEquals(1.0, trunc.getCDF(4.5), 1e-16);

        // test the static method
        assertEquals(trunc.getCDF(2.5), TruncatedNormal.computeCDF(2.5, 1.5, 2.0, 4.0, 2.5), 1e-16);
        assertEquals(trunc.getCDF(3.0), TruncatedNormal.computeCDF(2.5, 1.5, 2.0, 4.0, 3.0), 1e-16);
        assertEquals(trunc.getCDF(3.5), TruncatedNormal.computeCDF(2.5, 1.5, 2.0, 4.0, 3.5), 1e-16);
    }

    @Test
    public void testComputeInvCDF() {
        // create a normal distribution
        final Normal normal = new Normal(2.5, 1.5);

        // get the cdf values at the truncation points
        double k1 = normal.getCDF(2.0);
        double k2 = normal.getCDF(4.0);

        // create a truncated normal distribution
        final TruncatedNormal trunc = new TruncatedNormal(2.5, 1.5, 2.0, 4.0);

        // test values
        assertEquals(2.0, trunc.getInvCDF(0.0), 0.001);
        double modP, p2;
        // p grows by repeated addition, so it drifts off exact hundredths; both sides of each
        // assertion use the same p, so the drift does not matter.
        for (double p = 0.01; p < 1.0; p += 0.01) {
            // The inverse maps p into the normal's probability range between k1 and k2 (p = 0.5
            // lands halfway between them) and inverts the normal CDF there. That is why the direct
            // comparison is held to 1e-16, while the round trip through getCDF is held only to
            // 0.001.
            modP = p * (k2 - k1) + k1;
            p2 = trunc.getCDF(trunc.getInvCDF(p));
            assertEquals(normal.getInvCDF(modP), trunc.getInvCDF(p), 1e-16);
            assertEquals(p, p2, 0.001);
        }
        assertEquals(4.0, trunc.getInvCDF(1.0), 0.001);
    }

    @Test
    public void testSample() {
        // generate a sample
        final ContSeries series = new ContSeries();
        for (int i = 0; i < 100000; i++) {
            series.addValue(TruncatedNormal.sample(2.5, 1.5, 2.0, 4.0));
        }

        // test
        final TruncatedNormal trunc = new TruncatedNormal(2.5, 1.5, 2.0, 4.0);
        // computeRMSE measures how far the sample lies from this distribution; with 100000 draws
        // from the static sampler it must stay under 0.005.
        final double rmse = trunc.computeRMSE(series);
        assertTrue("Invalid value", Math.abs(rmse) < 0.005);
    }

    @Test
    public void testTruncate() {
        // create the distribution
        final TruncatedNormal dist = new TruncatedNormal(2.5, 1.5, 2.0, 4.0);

        // truncate an already truncated distribution
        // within bounds
        TruncatedNormal trunc = dist.truncate(2.5, 3.5);
        assertEquals(2.5, trunc.getLocation(), 1e-16);
        assertEquals(1.5, trunc.getScale(), 1e-16);
        assertEquals(2.5, trunc.getMin(), 1e-16);
        assertEquals(3.5, trunc.getMax(), 1e-16);

        // try with lower bound that
        // is less than the min value
        // of the original distribution
        trunc = dist.truncate(1.0, 3.5);
        assertEquals(2.5, trunc.getLocation(), 1e-16);
        assertEquals(1.5, trunc.getScale(), 1e-16);
        assertEquals(2.0, trunc.getMin(), 1e-16);
        assertEquals(3.5, trunc.getMax(), 1e-16);

        // make a dist with one point
        trunc = dist.truncate(1.0, 1.5);
        assertEquals(2.5, trunc.getLocation(), 1e-16);
        assertEquals(1.5, trunc.getScale(), 1e-16);
        assertEquals(1.5, trunc.getMin(), 1e-16);
        assertEquals(1.5, trunc.getMax(), 1e-16);
    }

}
