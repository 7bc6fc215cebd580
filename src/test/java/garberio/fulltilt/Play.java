package garberio.fulltilt;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.os.Looper;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start. Robolectric is the host in place of a phone; this does the host's part and no more:
 * adds an accelerometer, launches PlayGameActivity, hands its panel a surface (Host.surface) as a
 * phone does, so that the real MainThread runs the game, tilts the device, lets some seconds of
 * play pass, then prints the score line and writes the last frame to target/frame.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		Sensor acc = Host.accelerometer();
		PlayGameActivity game = Robolectric.buildActivity(PlayGameActivity.class).setup().get();
		GeomPanel gp = Host.panel(game);
		Bitmap frame = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		gp.surfaceCreated(Host.surface(frame));

		float[][] tilts = {{7, 3, 9.8f}, {9, 0, 9.8f}, {7, -3, 9.8f}, {5, 0, 9.8f}, {8, 2, 9.8f}};
		for (float[] t : tilts) {
			Host.tilt(acc, t);
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		gp.pause();

		System.out.println(((TextView) game.findViewById(R.id.game_tv)).getText());
		try (FileOutputStream out = new FileOutputStream("target/frame.png")) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("last frame: target/frame.png");
	}
}
