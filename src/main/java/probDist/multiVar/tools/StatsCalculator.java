package probDist.multiVar.tools;

import java.util.ArrayList;

import utilities.geom.PointID;

/****************************************************************************
 * Source of the statistics a {@link Clique} needs about the variables of a
 * model: means, covariances, and the fit of a regression given by its
 * coefficients (PointID: x the predictor index, or -1 for the intercept;
 * y the coefficient).
 ****************************************************************************/

public interface StatsCalculator {
	public double getMean(int variable);
	public double getCovariance(int variable1, int variable2);
	public double getCoefficientDetermination(int variable,
			ArrayList<PointID> regCoeff);
	public double getResidualVariance(int variable,
			ArrayList<PointID> regCoeff);
}
