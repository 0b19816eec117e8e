package probDist.plot;

import java.awt.Color;
import java.util.ArrayList;

/****************************************************************************
 * Maps an intensity in [0, 1] to a colour along a ramp, whose first colour
 * stands for zero (the background) and last for one.
 ****************************************************************************/

public class Palette {
	private ArrayList<Color> ramp;
	private boolean interpolate;
	
	/***************************************************************************
	 * @param ramp The colours, from intensity 0 to 1.
	 * @param interpolate True to blend linearly between consecutive colours;
	 * 		  false for discrete classes (each colour of the ramp but the
	 * 		  first covers an equal share of (0, 1]).
	 **************************************************************************/
	public Palette(ArrayList<Color> ramp, boolean interpolate) {
		this.ramp = ramp;
		this.interpolate = interpolate;
	}
	
	public Color getColor(double intensity) {
		double t = Math.max(0, Math.min(1, intensity));
		int last = ramp.size() - 1;
		if(!interpolate)
			return ramp.get((int)Math.ceil(t * last));
		double position = t * last;
		int index = Math.min((int)position, last - 1);
		double f = position - index;
		Color a = ramp.get(index), b = ramp.get(index + 1);
		return new Color(
				(int)Math.round(a.getRed() + f * (b.getRed() - a.getRed())),
				(int)Math.round(a.getGreen() + f * (b.getGreen() - a.getGreen())),
				(int)Math.round(a.getBlue() + f * (b.getBlue() - a.getBlue())));
	}
}
