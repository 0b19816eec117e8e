/*
 * Checks a kernel density estimator against reference distributions in three scenarios. In the
 * first two, a few samples with a fixed bandwidth should reproduce an exact Mixture. In the third,
 * 10000 weighted draws from a Normal should approximate that Normal. Each test calls the setup
 * methods in the order 1, 2, 3, and each call overwrites the shared fields dist1 and dist2, so
 * every comparison applies to the scenario set up just before it. Moments, interval probabilities,
 * pdf, CDF, inverse CDF, sampling, shift/scale and cloning are all compared this way, with looser
 * tolerances wherever randomness enters.
 */
package probDist.tests.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import probDist.ContProbDist;
import probDist.Exponential;
import probDist.KernelDensity;
import probDist.Mixture;
import probDist.Normal;
import probDist.Uniform;

import utilities.stat.ContSeries;

public class KernelDensityTest {

	/**
	 * Estimator under test; every setup method replaces it with a newly constructed KernelDensity
	 * rather than reconfiguring the old one.
	 */
	private KernelDensity dist1;
	/**
	 * Reference for the current scenario, typed as ContProbDist so it can hold the exact Mixture
	 * of scenarios 1 and 2 or the generating Normal of scenario 3.
	 */
	private ContProbDist dist2;
	
	/**
	 * Two unweighted samples at 2.0 and -2.0 with kernel code 5 and bandwidth 2.0; the tests
	 * expect this to equal Normal(2.0, 2.0) and Normal(-2.0, 2.0) at probability 0.5 each, one
	 * component centred on each sample.
	 */
	private void setupScenario1() {
		dist1 = new KernelDensity();
		dist1.setKernelFunction(5);
		dist1.setBandwidth(2.0);
		dist1.setWeighted(false);
		dist1.addSample(2.0); // add sampling points
		dist1.addSample(-2.0);
		// true distribution, for comparison purposes
		ArrayList<ContProbDist> components = new ArrayList<ContProbDist>();
		Normal component = new Normal(2.0, 2.0);
		component.setProb(0.5);
		components.add(component);
		component = new Normal(-2.0, 2.0);
		component.setProb(0.5);
		components.add(component);
		dist2 = new Mixture(components);
	}
	
	/**
	 * Weights 1.0, 1.5 and 0.5 sum to 3.0, so normalised they are 1/3, 1/2 and 1/6, matching the
	 * setProb values below. Each reference Uniform spans sample ± 1.5, so 10.0 gives [8.5, 11.5],
	 * 10.5 gives [9, 12] and 13.5 gives [12, 15].
	 */
	private void setupScenario2() {
		dist1 = new KernelDensity();
		dist1.setKernelFunction(0);
		dist1.setBandwidth(1.5);
		dist1.setWeighted(true);
		dist1.addSample(10.0, 1.0); // add weighted sampling points
		dist1.addSample(10.5, 1.5);
		dist1.addSample(13.5, 0.5);
		// true distribution, for comparison purposes
		ArrayList<ContProbDist> components = new ArrayList<ContProbDist>();
		Uniform component = new Uniform(8.5, 11.5);
		component.setProb(1.0/3.0);
		components.add(component);
		component = new Uniform(9.0, 12.0);
		component.setProb(0.5);
		components.add(component);
		component = new Uniform(12.0, 15.0);
		component.setProb(1.0/6.0);
		components.add(component);
		dist2 = new Mixture(components);
	}
	
	/**
	 * The reference is the distribution the samples come from, not an exact equivalent, so every
	 * scenario 3 assertion uses a wider tolerance. No kernel function is set, so the estimator's
	 * default kernel is used.
	 */
	private void setupScenario3() {
		dist1 = new KernelDensity();
		dist2 = new Normal(-12.5, 10.0);
		Uniform weights = new Uniform(0.1, 1.0);
		dist1.setWeighted(true);
		// Weights are drawn independently of the sample values, so weighting changes how much each
		// point counts but not where the points lie.
		for (int i = 0; i < 10000; i++) {
			double sample = dist2.sample();
			double weight = weights.sample();
			dist1.addSample(sample, weight);
		}
		// Called after the loop so that all 10000 samples are already present when the bandwidth
		// is computed.
		dist1.computeGaussianBandwidth();
	}

