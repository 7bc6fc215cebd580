/*
 * Presents a landscape pause screen whose handlers resume the game by finishing, restart it, open
 * settings, or reset the saved high score. The preferences file opened in onCreate is the one the
 * game keeps its scores in, so clearHighScore relies on onCreate having run.
 */
package garberio.fulltilt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

public class PauseActivity extends Activity{

	SharedPreferences sharedPref;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		sharedPref = getApplicationContext().getSharedPreferences(
				getApplicationContext().getString(R.string.pref_file_key), Context.MODE_PRIVATE); 

		setContentView(R.layout.paused);
	}

	public void restartGame(View view){
		// Finishing first keeps the pause screen from being left beneath the restarted game.
		finish();
		Intent intent = new Intent(this, PlayGameActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void continueGame(View view){
		finish();
	}

	public void goToSettings(View view){
		Intent intent = new Intent(this, SettingsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void clearHighScore(View view){
		editor = sharedPref.edit();
		// After the game resumes and reloads this 0, any score it reaches counts as the new high
		// score; commit writes synchronously.
		editor.putInt(getApplicationContext().getString(R.string.pref_high_score_value), 0);
		editor.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
