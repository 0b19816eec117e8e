package probDist.tests.unit;

import java.util.ArrayList;

import junit.framework.TestCase;

import probDist.ChiSquared;
import probDist.ContProbDist;
import probDist.Exponential;
import probDist.Gumbel;
import probDist.Mixture;
import probDist.Normal;
import probDist.Uniform;

import utilities.stat.ContSeries;

public class ContProbDistTest extends TestCase{

	
	/** Test the constructors for fitting a distribution.  */
	public void testConstructors(){
		
		// Fitting a distribution with a series with one value
		// should result in a null return value from the static
		// generation
		ContSeries series = new ContSeries();
		series.addValue(10);
		// A single value cannot be fitted, so fromValues returns null instead of a distribution.
		ContProbDist dist = ContProbDist.fromValues(series);
		assertEquals("Invalid value", dist, null);
		
		// Fitting a distribution with a series having two
		// values should result in a normal distribution
		series.addValue(20);
		dist = ContProbDist.fromValues(series);
		// Type 2 is the normal case; the mean of 10 and 20 is 15 and the population standard
		// deviation is 5.
		assertEquals("Invalid value", 2, dist.getType());
		assertEquals("Invalid value", 15.0, dist.getMean());
		assertEquals("Invalid value", 5.0, dist.getStDev());		
		assertTrue("Invalid value", Math.abs(dist.computeRMSE(series)-0.1746781) < 1E-6);
		
		// Fitting a distribution with a series having 3
		// or greater number of values should result in a Uniform
		// distribution		
		series.addValue(30);				
		// With three values the expected fit is uniform, with bounds at mean plus and minus
		// sqrt(3) times the standard deviation.
		dist = ContProbDist.fromValues(series);
		assertEquals("Invalid value", 1, dist.getType());
		double min = ((Uniform) dist).getMin();
		double max = ((Uniform) dist).getMax();
		// For 10, 20 and 30 the standard deviation is sqrt(200/3), and sqrt(3) times that is
		// 10*sqrt(2), giving 20 - 14.1421356 = 5.8578644.
		assertTrue("Invalid value", Math.abs(min - 5.8578644) < 1E-6);
		assertTrue("Invalid value", Math.abs(max - 34.1421356) < 1E-6);
				
		// Test fitting a distribution to the values
		// Simulate the distributions
		final double TEST_MARGIN = 0.2D;
		final int REPETITION = 50000;
		final double UNIFORM_MAX = Math.PI;
		final double NORMAL_MEAN = Math.PI;
		final double NORMAL_STDDEV = Math.E;
		// The negative lambda and scale, and the negative k, check that fitting recovers the sign
		// as well as the size of each parameter.
		final double EXP_LAMBDA = -0.36787944117144233;
		final double EXP_LOCATION = -15;
		final double CHI_SQUARED_K = -20;
		final double CHI_SQUARED_Location = -15;
		final double GUMBEL_MODE = 10;
		final double GUMBEL_SCALE = -2*Math.PI;
		
		// Container
		ContSeries uniformSeries = new ContSeries();
		ContSeries normalSeries = new ContSeries();
		ContSeries expSeries = new ContSeries();
		ContSeries chiSqSeries = new ContSeries();
		ContSeries gumbelSeries = new ContSeries();

		// Generate
		for(int i = 0; i < REPETITION; i++){
			uniformSeries.addValue(Uniform.sample(0,UNIFORM_MAX));
			normalSeries.addValue(Normal.sample(NORMAL_MEAN,NORMAL_STDDEV));
			expSeries.addValue(Exponential.sample(EXP_LAMBDA, EXP_LOCATION));
			chiSqSeries.addValue(ChiSquared.sample(CHI_SQUARED_K,CHI_SQUARED_Location));
			gumbelSeries.addValue(Gumbel.sample(GUMBEL_MODE,GUMBEL_SCALE));
		}

		// Estimate the Uniform
		dist = ContProbDist.fromValues(uniformSeries);
		assertEquals("Invalid value", 1, dist.getType());
		assertTrue("Invalid value", Math.abs(((Uniform) dist).getMin()) < TEST_MARGIN);
		assertTrue("Invalid value", Math.abs(((Uniform) dist).getMax() - UNIFORM_MAX) < TEST_MARGIN);

		// Estimate the normal distribution
		dist = ContProbDist.fromValues(normalSeries);
		assertEquals("Invalid value", 2, dist.getType());
		assertTrue("Invalid value", Math.abs(dist.getMean() - NORMAL_MEAN) < 0.4);
		assertTrue("Invalid value", Math.abs(dist.getStDev() - NORMAL_STDDEV) < 0.4);

		// Estimate the exponential distribution
		dist = ContProbDist.fromValues(expSeries);
		assertEquals("Invalid value", 3, dist.getType());
		assertTrue("Invalid value", Math.abs(((Exponential) dist).getLambda() - EXP_LAMBDA) < 0.3);
		assertTrue("Invalid value", Math.abs(((Exponential) dist).getLocation() - EXP_LOCATION) < 0.3);

		// Estimate the chi squared distribution
		dist = ContProbDist.fromValues(chiSqSeries);
		assertEquals("Invalid value", 4, dist.getType());
		// k is checked loosely with a tolerance of 2 because it is estimated from the spread of
		// the sample.
		assertEquals("Invalid value", CHI_SQUARED_K, ((ChiSquared) dist).getK(), 2.0);
		assertEquals("Invalid value", CHI_SQUARED_Location, ((ChiSquared) dist).getLocation(), 0.5);

		// Estimate the Gumbel distribution
		dist = ContProbDist.fromValues(gumbelSeries);
		assertEquals("Invalid value", 5, dist.getType());
		assertEquals("Invalid value", GUMBEL_MODE, ((Gumbel) dist).getMode(),0.1);
		assertEquals("Invalid value", GUMBEL_SCALE, ((Gumbel) dist).getScale(),0.1);
		
		// Mixture
		ContProbDist uniform = new Uniform(0,1);		
		ContProbDist normal = new Normal(0,1);
		ArrayList<ContProbDist> distList = new ArrayList<ContProbDist>();
		distList.add(uniform);
		distList.add(normal);
		dist = new Mixture(distList);
		// A mixture reports type 10 and keeps its components in the order they were added.
		assertEquals("Invalid value", 10, dist.getType());
		distList = ((Mixture) dist).getComponents();
		assertEquals("Invalid value", 1, distList.get(0).getType());
		assertEquals("Invalid value", 2, distList.get(1).getType());

	}
	
