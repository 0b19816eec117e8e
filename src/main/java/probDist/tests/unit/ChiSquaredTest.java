package probDist.tests.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import probDist.ChiSquared;

import utilities.stat.ContSeries;

public class ChiSquaredTest{
	@Test
	/** Test the default probability distributions for non random  
	 * generated numbers */
	public void testNonStatic(){
		// k and location
		ChiSquared dist = new ChiSquared(2, 5);

		assertEquals("Incorrect type", 4, dist.getType());
		assertEquals("Incorrect k", 2, dist.getK(), 1E-16);
		assertEquals("Incorrect location", 5, dist.getLocation(), 1E-16);
		// With k = 2 and location 5 the mean is 5 + 2 = 7 and the variance is 2k = 4, so the
		// standard deviation is 2.
		assertEquals("Incorrect mean", 7, dist.getMean(), 1E-16);
		assertEquals("Incorrect standard deviation", 2, dist.getStDev(), 1E-16);
		assertEquals("Incorrect variance", 4, dist.getVar(), 1E-16);

		// Negative k and location and check after setting
		dist.setK(-5);
		dist.setLocation(-100);
		assertEquals("Incorrect k", -5, dist.getK(), 1E-16);
		assertEquals("Incorrect location", -100, dist.getLocation(), 1E-16);
		// Mean is location plus k, so -100 + (-5) = -105; a negative k mirrors the distribution
		// instead of being rejected.
		assertEquals("Incorrect mean", -105, dist.getMean(), 1E-16);
		// Variance is 2|k|, so k = -5 gives 10 and the standard deviation is sqrt(10) =
		// 3.1622776...
		assertEquals("Incorrect standard deviation",
				3.162277660168379, dist.getStDev(), 1E-12);
		assertEquals("Incorrect variance", 10, dist.getVar(), 1E-8);

		// Test fitting a distribution to the values
		// Simulate the distribution
		ContSeries sample = new ContSeries();
		// The large sample keeps fitting noise well inside the 5E-2 tolerance checked on k and
		// location.
		for(int i=0; i < 200000; i++){
			sample.addValue(ChiSquared.sample(-5.0025,89.7));
		}

		// Try to fitting the values
		dist = new ChiSquared(sample);
		assertEquals("Incorrect k", -5.0025, dist.getK(), 5.0E-2);
		assertEquals("Incorrect location", 89.70, dist.getLocation(), 5.0E-2);

	}

	@Test
	/** Test the probability density function */
	public void testComputePdf(){
		double prob;

		// Negative x
		prob = ChiSquared.computepdf(3, -5);
		assertEquals("Invalid pdf", 0, prob, 1E-16);

		// If 0 then 0
		prob = ChiSquared.computepdf(3, 0);
		assertEquals("Invalid pdf", 0, prob, 1E-16);

		// Positive x
		prob = ChiSquared.computepdf(3, 0.1);
		assertEquals("Invalid pdf", 0.12000389, prob, 1E-7);
		prob = ChiSquared.computepdf(3, 1);
		assertEquals("Invalid pdf", 0.24197072, prob, 1E-7);
		prob = ChiSquared.computepdf(3, 2);
		assertEquals("Invalid pdf", 0.20755375, prob, 1E-7);
		prob = ChiSquared.computepdf(3, 3);
		assertEquals("Invalid pdf", 0.15418033, prob, 1E-7);
		prob = ChiSquared.computepdf(3, 4);
		assertEquals("Invalid pdf", 0.10798193, prob, 1E-7);
		prob = ChiSquared.computepdf(3, 5);
		assertEquals("Invalid pdf", 0.07322491, prob, 1E-7);
		prob = ChiSquared.computepdf(3, 10);
		assertEquals("Invalid pdf", 0.00850037, prob, 1E-7);

		// Larger k
		prob = ChiSquared.computepdf(50, 40);
		assertEquals("Invalid pdf", 0.02786728, prob, 1E-7);
		prob = ChiSquared.computepdf(50, 50);
		assertEquals("Invalid pdf", 0.03976148, prob, 1E-7);
		prob = ChiSquared.computepdf(50, 60);
		assertEquals("Invalid pdf", 0.02129806, prob, 1E-7);

		// Invoking on negative k values
		prob = ChiSquared.computepdf(-3, -2);
		assertEquals("Invalid pdf", 0.20755375, prob, 1E-7);
		prob = ChiSquared.computepdf(-3, -3);
		assertEquals("Invalid pdf", 0.15418033, prob, 1E-7);
		prob = ChiSquared.computepdf(-3, -4);
		assertEquals("Invalid pdf", 0.10798193, prob, 1E-7);

		// Invoking on another location
		prob = ChiSquared.computepdf(-3, 15, 13);
		assertEquals("Invalid pdf", 0.20755375, prob, 1E-7);
		prob = ChiSquared.computepdf(-3, 15, 12);
		assertEquals("Invalid pdf", 0.15418033, prob, 1E-7);
		prob = ChiSquared.computepdf(-3, 15, 11);
		assertEquals("Invalid pdf", 0.10798193, prob, 1E-7);
	}