	@Test
	public void testStatistics() {
		ArrayList<Double> samples;
		ContSeries series;
		double mean, stDev, var, empMean, empStDev, empVar;
		
		setupScenario1();
		
		// 100000 draws keep the sampling noise of the empirical moments below the tolerances used
		// below.
		samples = dist1.sampleMultiple(100000);
		series = new ContSeries(false);

		for (Double sample : samples) series.addValue(sample);
		
		mean = dist1.getMean();
		stDev = dist1.getStDev();
		var = dist1.getVar();
		empMean = series.getMean();
		empStDev = series.getStDev();
		empVar = series.getVar();
		
		// Analytic moments of the estimator against moments of its own draws; these checks the
		// sampling path and the moment formulas against each other.
		assertEquals(empMean, mean, 0.1);
		assertEquals(empStDev, stDev, 0.02);
		assertEquals(empVar, var, 0.1);
		
		// In scenarios 1 and 2 the estimator is meant to be exactly the Mixture, so its moments
		// must match to rounding error.
		assertEquals(dist2.getMean(), mean, 1.0e-8);
		assertEquals(dist2.getStDev(), stDev, 1.0e-8);
		assertEquals(dist2.getVar(), var, 1.0e-8);
		
		setupScenario2();
		
		samples = dist1.sampleMultiple(100000);
		series = new ContSeries(false);
		
		for (Double sample : samples) series.addValue(sample);
		
		mean = dist1.getMean();
		stDev = dist1.getStDev();
		var = dist1.getVar();
		empMean = series.getMean();
		empStDev = series.getStDev();
		empVar = series.getVar();
		
		assertEquals(empMean, mean, 0.1);
		assertEquals(empStDev, stDev, 0.05);
		assertEquals(empVar, var, 0.1);
		
		assertEquals(dist2.getMean(), mean, 1.0e-8);
		assertEquals(dist2.getStDev(), stDev, 1.0e-8);
		assertEquals(dist2.getVar(), var, 1.0e-8);
		
		setupScenario3();
		
		samples = dist1.sampleMultiple(100000);
		series = new ContSeries(false);
		
		for (Double sample : samples) series.addValue(sample);
		
		mean = dist1.getMean();
		stDev = dist1.getStDev();
		var = dist1.getVar();
		empMean = series.getMean();
		empStDev = series.getStDev();
		empVar = series.getVar();
		
		// A looser variance tolerance is needed here because a variance near 100 carries larger
		// absolute sampling error.
		assertEquals(empMean, mean, 0.2);
		assertEquals(empStDev, stDev, 0.1);
		assertEquals(empVar, var, 2.0);
		
		// These compare against the generating Normal, which the estimate built from random draws
		// only approximates.
		assertEquals(dist2.getMean(), mean, 0.3);
		assertEquals(dist2.getStDev(), stDev, 0.4);
		assertEquals(dist2.getVar(), var, 5.0);
	}
	
