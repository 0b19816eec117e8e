package probDist.multiVar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.concurrent.ArrayBlockingQueue;

import probDist.Normal;
import probDist.multiVar.tools.Clique;
import probDist.multiVar.tools.ContMultiSample;
import probDist.multiVar.tools.StatsCalculator;

import utilities.MatUtil;
import utilities.geom.Point2I;
import utilities.geom.PointID;
import utilities.stat.ContPairedSeries;
import utilities.stat.ContStats;

/****************************************************************************
 * Implements a lightweight version of a Gaussian graphical model comprising
 * a list of cliques as well as a list of non-clique free variables.
 * 
 * <p>Each clique represents variables with high mutual dependence. {@link
 * Clique} objects hold the corresponding probability density while also
 * keeping track of mean, variance, and other relevant statistics.
 * The lightweight version only keeps the means, variances, regression
 * coefficients, and a few other variables. Clique objects are transferred
 * to a second list after a reconciliation step. This second list is alone
 * representative of the model.</p>
 * 
 * <p>It is implemented sequentially.</p>
 * 
 * <p><b>References:</b></p>
 * 
 * <p>Lauritzen, S. L.: Graphical Models. Clarendon Press, Oxford, NY,
 * USA (1996)</p>
 * 
 ****************************************************************************/

public class GGMLite_Seq extends MultiContProbDist implements StatsCalculator {
	/** Identifier of this object type. */
	public static final String ID = "Lightweight Gaussian graphical model";
	/** The default number of cliques. */
	public static final int DEF_CLIQUE_COUNT = 6;
	/** Default percentage of shared variables. */
	public static final double DEF_SHARE_PERCENT = 0.25;
	/** Default R² threshold for free variables. Variables below this threshold
	 *  will either be added to the new list of free variables or handled
	 *  through the local queue, when it exists (only during the first
	 *  cycle). */
	public static final double DEF_FREE_R2_THRESH = 0.25;
	/** Default variance explained threshold for free variables. */
	public static final double DEF_FREE_VAR_THRESH = 0.1;
	/** Default R² threshold for fully determined (linear) relationships. */
	public static final double DEF_DETERM_R2_THRESH = 0.99;
	/** Default variance explained threshold for fully determined (linear)
	 *  relationships. */
	public static final double DEF_DETERM_VAR_THRESH = 0.99;
	/** Default indication of whether the model should be built by randomly
	 *  shuffling the initial variable list or just following the variable
	 *  dimension (from 0 to N-1). */
	public static final boolean DEF_RANDOM_BUILD = true;
	/** Default minimum variance - less than that constitutes a constant. */
	public static final double DEF_MIN_VARIANCE = 1e-10;
	/** Variable type constant (marker in variableIndex). */
	public static final int VAR_TYPE_CONSTANT = -3;
	/** Variable type free (marker in variableIndex). */
	public static final int VAR_TYPE_FREE = -2;
	/** Variable type determined (marker in variableIndex). */
	public static final int VAR_TYPE_DETERMINED = -1;
	/** The reporting time from which the algorithm will make a console
	 * announcement upon finishing.
	 */
	public static final long REPORT_TIME_THRESHOLD = 2;
	/* Error messages */    
	public static final String ERR_MEAN_C_SIZE_MISMATCH =
		"The mean and the covariance matrix have mismatching sizes";
	public static final String ERR_MEAN_VARIANCE_SIZE_MISMATCH =
		"The mean and variance vectors do not have the same size";
	public static final String ERR_C_NOT_SYMMETRICAL =
		"The covariance matrix is not symmetrical";
	public static final String ERR_C_NOT_SQUARE =
		"The covariance matrix is not square";
	public static final String ERR_NOT_ENOUGH_SAMPLES =
		"There must be at least two samples (there are %1$d)";
	public static final String ERR_NO_VARIABLES =
		"The samples contain no variables";
	public static final String ERR_INVALID_CLIQUE_COUNT =
		"There must be at least one clique (there are %1$d)";
	public static final String ERR_INVALID_SHARE_PERCENT =
		"The shared percentage should be at least zero and smaller than "
		+ "one (it is %1$f)";
	public static final String ERR_SAMPLE_SIZE =
		"The sample size is %1$f but it should be %2$f";
	public static final String ERR_VECTOR_SIZE =
		"The provided vector size is %1$f but it should be %2$f";
	/* Internal variables */
	// The distribution mean
	private double[] mean;
	// The variance for each variable (N)
	private double[] variance;   
	// The list of constants
	private ArrayList<Integer> constant;
	// The list of free variables
	private ArrayList<Integer> free;
	// The Hashtable associating every non constant variable to a list of 
	// cliques it belongs to 
	private Hashtable<Integer,ArrayList<Integer>> variableIndex;
	// The list of cliques
	private ArrayList<Clique> cliques;
	// The list of linearly dependent variables
	private ArrayList<Integer> linearlyDependent;
	// A list of regression coefficients corresponding to each determined
	// (linearly dependent) variable. Each list corresponds to N
	// coefficient/variable pairs with the form (x,y), where 'x' indicates
	// the independent variable and 'y' the coefficient. An 'x' equal to -1
	// indicates that 'y' is a constant. An 'x' equal to -2 indicates that
	// 'y' is the variance. The indexing in this Hashtable is done using the
	// variable mapped to the regression group.
	private Hashtable<Integer,ArrayList<PointID>> regressionCoeff;
	// The minimum variance
	private double minVariance;
	// The samples necessary for constructing this model.
	private ArrayList<ContMultiSample> samples;
	// The covariance quick access index. The index of co-variances associates
	// a previously calculated co-variance for a Point2I with the
	// (non-commutative) pair of indices of the corresponding variables as a
	// key. Pairs of identical variables, which correspond to variances, are
	// managed by the variance array. The 'covIndexSize' (see below) determines
	// the size of this Hashtable or else the 'covQueue'-match array length.
	// The 'covQueue' holds the keys for the 'covIndex's in FIFO sequence and
	// should have a length equal to 'covIndexSize'.
	private Hashtable<Point2I,Double> covIndex;
	// The covariance queue; 'covIndexSize' is a variable that determines the
	// maximum number of entries in this queue.
	private ArrayBlockingQueue<Point2I> covQueue;
	// The covariance index and queue size.
	private int covIndexSize;
	