	@Test
	/** Test the cumulative distribution function */
	public void testComputeCDF(){
		double prob;

		// Negative x
		prob = ChiSquared.computeCDF(3, -5);
		assertEquals("Invalid CDF", 0, prob, 1E-16);

		// If 0 then 0
		prob = ChiSquared.computeCDF(3, 0);
		assertEquals("Invalid CDF", 0, prob, 1E-16);

		// Positive x
		prob = ChiSquared.computeCDF(3, 0.1);
		assertEquals("Invalid CDF", 0.00816258, prob, 1E-7);
		prob = ChiSquared.computeCDF(3, 1);
		assertEquals("Invalid CDF", 0.19874804, prob, 1E-7);
		prob = ChiSquared.computeCDF(3, 2);
		assertEquals("Invalid CDF", 0.42759330, prob, 1E-7);
		prob = ChiSquared.computeCDF(3, 3);
		assertEquals("Invalid CDF", 0.60837482, prob, 1E-7);
		prob = ChiSquared.computeCDF(3, 4);
		assertEquals("Invalid CDF", 0.73853587, prob, 1E-7);
		prob = ChiSquared.computeCDF(3, 5);
		assertEquals("Invalid CDF", 0.82820286, prob, 1E-7);
		prob = ChiSquared.computeCDF(3, 10);
		assertEquals("Invalid CDF", 0.98143386, prob, 1E-7);

		// Larger k
		prob = ChiSquared.computeCDF(50, 40);
		assertEquals("Invalid CDF", 0.15677262, prob, 1E-7);
		prob = ChiSquared.computeCDF(50, 50);
		assertEquals("Invalid CDF", 0.52660153, prob, 1E-7);
		prob = ChiSquared.computeCDF(50, 60);
		assertEquals("Invalid CDF", 0.84275797, prob, 1E-7);

		// Invoking on negative k values
		prob = ChiSquared.computeCDF(-3, -2);
		assertEquals("Invalid CDF", 0.57240670, prob, 1E-7);
		prob = ChiSquared.computeCDF(-3, -3);
		assertEquals("Invalid CDF", 0.39162518, prob, 1E-7);
		prob = ChiSquared.computeCDF(-3, -4);
		assertEquals("Invalid CDF", 0.26146413, prob, 1E-7);

		// Invoking on another location
		prob = ChiSquared.computeCDF(-3, 15, 13);
		assertEquals("Invalid CDF", 0.57240670, prob, 1E-7);
		prob = ChiSquared.computeCDF(-3, 15, 12);
		assertEquals("Invalid CDF", 0.39162518, prob, 1E-7);
		prob = ChiSquared.computeCDF(-3, 15, 11);
		assertEquals("Invalid CDF", 0.26146413, prob, 1E-7);
	}


