/*
 * Drives the game through Robolectric-built activities and direct calls to the panel's update,
 * checking a new game's layout, tilt steering, the once-a-second score tick and stored high score,
 * game over by an old bad circle, pausing and continuing, and the pause menu's Restart and Clear
 * buttons. Score checks read the text of game_tv and the scores stored under the pref_file_key
 * preferences, and the idle helper advances the main looper's clock so that timed ticks run
 * without real waiting.
 */
package garberio.fulltilt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * These are the two flags GeomPanel.update adds to the intent it sends at game over, and the
	 * ones a Restart intent is also expected to carry.
	 */
	private static final int NEW_GAME_FLAGS = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs =
			app.getSharedPreferences(app.getString(R.string.pref_file_key), Context.MODE_PRIVATE);

	/**
	 * idleFor moves the main looper's clock forward and runs every task posted to fall due within
	 * that time, so the score tick runs once per second of idling.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static String scoreLine(PlayGameActivity game) {
		return ((TextView) game.findViewById(R.id.game_tv)).getText().toString();
	}

	/**
	 * Types 2 and 3 are the plain and predatory bad circles in Circle's list of types.
	 */
	private static boolean hasBadCircle(GeomPanel gp) {
		for (Circle c : gp.circles)
			if (c.type == 2 || c.type == 3)
				return true;
		return false;
	}

	private static void assertStartsNewGame(Intent intent) {
		assertEquals(PlayGameActivity.class.getName(), intent.getComponent().getClassName());
		// Masking checks that both new-game flags are set while letting any other flags pass.
		assertEquals(NEW_GAME_FLAGS, intent.getFlags() & NEW_GAME_FLAGS);
	}

	@Test
	public void newGameHasPlayerInMiddleAndThreeGoodCirclesThenBadOnes() {
		GeomPanel gp = Host.panel(Robolectric.buildActivity(PlayGameActivity.class).setup().get());
		// The first update finds no player and places one at (cw/2, ch/2), here (400, 240), along
		// with NUM_GOOD_CIRCLES good circles.
		gp.update(800, 480);
		assertEquals(400, gp.player.x, 0);
		assertEquals(240, gp.player.y, 0);
		int good = 0;
		for (Circle c : gp.circles)
			if (c.type >= 4)
				good++;
		assertEquals(3, good);
		// Each frame spawns a bad circle with chance badChance, at least 0.01, so 3000 frames
		// without one have a chance below 0.99^3000.
		for (int frame = 0; frame < 3000 && !hasBadCircle(gp); frame++)
			gp.update(800, 480);
		assertTrue(hasBadCircle(gp));
	}

	@Test
	public void tiltSetsPlayerVelocityUpToVmax() {
		Sensor acc = Host.accelerometer();
		GeomPanel gp = Host.panel(Robolectric.buildActivity(PlayGameActivity.class).setup().get());
		gp.update(800, 480);
		// A Bitmap-backed surface starts a real MainThread, as a phone's surface would; the pause
		// at the end stops it and waits for it to end.
		gp.surfaceCreated(Host.surface(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
		// the default angle, 1, reads sensor y 7 as level; sensor axis 1 steers x, axis 0 y
		Host.tilt(acc, 9, 2, 9.8f);
		// From (9, 2): axis 1 gives 2 * 100 = 200 for x, and axis 0 gives (9 - 7) * 100 = 200 for
		// y; next, -40 * 100 is clamped to the player's -500, and 7 - 7 gives 0.
		assertEquals(200, gp.player.vx, 0.01);
		assertEquals(200, gp.player.vy, 0.01);
		Host.tilt(acc, 7, -40, 9.8f);
		assertEquals(-500, gp.player.vx, 0.01);
		assertEquals(0, gp.player.vy, 0.01);
		gp.pause();
	}

	@Test
	public void scoreTicksEachSecondAndHighScoreIsKept() {
		prefs.edit().putInt(app.getString(R.string.pref_high_score_value), 2).commit();
		PlayGameActivity game = Robolectric.buildActivity(PlayGameActivity.class).setup().get();
		idle(3);
		// The game starts at 1, and three one-second ticks make 4, which passes the stored high
		// score of 2 and replaces it.
		assertEquals("Score: 4    High score: 4", scoreLine(game));
		assertEquals(4, prefs.getInt(app.getString(R.string.pref_current_score_value), -1));
		assertEquals(4, prefs.getInt(app.getString(R.string.pref_high_score_value), -1));
	}

	@Test
	public void grownBadCircleOnPlayerEndsGameAndStartsNewOne() {
		PlayGameActivity game = Robolectric.buildActivity(PlayGameActivity.class).setup().get();
		GeomPanel gp = Host.panel(game);
		// With badChance 0 nothing spawns, so the hand-made circle is the only bad one.
		gp.badChance = 0;
		gp.update(800, 480);
		// At (30, 30) with radius 16 and no velocity, it touches no wall and stays where it is
		// until it is moved.
		BadCircle bad = new BadCircle(game.getResources(), 30, 30, 16, 2);
		gp.circles.add(bad);
		for (int i = 0; i < 56; i++)
			gp.update(800, 480);
		assertNull(shadowOf(game).getNextStartedActivity());
		bad.x = gp.player.x;
		bad.y = gp.player.y;
		// This update makes the circle's 57th frame, with the circle on the player.
		gp.update(800, 480);
		assertStartsNewGame(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void pauseStopsScoreAndContinueGivesSameCirclesThreePointsDown() {
		ActivityController<PlayGameActivity> controller =
				Robolectric.buildActivity(PlayGameActivity.class).setup();
		PlayGameActivity game = controller.get();
		Host.panel(game).update(800, 480);
		float[] circles = Host.panel(game).getPositionData();
		idle(4);
		// A touch is expected to open PauseActivity.
		game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(PauseActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		controller.pause().stop();
		idle(1);   // the tick already pending runs once
		String paused = scoreLine(game);
		idle(5);
		assertEquals(paused, scoreLine(game));
		// The game starts at 1, four seconds of idling add 4, and the tick already pending adds
		// one more, making 6.
		assertEquals("Score: 6    High score: 6", paused);

		PauseActivity pause = Robolectric.buildActivity(PauseActivity.class).setup().get();
		pause.findViewById(R.id.continue_game).performClick();
		assertTrue(pause.isFinishing());
		controller.restart().resume();
		// The circles come back from the saved position records exactly as they were when the game
		// paused.
		assertArrayEquals(circles, Host.panel(game).getPositionData(), 0);
		// 6 less 3, and the tick that resuming starts with
		assertEquals("Score: 4    High score: 6", scoreLine(game));

		// a pause shorter than a tick leaves one one-second tick running, not two
		controller.pause().stop().restart().resume();
		idle(2);
		// 4 less 3 is 1, and the tick that resuming starts with makes 2. Two idle seconds with a
		// single tick running bring it back to 4.
		assertEquals("Score: 4    High score: 6", scoreLine(game));

		// paused and resumed without a stop, as under a dialog, the same panel goes back on screen
		controller.pause().resume();
		assertArrayEquals(circles, Host.panel(game).getPositionData(), 0);
	}

	@Test
	public void restartStartsNewGameKeepingHighScore() {
		prefs.edit().putInt(app.getString(R.string.pref_current_score_value), 7)
				.putInt(app.getString(R.string.pref_high_score_value), 9).commit();
		PauseActivity pause = Robolectric.buildActivity(PauseActivity.class).setup().get();
		pause.findViewById(R.id.restart).performClick();
		assertTrue(pause.isFinishing());
		Intent intent = shadowOf(pause).getNextStartedActivity();
		assertStartsNewGame(intent);
		PlayGameActivity game = Robolectric.buildActivity(PlayGameActivity.class, intent).setup().get();
		assertEquals("Score: 1    High score: 9", scoreLine(game));
	}

	@Test
	public void clearHighScoreStoresZero() {
		prefs.edit().putInt(app.getString(R.string.pref_high_score_value), 50).commit();
		PauseActivity pause = Robolectric.buildActivity(PauseActivity.class).setup().get();
		pause.findViewById(R.id.clear_high_score).performClick();
		// The test expects Clear to store 0 in place of 50.
		assertEquals(0, prefs.getInt(app.getString(R.string.pref_high_score_value), -1));
	}
}