	/*******************************
	 * Constructor methods.
	 *******************************/
	
	/***************************************************************************
	 * Alternative constructor for the case where the model has no variables or
	 * samples.
	 * 
	 * @param mean The distribution mean.
	 * @param variance The distribution variance.
	 **************************************************************************/
	public GGMLite_Seq(double mean[], double[] variance) {
		type = 3;
		if(mean.length != variance.length)
			throw new IllegalArgumentException(
					ERR_MEAN_VARIANCE_SIZE_MISMATCH
					+ ": mean.length = " + mean.length
					+ "; variance.length = " + variance.length);
		this.mean = mean;
		this.variance = variance;
		minVariance = DEF_MIN_VARIANCE;
		constant = new ArrayList<Integer>(mean.length);
		free = new ArrayList<Integer>(mean.length);
		for(int v = 0; v < mean.length; v++) {
			if(variance[v] < minVariance)
				constant.add(v);
			else
				free.add(v);
		}
		variableIndex = new Hashtable<Integer,ArrayList<Integer>>();
		cliques = new ArrayList<Clique>();
		linearlyDependent = new ArrayList<Integer>();
		regressionCoeff = new Hashtable<Integer,ArrayList<PointID>>();
	}
	
	/***************************************************************************
	 * Constructor which builds a GGMLite with all default parameter values.
	 * Consult the documentation for the specific parameters.
	 * 
	 * @param samples The training samples.
	 **************************************************************************/
	public GGMLite_Seq(ArrayList<ContMultiSample> samples) {
		this.initialize(samples, DEF_CLIQUE_COUNT, DEF_SHARE_PERCENT,
				DEF_FREE_R2_THRESH, DEF_FREE_VAR_THRESH,
				DEF_DETERM_R2_THRESH, DEF_DETERM_VAR_THRESH,
				DEF_RANDOM_BUILD, DEF_MIN_VARIANCE);
	}
	
	/***************************************************************************
	 * Constructor which builds a GGMLite with the given clique count and
	 * default values for the other parameters.
	 * 
	 * @param samples The training samples.
	 * @param cliqueCount The clique count (number of cliques in the first
	 * 		  iteration).
	 **************************************************************************/
	public GGMLite_Seq(ArrayList<ContMultiSample> samples, int cliqueCount) {
		this.initialize(samples, cliqueCount, DEF_SHARE_PERCENT,
				DEF_FREE_R2_THRESH, DEF_FREE_VAR_THRESH,
				DEF_DETERM_R2_THRESH, DEF_DETERM_VAR_THRESH,
				DEF_RANDOM_BUILD, DEF_MIN_VARIANCE);
	}
	
