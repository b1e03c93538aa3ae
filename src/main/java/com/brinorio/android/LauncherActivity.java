package com.brinorio.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brinorio.Settings;

/**
 * The app's start: enrolment until the phone is enrolled, then the home screen of
 * the enrolled app type.
 */
public class LauncherActivity extends Activity {

	public static Class<? extends Activity> getHomeScreen(Settings settings) {
		if (!settings.isEnrolled()) {
			return PreEnrollmentActivity.class;
		}
		return settings.isFieldservice() ? JobListActivity.class : WorkforceActivity.class;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, getHomeScreen(Application.getInstance(this).getSettings())));
		finish();
	}
}
