package probDist.multiVar.tools;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

import probDist.multiVar.GGMLite_Seq;
import probDist.multiVar.MultiVarNormal;

import utilities.geom.PointID;

/****************************************************************************
 * A clique of mutually dependent variables of a {@link GGMLite_Seq}: the
 * normal distribution of its variables, whose means and covariances come
 * from a {@link StatsCalculator}.
 * 
 * <p>A variable is first proposed: it is regressed on the clique's
 * variables, which gives its coefficient of determination, unexplained
 * variance and the change of the clique's independence index (the log
 * determinant of its correlation matrix, which falls by log(1 - R²) when the
 * variable is taken). It may then be committed to the clique.</p>
 ****************************************************************************/

public class Clique {
	/** Share of a variable's variance below which it is determined. */
	public static final double DETERMINED_RATIO = 1e-10;
	// The source of means and covariances
	private StatsCalculator calculator;
	// The clique's variables (the initial one first)
	private ArrayList<Integer> variables = new ArrayList<Integer>();
	// The number of shared variables
	private int shared;
	// The covariance matrix of the variables
	private double[][] covariance;
	// The (pseudo-)inverse covariance and log (pseudo-)determinant, computed
	// when needed
	private RealMatrix inverse;
	private double logDeterminant;
	// The proposed variable, its covariances with the variables, and the
	// results of its regression on them
	private int proposed = -1;
	private double[] proposedCov;
	private ArrayList<PointID> regressionCoeffs;
	private double coeffDetermination, unexplainedVar, deltaIndependence;
	// Sampling transform for a given set of known variables: the free
	// variables' positions, the regression on the known ones and the
	// zero-mean conditional normal
	private ArrayList<Integer> sampleKnown, sampleFree;
	private RealMatrix sampleRegression;
	private MultiVarNormal sampleNoise;
	
	/***************************************************************************
	 * Creates a clique with one variable.
	 * 
	 * @param variable The initial variable.
	 * @param shared True if the initial variable is shared with another
	 * 		  clique.
	 * @param calculator The source of means and covariances.
	 **************************************************************************/
	public Clique(int variable, boolean shared, StatsCalculator calculator) {
		this.calculator = calculator;
		variables.add(variable);
		this.shared = shared ? 1 : 0;
		covariance = new double[][] {{calculator.getCovariance(variable,
				variable)}};
	}
	
	/***************************************************************************
	 * Regresses a variable on the clique's variables (coefficients from the
	 * means and covariances) and keeps the results until the next proposal.
	 * 
	 * @param variable The proposed variable.
	 **************************************************************************/
	public void proposeVariable(int variable) {
		int m = variables.size();
		proposed = variable;
		proposedCov = new double[m];
		for(int i = 0; i < m; i++)
			proposedCov[i] = calculator.getCovariance(variable,
					variables.get(i));
		double[] beta = getInverse().operate(proposedCov);
		double intercept = calculator.getMean(variable);
		regressionCoeffs = new ArrayList<PointID>(m + 2);
		for(int i = 0; i < m; i++) {
			regressionCoeffs.add(new PointID(variables.get(i), beta[i]));
			intercept -= beta[i] * calculator.getMean(variables.get(i));
		}
		regressionCoeffs.add(new PointID(GGMLite_Seq.VAR_TYPE_DETERMINED,
				intercept));
		coeffDetermination = calculator.getCoefficientDetermination(variable,
				regressionCoeffs);
		unexplainedVar = calculator.getResidualVariance(variable,
				regressionCoeffs);
		regressionCoeffs.add(new PointID(GGMLite_Seq.VAR_TYPE_FREE,
				unexplainedVar));
		deltaIndependence = Math.log(unexplainedVar /
				calculator.getCovariance(variable, variable));
	}
	/***************************************************************************
	 * Adds the proposed variable to the clique.
	 * 
	 * @param share True if the variable is shared with another clique.
	 **************************************************************************/
	public void commit(boolean share) {
		int m = variables.size();
		double[][] grown = new double[m + 1][m + 1];
		for(int i = 0; i < m; i++) {
			System.arraycopy(covariance[i], 0, grown[i], 0, m);
			grown[i][m] = proposedCov[i];
			grown[m][i] = proposedCov[i];
		}
		grown[m][m] = calculator.getCovariance(proposed, proposed);
		covariance = grown;
		variables.add(proposed);
		if(share)
			shared++;
		inverse = null;
		sampleKnown = null;
	}
	
