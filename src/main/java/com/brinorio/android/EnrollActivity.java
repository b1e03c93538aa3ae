package com.brinorio.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Enrols the phone with the enrolment link it was started with, and shows the outcome.
 */
public class EnrollActivity extends Activity {

	private static final int ENROLL_REQUEST = 1;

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

		if (savedInstanceState == null) {
			Intent enroll = new Intent(this, EnrollService.class);
			enroll.setData(getIntent().getData());
			enroll.putExtra(EnrollService.RESULT_INTENT, createPendingResult(ENROLL_REQUEST, new Intent(), 0));
			startService(enroll);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ENROLL_REQUEST) {
			int result = data.getIntExtra(EnrollService.RESULT_CODE, EnrollService.ERROR_UNKNOWN);
			TextView text = (TextView) findViewById(R.id.TextViewEnroll);
			text.setText(getResultText(result));
			if (result == EnrollService.RESULT_SUCCESS) {
				findViewById(R.id.ButtonLaunchEmbark).setVisibility(View.VISIBLE);
			}
		}
	}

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
