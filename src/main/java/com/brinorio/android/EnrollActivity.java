/*
 * Runs the enrolment screen. onCreate shows a waiting text, hides the launch button and registers
 * a receiver for RESULT_ACTION. On a fresh start it passes the data of its own intent, the
 * enrolment link, to EnrollService, together with a PendingIntent that broadcasts that action. The
 * receiver reads the result code, and showResult maps it to a message, showing the launch button
 * only on success. The button opens the home screen that LauncherActivity picks from the current
 * settings and closes this screen.
 */
package com.brinorio.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Enrols the phone with the enrolment link it was started with, and shows the outcome.
 */
public class EnrollActivity extends Activity {

	private static final String RESULT_ACTION = "com.brinorio.android.EnrollActivity.RESULT";

	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without RESULT_CODE counts as ERROR_UNKNOWN, which shows the generic
			// failure text.
			showResult(intent.getIntExtra(EnrollService.RESULT_CODE, EnrollService.ERROR_UNKNOWN));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.enroll);
		setContentView(R.layout.enroll);

		TextView text = (TextView) findViewById(R.id.TextViewEnroll);
		text.setText(R.string.enrolling);
		Button launch = (Button) findViewById(R.id.ButtonLaunchEmbark);
		launch.setVisibility(View.GONE);
		launch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(EnrollActivity.this, LauncherActivity.getHomeScreen(Application.getInstance(EnrollActivity.this).getSettings())));
				finish();
			}
		});

		// the service's result comes back as a broadcast to this screen
		registerReceiver(resultReceiver, new IntentFilter(RESULT_ACTION));
		// Only a fresh start sends the request, so a recreated screen does not start a second
		// enrolment. The broadcast action is the same, so the new receiver still gets the result.
		if (savedInstanceState == null) {
			// setPackage limits the broadcast to this app.
			Intent result = new Intent(RESULT_ACTION).setPackage(getPackageName());
			Intent enroll = new Intent(this, EnrollService.class);
			enroll.setData(getIntent().getData());
			// FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this intent's
			// extras instead of keeping stale ones.
			enroll.putExtra(EnrollService.RESULT_INTENT, PendingIntent.getBroadcast(this, 0, result, PendingIntent.FLAG_UPDATE_CURRENT));
			startService(enroll);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs the registration made in onCreate, so no receiver outlives the screen.
		unregisterReceiver(resultReceiver);
	}

	private void showResult(int result) {
		TextView text = (TextView) findViewById(R.id.TextViewEnroll);
		text.setText(getResultText(result));
		if (result == EnrollService.RESULT_SUCCESS) {
			findViewById(R.id.ButtonLaunchEmbark).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Any code not listed, including ERROR_UNKNOWN, falls to the generic enrolment-failed text.
	 */
	private int getResultText(int result) {
		switch (result) {
		case EnrollService.RESULT_SUCCESS:
			return R.string.text_enrolled;
		case EnrollService.ERROR_ALREADY_ENROLLED:
			return R.string.err_already_enrolled;
		case EnrollService.ERROR_AUTH_FAILED:
			return R.string.error_authentication_failed;
		case EnrollService.ERROR_CERT:
			return R.string.err_cert;
		case EnrollService.ERROR_CONNECTION:
			return R.string.err_connection_failed;
		case EnrollService.ERROR_SERVER_SIDE:
			return R.string.error_internal_server;
		default:
			return R.string.enrollment_failed;
		}
	}
}
