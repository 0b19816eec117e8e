package probDist.tests.unit;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

import probDist.Normal;
import probDist.multiVar.KD_GGMLite;
import probDist.multiVar.tools.Sample;

/**
 * KD_GGMLite as NormalFitting uses it: samples added, bandwidth computed, then draws and
 * Mahalanobis forces. Column 1 is constant. (Whether an exact relation survives depends on the
 * default GGMLite_Seq's random seeding, whose seed variables stay free; GGMLite_SeqTest covers
 * relations with a deterministic build.)
 */
public class KD_GGMLiteTest {

	@Test
	public void testSampleAndForce() {
		KD_GGMLite kd = new KD_GGMLite(false);
		double[] first = null;
		for (int s = 0; s < 100; s++) {
			double[] x = {Normal.sample(0, 1), 0.5, Normal.sample(0, 3), Normal.sample(25, 1)};
			first = first == null ? x : first;
			ArrayList<Double> values = new ArrayList<Double>();
			for (double value : x)
				values.add(value);
			kd.addSample(new Sample(1.0, values));
		}
		kd.computeGaussianBW();

		for (int s = 0; s < 20; s++)
			Assert.assertEquals(0.5, kd.sample()[1], 0.0);

		// Finite at a kernel's centre, and weaker far from the samples
		double near = kd.getMahalanobisForce(first);
		double[] far = {first[0] + 20, 0.5, first[2], first[3]};
		Assert.assertTrue(near < Double.POSITIVE_INFINITY);
		Assert.assertTrue(near > 10 * kd.getMahalanobisForce(far));
	}
}