	/***************************************************************************
	 * Constructor which builds a GGMLite with all parameters given.
	 * 
	 * @param samples The training samples.
	 * @param cliqueCount The clique count (number of cliques in the first
	 * 		  iteration).
	 * @param sharePercent If provided, goes from 0 to 1, and indicates the
	 * 		  maximum percentage of shared variables to consider when shifting
	 * 		  a variable to its best neighbor. The higher the specified value,
	 * 		  the higher ends up being the average correlation but the smallest
	 * 		  the number of clique relocations. 
	 * @param freeR2Thresh R² threshold for free variables. Variables below
	 * 		  this threshold will either be added to the new list of free
	 * 		  variables or handled through the local queue, when it exists
	 * 		  (only during the first cycle).
	 * @param freeVarThresh Variance explained threshold for free variables.
	 * @param determR2Thresh R² threshold for fully determined (linear)
	 * 		  relationships.
	 * @param determVarThresh Variance explained threshold for fully determined
	 * 		  (linear) relationships.
	 * @param randomBuild Indication of whether the model should be built by
	 * 		  randomly shuffling the initial variable list or just following
	 * 		  the variable dimension (from 0 to N-1).
	 * @param minVariance The minimum variance below which the variable is
	 * 		  considered constant.
	 **************************************************************************/
	public GGMLite_Seq(ArrayList<ContMultiSample> samples, int cliqueCount,
			double sharePercent, double freeR2Thresh,
			double freeVarThresh, double determR2Thresh,
			double determVarThresh, boolean randomBuild,
			double minVariance) {
		this.initialize(samples, cliqueCount, sharePercent,
				freeR2Thresh, freeVarThresh, determR2Thresh,
				determVarThresh, randomBuild, minVariance);
	}
	
	/***************************************************************************
	 * Constructor which takes known statistics.
	 * 
	 * @param mean The distribution mean.
	 * @param C The distribution covariance.
	 **************************************************************************/
	public GGMLite_Seq(double mean[], double[][] C) {
		type = 3;
		if(!MatUtil.isSquare(C))
			throw new IllegalArgumentException(ERR_C_NOT_SQUARE);
		MatUtil.enforceSymmetry(C);
		if(mean.length != C.length)
			throw new IllegalArgumentException(ERR_MEAN_C_SIZE_MISMATCH
					+ ": mean.length = " + mean.length + "; C.length = "
					+ C.length);
		minVariance = DEF_MIN_VARIANCE;
	}
	
