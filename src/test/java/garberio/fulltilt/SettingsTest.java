/*
 * Checks how the angle preference and the stored custom zeros change the way a tilt steers the
 * player, how SetZerosActivity shows a reading, stores it and lets go of the sensor, and what the
 * settings screen offers. It works through Robolectric activities and Host's accelerometer and
 * surface.
 */
package garberio.fulltilt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs =
			app.getSharedPreferences(app.getString(R.string.pref_file_key), Context.MODE_PRIVATE);

	/** The player's velocity after one tilt reading, in a game started with the given angle. */
	private float[] steer(String angle, float... reading) {
		// The angle is stored under pref_angle_type before the activity is built, so the game
		// started next sees it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_angle_type", angle).commit();
		Sensor acc = Host.accelerometer();
		GeomPanel gp = Host.panel(Robolectric.buildActivity(PlayGameActivity.class).setup().get());
		gp.update(800, 480);
		gp.surfaceCreated(Host.surface(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
		Host.tilt(acc, reading);
		// This stops the MainThread that surfaceCreated started before the player's velocity is
		// read, so no thread outlives the call.
		gp.pause();
		return new float[] {gp.player.vx, gp.player.vy};
	}

	@Test
	public void angleSetsZeroOffsets() {
		prefs.edit().putFloat(app.getString(R.string.pref_custom_zeros_x), 1.25f)
				.putFloat(app.getString(R.string.pref_custom_zeros_y), 0.5f).commit();
		// With angle 2 and zeros x 1.25 and y 0.5, the reading (1.5, 3.25) gives x (3.25 - 1.25) *
		// 100 = 200 and y (1.5 - 0.5) * 100 = 100, while Default ignores the zeros and gives 325
		// and 150.
		assertArrayEquals(new float[] {200, 100}, steer("2", 1.5f, 3.25f, 9.8f), 0.01f);
		assertArrayEquals(new float[] {325, 150}, steer("Default", 1.5f, 3.25f, 9.8f), 0.01f);
	}

	@Test
	public void setZerosShowsReadingAndStoresItSwapped() {
		Sensor acc = Host.accelerometer();
		ActivityController<SetZerosActivity> controller = Robolectric.buildActivity(SetZerosActivity.class).setup();
		SetZerosActivity zeros = controller.get();
		Host.tilt(acc, 7.5f, 1.25f, 9.8f);
		assertEquals("x angle: 07.50 degrees", ((TextView) zeros.findViewById(R.id.x_angle)).getText().toString());
		zeros.findViewById(R.id.set).performClick();
		// Axis 1 is stored as the x zero and axis 0 as the y zero, which matches the axes that
		// steer x and y during play.
		assertEquals(1.25f, prefs.getFloat(app.getString(R.string.pref_custom_zeros_x), 0), 0);
		assertEquals(7.5f, prefs.getFloat(app.getString(R.string.pref_custom_zeros_y), 0), 0);
		assertEquals(9.8f, prefs.getFloat(app.getString(R.string.pref_custom_zeros_z), 0), 0);
		assertEquals("Your custom angle is set", ShadowToast.getTextOfLatestToast());
		assertTrue(zeros.isFinishing());
		controller.pause().stop().destroy();
		// Once the activity is destroyed, no sensor listener may remain registered.
		assertTrue(shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
	}

	@Test
	public void settingsOfferFourAnglesAndOpenSetZeros() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ListPreference angle = (ListPreference) settings.findPreference("pref_angle_type");
		assertArrayEquals(new CharSequence[] {"Default", "0", "1", "2"}, angle.getEntryValues());
		// The pref_set_zeros entry is expected to open SetZerosActivity.
		settings.findPreference("pref_set_zeros").performClick(settings.getPreferenceScreen());
		assertEquals(SetZerosActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
