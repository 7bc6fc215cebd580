package garberio.fulltilt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Stand-ins for the phone's part that Robolectric lacks: an accelerometer, and the surface that a
 * phone hands the game panel (a SurfaceHolder whose lockCanvas gives a Canvas on a Bitmap, which
 * keeps the last frame drawn).
 */
final class Host {

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	static Sensor accelerometer() {
		Sensor s = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors()).addSensor(s);
		return s;
	}

	static void tilt(Sensor s, float... values) {
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(s).setValues(values).setTimestamp(System.nanoTime()).build());
	}

	static SurfaceHolder surface(Bitmap frame) {
		Canvas canvas = new Canvas(frame);
		return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class},
				(proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);
	}

	static GeomPanel panel(Activity game) {
		return (GeomPanel) ((FrameLayout) game.findViewById(R.id.game_layout)).getChildAt(0);
	}
}