	/***************************************************************************
	 * Initializes internal variables.
	 * 
	 * @param samples The training samples.
	 * @param cliqueCount The clique count (number of cliques in the first
	 * 		  iteration).
	 * @param sharePercent If provided, goes from 0 to 1, and indicates the
	 * 		  maximum percentage of shared variables to consider when shifting
	 * 		  a variable to its best neighbor. The higher the specified value,
	 * 		  the higher ends up being the average correlation but the smallest
	 * 		  the number of clique relocations. 
	 * @param freeR2Thresh R² threshold for free variables. Variables below
	 * 		  this threshold will either be added to the new list of free
	 * 		  variables or handled through the local queue, when it exists
	 * 		  (only during the first cycle).
	 * @param freeVarThresh Variance explained threshold for free variables.
	 * @param determR2Thresh R² threshold for fully determined (linear)
	 * 		  relationships.
	 * @param determVarThresh Variance explained threshold for fully determined
	 * 		  (linear) relationships.
	 * @param randomBuild Indication of whether the model should be built by
	 * 		  randomly shuffling the initial variable list or just following
	 * 		  the variable dimension (from 0 to N-1).
	 * @param minVariance The minimum variance below which the variable is
	 * 		  considered constant.
	 **************************************************************************/
	private void initialize(ArrayList<ContMultiSample> samples,
			int cliqueCount, double sharePercent, double freeR2Thresh,
			double freeVarThresh, double determR2Thresh, double determVarThresh,
			boolean randomBuild, double minVariance) {
		long startTime = System.currentTimeMillis();
		type = 3;
		this.minVariance = minVariance;
		// Validate the training samples and parameters
		int n = samples.size();
		int dimensions =  samples.get(0).getValues().size();
		if(n < 2)
			throw new IllegalArgumentException(String.format(ERR_NOT_ENOUGH_SAMPLES, n));
		if(dimensions == 0)
			throw new IllegalArgumentException(ERR_NO_VARIABLES);
		if(cliqueCount < 1)
			throw new IllegalArgumentException(String.format(ERR_INVALID_CLIQUE_COUNT, 
					cliqueCount));
		if(sharePercent < 0 || sharePercent >= 1.)
			throw new IllegalArgumentException(String.format(ERR_INVALID_SHARE_PERCENT,
					sharePercent));
		// Calculate mean and variance
		ArrayList<ContStats> statistics = new ArrayList<ContStats>(dimensions);
		for(int d = 0; d < dimensions; d++)
			statistics.add(new ContStats(true));
		for(ContMultiSample sample : samples) {
			double weight = sample.getWeight();
			ArrayList<Double> values = sample.getValues();
			for(int v = 0; v < values.size(); v++) {
				double value = values.get(v);
				if(Double.isNaN(value)) continue;
				statistics.get(v).addValue(value, weight);
			}
		}
		// Initialize the working cliques and the model lists
		ArrayList<Clique> cliques = new ArrayList<Clique>(cliqueCount);
		this.mean = new double[dimensions];
		this.variance = new double[dimensions];
		this.constant = new ArrayList<Integer>(dimensions);
		this.free = new ArrayList<Integer>(dimensions);
		this.linearlyDependent = new ArrayList<Integer>(dimensions);
		this.regressionCoeff = new Hashtable<Integer,ArrayList<PointID>>(
				dimensions);
		ArrayList<Integer> active = new ArrayList<Integer>(dimensions);
		for(int d = 0; d < dimensions; d++) {
			// Just in case, calculate separately the mean and variances
			ContStats series = statistics.get(d);
			this.mean[d] = series.getMean();
			double var = series.getVar();
			this.variance[d] = var;
			// Pre-sort constants
			if(var < minVariance)
				this.constant.add(d);
			else
				active.add(d);
		}
		// Get the clique cutoff
		int k = active.size();
		if(k < 2) {
			// Maximum one variable with variance above the provided
			// minVariance. In this case, the free variable list will have
			// exactly one element.
			if(k == 1)
				this.free.add(active.get(0));
			// No cliques, as in the constructor without samples
			this.cliques = cliques;
			this.variableIndex = new Hashtable<Integer,ArrayList<Integer>>();
			return;
		}
		// Shuffle if requested
		if(randomBuild)
			Collections.shuffle(active);
		// The clique count is an upper limit: at most one per variable
		cliqueCount = Math.min(cliqueCount, k);
		// Initialize the covariance index and queue
		covIndexSize = cliqueCount * 2;
		covIndex = new Hashtable<Point2I,Double>(covIndexSize);
		covQueue = new ArrayBlockingQueue<Point2I>(covIndexSize);
		// Seed each clique with one of the first variables
		for(int c = 0; c < cliqueCount; c++) {
			int variable = active.get(c);
			cliques.add(new Clique(variable, false, this));
		}
		// Initialize a local queue for variables with no matches with respect
		// to the initial cliques.
		int queueSize = Math.max(1, k - cliqueCount);
		ArrayBlockingQueue<Integer> queue = new 
				ArrayBlockingQueue<Integer>(queueSize);
		// Set internal samples variable
		this.samples = samples;
		// Cycle through all other variables
		for(int d = cliqueCount; ; d++) {
			int variable = -1;
			boolean firstCycle = d < active.size();
			if(firstCycle)
				variable = active.get(d);
			else {
				// Check local queue
				if(queue.size() > 0) {
				   variable = queue.poll();
				}
				else
					break;
			}
			// Inform the cliques, check co-variance, get the voting
			boolean isFree = true, isDetermined = false;
			int selected = -1;
			double selectedDelta = Double.POSITIVE_INFINITY;
			for(int c = 0; c < cliqueCount; c++) {
				Clique clique = cliques.get(c);
				clique.proposeVariable(variable);
				// Check if this is a constant determination
				double coeffDetermination = clique.getCoeffDetermination();
				double explainedRatio = 1 - clique.getUnexplainedVar() /
						this.variance[variable];
				if(coeffDetermination > freeR2Thresh
						&& explainedRatio > freeVarThresh)
					isFree = false;
				if((coeffDetermination >= determR2Thresh &&
						explainedRatio >= determVarThresh) ||
						clique.isDetermined()) {
					// The variable is linearly determined by this clique
					this.linearlyDependent.add(variable);
					// Store regression coefficients
					this.regressionCoeff.put(variable,
							clique.getRegressionCoeffs());
					isDetermined = true;
					break;					
				}
				// Keep track of minimum delta for best clique
				if(!isFree) {
					double delta = clique.getDeltaIndependenceIndex();
					if(delta < selectedDelta) {
						selected = c;
						selectedDelta = delta;
					}
				}
			}
			if(isDetermined) continue;
			if(isFree) {
				// Free variable
				if(firstCycle)
					queue.offer(variable);
				else
					this.free.add(variable);
				continue;
			}
			// Place the variable in the best clique; check pressure to share
			// variables.
			Clique clique = cliques.get(selected);
			double shared = (double)clique.getShared() / (clique.size() + 1);
			// Shared percentage should be lower for first and last clique
			boolean extreme = selected == 0 || selected == cliqueCount - 1;
			boolean share = cliqueCount > 1 &&
					shared < sharePercent * (extreme ? 0.5 : 1);
			Clique other;
			if(share) {
				// Find the best other clique
				if(selected == cliqueCount - 1)
					other = cliques.get(selected - 1);
				else if(selected == 0)
					other = cliques.get(1);
				else {
					Clique left = cliques.get(selected - 1);
					Clique right = cliques.get(selected + 1);
					double deltaL = left.getDeltaIndependenceIndex();
					double deltaR = right.getDeltaIndependenceIndex();
					other = deltaL < deltaR ? left : right;
				}
				if(other != null)
					other.commit(true);
				else
					share = false;
			}
			// Finally, commit the change/insertion.
			clique.commit(share);
		}
		// Keep only the cliques that accepted at least one variable in the
		// model's clique list.
		this.cliques = new ArrayList<Clique>(cliques.size());
		for(Clique clique : cliques) {
			if(clique.size() > 1)
				this.cliques.add(clique);
			else	
				// If clique has accepted no variables, treat it as a free one
				this.free.add(clique.getInitialVariable());
		}
		// Initialize variableIndex for interpreting the structure of cliques
		this.variableIndex = new Hashtable<Integer,
				ArrayList<Integer>>(dimensions);
		// Constants index
		for(Integer index : this.constant) {
			ArrayList<Integer> list = new ArrayList<Integer>();
			list.add(VAR_TYPE_CONSTANT);
			this.variableIndex.put(index, list);
		}
		// Free index
		for(Integer index : this.free) {
			ArrayList<Integer> list = new ArrayList<Integer>();
			list.add(VAR_TYPE_FREE);
			this.variableIndex.put(index, list);
		}
		// Linearly dependent index
		for(Integer index : this.regressionCoeff.keySet()) {
			ArrayList<Integer> list = new ArrayList<Integer>();
			list.add(VAR_TYPE_DETERMINED);
			this.variableIndex.put(index, list);
		}
		// Associate each variable to the cliques it is part of
		for(int c = 0; c < this.cliques.size(); c++) {
			for(Integer index : this.cliques.get(c).getVariables()) {
				ArrayList<Integer> list = this.variableIndex.get(index);
				if(list == null) {
					list = new ArrayList<Integer>();
					this.variableIndex.put(index, list);
				}
				list.add(c);
			}
		}
		// Write diagnostics
		long time = System.currentTimeMillis() - startTime;
		if(time < REPORT_TIME_THRESHOLD) return;
		int covariates = this.mean.length - this.constant.size()
			- this.free.size() - this.regressionCoeff.size();
		String line = "Created Seq. GGMLite (" + time + " ms) with "
				+ n + " samples; " + this.mean.length + " total dimensions: "
				+ this.constant.size() + " constant, " + this.free.size() 
				+ " free, " + this.regressionCoeff.size() + " dependent, "
				+ covariates + " covariates in " + this.cliques.size() 
				+ " cliques";
		if(this.cliques.size() > 0) {
			line += " of size = {";
			for(Clique clique : this.cliques)
				line += clique.size() + " ";
			line = line.substring(0, line.length() - 1);
			line += "}";
		}
		System.out.println(line);
	}
	
