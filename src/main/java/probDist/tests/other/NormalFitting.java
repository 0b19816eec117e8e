/*
 * Builds a random 500-dimensional multivariate normal distribution, draws 2000 samples from it,
 * fits two mixture models to a random subset of 50 of those samples, and measures how well each
 * model reproduces the original. The distribution comes from MultiVarNormal.randomGenerate using
 * per-dimension means and variances plus the regression settings below. It fits a GGMLite_Seq
 * through GGMLite_SeqCreator and a KD_GGMLite by adding samples and computing bandwidths. It then
 * compares the pairwise correlations of 2000 draws from each model with those of the original
 * samples. It also correlates each model's getMahalanobisForce score on every original sample with
 * the true logpdf, printing fitting, sampling and scoring times along the way.
 */
package probDist.tests.other;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

import probDist.Exponential;
import probDist.Uniform;
import probDist.multiVar.GGMLite_Seq;
import probDist.multiVar.KD_GGMLite;
import probDist.multiVar.MultiVarNormal;
import probDist.multiVar.tools.ContMultiSample;
import probDist.multiVar.tools.GGMLite_SeqCreator;
import probDist.multiVar.tools.Sample;

import utilities.stat.ContPairedSeries;
import utilities.stat.ContSeries;
import utilities.stat.FastCovariance;

/**
 * Tests if a {@link GGMLite_Seq} mixture model is keeping the correlations between the variables of a large multi-variate normal sample. 
 */
