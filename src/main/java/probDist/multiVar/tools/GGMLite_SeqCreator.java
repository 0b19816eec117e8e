package probDist.multiVar.tools;

import java.util.ArrayList;

import probDist.multiVar.GGMLite_Seq;

/**
 * A tool for creating GGM-lite to fit to a larger set of {@link ContMultiSample}s
 *
 */
public class GGMLite_SeqCreator {

    /**
     * The upper limit of number of cliques
     */
    private int cliqueCount = GGMLite_Seq.DEF_CLIQUE_COUNT;

    /**
     * Initial percent of shared vertices among cliques
     * 0 will to add one distinct vertex for each new clique, and 1 will try to add all free vertices per clique.
     */
    private double sharePercent = GGMLite_Seq.DEF_SHARE_PERCENT;

    /**
     * The R^2 limit to reject queries during "free building"
     */
    private double freeR2Thresh = GGMLite_Seq.DEF_FREE_R2_THRESH;

    /**
     * The variance limit to reject queries during "free building"
     */
    private double freeVarThresh = GGMLite_Seq.DEF_FREE_VAR_THRESH;

    /**
     * The R^2 limit to reject queries during "deterministic building"
     */
    private double determR2Thresh = GGMLite_Seq.DEF_DETERM_R2_THRESH;

    /**
     * The variance limit to reject queries during "deterministic building"
     */
    private double determVarThresh = GGMLite_Seq.DEF_DETERM_VAR_THRESH;

    /**
     * Pick the next vertices for query randomly from the available options
     */
    private boolean randomBuild = GGMLite_Seq.DEF_RANDOM_BUILD;

    /**
     * Building new requires none of the distributions be below this variance level
     */
    private double minVariance = GGMLite_Seq.DEF_MIN_VARIANCE;

    /**
     * Default constructor
     */
    public GGMLite_SeqCreator(){}

    /**
     * All-args constructor with every parameter, allows customized settings
     *
     * @param maxCliqueCount Max number of cliques allowed, min 1
     * @param sharePercent Percent of shared vertices among cliques, 0 will to add one distinct vertex for each new clique, and 1 will try to add all free vertices per clique.
     * @param freeR2Thresh R^2 threshold to accept predictor vertices during "free building" stage
     * @param freeVarThresh Variance threshold to accept queries during "free building" stage
     * @param determR2Thresh R^2 threshold to accept predictor vertices during "deterministic building" stage
     * @param determVarThresh Variance threshold to accept queries during "deterministic building" stage
     * @param randomBuild Whether to pick available vertices randomly while building
     * @param minVariance Minimum variance allowed for the model during building
     */
    public GGMLite_SeqCreator(int maxCliqueCount, double sharePercent,
                              double freeR2Thresh, double freeVarThresh,
                              double determR2Thresh, double determVarThresh,
                              boolean randomBuild, double minVariance){
        // Force valid values
        this.cliqueCount = Math.max(1, maxCliqueCount);
        this.sharePercent = Math.max(0.0, sharePercent);
        this.sharePercent = Math.min(1.0, this.sharePercent);
        this.freeR2Thresh = Math.min(1.0, freeR2Thresh);
        this.freeVarThresh = freeVarThresh;
        this.determR2Thresh = Math.min(1.0, determR2Thresh);
        this.determVarThresh = determVarThresh;
        this.randomBuild = randomBuild;
        this.minVariance = Math.max(0.0, minVariance);
    }

    /**
     * Get the maximum clique count parameter
     * @return Limit of clique count
     */
    public int getCliqueCount() {
        return cliqueCount;
    }

    /**
     * Set the maximum clique count to create, always greater-than-or-equal-to 1
     * @param cliqueCount Desired maximum number of cliques
     */
    public void setCliqueCount(int cliqueCount) {
        this.cliqueCount = Math.max(1, cliqueCount);
    }

    /**
     * Get the shared distributions percent parameter
     * @return Percent of shared distributions when adding test sequences to the model
     */
    public double getSharePercent() {
        return sharePercent;
    }

    /**
     * Set the shared distributions percent parameter, forced between 0 and 1
     * @param sharePercent Percentage of shared distributions in added test sequences
     */
    public void setSharePercent(double sharePercent) {
        this.sharePercent = Math.max(0.0, sharePercent);
        this.sharePercent = Math.min(1.0, this.sharePercent);
    }

    /**
     * Get the free R^2 limit parameter
     *
     * @return Free R2 limit
     */
    public double getFreeR2Thresh() {
        return freeR2Thresh;
    }

    /**
     * Set the free R^2 limit parameter, forced <= 1.0
     *
     * @param freeR2Thresh R2 limit in "free building" stage
     */
    public void setFreeR2Thresh(double freeR2Thresh) {
        this.freeR2Thresh = Math.min(1.0, freeR2Thresh);
    }

    /**
     * Get the free variance limit parameter
     * @return Free variance limit
     */
    public double getFreeVarThresh() {
        return freeVarThresh;
    }

    /**
     * Set the free variance limit parameter
     * @param freeVarThresh Variance limit in "free building" stage
     */
    public void setFreeVarThresh(double freeVarThresh) {
        this.freeVarThresh = freeVarThresh;
    }

    /**
     * Get the determ R^2 limit parameter
     *
     * @return Predictor threshold, R2
     */
    public double getDetermR2Thresh() {
        return determR2Thresh;
    }

    /**
     * Set the determ R^2 limit parameter, forced <= 1.0
     *
     * @param determR2Thresh Predictor threshold, R2
     */
    public void setDetermR2Thresh(double determR2Thresh) {
        this.determR2Thresh = Math.min(1.0, determR2Thresh);
    }

    /**
     * Get the determ variance limit parameter
     * @return Predictor variance limit
     */
    public double getDetermVarThresh() {
        return determVarThresh;
    }

    /**
     * Set the determ variance limit parameter
     * @param determVarThresh Predictor variance limit
     */
    public void setDetermVarThresh(double determVarThresh) {
        this.determVarThresh = determVarThresh;
    }

    /**
     * Get whether building model will use random selection of vertices
     * @return True, if each next vertex is picked randomly from available options per clique
     */
    public boolean getRandomBuild() {
        return randomBuild;
    }

    /**
     * Set whether building model will use random selection of vertices
     * @param randomBuild True, if we're picking each next vertex randomly
     */
    public void setRandomBuild(boolean randomBuild) {
        this.randomBuild = randomBuild;
    }

    /**
     * Get the general minimum variance the model should have during the building process
     * @return Lowest variance allowed per distribution
     */
    public double getMinVariance() {
        return minVariance;
    }

    /**
     * Set the general minimum variance the model should have during the building process
     * @param minVariance Lowest variance allowed per distribution
     */
    public void setMinVariance(double minVariance) {
        this.minVariance = Math.max(0.0, minVariance);
    }

    /**
     * Based on internal parameters initialize and generate a GGM-lite model for given data set
     * @param samples Dataset to model
     * @return New GGM-lite model after full building process
     */
    public GGMLite_Seq create(ArrayList<ContMultiSample> samples) {
        return new GGMLite_Seq(samples, this.cliqueCount, this.sharePercent,
                this.freeR2Thresh, this.freeVarThresh, this.determR2Thresh, this.determVarThresh,
                this.randomBuild, this.minVariance);
    }
}