	@Test
	/** Test the inverse CDF for the chi-squared.  */
	public void testComputeInvCDF(){
		double x;

		// If 0 then 0
		x = ChiSquared.computeInvCDF(3, 0);
		assertEquals("Invalid CDF", 0, x, 1E-16);

		// If 1 then this is clipped at the edge of a valid
		// support for this distribution
		x = ChiSquared.computeInvCDF(3, 1);
		assertTrue("Invalid CDF", Double.isInfinite(x) && x > 0);

		// Positive x
		x = ChiSquared.computeInvCDF(3,  0.00816258);
		assertEquals("Invalid CDF", 0.1, x, 1E-7);
		x = ChiSquared.computeInvCDF(3, 0.19874804);
		assertEquals("Invalid CDF", 1, x, 1E-7);
		x = ChiSquared.computeInvCDF(3, 0.42759330);
		assertEquals("Invalid CDF", 2, x, 1E-7);
		x = ChiSquared.computeInvCDF(3, 0.60837482);
		assertEquals("Invalid CDF", 3, x, 1E-7);
		x = ChiSquared.computeInvCDF(3, 0.73853587);
		assertEquals("Invalid CDF", 4, x, 1E-7);
		x = ChiSquared.computeInvCDF(3, 0.82820286);
		assertEquals("Invalid CDF", 5, x, 1E-7);
		x = ChiSquared.computeInvCDF(3, 0.98143386);
		// The tolerance is looser here because the CDF is flat in the tail and small rounding in p
		// shifts x more.
		assertEquals("Invalid CDF", 10, x, 1E-6);

		// Larger k
		x = ChiSquared.computeInvCDF(50, 0.15677262);
		assertEquals("Invalid CDF", 40, x, 1E-7);
		x = ChiSquared.computeInvCDF(50, 0.52660153);
		assertEquals("Invalid CDF", 50, x, 1E-7);
		x = ChiSquared.computeInvCDF(50, 0.84275797);
		assertEquals("Invalid CDF", 60, x, 1E-6);

		// Invoking on negative k values
		x = ChiSquared.computeInvCDF(-3, 0.57240670);
		assertEquals("Invalid CDF", -2, x, 1E-6);
		x = ChiSquared.computeInvCDF(-3, 0.39162518);
		assertEquals("Invalid CDF", -3, x, 1E-7);
		x = ChiSquared.computeInvCDF(-3, 0.26146413);
		assertEquals("Invalid CDF", -4, x, 1E-7);

		// Invoking on another location
		x = ChiSquared.computeInvCDF(-3, 15, 0.57240670);
		assertEquals("Invalid CDF", 13, x, 1E-7);
		x = ChiSquared.computeInvCDF(-3, 15, 0.39162518);
		assertEquals("Invalid CDF", 12, x, 1E-7);
		x = ChiSquared.computeInvCDF(-3, 15, 0.26146413);
		assertEquals("Invalid CDF", 11, x, 1E-7);

	}


	/* 
	 * Test if the skewness matches the sample skewness for 
	 * the default distributions. 
	 */
	@Test
	public void testSkewness(){		
		ChiSquared dist;
		ContSeries sample;
		// For the parameters the first value is k, the
		// second value is the location
			dist  = new ChiSquared(25, 0);
			sample  = new ContSeries();
			for(int i=0; i < 10000; i++){
				sample.addValue( dist.sample() );
			}
			// The skewness tolerance of 0.1 allows for sampling noise in 10000 draws.
			assertEquals("Invalid skewness", sample.getSkewness(), dist.getSkewness(), 0.1);
			
			// A negative k gives a mirrored, left-skewed distribution, so this checks that the
			// sign of the skewness follows k.
			dist  = new ChiSquared(-10.5,210);
			sample  = new ContSeries();
			for(int i=0; i < 10000; i++){
				sample.addValue( dist.sample() );
			}
			assertEquals("Invalid skewness", sample.getSkewness(), dist.getSkewness(), 0.1);
	}
	
	
	@Test
	/** Test the probability distributions for randomly generate values. */
	public void testRandomGenerate(){
		// Randomly generate
		ContSeries sample = new ContSeries();
		for(int i = 0; i < 200000; i++){
			sample.addValue( ChiSquared.sample(-7.5,-15) );
		}

		// Check the RMSE of the sample against the distribution
		ChiSquared dist = new ChiSquared(-7.5,-15);
		// Both k and location are negative here, so the RMSE check also covers the mirrored and
		// shifted case.
		double rmse = dist.computeRMSE(sample);
		assertTrue("RMSE too high", Math.abs(rmse) < 0.05 );
	}
}