	public double getCoeffDetermination() {
		return coeffDetermination;
	}
	public double getUnexplainedVar() {
		return unexplainedVar;
	}
	/** @return True if the proposed variable is left with no unexplained
	 *  variance. */
	public boolean isDetermined() {
		return unexplainedVar <= DETERMINED_RATIO *
				calculator.getCovariance(proposed, proposed);
	}
	/** @return The proposed variable's regression: the predictors, the
	 *  intercept (VAR_TYPE_DETERMINED) and the residual variance
	 *  (VAR_TYPE_FREE). */
	public ArrayList<PointID> getRegressionCoeffs() {
		return regressionCoeffs;
	}
	/** @return The change of the independence index, log(1 - R²), that
	 *  taking the proposed variable brings. */
	public double getDeltaIndependenceIndex() {
		return deltaIndependence;
	}
	public int getShared() {
		return shared;
	}
	public int size() {
		return variables.size();
	}
	public int getInitialVariable() {
		return variables.get(0);
	}
	public ArrayList<Integer> getVariables() {
		return variables;
	}
	
	// The pseudo-inverse covariance (and log pseudo-determinant)
	private RealMatrix getInverse() {
		if(inverse == null) {
			SingularValueDecomposition svd = new SingularValueDecomposition(
					new Array2DRowRealMatrix(covariance));
			inverse = svd.getSolver().getInverse();
			logDeterminant = 0;
			double[] values = svd.getSingularValues();
			for(int i = 0; i < svd.getRank(); i++)
				logDeterminant += Math.log(values[i]);
		}
		return inverse;
	}
	// The deviations of the clique's variables from their means
	private double[] getDeviations(double[] x) {
		double[] deviations = new double[variables.size()];
		for(int i = 0; i < deviations.length; i++) {
			int variable = variables.get(i);
			deviations[i] = x[variable] - calculator.getMean(variable);
		}
		return deviations;
	}
	/***************************************************************************
	 * @param x The full sample vector.
	 * @return The squared Mahalanobis distance of the clique's variables.
	 **************************************************************************/
	public double getSqrdMahalanobisDistance(double[] x) {
		double[] deviations = getDeviations(x);
		double[] product = getInverse().operate(deviations);
		double distance = 0;
		for(int i = 0; i < deviations.length; i++)
			distance += deviations[i] * product[i];
		return distance;
	}
	/***************************************************************************
	 * @param x The full sample vector.
	 * @return The log-pdf of the clique's variables.
	 **************************************************************************/
	public double getLogpdf(double[] x) {
		double distance = getSqrdMahalanobisDistance(x);
		return -0.5 * (variables.size() * Math.log(2 * Math.PI)
				+ logDeterminant + distance);
	}
	
	/***************************************************************************
	 * Draws the clique's variables that vals does not hold yet, given those
	 * it holds (conditional normal), and adds them to vals.
	 * 
	 * @param vals The values drawn so far, by variable index.
	 **************************************************************************/
	public void sample(Hashtable<Integer,Double> vals) {
		ArrayList<Integer> known = new ArrayList<Integer>();
		for(int i = 0; i < variables.size(); i++)
			if(vals.containsKey(variables.get(i)))
				known.add(i);
		if(!known.equals(sampleKnown))
			prepareSampling(known);
		int f = sampleFree.size(), g = known.size();
		if(f == 0)
			return;
		double[] given = new double[g];
		for(int j = 0; j < g; j++) {
			int variable = variables.get(known.get(j));
			given[j] = vals.get(variable) - calculator.getMean(variable);
		}
		double[] draw = sampleNoise.sample();
		double[] shift = g > 0 ? sampleRegression.operate(given) :
			new double[f];
		for(int i = 0; i < f; i++) {
			int variable = variables.get(sampleFree.get(i));
			vals.put(variable, calculator.getMean(variable) + shift[i]
					+ draw[i]);
		}
	}
	// Computes the regression of the free variables on the known ones and
	// their conditional normal
	private void prepareSampling(ArrayList<Integer> known) {
		sampleKnown = known;
		sampleFree = new ArrayList<Integer>();
		for(int i = 0; i < variables.size(); i++)
			if(!known.contains(i))
				sampleFree.add(i);
		if(sampleFree.isEmpty())
			return;
		RealMatrix full = new Array2DRowRealMatrix(covariance);
		int[] free = toIndices(sampleFree), given = toIndices(known);
		RealMatrix conditional = full.getSubMatrix(free, free);
		if(given.length > 0) {
			RealMatrix covFG = full.getSubMatrix(free, given);
			RealMatrix covGG = full.getSubMatrix(given, given);
			sampleRegression = covFG.multiply(new SingularValueDecomposition(
					covGG).getSolver().getInverse());
			conditional = conditional.subtract(sampleRegression.multiply(
					covFG.transpose()));
		}
		sampleNoise = new MultiVarNormal(new double[free.length],
				conditional.getData());
	}
	private static int[] toIndices(ArrayList<Integer> list) {
		int[] indices = new int[list.size()];
		for(int i = 0; i < indices.length; i++)
			indices[i] = list.get(i);
		return indices;
	}
}
