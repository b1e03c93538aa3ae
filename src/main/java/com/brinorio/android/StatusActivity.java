/*
 * Shows a diagnostics screen with the last sync, upload and GPS-lock times, the server base URL,
 * the app version and the current error, all re-read from the shared Application status on every
 * resume. One button opens a confirmation dialog whose "yes" purges the cache and starts a manual
 * sync. The other button opens the system's app details page for this package, choosing the intent
 * form by platform level.
 */
package com.brinorio.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinorio.Settings;

import java.util.Calendar;

public class StatusActivity extends Activity {
	
	private final static String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";  
	private final static String APP_PKG_NAME_22="pkg";  
	private final static String APP_DETAILS_PACKAGE_NAME="com.android.settings";   
	private final static String APP_DETAILS_CLASS_NAME="com.android.settings.InstalledAppDetails"; 

	/**
	 * Gingerbread and later use the public settings action with a "package:" URI. Older levels
	 * address the settings app's details activity directly and pass the package name under an
	 * extra whose key depends on the level: on Froyo (level 8) the key is "pkg", and below that it
	 * is APP_PKG_NAME_21.
	 */
	public static void showInstalledAppDetails(Context context) {
		Intent intent = new Intent();    
		int apiLevel = Build.VERSION.SDK_INT;    
		String packageName = context.getPackageName();    
		if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);    
			Uri uri = Uri.fromParts("package", packageName, null);    
			intent.setData(uri);    
		} else {
			final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? APP_PKG_NAME_22:APP_PKG_NAME_21);    
			intent.setAction(Intent.ACTION_VIEW);    
			intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);    
			intent.putExtra(appPkgName, packageName);    
		}    
		// startActivity throws if no activity handles the intent; the button handler in onCreate
		// catches and logs that.
		context.startActivity(intent);
	}

	private final static String SCHEME = "package";
	/**
	 * Dialog ID passed to showDialog and matched in onCreateDialog.
	 */
	private final static int CONFIRM_CLEAR_CACHE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagnostics);

		Button button = (Button)findViewById(R.id.ButtonClearCache);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Managed dialog: the first call builds it through onCreateDialog, and later calls
				// reuse it.
				showDialog(CONFIRM_CLEAR_CACHE);
			}
		});

		button = (Button) findViewById(R.id.ButtonAppSettings);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					showInstalledAppDetails(StatusActivity.this);
				} catch (Exception e) {
					Log.e("EmbarkStatus", "Failed to launch app info", e);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read here rather than in onCreate so returning to this screen shows fresh status.
		ApplicationStatus status = Application.getInstance(this).getStatus();

		TextView text = (TextView)findViewById(R.id.TextStatusSyncTime);
		text.setText(getTimeDisplay(status.getLastSync()));

		text = (TextView)findViewById(R.id.TextStatusUploadTime);
		text.setText(getTimeDisplay(status.getLastDataUpload()));

		text = (TextView)findViewById(R.id.TextStatusGpsTime);
		text.setText(getTimeDisplay(status.getLastGpsLock()));

		text = (TextView)findViewById(R.id.TextStatusServer);
		Settings settings = Application.getInstance(this).getSettings();
		text.setText(settings.getBaseURL());

		text = (TextView)findViewById(R.id.TextStatusVersion);
		text.setText(DeviceData.getApplicationVersion(this));

		text = (TextView)findViewById(R.id.TextStatusGpsTime);
		text.setText(getTimeDisplay(status.getLastGpsLock()));

		text = (TextView)findViewById(R.id.TextStatusError);
		// A null error clears the field instead of showing stale text.
		if (status.getCurrentError() == null)
			text.setText("");
		else
			text.setText(status.getCurrentError());
	}

	/**
	 * Zero means the event never happened and shows the unknown string, so getTimeDisplay(0)
	 * returns R.string.unknown. Any other value is treated as epoch milliseconds and formatted in
	 * the device locale.
	 */
	private String getTimeDisplay(long time) {
		String result;
		if (time == 0)
			result = getString(R.string.unknown);
		else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			result = calendar.getTime().toLocaleString();
		}
		return result;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Unknown IDs leave this null, and null is returned.
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case CONFIRM_CLEAR_CACHE:
			// The negative button has no listener, so "no" only dismisses; "yes" runs
			// clearCacheListener.
			builder.setTitle(R.string.clear_cache)
			.setMessage(R.string.confirm_clear_cache)
			.setCancelable(true)
			.setNegativeButton(R.string.no, null)
			.setPositiveButton(R.string.yes, clearCacheListener);
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * The purge runs first and the sync after it, so the sync starts from an emptied cache.
	 */
	private final DialogInterface.OnClickListener clearCacheListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			Application app = Application.getInstance(StatusActivity.this);
			app.purgeCache();
			app.manualSync();
		}
	};

}
