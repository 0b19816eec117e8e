/*
 * Tests for MultiVarKernelDensity. Each test builds a density by adding Sample objects one at a
 * time, then computes a bandwidth before anything is evaluated or drawn. testDensity uses three
 * hand-made weighted points and testConditional uses two normally sampled clusters. testBandwidth
 * fits two kernels to draws from each of three bivariate normals, prints their RMSE and MARE
 * against the true density, and writes grid evaluations to text files. testNonPositiveDefinite
 * checks that draws keep the exact linear structure of the data.
 */
package probDist.tests.unit;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

import probDist.Normal;
import probDist.Uniform;
import probDist.multiVar.MultiContProbDist;
import probDist.multiVar.MultiVarKernelDensity;
import probDist.multiVar.MultiVarNormal;
import probDist.multiVar.tools.Sample;

import utilities.Utilities;

/**
 * Unit tests for MultiVarKernelDensity methods.
 *
 */
public class MultiVarKernelDensityTest {

    @Test
    public void testDensity() {
        ArrayList<Double> v1 = new ArrayList<Double>();
        ArrayList<Double> v2 = new ArrayList<Double>();
        ArrayList<Double> v3 = new ArrayList<Double>();
        v1.add(5.0); v1.add(3.0);
        v2.add(15.0); v2.add(4.0);
        v3.add(8.0); v3.add(7.0);
        // Each Sample pairs a weight with a two-value point: the points (5, 3), (15, 4) and (8, 7)
        // get weights 1.0, 2.0 and 1.5, and setWeighted(true) is called before they are added.
        Sample sample1 = new Sample(1.0, v1);
        Sample sample2 = new Sample(2.0, v2);
        Sample sample3 = new Sample(1.5, v3);

        MultiVarKernelDensity dist = new MultiVarKernelDensity();
        dist.setWeighted(true);
        dist.addSample(sample1);
        dist.addSample(sample2);
        dist.addSample(sample3);

        // No assertion follows, so the test passes whenever silvermanDiagBW completes on these
        // three weighted samples without throwing.
        dist.silvermanDiagBW();
    }

    @Test
    public void testConditional() {
        Normal normal1 = new Normal(-10.0, 1.0);
        Normal normal2 = new Normal(10.0, 1.0);
        MultiVarKernelDensity kd = new MultiVarKernelDensity();
        kd.setWeighted(false);

        // Each iteration adds one point from each cluster, with both coordinates drawn
        // independently from N(-10, 1) or N(10, 1). This gives 2000 equally weighted points split
        // evenly around (-10, -10) and (10, 10).
        for (int i = 0; i < 1000; i++) {
            ArrayList<Double> values1 = new ArrayList<Double>();
            ArrayList<Double> values2 = new ArrayList<Double>();
            values1.add(normal1.sample());
            values1.add(normal1.sample());
            values2.add(normal2.sample());
            values2.add(normal2.sample());
            Sample sample1 = new Sample(1.0, values1);
            Sample sample2 = new Sample(1.0, values2);
            kd.addSample(sample1);
            kd.addSample(sample2);
        }

        // The bandwidth is computed after all 2000 points are added and before the conditional
        // density is derived from kd.
        kd.computeGaussianDiagBW(true);
        ArrayList<Double> particle = new ArrayList<Double>();
        particle.add(-10.0);
        // The test treats the NaN coordinate as the unknown one. The first coordinate is fixed at
        // -10, the centre of the first cluster and 20 units from the second.
        particle.add(Double.NaN);

        MultiVarKernelDensity cond = kd.conditional(particle);
        ArrayList<Double> means = cond.getMeanAL();
        // With the first coordinate held at -10, only points of the first cluster lie near the
        // condition, so both conditional means are expected near -10. The free coordinate gets the
        // looser 0.5 tolerance because it still carries that cluster's unit spread.
        Assert.assertEquals(-10.0, means.get(0), 0.1);
        Assert.assertEquals(-10.0, means.get(1), 0.5);
    }