	/*******************************
	 * Implements superclass abstracts.
	 *******************************/
	@Override
	public String getTypeString() {
		return ID;
	}
	@Override
	public int getDimensionality() {
		return this.mean.length;
	}
	
	/*******************************
	 * Get/set methods.
	 *******************************/
	@Override
	public double[] getMean() {
		return this.mean;
	}
	public void setMean(double[] mean) {
		this.mean = mean;
	}
	/**
	 * This method returns the standard deviation vector.
	 * 
	 * @return The standard deviation.
	 */
	@Override
	public double[] getStDev() {
		int dimensions = this.getDimensionality();
		double[] stDev = new double[dimensions];
		for(int v = 0; v < dimensions; v++)
			stDev[v] = Math.sqrt(this.variance[v]);
		return stDev;
	}
	@Override
	public double[][] getCovariance() {
		return null;
	}
	@Override
	public double[] getVariance() {
		return this.variance;
	}
	public double getMinVariance() {
		return this.minVariance;
	}
	public void setMinVariance(double minVariance) {
		this.minVariance = minVariance;
	}
	public ArrayList<Integer> getConstants() {
		return this.constant;
	}
	public ArrayList<Integer> getFree() {
		return this.free;
	}
	public Hashtable<Integer,ArrayList<PointID>> getRegCoeff() {
		return this.regressionCoeff;
	}
	public ArrayList<Clique> getCliques() {
		return this.cliques;
	}
	
