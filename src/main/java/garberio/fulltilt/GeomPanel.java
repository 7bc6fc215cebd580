package garberio.fulltilt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * The game panel: holds the circles and effects, which MainThread updates and renders each
 * frame, and takes the tilt from PlayGameActivity.
 */
public class GeomPanel extends SurfaceView implements SurfaceHolder.Callback {

	private static final float FRAME_TIME = 0.02f;   // one 20 ms frame, in seconds
	private static final float TILT_SCALE = 100;     // a tilt of 5 reaches the player's 500
	private static final int NUM_GOOD_CIRCLES = 3;
	private static final float MAX_BAD_CHANCE = 0.05f;
	private static final float MAX_PREDATOR_CHANCE = 0.5f;

	private MainThread thread;
	private boolean running = false;

	ArrayList<Circle> circles = new ArrayList<Circle>();
	ArrayList<TransientEffect> effects = new ArrayList<TransientEffect>();
	CircleFactory factory;
	PhysicsHandler physics;
	PlayerCircle player;

	private int frames = 0;
	float badChance = 0.01f;         // chance of a new bad circle each frame
	float predatoryChance = 0.1f;    // chance that a new bad circle is predatory
	private int scoreChange = 0;

	/**
	 * @param positions empty for a new game, or what getPositionData saved
	 */
	public GeomPanel(Context context, float[] positions) {
		super(context);
		getHolder().addCallback(this);
		factory = new CircleFactory(circles, getResources());
		physics = new PhysicsHandler(getResources(), factory);

		for (int i = 0; i < positions.length; i += 6) {
			int type = (int) positions[i];
			float x = positions[i+1], y = positions[i+2], vx = positions[i+3], vy = positions[i+4];
			int r = (int) positions[i+5];
			if (type == 1)
				circles.add(player = new PlayerCircle(getResources(), x, y, vx, vy, r));
			else if (type == 2)
				circles.add(new BadCircle(getResources(), x, y, vx, vy, r, 2));
			else if (type == 3)
				circles.add(new PredatoryBadCircle(getResources(), x, y, vx, vy, r));
			else
				circles.add(new Circle(x, y, vx, vy, r, type));
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// a thread starts only once, so each new surface gets a new one
		thread = new MainThread(holder, this);
		thread.setRunning(true);
		running = true;
		thread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		pause();
	}

	/**
	 * Stops the game loop and waits for its thread to end
	 */
	public void pause() {
		running = false;
		if (thread != null) {
			thread.setRunning(false);
			try {
				thread.join();
			} catch (InterruptedException e) {
			}
		}
	}

	public boolean isRunning() {
		return running;
	}

	public void update(int cw, int ch) {
		if (physics.gameOver)
			return;   // the catch-up updates after the last frame
		factory.setScreen(cw, ch);
		if (player == null) {
			// a new game: the player at rest in the middle, and the good circles
			player = new PlayerCircle(getResources(), cw / 2, ch / 2, ch / 20);
			circles.add(player);
			for (int i = 0; i < NUM_GOOD_CIRCLES; i++)
				factory.newGoodCircle(player);
		}

		frames++;
		if (factory.rand.nextFloat() < badChance) {
			if (factory.rand.nextFloat() < predatoryChance)
				factory.newPredatoryBadCircle(player);
			else
				factory.newBadCircle(player);
		}
		for (Circle c : circles) {
			c.updateDirection(player);
			c.update(cw, ch, FRAME_TIME);
		}
		int change = physics.collide(circles, effects, player);
		synchronized (this) {
			scoreChange += change;
		}
		for (int i = effects.size() - 1; i >= 0; i--) {
			if (!effects.get(i).update(cw, ch))
				effects.remove(i);
		}

		if (physics.gameOver) {
			// stop this loop, without waiting for it on its own thread, and start a new game as
			// the pause menu's Restart does
			running = false;
			if (thread != null)
				thread.setRunning(false);
			Intent intent = new Intent(getContext(), PlayGameActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	}

	public void render(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		for (Circle c : circles)
			c.render(canvas);
		for (TransientEffect e : effects)
			e.render(canvas);
	}

	/**
	 * Sets the player's velocity from the tilt, within plus or minus its vmax on each axis
	 */
	public void accelerometerChange(float x, float y, float z) {
		if (player == null)
			return;   // not placed until the first update
		player.changeVelocity(Math.max(-player.vmax, Math.min(player.vmax, x*TILT_SCALE)),
				Math.max(-player.vmax, Math.min(player.vmax, y*TILT_SCALE)));
	}

	/**
	 * Bad circles, and predatory ones among them, come more often as the round goes on
	 */
	public void changeProbabilities() {
		badChance = Math.min(0.01f + frames / 100000f, MAX_BAD_CHANCE);
		predatoryChance = Math.min(0.1f + frames / 20000f, MAX_PREDATOR_CHANCE);
	}

	/**
	 * @return the points scored since the last call
	 */
	public synchronized int getScoreChange() {
		int change = scoreChange;
		scoreChange = 0;
		return change;
	}

	/**
	 * @return type, x, y, vx, vy and r of each circle, which the constructor takes back
	 */
	public float[] getPositionData() {
		float[] data = new float[circles.size() * 6];
		for (int i = 0; i < circles.size(); i++) {
			Circle c = circles.get(i);
			float[] d = {c.type, c.x, c.y, c.vx, c.vy, c.r};
			System.arraycopy(d, 0, data, i * 6, 6);
		}
		return data;
	}
}