	@Test
	public void testComputeProb() {
		setupScenario1();
		assertEquals(dist2.getProb(-2.0, 2.0), dist1.getProb(-2.0, 2.0), 1.0e-6);
		// A width of 0.01 makes this close to a density check at a single point, away from either
		// sample.
		assertEquals(dist2.getProb(3.55, 3.56), dist1.getProb(3.55, 3.56), 1.0e-6);
		assertEquals(dist2.getProb(Double.NEGATIVE_INFINITY, 1.0), dist1.getProb(Double.NEGATIVE_INFINITY, 1.0), 1.0e-6);
		assertEquals(dist2.getProb(1.0, Double.POSITIVE_INFINITY), dist1.getProb(1.0, Double.POSITIVE_INFINITY), 1.0e-6);
		setupScenario2();
		// The interval lies inside the first two Uniforms only: 1/3·(0.5/3) + 1/2·(0.5/3) ≈ 0.0556
		// + 0.0833 = 0.1389.
		assertEquals(dist2.getProb(10, 10.5), dist1.getProb(10.0, 10.5), 1.0e-6);
		// Only the third Uniform covers 13.0 to 13.01, so the reference value is 1/6·(0.01/3) ≈
		// 0.000556.
		assertEquals(dist2.getProb(13, 13.01), dist1.getProb(13.0, 13.01), 1.0e-6);
		// Half of the first Uniform and a third of the second lie below 10: 1/3·0.5 + 1/2·(1/3) =
		// 1/3.
		assertEquals(dist2.getProb(Double.NEGATIVE_INFINITY, 10), dist1.getProb(Double.NEGATIVE_INFINITY, 10), 1.0e-6);
		assertEquals(dist2.getProb(11, Double.POSITIVE_INFINITY), dist1.getProb(11, Double.POSITIVE_INFINITY), 1.0e-6);
		setupScenario3();
		// Tolerances differ per interval because narrow intervals have small probabilities and
		// therefore small absolute errors.
		assertEquals(dist2.getProb(10, 10.5), dist1.getProb(10.0, 10.5), 0.0005);
		assertEquals(dist2.getProb(13, 13.01), dist1.getProb(13.0, 13.01), 0.00001);
		assertEquals(dist2.getProb(Double.NEGATIVE_INFINITY, 10), dist1.getProb(Double.NEGATIVE_INFINITY, 10), 0.01);
		assertEquals(dist2.getProb(11, Double.POSITIVE_INFINITY), dist1.getProb(11, Double.POSITIVE_INFINITY), 0.01);
	}
	
	@Test
	public void testComputePdf() {
		setupScenario1();
		// x is built by repeated addition of 0.1, so it drifts from exact decimals, but both sides
		// are evaluated at the same x.
		for (double x = -5.0; x < 5.0; x += 0.1)
			assertEquals(dist2.getpdf(x), dist1.getpdf(x), 1.0e-6);
		setupScenario2();
		// The grid starts at 8.0 and runs past 15, so it includes points outside the support [8.5,
		// 15] where both densities should be zero.
		for (double x = 8.0; x < 16.0; x += 0.1)
			assertEquals(dist2.getpdf(x), dist1.getpdf(x), 1.0e-6);
		setupScenario3();
		for (double x = -35.0; x < 20.0; x += 0.2)
			assertEquals(dist2.getpdf(x), dist1.getpdf(x), 5.0e-3);
	}
	
	@Test
	public void testComputeCDF() {
		setupScenario1();
		for (double x = -5.0; x < 5.0; x += 0.1)
			assertEquals(dist2.getCDF(x), dist1.getCDF(x), 1.0e-6);
		setupScenario2();
		for (double x = 8.0; x < 16.0; x += 0.1)
			assertEquals(dist2.getCDF(x), dist1.getCDF(x), 1.0e-6);
		setupScenario3();
		for (double x = -35.0; x < 20.0; x += 0.2)
			assertEquals(dist2.getCDF(x), dist1.getCDF(x), 2.0e-2);
	}
	
	@Test
	public void testComputeInvCDF() {
		setupScenario1();
		// Only the round trip is checked, so this holds whatever reference is used and needs no
		// tolerance for sampling.
		for (double p = 0.01; p < 1.0; p += 0.01) 
			assertEquals(p, dist1.getCDF(dist1.getInvCDF(p)), 1.0e-7);
		setupScenario2();
		// The three Uniforms overlap to cover [8.5, 15] without gaps, so the CDF has no flat
		// stretch inside the probed range and each p maps back to itself.
		for (double p = 0.01; p < 1.0; p += 0.01) 
			assertEquals(p, dist1.getCDF(dist1.getInvCDF(p)), 1.0e-7);
		setupScenario3();
		for (double p = 0.01; p < 1.0; p += 0.01) 
			assertEquals(p, dist1.getCDF(dist1.getInvCDF(p)), 1.0e-7);
	}
	
