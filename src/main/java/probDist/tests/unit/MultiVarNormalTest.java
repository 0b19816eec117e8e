/*
 * Checks MultiVarNormal three ways: pdf and log-pdf at fixed points, the moments of a million
 * draws, and draws from a distribution built from data with a singular covariance. The fixed
 * points cover a correlated bivariate normal and a trivariate normal, the latter built from both a
 * full covariance matrix and a variance vector. The class extends JUnit 3 TestCase, so the
 * inherited assertEquals methods are used and test methods are found by their "test" name prefix.
 */
package probDist.tests.unit;

import junit.framework.TestCase;

import org.junit.Test;

import probDist.Uniform;
import probDist.multiVar.MultiVarNormal;

import utilities.stat.ContPairedSeries;

public class MultiVarNormalTest extends TestCase {

    /**
     * Checks pdf and log(pdf) of bivariate and trivariate normal distributions.
     */
    @Test
    public void testpdf() {
        double meanX = 5, meanY = -5, varianceX = 1, varianceY = 3, covarianceXY = 0.8;
        double[] mean = {meanX, meanY};
        double[][] C = {{varianceX, covarianceXY}, {covarianceXY, varianceY}};

        // The covariance determinant is 1·3 - 0.8² = 2.36, so the peak density at the mean is 1 /
        // (2π·√2.36) ≈ 0.1036, the value expected for x1.
        MultiVarNormal dist = new MultiVarNormal(mean, C);

        double[] x1 = {5.0, -5.0};
        assertEquals(0.1036, dist.getpdf(x1), 0.0001);
        // Comparing exp(getLogpdf) with the same expected value checks that the log form agrees
        // with getpdf.
        assertEquals(0.1036, Math.exp(dist.getLogpdf(x1)), 0.0001);

        double[] x2 = {3.0, -3.0};
        assertEquals(0.00090013, dist.getpdf(x2), 0.0000001);
        assertEquals(0.00090013, Math.exp(dist.getLogpdf(x2)), 0.0001);

        double[] x3 = {5.5, -4.0};
        assertEquals(0.084714, dist.getpdf(x3), 0.0001);
        assertEquals(0.084714, Math.exp(dist.getLogpdf(x3)), 0.0001);

        double[] x4 = {4.9, -7.0};
        assertEquals(0.047306, dist.getpdf(x4), 0.0001);
        assertEquals(0.047306, Math.exp(dist.getLogpdf(x4)), 0.0001);

        // Trivariate normal
        double[] mean2 = {2.0, 2.0, 1.0};
        double[][] C2 = {{1.0, 0.0, 0.0}, {0.0, 2.0, 0.0}, {0.0, 0.0, 3.0}};

        // With diagonal variances 1, 2 and 3 the determinant is 6, giving a peak of 1 /
        // ((2π)^1.5·√6) ≈ 0.025921 at the mean, the value expected for x5.
        dist = new MultiVarNormal(mean2, C2);

        double[] x5 = {2.0, 2.0, 1.0};
        assertEquals(0.025921, dist.getpdf(x5), 0.0001);

        double[] x6 = {1.0, 1.0, 1.0};
        assertEquals(0.012244, dist.getpdf(x6), 0.0001);

        double[] x7 = {3.0, 1.0, 2.0};
        assertEquals(0.010365, dist.getpdf(x7), 0.0001);

        double[] x8 = {2.5, 4.0, -1.0};
        assertEquals(0.0043206, dist.getpdf(x8), 0.00001);

        // Trivariate normal - diagonal covariance
        double[] variance = {1.0, 2.0, 3.0};
        // The variance-vector constructor is checked against the same four points and expected
        // values as the equivalent diagonal matrix above, so both constructors must give the same
        // density.
        dist = new MultiVarNormal(mean2, variance);

        double[] x9 = {2.0, 2.0, 1.0};
        assertEquals(0.025921, dist.getpdf(x9), 0.0001);

        double[] x10 = {1.0, 1.0, 1.0};
        assertEquals(0.012244, dist.getpdf(x10), 0.0001);

        double[] x11 = {3.0, 1.0, 2.0};
        assertEquals(0.010365, dist.getpdf(x11), 0.0001);

        double[] x12 = {2.5, 4.0, -1.0};
        assertEquals(0.0043206, dist.getpdf(x12), 0.00001);
    }

    /**
     * Checks if the class works when computing a random event.
     * The result is computed by a Monte Carlo simulation.
     */
    @Test
    public void testRandomGenerate() {
        double meanX = 0, meanY = 0, varianceX = 1, varianceY = 1, covarianceXY = 0.5;
        // With a million draws, the standard error of each mean is about 1/√1,000,000 = 0.001 and
        // that of each unit variance about √(2/1,000,000) ≈ 0.0014. The 0.01 tolerances therefore
        // allow several standard errors.
        int genCount = 1000000;
        double[] mean = {meanX, meanY};
        double[][] C = {{varianceX, covarianceXY}, {covarianceXY, varianceY}};

        MultiVarNormal dist = new MultiVarNormal(mean, C);

        // Generate events
        ContPairedSeries series = new ContPairedSeries();
        for (int i = 0; i < genCount; i++) { 
            double[] generated = dist.sample();
            series.addPair(generated[0], generated[1]);
        }

        // Compute generated mean
        double genMeanX = series.getXValues().getMean();
        double genMeanY = series.getYValues().getMean();
        double varX = series.getXValues().getVar();
        double varY = series.getYValues().getVar();
        double genCov = series.getCov();
        assertEquals(meanX, genMeanX, 0.01);
        assertEquals(meanY, genMeanY, 0.01);
        assertEquals(varianceX, varX, 0.01);
        assertEquals(varianceY, varY, 0.01);
        assertEquals(covarianceXY, genCov, 0.01);
    }
    
    /**
     * Tests sampling from a distribution created from data whose covariance
     * matrix is not positive definite.
     */
    @Test
    public void testNonPositiveDefinite() {
    	// Create artificial data
    	int samples = 500, variables = 4;
    	double[][] data = new double[samples][variables];
    	// Column 3 is an exact linear function of columns 0 and 2 and column 1 is constant, so the
    	// covariance of these 500 rows is singular with rank 2.
    	double c0 = 25, c1 = -10, c2 = 2;
    	for (int s = 0; s < samples; s++) {
    		data[s][0] = Uniform.sample(0, 1);
    		data[s][1] = 0.5;
    		data[s][2] = Uniform.sample(-10, 10);
    		data[s][3] = c0 + c1 * data[s][0] + c2 * data[s][2];
    	}
    	
    	// Create distribution
    	MultiVarNormal norm = new MultiVarNormal(data);
    	
    	// Test random generation
    	int generate = 10;
    	for (int s = 0; s < generate; s++) {
    		double[] samp = norm.sample();
    		double v1 = samp[0], v2 = samp[1], v3 = samp[2], v4 = samp[3];
    		
    		// Test second value
    		assertEquals(0.5, v2, 1e-16);
    		
    		double expV4 = c0 + c1 * v1 + c2 * v3;
    		// Draws must reproduce the linear relation to within 1e-8 and the constant second
    		// value exactly. This is tighter than the 1E-4 allowed in the kernel density version
    		// of this check.
    		assertEquals(expV4, v4, 0.00000001);
    	}
    }
}
