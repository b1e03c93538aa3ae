package com.brinorio.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinorio.android.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Add a barcode Form node to an activity.
 * 
 */
public class BarcodeUI extends StandardNodeUI<String> {

	/**
	 * Key for the barcode text in both the launch intent and the saved state.
	 */
	public static final String EXTRA_BARCODE = "com.brinorio.BarcodeUI.BARCODE";

	/**
	 * Add a barcode Form node to an activity.
	 */
	public static InputNode BARCODE = new InputNode() {
		@Override
		public Intent getIntent(Context context, Object data,
								Object prepopulate) {
			Intent intent = new Intent(context, BarcodeUI.class);
			// prepopulate must be a String or null. null reaches setBarcode and shows as an empty
			// field.
			intent.putExtra(EXTRA_BARCODE, (String) prepopulate);
			return intent;
		}

		@Override
		public Object getValue(Context context, Intent intent) {
			return intent.getStringExtra(EXTRA_BARCODE);
		}
	};

	/**
	 * Default constructor that creates a barcode Form node.
	 */
	public BarcodeUI() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.node_noscroll);

		setNodeView(R.layout.node_barcode);

		// Prepopulate
		setBarcode(getIntent().getStringExtra(EXTRA_BARCODE));

		// Applied after the intent value so a restored edit wins over the original prepopulate.
		if (savedInstanceState != null) {
			setBarcode(savedInstanceState.getString(EXTRA_BARCODE));
		}

		Button scan = (Button) findContentView(R.id.ButtonScan);

		scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scan();
			}
		});
	}

	/**
	 * Return the current barcode value.
	 * 
	 * @return The current barcode of the node.
	 */
	public String getBarcode() {
		TextView edit = (TextView) findContentView(R.id.NodeEditBarcode);
		return edit.getText().toString();
	}

	/**
	 * Set the current barcode value.
	 * 
	 * @param barcode the barcode value
	 */
	public void setBarcode(String barcode) {
		Log.i("Barcode", "Setting barcode to " + barcode);
		// A missing extra shows as an empty field rather than the text "null".
		if (barcode == null) {
			barcode = "";
		}

		TextView edit = (TextView) findContentView(R.id.NodeEditBarcode);
		edit.setText(barcode);
	}

	@Override
	protected View getFocusView() {
		return findContentView(R.id.NodeEditBarcode);
	}

	/**
	 * Not every device can scan, so a launch failure is only logged and the field stays editable
	 * by hand.
	 */
	private void scan() {
        // Not all devices have a scanner so we try and cope
		try {
			IntentIntegrator integrator = new IntentIntegrator(this);
			integrator.addExtra("PROMPT_MESSAGE", super.getPrompt());
			integrator.initiateScan();
		} catch (Exception e) {
			Log.e("BarcodeScanner", "Failed to start intent", e);
		}
	}

	@Override
	public void save(Bundle outState) {
		outState.putString(EXTRA_BARCODE, getBarcode());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key that onCreate reads back on restore.
		save(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode,
				resultCode, intent);
		// Ignores results that are not scan results and cancelled scans (null contents), so the
		// current text is kept.
		if (scanResult != null && scanResult.getContents() != null) {
			setBarcode(scanResult.getContents());
		}
	}
}
