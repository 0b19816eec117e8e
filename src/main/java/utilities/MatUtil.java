package utilities;

/****************************************************************************
 * Matrix utilities.
 ****************************************************************************/

public class MatUtil {
	/***************************************************************************
	 * @return True if every row of the matrix has as many columns as the
	 * 		   matrix has rows.
	 **************************************************************************/
	public static boolean isSquare(double[][] A) {
		for(double[] row : A)
			if(row.length != A.length)
				return false;
		return true;
	}
	/***************************************************************************
	 * Makes a square matrix symmetrical (in place) by averaging each pair of
	 * mirrored entries.
	 **************************************************************************/
	public static void enforceSymmetry(double[][] A) {
		for(int i = 0; i < A.length; i++)
			for(int j = i + 1; j < A.length; j++) {
				double value = (A[i][j] + A[j][i]) / 2;
				A[i][j] = value;
				A[j][i] = value;
			}
	}
}
