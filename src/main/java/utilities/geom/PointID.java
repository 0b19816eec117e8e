package utilities.geom;

/****************************************************************************
 * A pair of an integer and a double (such as an index and a value).
 ****************************************************************************/

public class PointID {
	public int x;
	public double y;
	
	public PointID(int x, double y) {
		this.x = x;
		this.y = y;
	}
}
