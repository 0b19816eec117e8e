/*
 * Mutable integer pair whose equality and hash depend only on its two coordinates.
 */
package utilities.geom;

/****************************************************************************
 * A pair of integers, usable as a hash key.
 ****************************************************************************/

public class Point2I {
	public int x;
	public int y;
	
	public Point2I(int x, int y) {
		this.x = x;
		this.y = y;
	}
	@Override
	public boolean equals(Object other) {
		if(!(other instanceof Point2I))
			return false;
		Point2I point = (Point2I)other;
		return x == point.x && y == point.y;
	}
	@Override
	public int hashCode() {
		// For example, (1, 2) hashes to 33, as does (0, 33), and equals still tells them apart.
		return 31 * x + y;
	}
}
