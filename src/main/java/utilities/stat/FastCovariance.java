package utilities.stat;

/****************************************************************************
 * Computes the weighted (population) covariance matrix of a set of samples.
 ****************************************************************************/

public class FastCovariance {
	/***************************************************************************
	 * @param samples The samples, one row per sample.
	 * @param weights The weight of each sample.
	 * @return The covariance matrix.
	 **************************************************************************/
	public static double[][] compute(double[][] samples, double[] weights) {
		int n = samples.length, k = samples[0].length;
		double sumW = 0;
		double[] mean = new double[k];
		for(int s = 0; s < n; s++) {
			sumW += weights[s];
			for(int i = 0; i < k; i++)
				mean[i] += weights[s] * samples[s][i];
		}
		for(int i = 0; i < k; i++)
			mean[i] /= sumW;
		double[][] cov = new double[k][k];
		double[] dev = new double[k];
		for(int s = 0; s < n; s++) {
			for(int i = 0; i < k; i++)
				dev[i] = samples[s][i] - mean[i];
			for(int i = 0; i < k; i++) {
				double wd = weights[s] * dev[i];
				double[] row = cov[i];
				for(int j = i; j < k; j++)
					row[j] += wd * dev[j];
			}
		}
		for(int i = 0; i < k; i++)
			for(int j = i; j < k; j++) {
				cov[i][j] /= sumW;
				cov[j][i] = cov[i][j];
			}
		return cov;
	}
}
