/*
 * Shows a read-only table. The TABLE node serializes a TableContent into the launch intent, and
 * onCreate deserializes it and fills the NodeTable layout row by row, with a divider between rows.
 */
package com.brinorio.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brinorio.TableContent;
import com.brinorio.android.R;

/**
 * A screen for displaying a table of text.
 *
 */
public class TableNodeUI extends StandardNodeUI<Void> {

	public static InputNode TABLE = new InputNode() {
		@Override
		public Object getValue(Context context, Intent intent) {
			// The screen collects no input, so there is no value to return.
			return null;
		}

		@Override
		public Intent getIntent(Context context, Object type,
				Object initialValue) {
			Intent intent = new Intent(context, TableNodeUI.class);
			TableContent table = (TableContent) type;
			// Read back with getStringArrayExtra in onCreate.
			intent.putExtra(EXTRA_TABLE, table.serialize());
			return intent;
		}
	};

	public static final String EXTRA_TABLE = "com.brinorio.TableNodeUI.TABLE";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] serialized = getIntent().getStringArrayExtra(EXTRA_TABLE);
		TableContent table = TableContent.deserialize(serialized);


		setNodeView(R.layout.node_table);
		setRows(table);
	}

	private void setRows(TableContent table) {
		TableLayout tableLayout = (TableLayout) findContentView(R.id.NodeTable);
		for (TableContent.Row row : table.getRows()) {
			String label = row.getLabel();
			String text = row.getText();

			// Rows with a label get a two-column label/value row; unlabeled rows use a single text
			// view spanning the table.
			if (label != null) {
				TableRow tableRow = (TableRow) getLayoutInflater().inflate(
						R.layout.table_row, null);
				TextView labelText = (TextView) tableRow
						.findViewById(R.id.TableRowLabel);
				labelText.setText(label);
				TextView valueText = (TextView) tableRow
						.findViewById(R.id.TableRowValue);
				valueText.setText(text);

				tableLayout.addView(tableRow);
			} else {
				TextView textView = (TextView) getLayoutInflater().inflate(R.layout.table_text_spanned, null);
				textView.setText(text);
				tableLayout.addView(textView);
			}
			
			View divider = getLayoutInflater().inflate(R.layout.divider, null);
			tableLayout.addView(divider);
		}
		
		// A divider follows every row, so the last child is removed to keep dividers only between
		// rows; for example, three rows give six children and five remain. An empty table adds
		// nothing and removes nothing.
		int child = tableLayout.getChildCount();
		if (child > 0) {
			tableLayout.removeViewAt(child - 1);			
		}
	}
	
}