	/*******************************
	 * Calculators.
	 *******************************/
	@Override
	public double getpdf(ArrayList<Double> x) {
		return Math.exp(this.getLogpdf(x));
	}
	@Override
	public double getpdf(double[] x) {
		return Math.exp(this.getLogpdf(x));
	}
	@Override
	public double getLogpdf(ArrayList<Double> x) {
		// Call the regular version after transferring the samples to an
		// array.
		double[] arrX = new double[x.size()];
		for(int i = 0; i < x.size(); i++)
			arrX[i] = x.get(i);
		return this.getLogpdf(arrX);
	}
	@Override
	public double getLogpdf(double[] x) {
		// Not implemented for the full model
		return Double.NaN;
	}
	public double getLogpdfCliques(double[] x) {
		int k = this.mean.length;
		if(x.length != k)
			throw new IllegalArgumentException(String.format(ERR_SAMPLE_SIZE,
					(double)x.length, (double)k));
		double logpdf = 0;
		for(Clique clique : this.cliques) 
			logpdf += clique.getLogpdf(x);
		return logpdf;
	}
	/***************************************************************************
	 * Calculates the Mahalanobis distance for passed sample vector.
	 * 
	 * @param x The sample vector.
	 * @return The Mahalanobis distance.
	 **************************************************************************/
	public double getMahalanobisDistance(double[] x) {
		int k = this.mean.length;
		if(x.length != k)
			throw new IllegalArgumentException(String.format(ERR_SAMPLE_SIZE,
					(double)x.length, (double)k));
		double sqrdDistance = 0;
		for(int f = 0; f < this.free.size(); f++) {
			int index = this.free.get(f);
			double diff = this.mean[index] - x[index];
			sqrdDistance += (diff * diff) / this.variance[index];
		}
		for(int c = 0; c < this.cliques.size(); c++) 
			sqrdDistance += this.cliques.get(c).getSqrdMahalanobisDistance(x);
		for(int d = 0; d < this.linearlyDependent.size(); d++) {
			int index = this.linearlyDependent.get(d);
			ArrayList<PointID> coeffs = this.regressionCoeff.get(index);
			double predicted = 0;
			double stDev = 0;
			for(PointID coeff : coeffs) {
				int index2 = coeff.x;
				if(index2 == VAR_TYPE_FREE)
					stDev = Math.sqrt(coeff.y);
				else
					predicted += index2 == VAR_TYPE_DETERMINED ?
							// Constant
							coeff.y :
							// Variable
							coeff.y * x[index2];
			}
			double diff = predicted - x[index];
			if(diff != 0) {
				stDev = Math.max(stDev, Math.sqrt(this.minVariance));
				sqrdDistance += (diff * diff) / (stDev * stDev);
			}
		}
		return Math.sqrt(sqrdDistance);
	}
	/***************************************************************************
	 * Returns the inverse of the squared Mahalanobis distance.
	 * 
	 * @param x The sample vector.
	 * @return The reciprocal of the squared Mahalanobis distance.
	 **************************************************************************/
	public double getMahalanobisForce(double[] x) {
		int k = this.mean.length;
		if(x.length != k)
			throw new IllegalArgumentException(String.format(ERR_SAMPLE_SIZE,
					(double)x.length, (double)k));
		double sqrdDistance = 0;
		for(int f = 0; f < this.free.size(); f++) {
			int index = this.free.get(f);
			double diff = this.mean[index] - x[index];
			if(diff != 0) {
				double var = Math.max(this.variance[index], this.minVariance);
				sqrdDistance += (diff * diff) / var;
			}
		}
		for(int c = 0; c < this.cliques.size(); c++) 
			sqrdDistance += this.cliques.get(c).getSqrdMahalanobisDistance(x);
		for(int d = 0; d < this.linearlyDependent.size(); d++) {
			int index = this.linearlyDependent.get(d);
			ArrayList<PointID> coeffs = this.regressionCoeff.get(index);
			double predicted = 0;
			double stDev = 0;
			for(PointID coeff : coeffs) {
				int index2 = coeff.x;
				if(index2 == VAR_TYPE_FREE)
					stDev = Math.sqrt(coeff.y);
				else
					predicted += index2 == VAR_TYPE_DETERMINED ?
							// Constant
							coeff.y :
							// Variable
							coeff.y * x[index2];
			}
			double diff = predicted - x[index];
			if(diff != 0) {
				stDev = Math.max(stDev, Math.sqrt(this.minVariance));
				sqrdDistance += (diff * diff) / (stDev * stDev);
			}
		}
		return 1. / sqrdDistance;
	}
	/***************************************************************************
	 * Returns the sum of the squared Mahalanobis distances of the cliques for
	 * passed phenotype vector.
	 * 
	 * @param x The phenotype vector.
	 * @return The squared Mahalabonis distance
	 **************************************************************************/
	public double getSqrdMahalanobisDistCliques(double[] x) {
		int k = this.mean.length;
		if(x.length != k)
			throw new IllegalArgumentException(String.format(ERR_SAMPLE_SIZE,
					(double)x.length, (double)k));
		double distance = 0;
		for(Clique clique : this.cliques) 
			distance += clique.getSqrdMahalanobisDistance(x);
		return distance;
	}
	