	@Test
	public void testSample() {
		ContSeries series;
		long timer;
		ArrayList<Double> samples;
		double rmse;
		
		setupScenario1();
		
		// The timer also covers the RMSE computation and the assertion, not only the draws; the
		// times are printed and never asserted.
		timer = System.currentTimeMillis();
		series = new ContSeries();
		for (int i = 0; i < 250000; i++) series.addValue(dist1.sample());
		// The RMSE is between the estimator and the empirical distribution of its own draws, so
		// all three sampling paths are held to the same bar.
		rmse = dist1.computeRMSE(series);
		assertTrue("RMSE above limit", rmse < 2.0e-3);
		timer = System.currentTimeMillis() - timer;
		System.out.println("Scenario 1, indiv. sampling:\t" + timer + " ms");
		
		// The same series is reused, so it must be emptied before each sampling path or the
		// earlier draws would mix in.
		series.clear();
		timer = System.currentTimeMillis();
		samples = dist1.sampleMultiple(250000);
		for (Double sample : samples) series.addValue(sample);
		rmse = dist1.computeRMSE(series);
		assertTrue("RMSE above limit", rmse < 2.0e-3);
		timer = System.currentTimeMillis() - timer;
		System.out.println("Scenario 1, bulk sampling:\t" + timer + " ms");
		
		series.clear();
		timer = System.currentTimeMillis();
		samples = dist1.sampleMultiple2(250000);
		for (Double sample : samples) series.addValue(sample);
		rmse = dist1.computeRMSE(series);
		assertTrue("RMSE above limit", rmse < 2.0e-3);
		timer = System.currentTimeMillis() - timer;
		System.out.println("Scenario 1, bulk sampling 2:\t" + timer + " ms");
		
		setupScenario2();
		
		series.clear();
		timer = System.currentTimeMillis();
		for (int i = 0; i < 250000; i++) series.addValue(dist1.sample());
		rmse = dist1.computeRMSE(series);
		assertTrue("RMSE above limit", rmse < 2.0e-3);
		timer = System.currentTimeMillis() - timer;
		System.out.println("Scenario 2, indiv. sampling:\t" + timer + " ms");
		
		series.clear();
		timer = System.currentTimeMillis();
		samples = dist1.sampleMultiple(250000);
		for (Double sample : samples) series.addValue(sample);
		rmse = dist1.computeRMSE(series);
		assertTrue("RMSE above limit", rmse < 2.0e-3);
		timer = System.currentTimeMillis() - timer;
		System.out.println("Scenario 2, bulk sampling:\t" + timer + " ms");
		
		series.clear();
		timer = System.currentTimeMillis();
		samples = dist1.sampleMultiple2(250000);
		for (Double sample : samples) series.addValue(sample);
		rmse = dist1.computeRMSE(series);
		assertTrue("RMSE above limit", rmse < 2.0e-3);
		timer = System.currentTimeMillis() - timer;
		System.out.println("Scenario 2, bulk sampling 2:\t" + timer + " ms");
		
		setupScenario3();
		
		series.clear();
		timer = System.currentTimeMillis();
		// Only 1000 draws are taken from the 10000-point estimator, so the RMSE limit is raised
		// from 2.0e-3 to 5.0e-2 to cover the larger noise.
		for (int i = 0; i < 1000; i++) series.addValue(dist1.sample());
		rmse = dist1.computeRMSE(series);
		assertTrue("RMSE above limit", rmse < 5.0e-2);
		timer = System.currentTimeMillis() - timer;
		System.out.println("Scenario 3, indiv. sampling:\t" + timer + " ms");
		
		series.clear();
		timer = System.currentTimeMillis();
		samples = dist1.sampleMultiple(1000);
		for (Double sample : samples) series.addValue(sample);
		rmse = dist1.computeRMSE(series);
		assertTrue("RMSE above limit", rmse < 5.0e-2);
		timer = System.currentTimeMillis() - timer;
		System.out.println("Scenario 3, bulk sampling:\t" + timer + " ms");
		
		series.clear();
		timer = System.currentTimeMillis();
		samples = dist1.sampleMultiple2(1000);
		for (Double sample : samples) series.addValue(sample);
		rmse = dist1.computeRMSE(series);
		assertTrue("RMSE above limit", rmse < 5.0e-2);
		timer = System.currentTimeMillis() - timer;
		System.out.println("Scenario 3, bulk sampling 2:\t" + timer + " ms");
	}
	
