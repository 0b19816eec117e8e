package probDist.tests.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import probDist.LogNormal;
import probDist.Normal;
import probDist.Uniform;

import utilities.stat.ContSeries;

/**
 * Unit test for the LogNormal class.
 * Tests (i) the integral value of the PDF, (ii) that the distribution
 * of the transformed samples coincides with a normal distribution with
 * the same miu and sigma parameters of the log-normal distribution, and
 * (iii) that the CDF and its inverse are inverse functions of one another.
 */
public class LogNormalTest {

	@Test
	public void test() {
		// Each round draws random parameters. About 20% of rounds use the standard form, with
		// location 0 and positive direction.
		int testCount = 10;
		int sampleCount = 1000;
		double stdProb = 0.2;
		Normal miuDist = new Normal(0.0, 1.0);
		Uniform sigmaDist = new Uniform(0.0001, 2.0);
		Normal locationDist = new Normal(0.0, 50.0);
		
		for (int t = 0; t < testCount; t++) {
			double miu = miuDist.sample();
			double sigma = sigmaDist.sample();
			boolean standard = (Math.random() < stdProb);
			double location = (standard ? 0.0 : locationDist.sample());
			boolean positiveDir = (standard ? true : Math.random() >= 0.5);
			LogNormal logNormal = new LogNormal(miu, sigma, location, positiveDir);
			// The probabilities are the midpoints of 1000 equal bins. The extreme tails beyond the
			// first and last midpoints are never integrated, and the 0.01 tolerance allows for
			// that missing mass.
			double delta = 1.0 / sampleCount;
			double sum = 0.0;
			double x1 = Double.NaN;
			double x2 = Double.NaN;
			double pdf1 = Double.NaN;
			double pdf2 = Double.NaN;
			// test integral of value of PDF
			for (double p = delta / 2.0; p < 1.0; p += delta) {
				x2 = logNormal.getInvCDF(p);
				pdf2 = logNormal.getpdf(x2);
				// Trapezoid rule over consecutive inverse-CDF points. The first pass only records
				// a point, because x1 starts as NaN.
				if (!Double.isNaN(x1))
					sum += (pdf1 + pdf2) * (x2 - x1) / 2.0;
				x1 = x2;
				pdf1 = pdf2;
			}
			assertEquals(1.0, sum, 0.01);
			// test that distribution of transformed samples is normal
			ContSeries samples = new ContSeries(false);
			for (int s = 0; s < sampleCount; s++) {
				double lnSample = logNormal.sample();
				// Removing the location and taking the absolute value undoes both the shift and
				// the direction. What remains should be log-normal around zero, so its log should
				// be Normal(miu, sigma).
				double transf = Math.log(Math.abs(lnSample - location));
				samples.addValue(transf);
			}
			Normal normal = new Normal(miu, sigma);
			assertTrue(normal.computeRMSE(samples) < 0.03);
			// test inverse transformation
			for (int s = 0; s < sampleCount; s++) {
				double p = Math.random();
				double x = logNormal.getInvCDF(p);
				double cdf = logNormal.getCDF(x);
				assertEquals(p, cdf, 0.01);
			}
		}
	}

}
