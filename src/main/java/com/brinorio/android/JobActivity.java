/*
 * Shows one stored job's details, its status and a button that starts a session flow for it.
 * onCreate builds the start button once and takes its label from the entry point of the root that
 * tree storage reports, falling back to a string resource. onResume looks the job up again by the
 * id in the launching intent and closes the screen if the job is gone. It then refreshes the
 * title, the button, the status bar and the detail table. The loaded job field is shared by the
 * menu, dial, map and start handlers that run afterwards.
 */
package com.brinorio.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.brinorio.TableContent;
import com.brinorio.data.UUID;
import com.brinorio.fieldservice.FieldServiceConfiguration;
import com.brinorio.location.Location;
import com.brinorio.messages.Node;
import com.brinorio.objects.AttributeMap;
import com.brinorio.qa.TreeStorage;

import java.util.ArrayList;

public class JobActivity extends Activity {

	/**
	 * Intent extra key holding the job's UUID as a string; onResume parses it with UUID.from.
	 */
	public static final String JOB_ID = "com.brinorio.JobActivity.JOB_ID";

	private Application app;
	private FieldServiceConfiguration configuration;
	private AttributeMap job;
	/**
	 * Cached so onResume can put the normal label back whenever the job is not complete, after a
	 * completed state may have replaced it.
	 */
	private String startText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_view);
		app = Application.getInstance(this);
		configuration = app.getFieldServiceConfiguration();
		setTitle(R.string.job);

		Button start = (Button) findViewById(R.id.ButtonStartJob);
		start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				start();
			}
		});

		// Opens tree storage and reloads the trees, so this is done once per creation rather than
		// on every resume.
		startText = getStartText();
		if (startText == null) {
			startText = getString(R.string.proceed);
		}

		start.setText(startText);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Looked up on every resume, so a job removed while another screen was open is caught
		// here; the launching intent must carry JOB_ID in its extras.
		UUID jobId = UUID.from(getIntent().getExtras().getString(JOB_ID));
		job = app.getStore().get(jobId);
		if (job == null) {
			Toast.makeText(this, "Job removed from device", Toast.LENGTH_SHORT).show();
			// The early return keeps the view updates below from running with a null job.
			finish();
			return;
		}

		// The title prefers the job card's sequential number and otherwise falls back to the plain
		// job title.
		AttributeMap jobCard = job.getLeft("job_card_job");
		if (jobCard != null && jobCard.has("sequential_nr")) {
			String nr = jobCard.getDisplay("sequential_nr");
			setTitle(getString(R.string.job_nr, nr));
		} else {
			setTitle(R.string.job);
		}

		Button start = (Button) findViewById(R.id.ButtonStartJob);
		// A complete job disables the button so start() cannot launch another session for it.
		if (app.getFieldServiceConfiguration().isComplete(job)) {
			start.setEnabled(false);
			start.setText(R.string.job_complete);
		} else {
			start.setEnabled(true);
			start.setText(startText);
		}

		updateStatus();
		updateTable();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.job, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_call) {
			dial();
		} else if (itemId == R.id.menu_map) {
			map();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void dial() {
		String uri = getCallUri();

		if (uri == null) {
			Toast.makeText(this, "No contact number found", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse(uri));	
			startActivity(intent);
		}
	}

	/**
	 * Takes the asset custodian's number first and asks the client only when the asset gave null.
	 * An empty asset number still blocks the client lookup and yields null, so dial() shows the
	 * toast. For example, "+1 (555) 010-2000" becomes "tel:15550102000".
	 */
	private String getCallUri() {
		String result = null;

		if (job != null) {
			String number = null;

			AttributeMap asset = job.getLeft("asset_job");
			if (asset != null && asset.has("custodian_contact_number")) {
				number = asset.getDisplay("custodian_contact_number");
			}

			if (number == null) {
				AttributeMap client = job.getLeft("client_job");
				if (client != null && client.has("contact_number")) {
					number = client.getDisplay("contact_number");
				}
			}

			if (number != null) {
				if (number.length() != 0) {
					result = "tel:" + sanitizeNumber(number);
				}
			}
		}

		return result;
	}

	// Keeps only the digits of the number.
	private static String sanitizeNumber(String number) {
		// Builds the result one character at a time, dropping spaces, signs and brackets.
		String result = "";
		for (int i = 0, n = number.length() ; i < n ; i += 1) {
			char current = number.charAt(i);
			if (Character.isDigit(current)) {
				result += current;
			}
		}

		return result;
	}

	private void map() {
		String uri = getMapUri();

		if (uri == null) {
			Toast.makeText(this, "No location found", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uri));
			startActivity(intent);
		}
	}

	/**
	 * The asset's location wins outright, then its site_address. The client is consulted only when
	 * the asset gave no address, and there too a location beats an address. A non-empty address is
	 * URL-encoded into a geo query at zoom 15.
	 */
	private String getMapUri() {
		String result = null;

		if (job != null) {
			String address = null;

			AttributeMap asset = job.getLeft("asset_job");
			if (asset != null) {
				Location location = asset.getLocation();
				String name = asset.getDisplay();

				if (location != null) {
					// The early return skips all address handling once coordinates are known.
					return getGeoUri(location, name);
				}
				if (asset.has("site_address")) {
					address = asset.getDisplay("site_address");
				}
			}

			if (address == null) {
				AttributeMap client = job.getLeft("client_job");
				if (client != null) {
					Location location = client.getLocation();

					if (location != null) {
						return getGeoUri(location, client.getDisplay());
					}
					if (client.has("address")) {
						address = client.getDisplay("address");
					}
				}
			}

			if (address != null) {
				if (address.length() > 0) {
					result = "geo:0,0?z=15&q=" + Uri.encode(address);
				}
			}
		}

		return result;
	}

	/**
	 * A latitude of 51.5, a longitude of -0.12 and the name "Pump" give "geo:0,0?q=51.5,-0.12
	 * (Pump)".
	 */
	private static String getGeoUri(Location location, String name) {
		String coordinates = location.getLatitude() + "," + location.getLongitude();
		return "geo:0,0?q=" + coordinates + " (" + name + ")";
	}

	/**
	 * Returns null when storage has no root or the root has no entry point, and onCreate then uses
	 * the proceed string.
	 */
	private String getStartText() {
		String found = null;

		TreeStorage storage = new SQLiteTreeStorage(app.getGenericCache());
		storage.reloadTrees();
		UUID tree = storage.getOnlyRoot();
		if (tree != null) {
			Node entry = storage.getEntryPoint(tree);
			if (entry != null) {
				found = entry.getText();
			}
		}

		return found;
	}

	/**
	 * Only STAR and WARN statuses get an icon. Any other status hides the whole bar, even when its
	 * status text is not empty.
	 */
	private void updateStatus() {
		String statusText = configuration.getStatusString(job);
		int status = configuration.getStatus(job);

		int iconRes;

		if (status == FieldServiceConfiguration.STATUS_STAR) {
			iconRes = R.drawable.ic_star;
		} else if (status == FieldServiceConfiguration.STATUS_WARN) {
			iconRes = R.drawable.ic_error;
		} else {
			iconRes = 0;
		}

		TextView textStatus = (TextView) findViewById(R.id.TextJobStatus);
		if (statusText == null) {
			statusText = "";
		}
		textStatus.setText(statusText);

		ImageView icon = (ImageView) findViewById(R.id.IconJobStatus);
		if (iconRes == 0) {
			icon.setImageDrawable(null);
		} else {
			icon.setImageResource(iconRes);
		}
		View view = findViewById(R.id.JobStatusBar);
		view.setVisibility((iconRes == 0 ? View.GONE : View.VISIBLE));
	}

	private void updateTable() {
		TableLayout table = (TableLayout) findViewById(R.id.TableJobDetails);
		// Cleared first because onResume rebuilds the table every time the screen returns.
		table.removeAllViews();

		TableContent content = configuration.buildJobView(job);
		for (TableContent.Row row : content.getRows()) {
			String label = row.getLabel();
			String text = row.getText();

			// A labelled row fills two columns; a row with a null label becomes one spanning text
			// view.
			if (label != null) {
				TableRow tableRow = (TableRow) getLayoutInflater().inflate(R.layout.table_row, null);

				TextView labelView = (TextView) tableRow.findViewById(R.id.TableRowLabel);
				labelView.setText(label);

				TextView textView = (TextView) tableRow.findViewById(R.id.TableRowValue);
				textView.setText(text);

				table.addView(tableRow);
			} else {
				TextView spannedTextView = 
						(TextView) getLayoutInflater().inflate(R.layout.table_text_spanned, null);
				spannedTextView.setText(text);
				table.addView(spannedTextView);
			}

			// A divider follows every row, and the trailing one is removed below.
			View divider = getLayoutInflater().inflate(R.layout.divider, null);
			table.addView(divider);
		}

		// Drop the trailing divider
		if (table.getChildCount() > 0) {
			// With three rows the table holds six children; removing index 5 leaves two dividers
			// between the three rows.
			table.removeViewAt(table.getChildCount() - 1);
		}
	}

	/**
	 * Reloads the trees but takes the tree id from the configuration, not the root used for the
	 * button label. SessionActivity receives that id, entry point 0 and the job's UUID in the
	 * prepopulate list.
	 */
	private void start() {
		TreeStorage storage = new SQLiteTreeStorage(app.getGenericCache());
		storage.reloadTrees();
		UUID tree = app.getFieldServiceConfiguration().getJobTreeId();

		if (tree == null) {
			Toast.makeText(this, "Process flow not loaded yet.", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(getBaseContext(), SessionActivity.class);
			intent.putExtra("TREE_ID", tree.toString());
			intent.putExtra("ENTRY_POINT", 0);

			ArrayList<String> prepopulate = new ArrayList<String>();
			prepopulate.add(job.getUUID().toString());
			intent.putStringArrayListExtra("PREPOPULATE_REGISTRY", prepopulate);

			startActivity(intent);
		}
	}
}