    @Test
    public void testBandwidth() throws IOException {
        // --------------
        // Test cases
        // --------------
        ArrayList<MultiContProbDist> cases = new ArrayList<MultiContProbDist>();

        // Independent normals
        double[] mean1 = {0, 0};
        double[][] C1 = {{1, 0}, {0, 1}};
        cases.add(new MultiVarNormal(mean1, C1));

        // Independent normals with different variances
        double[] mean2 = {0, 0};
        // Variances 2 and 0.2 give standard deviations of about 1.41 and 0.45, so the spread along
        // x is about √10 ≈ 3.2 times that along y.
        double[][] C2 = {{2, 0}, {0, 0.2}};
        cases.add(new MultiVarNormal(mean2, C2));

        // Linearly correlated normals
        double[] mean3 = {0, 0};
        // Correlation is 1.2 / √(2·1) ≈ 0.85, and the determinant 2 - 1.44 = 0.56 is positive, so
        // the matrix is a valid covariance.
        double[][] C3 = {{2, 1.2}, {1.2, 1}};
        cases.add(new MultiVarNormal(mean3, C3));

        // --------------
        // Results
        // --------------
        int sampleCount = 30;
        // Each later row holds the case number, then the RMSE and MARE of the dkernel, then those
        // of the fkernel, all measured against the true normal.
        System.out.println("Case\tD-class RMSE\tD-class MARE\tF-class RMSE\tF-class MARE");

        // Save kernels and sampled values to plot the densities
        ArrayList<MultiVarKernelDensity> dkerDists = new ArrayList<MultiVarKernelDensity>();
        ArrayList<MultiVarKernelDensity> fkerDists = new ArrayList<MultiVarKernelDensity>();
        ArrayList<double[][]> samplesList = new ArrayList<double[][]>();

        // Loop over cases
        for (int c = 0; c < cases.size(); c++) {
            // Sample values for the current case
            double[][] samples = cases.get(c).sampleMultiple(sampleCount);
            // Draws are kept for the printout after the results table.
            samplesList.add(samples);

            // Generate a kernel density from the samples (with 'D' and 'F' bandwidth)
            MultiVarKernelDensity dkernel = new MultiVarKernelDensity();
            MultiVarKernelDensity fkernel = new MultiVarKernelDensity();
            dkerDists.add(dkernel);
            fkerDists.add(fkernel);

            for (int s = 0; s < samples.length; s++) {
                ArrayList<Double> values = new ArrayList<Double>();
                for (int v = 0; v < samples[s].length; v++) {
                    values.add(samples[s][v]);
                }
                // Every draw becomes an equally weighted Sample, and the same Sample object goes
                // to both kernels, so they differ only in how the bandwidth is computed.
                Sample sample = new Sample(1.0, values);
                dkernel.addSample(sample);
                fkernel.addSample(sample);
            }

            // Compute bandwidth
            dkernel.computeGaussianDiagBW(true);
            // dkernel uses computeGaussianDiagBW and fkernel uses computeGaussianBW, matching the
            // D-class and F-class columns; both are called before computeRMSE and computeMARE.
            fkernel.computeGaussianBW(true);

            // Display results
            String line = (c + 1) + "\t";
            line += dkernel.computeRMSE(cases.get(c)) + "\t";
            line += dkernel.computeMARE(cases.get(c)) + "\t";
            line += fkernel.computeRMSE(cases.get(c)) + "\t";
            line += fkernel.computeMARE(cases.get(c));

            System.out.println(line);
        }

        // --------------
        // Save density to file
        // --------------

        // Display sampled values
        System.out.println("\nSamples");
        for (int c = 0; c < cases.size(); c++) {
            System.out.println("\nCase " + (c+1) + ":");
            double[][] samples = samplesList.get(c);
            for (int s = 0; s < samples.length; s++) {
                // Only the first two coordinates are printed, which covers every case since all
                // three are bivariate.
                System.out.println(samples[s][0] + "\t" + samples[s][1]);
            }
        }

        // Define the grid size and limits
        System.out.println("");
        // The grid spans [-4, 4] on both axes in steps of 0.02, which is 400 steps and 401 points
        // per row and column.
        double lim = 4, delta = 0.02;

        // Generate all densities (original and approximations)
        String folder = "data/density/";
        for (int c = 0; c < cases.size(); c++) {
            for (int dist = 0; dist < 3; dist++) {
                // Generate output file name
                String fileName = "Case " + (c+1) + " - ";
                // dist 0 selects the true normal, 1 the dkernel and 2 the fkernel, giving names
                // such as "Case 2 - D kernel.txt".
                fileName += (dist == 0 ? "original" : (dist == 1 ? "D kernel" : "F kernel")) + ".txt";
                String route = folder + fileName;

                // FileWriter throws an IOException if data/density/ does not exist, and the method
                // passes it on through its throws clause.
                PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(route)));

                // Generate density for all cells in the grid
                for (double y = lim; y >= - lim - .001; y -= delta) {
                    String line = "";
                    // Rows run from y = 4 down to -4 and columns from x = -4 up to 4, so the first
                    // line of each file is the top edge. The 0.001 slack keeps the last point,
                    // which repeated adding of 0.02 can push slightly past the limit.
                    for (double x = -lim; x <= lim + .001; x += delta) {
                        // Generate considered point
                        ArrayList<Double> p = new ArrayList<Double>();
                        p.add(x); p.add(y);

                        // Evaluate in the desired distribution
                        MultiContProbDist distribution;
                        // Selecting through the shared MultiContProbDist type lets one getpdf call
                        // evaluate the true normal and both kernels.
                        distribution = dist == 0 ? cases.get(c)
                        : (dist == 1 ? dkerDists.get(c) : fkerDists.get(c));
                        double pdf = distribution.getpdf(p);

                        line += pdf + "\t";
                    }
                    // Save line to print
                    out.println(line);
                }

                // Close file writer
                out.close();
                System.out.println("Saved density to file: " + route);
            }
        }

        // The metadata gives the lower-left corner and cell size needed to place the grid, whose
        // rows were written from top to bottom.
        System.out.println("\nFile metadata: x_min = " + (-lim) + "; y_min = " + (-lim) +
        		"; cell_size = " + (delta));
    }

    /**
     * Tests sampling from a kernel density built from data whose covariance
     * matrix is not positive definite.
     */
    @Test
    public void testNonPositiveDefinite() {
    	// Create artificial data
    	int samples = 500, variables = 4;
    	double[][] data = new double[samples][variables];

    	// Column 3 is set to 25 - 10·col0 + 2·col2 and column 1 is the constant 0.5, so the 4×4
    	// sample covariance has rank 2 and is not positive definite.
    	double c0 = 25, c1 = -10, c2 = 2;
    	MultiVarKernelDensity dist = new MultiVarKernelDensity();

    	for (int s = 0; s < samples; s++) {
    		data[s][0] = Uniform.sample(0, 1);
    		data[s][1] = 0.5;
    		data[s][2] = Uniform.sample(-10, 10);
    		data[s][3] = c0 + c1 * data[s][0] + c2 * data[s][2];

    		// Create sample (unweighted)
    		dist.addSample(new Sample(1, Utilities.toArrayList(data[s])));
    	}

    	// Compute bandwidth
    	dist.computeGaussianBW(true);

    	// Test random generation
    	int generate = 10;
    	// Each draw must keep the second value at 0.5 to within 1e-16, which is essentially
    	// exactly.
    	for (int s = 0; s < generate; s++) {
    		double[] samp = dist.sample();
    		double v1 = samp[0], v2 = samp[1], v3 = samp[2], v4 = samp[3];

    		// Test second value
    		Assert.assertEquals(0.5, v2, 1e-16);

    		// Each draw must also satisfy the same linear relation as the data to within 1E-4, so
    		// draws have to stay on the plane the data lie on.
    		double expV4 = c0 + c1 * v1 + c2 * v3;
    		Assert.assertEquals(expV4, v4, 1E-4);
    	}
    }
}
