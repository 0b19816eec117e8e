package probDist.multiVar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

import probDist.Exponential;
import probDist.Normal;
import probDist.Uniform;

import utilities.stat.FastCovariance;

/****************************************************************************
 * Multivariate normal distribution. The covariance may be only positive
 * semi-definite (constant variables, exact linear relations): the density
 * is then the degenerate normal's density on its support, and draws keep
 * the constants and relations.
 * 
 * <p>The covariance is decomposed on the correlation scale of the varying
 * variables: correlation eigenvalues below EIGEN_TOLERANCE are taken as
 * zero.</p>
 ****************************************************************************/

public class MultiVarNormal extends MultiContProbDist {
	/** Identifier of this object type. */
	public static final String ID = "Multivariate normal";
	/** Relative variance (to 1 + mean²) below which a variable is
	 *  constant. */
	public static final double MIN_VARIANCE_RATIO = 1e-24;
	/** Correlation eigenvalue below which a direction has no variance. */
	public static final double EIGEN_TOLERANCE = 1e-10;
	private double[] mean;
	private double[][] covariance;
	// Decomposition, computed when needed: square root L (L L' = C), a
	// generalized inverse and the log pseudo-determinant of the covariance
	private RealMatrix root, inverse;
	private double logDeterminant;
	private int rank;
	
	public MultiVarNormal(double[] mean, double[][] covariance) {
		type = 1;
		this.mean = mean;
		this.covariance = covariance;
	}
	/** Independent variables with the given variances. */
	public MultiVarNormal(double[] mean, double[] variance) {
		this(mean, new double[mean.length][mean.length]);
		for(int i = 0; i < mean.length; i++)
			covariance[i][i] = variance[i];
	}
	/** Fitted to data rows: their mean (from the first row, so that a
	 *  constant column's is exact) and (population) covariance. */
	public MultiVarNormal(double[][] data) {
		this(data[0].clone(), FastCovariance.compute(data, ones(data.length)));
		for(double[] row : data)
			for(int i = 0; i < mean.length; i++)
				mean[i] += (row[i] - data[0][i]) / data.length;
	}
	private static double[] ones(int count) {
		double[] ones = new double[count];
		Arrays.fill(ones, 1);
		return ones;
	}
	
	/***************************************************************************
	 * Builds a random correlated normal from sampleCount draws of a random
	 * linear model. Variables of zero variance are constants; a share
	 * freePercent of the others are free (independent); the rest are taken
	 * in consecutive sets of regressionSize.sample() variables. Each set
	 * regresses on as many random free variables with weights drawn from
	 * weightDist: the regression explains a share dependencePercent.sample()
	 * of the set's variance and a latent normal common to the set the rest.
	 * 
	 * @return The normal fitted to the draws.
	 **************************************************************************/
	public static MultiVarNormal randomGenerate(double[] mean,
			double[] variance, int sampleCount, double freePercent,
			Uniform dependencePercent, Exponential regressionSize,
			Uniform weightDist) {
		int k = mean.length;
		ArrayList<Integer> varying = new ArrayList<Integer>();
		for(int v = 0; v < k; v++)
			if(variance[v] > 0)
				varying.add(v);
		Collections.shuffle(varying);
		int freeCount = Math.max(1, (int)Math.round(freePercent
				* varying.size()));
		freeCount = Math.min(freeCount, varying.size());
		// Each set: its variables, predictors, weights and explained share
		ArrayList<int[]> sets = new ArrayList<int[]>();
		ArrayList<int[]> predictors = new ArrayList<int[]>();
		ArrayList<double[][]> weights = new ArrayList<double[][]>();
		ArrayList<Double> explained = new ArrayList<Double>();
		for(int start = freeCount; start < varying.size(); ) {
			int size = Math.max(1, (int)Math.round(regressionSize.sample()));
			size = Math.min(size, varying.size() - start);
			int[] set = new int[size];
			for(int i = 0; i < size; i++)
				set[i] = varying.get(start + i);
			start += size;
			ArrayList<Integer> free = new ArrayList<Integer>(
					varying.subList(0, freeCount));
			Collections.shuffle(free);
			int[] predictor = new int[Math.min(size, freeCount)];
			for(int j = 0; j < predictor.length; j++)
				predictor[j] = free.get(j);
			double[][] weight = new double[size][predictor.length];
			for(int i = 0; i < size; i++) {
				double norm = 0;
				for(int j = 0; j < predictor.length; j++) {
					weight[i][j] = weightDist.sample();
					norm += weight[i][j] * weight[i][j];
				}
				for(int j = 0; j < predictor.length; j++)
					weight[i][j] /= Math.sqrt(norm);
			}
			sets.add(set);
			predictors.add(predictor);
			weights.add(weight);
			explained.add(dependencePercent.sample());
		}
		double[][] data = new double[sampleCount][k];
		for(int s = 0; s < sampleCount; s++) {
			double[] z = new double[k];
			for(int f = 0; f < freeCount; f++)
				z[varying.get(f)] = Normal.sample(0, 1);
			for(int c = 0; c < sets.size(); c++) {
				double latent = Normal.sample(0, 1), share = explained.get(c);
				int[] set = sets.get(c), predictor = predictors.get(c);
				for(int i = 0; i < set.length; i++) {
					double regression = 0;
					for(int j = 0; j < predictor.length; j++)
						regression += weights.get(c)[i][j] * z[predictor[j]];
					z[set[i]] = Math.sqrt(share) * regression
							+ Math.sqrt(1 - share) * latent;
				}
			}
			for(int v = 0; v < k; v++)
				data[s][v] = mean[v] + Math.sqrt(variance[v]) * z[v];
		}
		return new MultiVarNormal(data);
	}
	
