/*
 * Captures the device's current accelerometer reading as a custom tilt calibration: a listener
 * registered in onCreate keeps the latest three axis values and shows them, and setValues stores
 * them in the shared preferences file and closes the screen. PlayGameActivity reads the stored x
 * and y values as its zero offsets when its angle option is 2.
 */
package garberio.fulltilt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class SetZerosActivity extends Activity {

	private SensorManager mSensorManager;

	SharedPreferences sharedPref;
	SharedPreferences.Editor editor;

	/**
	 * Hold the latest reading; they stay 0 until the first sensor event, so saving earlier stores
	 * zeros.
	 */
	private float ax = 0;
	private float ay = 0;
	private float az = 0;

	private final SensorEventListener mSensorListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent se) {
			ax = se.values[0];
			ay = se.values[1];
			az = se.values[2];

			String pattern = "00.00";
			// Pads to two integer and two fraction digits: 9.81 shows as 09.81 and -0.5 as -00.50.
			DecimalFormat df = new DecimalFormat(pattern);

			TextView x_angle = (TextView) findViewById(R.id.x_angle);
			TextView y_angle = (TextView) findViewById(R.id.y_angle);
			TextView z_angle = (TextView) findViewById(R.id.z_angle);
			x_angle.setText("x angle: " + df.format(ax) + " degrees");
			y_angle.setText("y angle: " + df.format(ay) + " degrees");
			z_angle.setText("z angle: " + df.format(az) + " degrees");
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// intialize sensor management
		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);

		// add an event listener to grab accelerometer information
		mSensorManager.registerListener(mSensorListener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

		// shared data file access
		sharedPref = getApplicationContext().getSharedPreferences(
				getApplicationContext().getString(R.string.pref_file_key), Context.MODE_PRIVATE);

		setContentView(R.layout.zeros);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is not removed on pause, only here.
		mSensorManager.unregisterListener(mSensorListener);
	}

	public void setValues(View view){
		editor = sharedPref.edit();
		// Stored crosswise, ay under the x key and ax under the y key, because PlayGameActivity
		// subtracts its x offset from values[1] and its y offset from values[0].
		editor.putFloat(getApplicationContext().getString(R.string.pref_custom_zeros_x), ay);
		editor.putFloat(getApplicationContext().getString(R.string.pref_custom_zeros_y), ax);
		editor.putFloat(getApplicationContext().getString(R.string.pref_custom_zeros_z), az);
		editor.commit();
		Toast toast = Toast.makeText(getApplicationContext(), "Your custom angle is set", Toast.LENGTH_SHORT);
		toast.show();
		finish();
	}
}
