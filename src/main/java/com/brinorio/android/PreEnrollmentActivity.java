/*
 * Scans a QR code and turns its text into an enrollment URI for EnrollActivity. Two forms are
 * accepted: an https URL whose path is /enroll, and an older key|server text. The older form is
 * rebuilt into the same URL shape, with query parameters k and u. Any other text shows an error
 * toast and leaves the screen open for another scan.
 */
package com.brinorio.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class PreEnrollmentActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_enroll);
		final Button enrollment = (Button)findViewById(R.id.ButtonScanEnrollment);
		enrollment.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				IntentIntegrator integrator = new IntentIntegrator(PreEnrollmentActivity.this);
				integrator.addExtra("PROMPT_MESSAGE", getString(R.string.scan_enrollment));
				// The scanner's result comes back through onActivityResult.
				integrator.initiateScan(IntentIntegrator.QR_CODE_TYPES);
			}
		});
	}

	private void processBarcode(String contents) {
		// This is the new form of enrollment key: an https URL with path /enroll
		// and query parameters k (key) and u (server)
		Uri uri = Uri.parse(contents);
		Intent intent = null;
		if ("https".equals(uri.getScheme()) && "vendor.example".equals(uri.getHost()) && "/enroll".equals(uri.getPath())) {
			intent = new Intent(this, EnrollActivity.class);
			intent.setData(uri);
		} else {
			// this is the older form of key: <key>|<server>
			int index = contents.indexOf('|');
			if (index >= 0) {
				String key = contents.substring(0, index);
				String url = contents.substring(index + 1);
				intent = new Intent(this, EnrollActivity.class);
				// The path starts with two slashes, so the built URI reads as the same https
				// enrollment URL as the newer form.
				uri = new Uri.Builder().scheme("https").path("//vendor.example/enroll")
				.appendQueryParameter("k", key)
				.appendQueryParameter("u", url).build();
				intent.setData(uri);
			}
		}

		if (intent != null) {
			startActivity(intent);
			// Finishes after handing off, so Back does not return to the scan screen.
			finish();
		} else {
			Toast.makeText(this, R.string.err_invalid_enrollment, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// parseActivityResult returns null for results that are not from the scanner, and null
		// contents mean the scan produced no text, so both are ignored.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (result != null) {
			final String contents = result.getContents();
			if (contents != null) {
				processBarcode(contents);
			}
		}
	}
}
