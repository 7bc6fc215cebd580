/*
 * Runs the tilt game screen: it forces fullscreen landscape, hosts a GeomPanel and feeds it
 * accelerometer readings minus a calibration offset. A Handler tick calls updateScores about once
 * a second, which adds to the score and saves the current and high scores to shared preferences.
 * onPause stops the sensor and the panel, and onStop keeps the panel's position data. onRestart
 * rebuilds the panel from that data, and onResume reattaches it and restarts the tick and the
 * sensor.
 */
package garberio.fulltilt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PlayGameActivity extends Activity{

	/**
	 * Keeps track of the shared settings (like High Score, etc)
	 */

	SharedPreferences sharedPref;
	SharedPreferences settingsPref;
	SharedPreferences.Editor editor;
	private SensorManager mSensorManager;
	private float zeros_acc_x;
	private float zeros_acc_y;

	private GeomPanel gp;

	private final static int DISPLAY_DATA = 1;     // msg.what

	private int high_score;
	private int current_score;

	private int is_running = 0;
	public static final String WAS_PAUSED = "com.garberio.fulltilt.WAS_PAUSED";

	/**
	 * Only messages whose what equals DISPLAY_DATA (1) run a tick, and updateScores reposts with
	 * what set to is_running, so the loop stops once is_running is 0.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DISPLAY_DATA) {
				updateScores();
			}
		}
	};

	float[] saveData;

	private final SensorEventListener mSensorListener = new SensorEventListener() {

		/**
		 * Whenever the accelerometer has a value change, do this
		 */
		@Override
		public void onSensorChanged(SensorEvent se) {
			// The device axes are swapped for landscape: values[1] drives x and values[0] drives
			// y. Readings are dropped while the panel is not running.
			float x = se.values[1] - zeros_acc_x; // zeros_acc_x is set by setZeroAcc 
			float y = se.values[0] - zeros_acc_y;
			if (gp.isRunning()){
				gp.accelerometerChange(x,y,0);    // send to GeomPanel
				gp.changeProbabilities();
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}; 

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		/*
		 * No title and no status bar
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 

		// set current orientation to landscape
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		current_score = 0;
		high_score = 0;
		is_running = 1;

		Log.d("PLAYGAME", "ONCREATE HAS BEEN CALLED!!!!!!!!!!!!!!!!!!!!");

		// shared data file access
		sharedPref = getApplicationContext().getSharedPreferences(
				getApplicationContext().getString(R.string.pref_file_key), Context.MODE_PRIVATE);

		// access our settings
		settingsPref = PreferenceManager.getDefaultSharedPreferences(this);

		// intialize sensor management
		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		// create draw object
		float[] f = {};
		// A fresh game starts from an empty position array; onRestart passes the data saved in
		// onStop instead.
		gp = new GeomPanel(this, f);	
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);          
	}

	@Override
	protected void onPause(){
		super.onPause();
		mSensorManager.unregisterListener(mSensorListener);
		gp.pause();
		is_running = 0;
		Log.d("PLAYGAME", "is_running in onCreate set to 0: " + is_running);
	}

	@Override
	protected void onStop(){
		super.onStop();
		// Captured here so that onRestart can rebuild the panel with the same positions.
		saveData = gp.getPositionData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		gp = new GeomPanel(this, saveData);
		// Resuming costs three points, floored at zero: a saved 10 becomes 7, and a saved 2
		// becomes 0.
		current_score = Math.max(sharedPref.getInt(
				getApplicationContext().getString(R.string.pref_current_score_value), 0) - 3, 0);
		Log.d("PLAYGAME", "ONRESTART HAS BEEN CALLED****************");
	}

	@Override
	protected void onResume(){
		super.onResume();

		Log.d("PLAYGAME", "ONRESUME HAS BEEN CALLED~~~~~~~~~~~~~~~~~~~~");
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// use user specificed accelerometer setting
		if (settingsPref.getString("pref_angle_type", "1").equalsIgnoreCase("Default")){
			// The "Default" choice maps to option -1. Any other stored value must parse as an
			// integer, and the default "1" selects the reasonable offset.
			setZeroAcc(-1);
		}
		else
			setZeroAcc(Integer.parseInt(settingsPref.getString("pref_angle_type", "1")));


		// Get high score from memory
		high_score = sharedPref.getInt(
				getApplicationContext().getString(R.string.pref_high_score_value), 0);

		is_running = 1;

		// actually draw the stuff
		setContentView(R.layout.game);
		FrameLayout rl = (FrameLayout) findViewById(R.id.game_layout);
		// Resumed without a stop, the panel is still in the layout that setContentView replaced.
		if (gp.getParent() != null)
			((ViewGroup) gp.getParent()).removeView(gp);
		rl.addView(gp);
		// A tick still pending from before the pause would run a second one-second loop.
		mHandler.removeMessages(DISPLAY_DATA);
		// Called directly to start the one-second loop, so one point is added right away on each
		// resume.
		updateScores();
		mSensorManager.registerListener(mSensorListener, 
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void updateScores(){
		// Each tick adds 1 plus whatever the panel reports from collisions and special circles.
		current_score++;
		current_score += gp.getScoreChange(); // includes special circles	

		// Update and save high score value
		editor = sharedPref.edit();
		editor.putInt(getApplicationContext().getString(R.string.pref_current_score_value), current_score);

		// The comparison uses <=, so a tie also rewrites the stored high score. commit writes
		// synchronously on the UI thread.
		if (high_score <= current_score){
			high_score = current_score;
			editor.putInt(getApplicationContext().getString(R.string.pref_high_score_value), high_score);
		}
		editor.commit();

		// Display contents
		TextView tv = (TextView) findViewById(R.id.game_tv);
		tv.setText("Score: " + current_score + "    High score: " + high_score);
		// The next tick is posted with what set to is_running rather than DISPLAY_DATA, so a
		// paused state schedules a message that handleMessage ignores.
		mHandler.sendEmptyMessageDelayed(is_running, 1000);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Clearing is_running before PauseActivity opens ends the score loop at its next post.
			is_running = 0;
			Intent intent = new Intent(this, PauseActivity.class);
			startActivity(intent);
			break;
		}
		return true;
	}

	/**
	 * Sets the offsets subtracted from raw readings. Options -1 and 0 both zero them, 1 subtracts
	 * 7 from y, and 2 loads custom values. Any other option leaves the previous offsets unchanged.
	 */
	private void setZeroAcc(int option){

		switch(option) {		  
		case -1: // default
			zeros_acc_x = 0.0f;
			zeros_acc_y = 0.0f;
			break;
		case 0: // average
			zeros_acc_x = 0.0f;
			zeros_acc_y = 0.0f;
			break;
		case 1: // reasonable
			zeros_acc_x = 0.0f; 
			zeros_acc_y = 7.0f;
			break;
		case 2: // custom
			zeros_acc_x = sharedPref.getFloat(
					getApplicationContext().getString(R.string.pref_custom_zeros_x), 0.0f);
			zeros_acc_y = sharedPref.getFloat(
					getApplicationContext().getString(R.string.pref_custom_zeros_y), 0.0f);
			break;
		}
	}
}