	@Test
	public void testShiftScale() {
		double newMean;
		double newStDev;
		double origStDev;
		
		setupScenario1();
		// Targets are random, so each run checks a different mean and standard deviation; the
		// Exponential draw keeps newStDev positive.
		newMean = Normal.sample(0.0, 100.0);
		newStDev = Exponential.sample(0.1);
		origStDev = dist1.getStDev();
		// After shift the mean must equal newMean itself, not the old mean plus newMean, while the
		// standard deviation stays the same.
		dist1.shift(newMean);
		assertEquals("Shifting error", newMean, dist1.getMean(), 1.0e-12);
		assertEquals("Shifting error", origStDev, dist1.getStDev(), 1.0e-6);
		// Scaling after shifting checks that scale sets the standard deviation without moving the
		// mean just set.
		dist1.scale(newStDev);
		assertEquals("Scaling error", newMean, dist1.getMean(), 1.0e-12);
		assertEquals("Scaling error", newStDev, dist1.getStDev(), 1.0e-6);
		
		setupScenario2();
		newMean = Normal.sample(0.0, 100.0);
		newStDev = Exponential.sample(0.1);
		origStDev = dist1.getStDev();
		dist1.shift(newMean);
		assertEquals("Shifting error", newMean, dist1.getMean(), 1.0e-12);
		assertEquals("Shifting error", origStDev, dist1.getStDev(), 1.0e-6);
		dist1.scale(newStDev);
		assertEquals("Scaling error", newMean, dist1.getMean(), 1.0e-12);
		assertEquals("Scaling error", newStDev, dist1.getStDev(), 1.0e-6);
		
		setupScenario3();
		newMean = Normal.sample(0.0, 100.0);
		newStDev = Exponential.sample(0.1);
		origStDev = dist1.getStDev();
		dist1.shift(newMean);
		assertEquals("Shifting error", newMean, dist1.getMean(), 1.0e-12);
		assertEquals("Shifting error", origStDev, dist1.getStDev(), 1.0e-6);
		dist1.scale(newStDev);
		assertEquals("Scaling error", newMean, dist1.getMean(), 1.0e-12);
		assertEquals("Scaling error", newStDev, dist1.getStDev(), 1.0e-6);
	}
	
	@Test
	public void testClone() {
		KernelDensity clone;
		
		setupScenario1();
		// The clone must match the moments to within 1.0e-16, which amounts to exact equality.
		clone = dist1.clone();
		assertEquals("Cloning error", dist1.getMean(), clone.getMean(), 1.0e-16);
		assertEquals("Cloning error", dist1.getStDev(), clone.getStDev(), 1.0e-16);
		assertEquals("Cloning error", dist1.getSkewness(), clone.getSkewness(), 1.0e-16);	
		// computeRMSE between the two distributions must be near zero, so the clone also has the
		// same shape and not just the same moments.
		assertTrue("Cloning error", Math.abs(dist1.computeRMSE(clone)) < 1.0e-12);
		
		setupScenario2();
		clone = dist1.clone();
		assertEquals("Cloning error", dist1.getMean(), clone.getMean(), 1.0e-16);
		assertEquals("Cloning error", dist1.getStDev(), clone.getStDev(), 1.0e-16);
		assertEquals("Cloning error", dist1.getSkewness(), clone.getSkewness(), 1.0e-16);	
		assertTrue("Cloning error", Math.abs(dist1.computeRMSE(clone)) < 1.0e-12);
		
		setupScenario3();
		clone = dist1.clone();
		assertEquals("Cloning error", dist1.getMean(), clone.getMean(), 1.0e-16);
		assertEquals("Cloning error", dist1.getStDev(), clone.getStDev(), 1.0e-16);
		assertEquals("Cloning error", dist1.getSkewness(), clone.getSkewness(), 1.0e-16);	
		assertTrue("Cloning error", Math.abs(dist1.computeRMSE(clone)) < 1.0e-12);
	}
	
}