	/*******************************
	 * Classification tools (retrieval, marginalization, conditional).
	 *******************************/
	@Override
	public Normal marginalize(int dimension) {
		// Marginalization is not implemented yet
		return null;
	}
	@Override
	public GGMLite_Seq marginalize(ArrayList<Integer> toActivate) {
		// TODO: Implement
		return null;
	}
	@Override
	public MultiContProbDist conditional(ArrayList<Double> x) {
		return null;
	}
	@Override
	public double[] sample() {
		int k = this.mean.length;
		double[] sample = new double[k];
		Hashtable<Integer,Double> vals = new Hashtable<Integer,Double>(k);
		for(Clique clique : this.cliques)
			clique.sample(vals);
		for(Integer index : vals.keySet())
			sample[index] = vals.get(index);
		// Add free (independent) variables first: a dependent variable may
		// regress on the initial variable of a clique left as free
		for(Integer index : this.free)
			sample[index] = Normal.sample(this.mean[index],
					Math.sqrt(this.variance[index]));
		// Calculate dependent variables based on regression coefficients
		for(Integer index : this.linearlyDependent) {
			ArrayList<PointID> reg = this.regressionCoeff.get(index);
			double value = 0;
			for(PointID point : reg) {
				int x = point.x;
				switch(x) {
					// This is the residual variance; add random noise
					case VAR_TYPE_FREE:
						double stDev = Math.sqrt(point.y);
						value += Normal.sample(0, stDev);
						break;
					// This is the intercept; add as-is
					case VAR_TYPE_DETERMINED:
						value += point.y;
						break;
					// This is a predictor variable
					default:
						value += sample[x] * point.y;
				}
			}
			sample[index] = value;			
		}
		// Finally add constants
		for(Integer index : this.constant)
			sample[index] = this.mean[index];
		return sample;
	}
	@Override
	public double[][] sampleMultiple(int count) {
		int k = this.mean.length;
		double[][] samples = new double[count][k];
		for(int i = 0; i < count; i++)
			samples[i] = this.sample();
		return samples;
	}
	
