package garberio.fulltilt;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings opened from the pause menu: the tilt angle, which PlayGameActivity reads as
 * pref_angle_type, and the way to SetZerosActivity for the custom angle.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
