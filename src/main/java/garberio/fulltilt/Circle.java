package garberio.fulltilt;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A circle on the screen. Types: 1 the player, 2 bad, 3 predatory bad, 4 one-time shield,
 * 5 multiple shield, 6 explosion. A plain circle keeps its velocity and bounces off the walls.
 */
public class Circle {

	// fill colour by type; the good circles 4, 5 and 6 show in these
	private static final int[] COLORS = {Color.WHITE, Color.RED, Color.BLACK, 0xFFFF8C00,
			0xFF9628C8, 0xFF1E5AE6, 0xFF20A040};

	public float x;
	public float y;
	public float vx;
	public float vy;
	public int r;
	public int type;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Circle(float x, float y, float vx, float vy, int r, int type) {
		this.x = x;
		this.y = y;
		this.vx = vx;
		this.vy = vy;
		this.r = r;
		this.type = type;
		paint.setColor(COLORS[type]);
	}

	public void render(Canvas canvas) {
		canvas.drawCircle(x, y, r, paint);
	}

	/**
	 * A plain circle keeps its velocity
	 */
	public void updateDirection(PlayerCircle c) {
	}

	/**
	 * One frame: a circle that touches a wall is handed to wallCollide, any other moves by its
	 * velocity
	 */
	public void update(int cw, int ch, float dt) {
		if (x - r < 0 || x + r > cw || y - r < 0 || y + r > ch)
			wallCollide(cw, ch, dt);
		else {
			x += vx * dt;
			y += vy * dt;
		}
	}

	/**
	 * Bounce: the velocity component that points out through a touched wall turns back
	 */
	public void wallCollide(int cw, int ch, float dt) {
		if ((x - r < 0 && vx < 0) || (x + r > cw && vx > 0))
			vx = -vx;
		if ((y - r < 0 && vy < 0) || (y + r > ch && vy > 0))
			vy = -vy;
		x += vx * dt;
		y += vy * dt;
	}
}
