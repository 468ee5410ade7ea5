/*
 * Shows the app's settings screen from the preferences XML, keeping the values in a named,
 * app-private shared preferences file.
 */
package com.evvodor.turtletrails;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceManager prefMgr = getPreferenceManager();
		// Name and mode are set before addPreferencesFromResource so the loaded preferences use
		// this file.
		prefMgr.setSharedPreferencesName("settingsTurtleTrails");
		prefMgr.setSharedPreferencesMode(MODE_PRIVATE);
		addPreferencesFromResource(R.xml.preferences);
	}
}
