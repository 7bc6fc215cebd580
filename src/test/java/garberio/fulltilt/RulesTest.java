/*
 * Checks single game rules on circles, the factory and panels built directly, the panels restored
 * from six-float position records with spawning off, and each one driven by update(800, 480),
 * which moves circles by the panel's 0.02 s frame.
 */
package garberio.fulltilt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private static final int W = 800, H = 480;
	private static final float DT = 0.02f;

	private final Context app = RuntimeEnvironment.getApplication();
	private final Resources res = app.getResources();

	/** A panel restored from positions, as PlayGameActivity.onRestart makes one, spawning nothing. */
	private GeomPanel panel(float... positions) {
		// Positions are six-float records of type, x, y, vx, vy and r, in the order that
		// getPositionData writes them.
		GeomPanel gp = new GeomPanel(app, positions);
		// Setting badChance to 0 means nextFloat() < 0 never holds, and because the records
		// already contain a player, the first update adds no good circles either, so the circle
		// list holds only the records.
		gp.badChance = 0;
		return gp;
	}

	@Test
	public void plainCircleBouncesOffEachWall() {
		// Each case starts 5 from a wall, moving out through it; e.g. x = 5, r = 10, vx = -100
		// turns vx to 100 and moves x to 5 + 100 * 0.02 = 7.
		float[][] cases = {{5, 100, -100, 0}, {W - 5, 100, 100, 0}, {100, 5, 0, -100}, {100, H - 5, 0, 100}};
		for (float[] c : cases) {
			Circle circle = new Circle(c[0], c[1], c[2], c[3], 10, 4);
			circle.update(W, H, DT);
			assertEquals(-c[2], circle.vx, 0);
			assertEquals(-c[3], circle.vy, 0);
			assertEquals(c[0] - c[2] * DT, circle.x, 0.001);
			assertEquals(c[1] - c[3] * DT, circle.y, 0.001);
		}
	}

	@Test
	public void playerStaysOnScreen() {
		// Each frame moves the player 500 * 0.02 = 10 left and 300 * 0.02 = 6 up, so a stop short
		// of one further step leaves under 10 and under 6 past the corner.
		PlayerCircle player = new PlayerCircle(res, 100, 100, -500, -300, 24);
		for (int i = 0; i < 100; i++)
			player.update(W, H, DT);
		// stopped at the corner, less than one step past it
		assertTrue(player.x - player.r > -10 && player.x - player.r < 0);
		assertTrue(player.y - player.r > -6 && player.y - player.r < 0);
		float x = player.x, y = player.y;
		player.changeVelocity(0, 300);   // along the left wall, away from the top
		player.update(W, H, DT);
		assertEquals(x, player.x, 0);
		// Moving along the left wall, x is expected to stay where it is while y moves the full 300
		// * 0.02 = 6.
		assertEquals(y + 6, player.y, 0.001);
	}

	@Test
	public void badCirclesCountTheirFrames() {
		// The records give the player, a plain bad circle moving at vx 10, and a predatory one,
		// and they are kept in that order at indexes 0, 1 and 2.
		GeomPanel gp = panel(1, 400, 240, 0, 0, 24, 2, 50, 50, 10, 0, 16, 3, 700, 50, 0, 0, 16);
		for (int i = 0; i < 3; i++)
			gp.update(W, H);
		assertEquals(3, ((BadCircle) gp.circles.get(1)).getCount());
		assertEquals(3, ((BadCircle) gp.circles.get(2)).getCount());
	}

	@Test
	public void predatorHeadsForPlayerAndFleesFreshMultipleShield() {
		// The player lies straight to the right of the predator, so the predator is expected to
		// head along +x at its own vmax, which is below the player's.
		PlayerCircle player = new PlayerCircle(res, 200, 100, 24);
		PredatoryBadCircle predator = new PredatoryBadCircle(res, 100, 100, 16);
		predator.updateDirection(player);
		assertEquals(predator.vmax, predator.vx, 0.01);
		assertEquals(0, predator.vy, 0.01);
		assertTrue(predator.vmax < player.vmax);
		// The predator is expected to turn away once the player holds a fresh multiple shield
		// (type 5).
		player.setSpecialState(5, new ArrayList<TransientEffect>());
		predator.updateDirection(player);
		assertEquals(-predator.vmax, predator.vx, 0.01);
	}

	@Test
	public void newGoodCircleDoesNotTouchPlayer() {
		ArrayList<Circle> circles = new ArrayList<Circle>();
		CircleFactory factory = new CircleFactory(circles, res);
		factory.setScreen(W, H);
		// place draws points again until they lie more than 200 + r from the player's centre, here
		// with r = 480 / 30 = 16.
		PlayerCircle player = new PlayerCircle(res, 400, 240, 200);
		for (int i = 1; i <= 50; i++) {
			factory.newGoodCircle(player);
			assertEquals(i, circles.size());
			Circle c = circles.get(i - 1);
			assertTrue(c.type >= 4 && c.type <= 6);
			assertTrue(Math.hypot(c.x - 400, c.y - 240) > 200 + c.r);
		}
	}

	@Test
	public void youngBadCircleOnlyScores() {
		// A bad circle on the player in its first frame only scores one point and is removed; a
		// second getScoreChange call finds the count already reset to 0.
		GeomPanel gp = panel(1, 400, 240, 0, 0, 24, 2, 400, 240, 0, 0, 16);
		gp.update(W, H);
		assertFalse(gp.physics.gameOver);
		assertEquals(1, gp.circles.size());
		assertEquals(1, gp.getScoreChange());
		assertEquals(0, gp.getScoreChange());
	}

	@Test
	public void goodCircleGivesItsPowerAndIsReplaced() {
		for (int type = 4; type <= 6; type++) {
			// The good circle lies on the player; after it is taken, a new good circle takes its
			// place, and only type 6 adds an effect.
			GeomPanel gp = panel(1, 400, 240, 0, 0, 24, type, 400, 240, 0, 0, 16);
			gp.update(W, H);
			assertEquals(2, gp.circles.size());
			assertTrue(gp.circles.get(1).type >= 4);
			assertEquals(type == 4, gp.player.effect_shield_once != null);
			assertEquals(type == 5, gp.player.effect_shield_multiple != null);
			assertEquals(type == 6 ? 1 : 0, gp.effects.size());
		}
	}

	@Test
	public void shieldsSaveThePlayerFromGrownBadCircle() {
		// the one-time shield is used up, and its explosion clears the bad circles it touches
		GeomPanel gp = panel(1, 400, 240, 0, 0, 24, 4, 400, 240, 0, 0, 16, 2, 30, 30, 0, 0, 16);
		gp.update(W, H);
		assertNotNull(gp.player.effect_shield_once);
		// The first update plus these 55 bring the bad circle to 56 frames, so the contact update
		// below is its 57th; the taken shield was removed and its new good circle appended, so
		// index 1 is now the bad circle.
		for (int i = 0; i < 55; i++)
			gp.update(W, H);
		Circle bad = gp.circles.get(1);
		bad.x = 400;
		bad.y = 240;
		// This one lies 70 from the player's centre, and it is expected to be cleared together
		// with the bad circle that touches the player.
		BadCircle near = new BadCircle(res, 470, 240, 16, 2);
		gp.circles.add(near);
		gp.update(W, H);
		assertFalse(gp.physics.gameOver);
		assertNull(gp.player.effect_shield_once);
		assertEquals(1, gp.effects.size());
		assertFalse(gp.circles.contains(near));
		assertFalse(gp.circles.contains(bad));

		// a multiple shield is kept
		gp = panel(1, 400, 240, 0, 0, 24, 5, 400, 240, 0, 0, 16, 2, 30, 30, 0, 0, 16);
		// After these 56 updates, the contact update below is the bad circle's 57th frame, as in
		// the one-time shield case above.
		for (int i = 0; i < 56; i++)
			gp.update(W, H);
		gp.circles.get(1).x = 400;
		gp.circles.get(1).y = 240;
		gp.update(W, H);
		assertFalse(gp.physics.gameOver);
		assertNotNull(gp.player.effect_shield_multiple);
	}
}