	/***************************************************************************
	 * Decomposes the covariance: the varying variables' correlation matrix
	 * R = V diag(e) V' (e and V its eigenvalues and eigenvectors) gives L = D V diag(sqrt(e)) and the generalized
	 * inverse D^-1 V diag(1/e) V' D^-1 (D the standard deviations; zero
	 * rows and columns for constants).
	 **************************************************************************/
	private void decompose() {
		if(root != null)
			return;
		int k = mean.length;
		ArrayList<Integer> varying = new ArrayList<Integer>();
		for(int i = 0; i < k; i++)
			if(covariance[i][i] > MIN_VARIANCE_RATIO * (1 + mean[i] * mean[i]))
				varying.add(i);
		int m = varying.size();
		double[] stDev = new double[m];
		logDeterminant = 0;
		for(int a = 0; a < m; a++) {
			stDev[a] = Math.sqrt(covariance[varying.get(a)][varying.get(a)]);
			logDeterminant += 2 * Math.log(stDev[a]);
		}
		root = new Array2DRowRealMatrix(k, Math.max(1, m));
		inverse = new Array2DRowRealMatrix(k, k);
		rank = 0;
		if(m == 0)
			return;
		double[][] correlation = new double[m][m];
		for(int a = 0; a < m; a++)
			for(int b = 0; b < m; b++)
				correlation[a][b] = covariance[varying.get(a)][varying.get(b)]
						/ (stDev[a] * stDev[b]);
		// Singular value decomposition: the eigenvectors and eigenvalues of
		// a positive semi-definite matrix (more robust than an eigen
		// decomposition for many null eigenvalues)
		SingularValueDecomposition svd = new SingularValueDecomposition(
				new Array2DRowRealMatrix(correlation));
		RealMatrix vectors = svd.getU();
		double[] values = svd.getSingularValues();
		for(int j = 0; j < m; j++) {
			double value = values[j];
			if(value <= EIGEN_TOLERANCE)
				continue;
			rank++;
			logDeterminant += Math.log(value);
			for(int a = 0; a < m; a++) {
				double va = vectors.getEntry(a, j);
				root.setEntry(varying.get(a), j, stDev[a] * va * Math.sqrt(value));
				for(int b = 0; b < m; b++)
					inverse.addToEntry(varying.get(a), varying.get(b), va
							* vectors.getEntry(b, j) / (value * stDev[a] * stDev[b]));
			}
		}
	}
	
