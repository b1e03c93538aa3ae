/*
 * Text-entry step. The TEXT node turns a text type code into Android input-type flags and passes
 * them with the initial text in the launch intent, and onCreate applies both to the edit field
 * with the prompt as its hint. save stores the entry under EXTRA_TEXT, which TEXT.getValue reads
 * from the result intent, and the keyboard's next action submits like the next button.
 */
package com.brinorio.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brinorio.android.R;
import com.brinorio.qa.UserInput;

/**
 * A standard screen for entering text data.
 * 
 */
public class TextNodeUI extends StandardNodeUI<String> implements
		TextView.OnEditorActionListener {

	public static InputNode TEXT = new InputNode() {
		@Override
		public Object getValue(Context context, Intent intent) {
			return intent.getStringExtra(EXTRA_TEXT);
		}

		@Override
		public Intent getIntent(Context context, Object type,
				Object initialValue) {
			Intent intent = new Intent(context, TextNodeUI.class);
			intent.putExtra(EXTRA_INPUT_TYPE, getInputType((Integer) type));
			intent.putExtra(EXTRA_TEXT, (String) initialValue);
			return intent;
		}		
		
		// A null type is treated as TEXT_ANY. TEXT_ANY and TEXT_PARAGRAPH give the same
		// multi-line, sentence-capitalized text, and any unmatched code gets single-line text with
		// sentence capitalization.
		private int getInputType(Integer textType) {
			int inputType = 0;
			
			// Default to text.
			if (textType == null) {
				textType = UserInput.TEXT_ANY;
			}
			
			if (textType == UserInput.TEXT_ANY) {
				inputType = InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_NORMAL
						| InputType.TYPE_TEXT_FLAG_MULTI_LINE
						| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
			} else if (textType == UserInput.TEXT_DECIMAL) {
				inputType = InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL
						| InputType.TYPE_NUMBER_FLAG_SIGNED;
			} else if (textType == UserInput.TEXT_EMAIL) {
				inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			} else if (textType == UserInput.TEXT_PHONE) {
				inputType = InputType.TYPE_CLASS_PHONE;
			} else if (textType == UserInput.TEXT_NUMERIC) {
				// Whole numbers only: signed, without the decimal flag.
				inputType = InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_SIGNED;
			} else if (textType == UserInput.TEXT_URL) {
				inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
			} else if (textType == UserInput.TEXT_PARAGRAPH) {
				inputType = InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_NORMAL
						| InputType.TYPE_TEXT_FLAG_MULTI_LINE
						| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
			} else {
				inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
			}

			return inputType;
		}
	};

	public static final String EXTRA_TEXT = "com.brinorio.TextNodeUI.TEXT";
	public static final String EXTRA_INPUT_TYPE = "com.brinorio.TextNodeUI.INPUT_TYPE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.node_noscroll);
		// Defaults to 0 when the extra is missing; a null initial text becomes an empty field.
		int inputType = getIntent().getIntExtra(EXTRA_INPUT_TYPE, 0);
		String text = getIntent().getStringExtra(EXTRA_TEXT);
		if (text == null) {
			text = "";
		}

		setNodeView(R.layout.node_text);

		EditText entry = (EditText) findContentView(R.id.NodeEditText);

		entry.setInputType(inputType);
		entry.setText(text);
		// The prompt is shown as the hint inside the field.
		entry.setHint(getPrompt());
		entry.setOnEditorActionListener(this);

		focus(entry);
	}

	/**
	 * Exposes the edit field as this screen's focus target.
	 */
	@Override
	protected View getFocusView() {
		return findContentView(R.id.NodeEditText);
	}

	public String getText() {
		EditText entry = (EditText) findContentView(R.id.NodeEditText);
		return entry.getText().toString();
	}

	public void setText(String text) {
		EditText entry = (EditText) findContentView(R.id.NodeEditText);
		entry.setText(text);
	}

	@Override
	public void save(Bundle bundle) {
		bundle.putString(EXTRA_TEXT, getText());

	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only the keyboard's next action is consumed, running the same save-and-finish path as
		// the next button; any other action returns false so the default handling applies.
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			next();
			handled = true;
		}
		return handled;
	}
}
