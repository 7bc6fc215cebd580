package garberio.fulltilt;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Random;

/**
 * Makes circles and adds them to the panel's circle list, each at a random place on the screen
 * where it does not touch the player.
 */
public class CircleFactory {

	private static final float BAD_SPEED = 150;   // the most a plain bad circle starts with on each axis

	public Random rand = new Random();

	private ArrayList<Circle> circles;
	private Resources res;
	private int cw;
	private int ch;

	public CircleFactory(ArrayList<Circle> circles, Resources res) {
		this.circles = circles;
		this.res = res;
	}

	/**
	 * The screen that circles are placed in, and sized from
	 */
	public void setScreen(int cw, int ch) {
		this.cw = cw;
		this.ch = ch;
	}

	/**
	 * Adds a good circle: a one-time shield, a multiple shield or an explosion, at random
	 */
	public void newGoodCircle(PlayerCircle player) {
		int r = ch / 30;
		float[] p = place(player, r);
		circles.add(new Circle(p[0], p[1], 0, 0, r, rand.nextInt(3) + 4));
	}

	public void newBadCircle(PlayerCircle player) {
		int r = ch / 30;
		float[] p = place(player, r);
		circles.add(new BadCircle(res, p[0], p[1], (rand.nextFloat()*2 - 1)*BAD_SPEED,
				(rand.nextFloat()*2 - 1)*BAD_SPEED, r, 2));
	}

	public void newPredatoryBadCircle(PlayerCircle player) {
		int r = ch / 30;
		float[] p = place(player, r);
		circles.add(new PredatoryBadCircle(res, p[0], p[1], r));
	}

	private float[] place(PlayerCircle player, int r) {
		float x, y;
		do {
			x = r + rand.nextFloat()*(cw - 2*r);
			y = r + rand.nextFloat()*(ch - 2*r);
		} while (Math.hypot(x - player.x, y - player.y) <= player.r + r);
		return new float[] {x, y};
	}
}