	/** Test the RMSE of a sample against a distribution */
	public void testGetRMSE(){
		// Create a series with consecutive values
		ContSeries values = new ContSeries();
		for(int i = 0; i <= 100; i++){
			values.addValue(i);
		}
		
		ContProbDist dist = new Uniform(0,100);		
		double rmse = dist.computeRMSE(values);
		
		// This value is non-zero because continuous
		// uniform distribution is not discrete
		assertTrue("Invalid value", Math.abs(rmse) < 1.0/100);

		dist = new Uniform(-1,0);		
		rmse = dist.computeRMSE(values);
		
		// All sample points lie above Uniform(-1, 0), so the fit is poor and the RMSE is about
		// 0.573.
		assertTrue("Invalid value", Math.abs(rmse-0.573) < 1.0/100);
		
	}
	
	/** Test the probability calls in the abstract probDist class */
	public void testProb(){
		ContProbDist dist;
		
		// Uniform
		dist = new Uniform(-1,1);
		// In Uniform(-1, 1) the CDF at -0.5 is 0.5/2 = 0.25, and the interval from -0.9 to 0.1 has
		// length 1, giving a probability of 0.5.
		assertEquals("Invalid value", (Double) 0.25D, dist.getCDF(-0.5) );		
		assertEquals("Invalid value", (Double) 0.5D, dist.getProb(-0.9,0.1) );		
		// By symmetry about 0, the probability above 0.25 equals the probability below -0.25.
		assertEquals("Invalid value", (Double) dist.getSupProb(0.25), dist.getInfProb(-0.25));		
		assertEquals("Invalid value", (Double) 0.0D, dist.getMean());		
		// The standard deviation of a uniform distribution is (max - min)/sqrt(12), which here is
		// 2/sqrt(12).
		assertEquals("Invalid value", (Double) (2.0D/Math.sqrt(12)), dist.getStDev());
		
		// Normal
		dist = new Normal(5,1);
		// Normal(5, 1) evaluated at 2.5 is the standard CDF at the z-score (2.5 - 5)/1 = -2.5.
		assertEquals("Invalid value", (Double) Normal.computeCDF(-2.5), dist.getCDF(2.5));		
		assertEquals("Invalid value", (Double) Normal.computeCDF(1.5), dist.getCDF(6.5));		
		assertEquals("Invalid value", (Double) 5.0D, dist.getMean());		
		assertEquals("Invalid value", (Double) 1.0D, dist.getStDev());
		
		// Exponential
		dist = new Exponential(0.2, 20);
		assertEquals("Invalid value", (Double) Exponential.computeCDF(0.2, 20, 22), dist.getCDF(22));		
		// With lambda 0.2 and location 20, the mean is 20 + 1/0.2 = 25 and the standard deviation
		// is 1/0.2 = 5.
		assertEquals("Invalid value", (Double) 25D, dist.getMean());		
		assertEquals("Invalid value", (Double) 5D, dist.getStDev());
		
		
	}
	
}