	/*******************************
	 * Commodity methods.
	 *******************************/
	/***************************************************************************
	 * Determines the mean value associated with passed variable index.
	 * 
	 * @param variable The variable index.
	 * @return The calculated variable mean.
	 **************************************************************************/
	@Override
	public double getMean(int variable) {
		return this.mean[variable];
	}
	/***************************************************************************
	 * Determines the co-variance between passed variable indices.
	 * 
	 * @param variable1 The first variable's index.
	 * @param variable2 The second variable's index.
	 * @return The calculated covariance.
	 **************************************************************************/
	@Override
	public double getCovariance(int variable1, int variable2) {
		// Self-covariance corresponds to the variance
		if(variable1 == variable2)
			return this.variance[variable1];
		if(this.samples != null) {
			// Check the quick access index first
			Point2I key = new Point2I(variable1, variable2);
			Double stored = this.covIndex.get(key);
			if(stored == null) {
				// Check for the reversed pair...
				key = new Point2I(variable2, variable1);
				stored = this.covIndex.get(key);			
			}
			if(stored != null)
				// Covariance was found in the index.
				return stored;
			// Actually calculate the co-variance.
			ContPairedSeries series = new ContPairedSeries(true);
			for(ContMultiSample sample : this.samples) {
				ArrayList<Double> values = sample.getValues();
				series.addPair(values.get(variable1),
						values.get(variable2), sample.getWeight());
			}
			double covariance = series.getCov();
			// Add key and co-variance to index; first remove top entry if
			// index is full
			while(this.covIndex.size() >= this.covIndexSize - 1) {
				Point2I key2 = this.covQueue.poll();
				this.covIndex.remove(key2);
			}
			// I need a new key object in-memory; the previous one was used
			// for checking the covIndex
			key = new Point2I(variable1, variable2);
			this.covIndex.put(key, covariance);
			this.covQueue.offer(key);
			return covariance;
		}
		return Double.NaN;
	}
	/***************************************************************************
	 * Determines the coefficient of determination (R²) for a regression model
	 * on the passed regression predictor indices and corresponding regression
	 * coefficients. The constant of the linear model should be accounted for
	 * using regression coefficient index = -1. Simple/naive implementation with
	 * no optimizations.
	 * 
	 * @param variable The variable index to regress.
	 * @param regCoeff The list of regression predictors, their respective
	 * 		  indices, and the co-efficient value assigned to each regressor.
	 * 		  The X value of the pointID must be the predictor index and the
	 * 		  Y value must be the predictor coefficient. If the regression index
	 * 		  is equal to -1, it is understood to be the constant.
	 * @return The (unadjusted) coefficient of determination.
	 **************************************************************************/
	@Override
	public double getCoefficientDetermination(int variable,
			ArrayList<PointID> regCoeff) {
		double resSumSquares = 0, totSumSquares = 0;
		double varMean = this.mean[variable];
		for(int s = 0; s < this.samples.size(); s++) {
			ContMultiSample sample = this.samples.get(s);
			ArrayList<Double> values = sample.getValues();
			double weight = sample.getWeight();
			double predicted = 0;
			for(PointID term : regCoeff) {
				int index = term.x;
				if(index == VAR_TYPE_DETERMINED) {
					predicted += term.y;
				}
				else {
					double value = values.get(index);
					predicted += term.y * value;
				}
			}
			double value = values.get(variable);
			double residual = value - predicted;
			double deviation = value - varMean;
			resSumSquares += weight * residual * residual;
			totSumSquares += weight * deviation * deviation;
		}
		return 1. - resSumSquares / totSumSquares;
	}
	/***************************************************************************
	 * Determines the variance of the residuals of a regression model on the
	 * passed regression predictor indices and corresponding regression
	 * coefficients. The constant of the linear model should be accounted for
	 * using regression coefficient index = -1. Simple/naive implementation with
	 * no optimizations.
	 * 
	 * @param variable The variable index to regress.
	 * @param regCoeff The list of regression predictors, their respective
	 * 		  indices, and the co-efficient value assigned to each regressor.
	 * 		  The X value of the pointID must be the predictor index and the
	 * 		  Y value must be the predictor coefficient. If the regression index
	 * 		  is equal to -1, it is understood to be the constant.
	 * @return The residual variance.
	 **************************************************************************/
	@Override
	public double getResidualVariance(int variable,
			ArrayList<PointID> regCoeff) {
		ContStats residuals = new ContStats(true);
		for(int s = 0; s < this.samples.size(); s++) {
			ContMultiSample sample = this.samples.get(s);
			ArrayList<Double> values = sample.getValues();
			double weight = sample.getWeight();
			double predicted = 0;
			for(PointID term : regCoeff) {
				int index = term.x;
				if(index == VAR_TYPE_DETERMINED) {
					predicted += term.y;
				}
				else {
					double value = values.get(index);
					predicted += term.y * value;
				}
			}
			double value = values.get(variable);
			double residual = value - predicted;
			residuals.addValue(residual, weight);
		}
		return residuals.getVar();
	}
}