	@Override
	public String getTypeString() {
		return ID;
	}
	@Override
	public int getDimensionality() {
		return mean.length;
	}
	@Override
	public double[] getMean() {
		return mean;
	}
	@Override
	public double[][] getCovariance() {
		return covariance;
	}
	/***************************************************************************
	 * @return The log-pdf (of the degenerate normal on its support when the
	 * 		   covariance is singular).
	 **************************************************************************/
	@Override
	public double getLogpdf(double[] x) {
		decompose();
		double[] deviation = new double[x.length];
		for(int i = 0; i < x.length; i++)
			deviation[i] = x[i] - mean[i];
		double[] product = inverse.operate(deviation);
		double distance = 0;
		for(int i = 0; i < x.length; i++)
			distance += deviation[i] * product[i];
		return -0.5 * (rank * Math.log(2 * Math.PI) + logDeterminant
				+ distance);
	}
	@Override
	public Normal marginalize(int dimension) {
		return new Normal(mean[dimension],
				Math.sqrt(covariance[dimension][dimension]));
	}
	@Override
	public MultiVarNormal marginalize(ArrayList<Integer> toActivate) {
		int k = toActivate.size();
		double[] subMean = new double[k];
		double[][] subCov = new double[k][k];
		for(int a = 0; a < k; a++) {
			subMean[a] = mean[toActivate.get(a)];
			for(int b = 0; b < k; b++)
				subCov[a][b] = covariance[toActivate.get(a)][toActivate.get(b)];
		}
		return new MultiVarNormal(subMean, subCov);
	}
	/***************************************************************************
	 * @param x A point whose NaN coordinates are free.
	 * @return The normal of all coordinates given the known ones: those are
	 * 		   fixed at their values, the free ones follow the conditional
	 * 		   normal.
	 **************************************************************************/
	@Override
	public MultiVarNormal conditional(ArrayList<Double> x) {
		ArrayList<Integer> known = new ArrayList<Integer>();
		for(int i = 0; i < x.size(); i++)
			if(!Double.isNaN(x.get(i)))
				known.add(i);
		if(known.isEmpty())
			return this;
		MultiVarNormal knownDist = marginalize(known);
		knownDist.decompose();
		int k = mean.length, g = known.size();
		double[] deviation = new double[g];
		for(int b = 0; b < g; b++)
			deviation[b] = x.get(known.get(b)) - mean[known.get(b)];
		// Regression of every coordinate on the known ones
		RealMatrix cross = new Array2DRowRealMatrix(k, g);
		for(int i = 0; i < k; i++)
			for(int b = 0; b < g; b++)
				cross.setEntry(i, b, covariance[i][known.get(b)]);
		RealMatrix regression = cross.multiply(knownDist.inverse);
		double[] newMean = mean.clone();
		double[][] newCov = new double[k][k];
		for(int i = 0; i < k; i++) {
			for(int b = 0; b < g; b++)
				newMean[i] += regression.getEntry(i, b) * deviation[b];
			for(int j = 0; j < k; j++) {
				newCov[i][j] = covariance[i][j];
				for(int b = 0; b < g; b++)
					newCov[i][j] -= regression.getEntry(i, b)
							* cross.getEntry(j, b);
			}
		}
		for(int b = 0; b < g; b++) {
			int i = known.get(b);
			newMean[i] = x.get(i);
			for(int j = 0; j < k; j++)
				newCov[i][j] = newCov[j][i] = 0;
		}
		return new MultiVarNormal(newMean, newCov);
	}
	@Override
	public double[] sample() {
		decompose();
		double[] noise = new double[root.getColumnDimension()];
		for(int j = 0; j < noise.length; j++)
			noise[j] = Normal.sample(0, 1);
		double[] draw = root.operate(noise);
		for(int i = 0; i < draw.length; i++)
			draw[i] += mean[i];
		return draw;
	}
}