public class NormalFitting
{
    public static void main(String[] args)
    {
        int dimCount = 500; // vector dimension
        int sampleCount = 2000;
        double probConstant = 0.25; // probability that a variable will be a constant
        double freePercent = 0.25; // percentage of the variables that are free (as opposed to regression dependent on fixed)
        double regPercent = 0.01; // avg percentage of the fixed variables an interconnected set of free variables will regress on 
        Exponential exponent = new Exponential(0.5); // exponent of mean
        Uniform base = new Uniform(-1.0, 1.0); // base of mean
        Uniform varRatio = new Uniform(0.0, 1.0); // variance ratio (vs. mean)
        Uniform dependencePercent = new Uniform(0.0, 1.0); // percentage of current variables explained through regression on fixed ones
        // The first argument works out to 1.0 / (0.01 * 500) = 0.2.
        Exponential regressionSize = new Exponential( 1.0 / (regPercent * dimCount), 1.0 ); // the size of each regressing set of variables
        Uniform weightDist = new Uniform(0.0, 1.0); // regression weight distribution
        int genCount = 50; // number of samples used for fitting
        // Creating the arrays
        double[] mean = new double[dimCount];
        double[] variance = new double[dimCount];
        for (int d = 0; d < dimCount; d++)
        {
            double baseV = base.sample();
            double exponentV = exponent.sample();
            double varRatioV = varRatio.sample();
            // The mean is the uniform base scaled by a power of ten, e.g. base -0.4 with exponent
            // 1.2 gives -0.4 * 15.85 ≈ -6.34.
            mean[d] = baseV * Math.pow(10.0, exponentV);
            // With probability probConstant the variance is zero; otherwise it is the ratio times
            // the absolute mean, so the example above with ratio 0.5 gives about 3.17.
            variance[d] = Math.random() < probConstant ? 0.0 : Math.abs(varRatioV * baseV * Math.pow(10.0, exponentV));
        }
        // Creating the multi-var normal probDist
        MultiVarNormal dist = MultiVarNormal.randomGenerate(mean, variance, sampleCount, 
                freePercent, dependencePercent, regressionSize, weightDist);
        double[][] allSamples = dist.sampleMultiple(sampleCount);
        // Unit weights make FastCovariance weigh every row equally. The same array is reused later
        // for cov2 and cov3, which works only because those also have sampleCount rows.
        double[] weights = new double[sampleCount];
        for (int s = 0; s < sampleCount; s++)
            weights[s] = 1.0;
        double[][] cov1 = FastCovariance.compute(allSamples, weights);
        RealMatrix covMat = new Array2DRowRealMatrix(cov1);
        // The rank of the sample covariance shows how many independent directions the 2000 draws
        // span, which is at most dimCount.
        SingularValueDecomposition svd = new SingularValueDecomposition(covMat);
        System.out.println("Matrix rank = " + svd.getRank());
        
        // Select the subset of samples that will be used as fitting samples
        ArrayList<Integer> selector = new ArrayList<>(sampleCount);
        for (int s = 0; s < sampleCount; s++)
            selector.add(s);
        // Shuffling all indices and taking the first genCount gives 50 distinct samples chosen
        // without replacement.
        Collections.shuffle(selector);
        ArrayList<ContMultiSample> samples = new ArrayList<>(genCount);
        for (int s = 0; s < genCount; s++)
        {
            int selected = selector.get(s);
            // ContMultiSample holds a boxed list, so each selected row is copied value by value.
            ArrayList<Double> vals = new ArrayList<>(dimCount);
            for (int d = 0; d < dimCount; d++)
                vals.add(allSamples[selected][d]);
            samples.add(new Sample(1.0, vals));
        }
        
        long start = System.currentTimeMillis();
        // Creates the mixture
        GGMLite_SeqCreator creator = new GGMLite_SeqCreator();
        // Only 50 samples are used to fit 500 dimensions, so the fit works with far fewer samples
        // than variables.
        GGMLite_Seq ggm = creator.create(samples);
        long time = System.currentTimeMillis() - start;
        System.out.println("GGMLite fitting time: " + time + " ms");
        
        start = System.currentTimeMillis();
        // Every sample must be added before computeGaussianBW is called. The measured time covers
        // both the adding and the bandwidth computation.
        KD_GGMLite kdggm = new KD_GGMLite(false);
        for (ContMultiSample sample : samples)
            kdggm.addSample(sample);
        kdggm.computeGaussianBW();
        time = System.currentTimeMillis() - start;
        System.out.println("KD-GGMLite fitting time: " + time + " ms");
        
        start = System.currentTimeMillis();
        // Drawing sampleCount vectors keeps cov2 and cov3 on the same sample size as cov1 and
        // matches the length of the weights array.
        double[][] sampleArr2 = new double[sampleCount][dimCount];
        for (int s = 0; s < sampleCount; s++)
            sampleArr2[s] = ggm.sample();
        time = System.currentTimeMillis() - start;
        System.out.println("GGMLite sampling time (" + sampleCount + " samples): " + time + " ms (" + ( (double) time / sampleCount) + " ms each)");
        
        start = System.currentTimeMillis();
        double[][] sampleArr3 = new double[sampleCount][dimCount];
        for (int s = 0; s < sampleCount; s++)
            sampleArr3[s] = kdggm.sample();
        time = System.currentTimeMillis() - start;
        System.out.println("KD-GGMLite sampling time (" + sampleCount + " samples): " + time + " ms (" + ( (double) time / sampleCount) + " ms each)");
        
        double[][] cov2 = FastCovariance.compute(sampleArr2, weights);
        double[][] cov3 = FastCovariance.compute(sampleArr3, weights);
        
        ContSeries errors2 = new ContSeries(false);
        for (int d1 = 0; d1 < dimCount; d1++)
        {
            // Standard deviations come from the covariance diagonal. Only pairs with d2 > d1 are
            // visited, giving 500 * 499 / 2 = 124,750 correlation errors per model.
            double stDev11 = Math.sqrt(cov1[d1][d1]);
            double stDev21 = Math.sqrt(cov2[d1][d1]);
            for (int d2 = d1 + 1; d2 < dimCount; d2++)
            {
                double stDev12 = Math.sqrt(cov1[d2][d2]);
                double stDev22 = Math.sqrt(cov2[d2][d2]);
                double corr1 = cov1[d1][d2] / (stDev11 * stDev12);
                double corr2 = cov2[d1][d2] / (stDev21 * stDev22);
                // A zero-variance dimension makes the division x/0 (infinite) or 0/0 (NaN). Both
                // cases become 0, so a constant variable counts as uncorrelated, and a pair that
                // is constant in both sources adds zero error.
                corr1 = Double.isInfinite(corr1) ? 0.0 : corr1;
                corr2 = Double.isInfinite(corr2) ? 0.0 : corr2;
                corr1 = Double.isNaN(corr1) ? 0.0 : corr1;
                corr2 = Double.isNaN(corr2) ? 0.0 : corr2;
                errors2.addValue( Math.abs(corr1 - corr2) );
            }
        }
        
        // Repeats the same correlation comparison, this time against the KD_GGMLite draws in cov3.
        ContSeries errors3 = new ContSeries(false);
        for (int d1 = 0; d1 < dimCount; d1++)
        {
            double stDev11 = Math.sqrt(cov1[d1][d1]);
            double stDev21 = Math.sqrt(cov3[d1][d1]);
            for (int d2 = d1 + 1; d2 < dimCount; d2++)
            {
                double stDev12 = Math.sqrt(cov1[d2][d2]);
                double stDev22 = Math.sqrt(cov3[d2][d2]);
                double corr1 = cov1[d1][d2] / (stDev11 * stDev12);
                double corr2 = cov3[d1][d2] / (stDev21 * stDev22);
                corr1 = Double.isInfinite(corr1) ? 0.0 : corr1;
                corr2 = Double.isInfinite(corr2) ? 0.0 : corr2;
                corr1 = Double.isNaN(corr1) ? 0.0 : corr1;
                corr2 = Double.isNaN(corr2) ? 0.0 : corr2;
                errors3.addValue( Math.abs(corr1 - corr2) );
            }
        }
        
        // Each reported value is the mean absolute difference between original and model
        // correlations over all dimension pairs.
        System.out.println("Mean correlation error GGMLite = " + errors2.getMean() + "; KD-GGMLite = " + errors3.getMean());
        
        System.out.println("\nOriginal logpdf\tGGMLite likelihood\tKD-GGMLite likelihood");
        
        ContPairedSeries series2 = new ContPairedSeries(false);
        ContPairedSeries series3 = new ContPairedSeries(false);
        ContPairedSeries series23 = new ContPairedSeries(false);
        
        double[] logpdfSeries = new double[sampleCount];
        double[] ggmLikelSeries = new double[sampleCount];
        double[] kdggmLikelSeries = new double[sampleCount];
        
        // start is set once. Each later duration subtracts the earlier ones from the total elapsed
        // time, e.g. 900 ms elapsed with timeFull 300 gives timeGGM 600.
        start = System.currentTimeMillis();
        for (int s = 0; s < allSamples.length; s++)
            logpdfSeries[s] = dist.getLogpdf(allSamples[s]);
        long timeFull = System.currentTimeMillis() - start;
        
        // Scores are computed on all 2000 original samples, and this includes the 50 that were
        // used for fitting.
        for (int s = 0; s < allSamples.length; s++)
            ggmLikelSeries[s] = ggm.getMahalanobisForce(allSamples[s]);
        long timeGGM = System.currentTimeMillis() - start - timeFull;
        
        for (int s = 0; s < allSamples.length; s++)
            kdggmLikelSeries[s] = kdggm.getMahalanobisForce(allSamples[s]);
        long timeKDGGM = System.currentTimeMillis() - start - timeFull - timeGGM;
        
        // Prints one tab-separated row per sample and feeds the paired series, so each getCorrel
        // relates the true logpdf to each model's score, and the two models' scores to each other.
        for (int s = 0; s < allSamples.length; s++)
        {
            double logpdf = logpdfSeries[s];
            double ggmLikel = ggmLikelSeries[s];
            double kdggmLikel = kdggmLikelSeries[s];
            System.out.println(logpdf + "\t" + ggmLikel + "\t" + kdggmLikel);
            series2.addPair(logpdf, ggmLikel);
            series3.addPair(logpdf, kdggmLikel);
            series23.addPair(ggmLikel, kdggmLikel);
        }
        
        System.out.println("\nCorrelation Full vs. GGMLite = " + series2.getCorrel() + "; Full vs. KD-GGMLite = " + series3.getCorrel() 
        + "; GGMLite s. KD = " + series23.getCorrel());
        System.out.println("pdf compute time = " + timeFull + " ms; GGMLite likelihood = " + timeGGM + " ms; KD-GGMLite likelihood = " + timeKDGGM + " ms");
    }
}
