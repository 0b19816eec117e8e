package probDist.tests.unit;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

import probDist.Normal;
import probDist.multiVar.GGMLite_Seq;
import probDist.multiVar.tools.ContMultiSample;
import probDist.multiVar.tools.GGMLite_SeqCreator;
import probDist.multiVar.tools.Sample;

import utilities.geom.PointID;
import utilities.stat.ContPairedSeries;

/**
 * Fits GGMLite_Seq through GGMLite_SeqCreator to data of known structure: column 0 constant,
 * 1 and 2 correlated, 3 independent, 4 = 3 + 2·x1 - x2 exactly and 5 = x1 plus a little noise.
 */
public class GGMLite_SeqTest {

	private static ArrayList<ContMultiSample> makeData(int count) {
		ArrayList<ContMultiSample> samples = new ArrayList<ContMultiSample>();
		for (int s = 0; s < count; s++) {
			double x1 = Normal.sample(0, 1);
			double x2 = x1 + Normal.sample(0, 0.5);
			ArrayList<Double> values = new ArrayList<Double>();
			values.add(5.0);
			values.add(x1);
			values.add(x2);
			values.add(Normal.sample(10, 2));
			values.add(3 + 2 * x1 - x2);
			values.add(x1 + Normal.sample(0, 0.05));
			samples.add(new Sample(1.0, values));
		}
		return samples;
	}

	// One clique, built in variable order
	private static GGMLite_Seq fit(ArrayList<ContMultiSample> samples) {
		GGMLite_SeqCreator creator = new GGMLite_SeqCreator();
		creator.setCliqueCount(1);
		creator.setRandomBuild(false);
		return creator.create(samples);
	}

	private static double predict(ArrayList<PointID> coeffs, double[] x) {
		double predicted = 0;
		for (PointID coeff : coeffs)
			if (coeff.x == GGMLite_Seq.VAR_TYPE_DETERMINED)
				predicted += coeff.y;
			else if (coeff.x >= 0)
				predicted += coeff.y * x[coeff.x];
		return predicted;
	}

	private static double residualVariance(ArrayList<PointID> coeffs) {
		for (PointID coeff : coeffs)
			if (coeff.x == GGMLite_Seq.VAR_TYPE_FREE)
				return coeff.y;
		return Double.NaN;
	}

	@Test
	public void testStructureAndDistance() {
		ArrayList<ContMultiSample> samples = makeData(500);
		GGMLite_Seq model = fit(samples);

		Assert.assertEquals("[0]", model.getConstants().toString());
		Assert.assertEquals("[3]", model.getFree().toString());
		Assert.assertEquals(1, model.getCliques().size());
		Assert.assertEquals("[1, 2]", model.getCliques().get(0).getVariables().toString());
		Assert.assertEquals(2, model.getRegCoeff().size());
		// The exact relation is found: 2·x1 - x2 + 3 with no residual variance
		ArrayList<PointID> reg4 = model.getRegCoeff().get(4);
		double[] unit1 = {0, 1, 0, 0, 0, 0};
		double[] unit2 = {0, 0, 1, 0, 0, 0};
		double[] zero = new double[6];
		Assert.assertEquals(3.0, predict(reg4, zero), 1e-9);
		Assert.assertEquals(2.0, predict(reg4, unit1) - predict(reg4, zero), 1e-9);
		Assert.assertEquals(-1.0, predict(reg4, unit2) - predict(reg4, zero), 1e-9);
		Assert.assertEquals(0.0, residualVariance(reg4), 1e-12);

		// Mahalanobis distance by hand: 2 standard deviations on the free variable, one on x1
		// within the clique, and 3 residual standard deviations on x5 (its regression's residual
		// entry is a variance); x4 sits on its exact relation.
		ContPairedSeries pair = new ContPairedSeries(false);
		ContPairedSeries free = new ContPairedSeries(false);
		for (ContMultiSample sample : samples) {
			pair.addPair(sample.getValues().get(1), sample.getValues().get(2));
			free.addPair(sample.getValues().get(3), 0);
		}
		double v1 = pair.getXValues().getVar(), v2 = pair.getYValues().getVar(), c = pair.getCov();
		double[] x = model.getMean().clone();
		x[1] += Math.sqrt(v1);
		x[3] += 2 * free.getXValues().getStDev();
		x[4] = 3 + 2 * x[1] - x[2];
		ArrayList<PointID> reg5 = model.getRegCoeff().get(5);
		x[5] = predict(reg5, x) + 3 * Math.sqrt(residualVariance(reg5));
		double expected = Math.sqrt(4 + v1 * v2 / (v1 * v2 - c * c) + 9);
		Assert.assertEquals(expected, model.getMahalanobisDistance(x), 1e-6);
		Assert.assertEquals(1 / (expected * expected), model.getMahalanobisForce(x), 1e-6);
	}

	@Test
	public void testSampleKeepsStructure() {
		GGMLite_Seq model = fit(makeData(200));
		for (int s = 0; s < 20; s++) {
			double[] x = model.sample();
			Assert.assertEquals(5.0, x[0], 0.0);
			Assert.assertEquals(3 + 2 * x[1] - x[2], x[4], 1e-9);
		}

		// x2 = 2·x1 + 1 regresses on x1, whose clique takes nothing else and is left as a free
		// variable: x1 must be drawn before x2 is computed from it.
		ArrayList<ContMultiSample> samples = new ArrayList<ContMultiSample>();
		for (int s = 0; s < 100; s++) {
			double x1 = Normal.sample(0, 1);
			ArrayList<Double> values = new ArrayList<Double>();
			values.add(x1);
			values.add(2 * x1 + 1);
			values.add(Normal.sample(0, 1));
			samples.add(new Sample(1.0, values));
		}
		model = fit(samples);
		Assert.assertEquals("[2, 0]", model.getFree().toString());
		for (int s = 0; s < 20; s++) {
			double[] x = model.sample();
			Assert.assertEquals(2 * x[0] + 1, x[1], 1e-9);
		}
	}

	@Test
	public void testFewerVariablesThanCliques() {
		// Default creator: up to 6 cliques, but only 5 variables vary; each seeds its own clique,
		// none takes another, so all end free.
		GGMLite_Seq model = new GGMLite_SeqCreator().create(makeData(100));
		Assert.assertEquals("[0]", model.getConstants().toString());
		Assert.assertEquals(5, model.getFree().size());
		Assert.assertEquals(0, model.getCliques().size());
		Assert.assertEquals(5.0, model.sample()[0], 0.0);

		// Only one variable varies: no clique is built, yet the model samples and measures
		ArrayList<ContMultiSample> samples = new ArrayList<ContMultiSample>();
		for (int s = 0; s < 100; s++)
			samples.add(new Sample(1.0, new ArrayList<Double>(Arrays.asList(5.0, Normal.sample(0, 1)))));
		model = new GGMLite_SeqCreator().create(samples);
		Assert.assertEquals("[1]", model.getFree().toString());
		Assert.assertEquals(5.0, model.sample()[0], 0.0);
		double[] x = model.getMean().clone();
		x[1] += 2 * Math.sqrt(model.getVariance()[1]);
		Assert.assertEquals(2.0, model.getMahalanobisDistance(x), 1e-9);
	}
}
