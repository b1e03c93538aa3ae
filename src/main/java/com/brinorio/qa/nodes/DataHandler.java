/*
 * Presents input forms for a question's data type and turns raw form results back into Values.
 * doInput chooses the form kind, keyboard and prefilled content from the DataType and an optional
 * earlier Value, then hands the form to the UserInput given at construction; the InputHandler
 * receives the result. The static validators check text, integer and decimal input against the
 * type's optional limits, and validateInput routes to them by data type. getOutput picks the
 * outgoing branch for single-choice answers.
 */
package com.brinorio.qa.nodes;

import com.brinorio.data.DataUtils;
import com.brinorio.data.ValidationException;
import com.brinorio.messages.DataType;
import com.brinorio.messages.DecimalArgs;
import com.brinorio.messages.EnumArgs;
import com.brinorio.messages.Node;
import com.brinorio.messages.NumericArgs;
import com.brinorio.messages.TextArgs;
import com.brinorio.messages.Value;
import com.brinorio.qa.InputHandler;
import com.brinorio.qa.TreeModelException;
import com.brinorio.qa.UserInput;

import java.util.Date;
import java.util.Vector;

/**
 * Manages user input. Handles verification of input, does some simple validation and displays the input forms.
 */
public class DataHandler
{
	/**
	 * The form presenter that every doInput call delegates to; it is set once by the constructor.
	 */
	private UserInput forms;
	
	public DataHandler(UserInput forms) {
		this.forms = forms;
	}
	
	/**
	 * Text, integer and decimal types share the text form, date types use a date form, and the
	 * enum types use option lists; any other type throws. allowBack and allowNext pass straight
	 * through to the form.
	 */
	public void doInput(String title, String label, DataType type, Value prepopulate, InputHandler handler, boolean allowBack, boolean allowNext) throws TreeModelException {
		int t = type.getType();
		
		if (t == DataType.TEXT || t == DataType.DECIMAL || t == DataType.NUMERIC) {
			String pretext = null;
			// A prior Value is rendered as the starting text, so numeric 42 becomes "42" and
			// decimal 1.5 becomes "1.5". With no prior value the field starts empty.
			if (prepopulate != null) {
				if (t == DataType.TEXT) {
					pretext = prepopulate.getText();
				}
				else if (t == DataType.NUMERIC) {
					pretext = Integer.toString(prepopulate.getNumeric());
				}
				else if (t == DataType.DECIMAL) {
					pretext = Float.toString(prepopulate.getDecimal());
				}
			}
			if (pretext == null) {
				pretext = "";
			}
			
			// Keyboard type for the text input form
			Integer keyboard = null;
			if (t == DataType.TEXT) {
				keyboard = UserInput.TEXT_ANY;

				TextArgs args = type.getTextArgs();
				if (args != null) {
					// Text constraint codes 1 to 6 each select a keyboard, and any other code
					// keeps TEXT_ANY.
					switch (args.getConstraints()) {
					case 1:
						keyboard = UserInput.TEXT_NUMERIC;
						break;
					case 2:
						keyboard = UserInput.TEXT_EMAIL;
						break;
					case 3:
						keyboard = UserInput.TEXT_PHONE;
						break;
					case 4:
						keyboard = UserInput.TEXT_URL;
						break;
					case 5:
						keyboard = UserInput.TEXT_PARAGRAPH;
						break;
					case 6:
						keyboard = UserInput.TEXT_DECIMAL;
						break;
					}
				}
			}
			else if (t == DataType.NUMERIC) {
				keyboard = UserInput.TEXT_NUMERIC;
			}
			else if (t == DataType.DECIMAL) {
				keyboard = UserInput.TEXT_DECIMAL;
			}
			
			this.forms.getInput(UserInput.TYPE_TEXT, title, label, keyboard,  pretext, handler, allowBack, allowNext);
		}	
		else if (t == DataType.DATE || t == DataType.DATETIME) {
			
			Date preDate = null;
			// A missing or zero timestamp prefills the current date and time. Otherwise the stored
			// value is treated as seconds and multiplied by 1000, since Date takes milliseconds.
			if (prepopulate == null || prepopulate.getTimestamp() == 0) {
				preDate = new Date();
			}
			else {
				preDate = new Date(prepopulate.getTimestamp() * 1000);
			}
			
			if (t == DataType.DATE) {
				this.forms.getInput(UserInput.TYPE_DATE, title, label, null, preDate, handler, allowBack, allowNext);
			}
			else if (t == DataType.DATETIME) {
				this.forms.getInput(UserInput.TYPE_DATE_TIME, title, label, null, preDate, handler, allowBack, allowNext);
			}
		}
		else if (t == DataType.ENUM) {
			EnumArgs en = type.getEnumArgs();
			
			// Without a prior answer, index 0 is preselected.
			int i = prepopulate == null ? 0 : prepopulate.getNumeric();
			this.forms.getInput(UserInput.TYPE_ENUM, title, label, en.getOptionVector(), new Integer(i), handler, allowBack, allowNext);
		}
		else if (t == DataType.ENUM_SET) {
			EnumArgs en = type.getEnumArgs();
			
			// An empty vector means no items are preselected.
			Vector vector = prepopulate == null ? new Vector() : prepopulate.getItemVector();
			
			this.forms.getInput(UserInput.TYPE_ENUM_SET, title, label, en.getOptionVector(), vector, handler, allowBack, allowNext);
		}
		else {
			throw new TreeModelException("Unhandled data type #" + t);
		}
	}
	
	/**
	 * Blank input (null, empty or only whitespace) yields DataUtils.NULL without any range check.
	 * Otherwise the trimmed text must parse as an int and lie within the optional inclusive
	 * bounds, so with a maximum of 10, "12" fails and " 7 " gives 7.
	 */
	public static Value validateNumeric(NumericArgs args, String text) throws ValidationException {
		int val = 0;
		
		if (text == null) {
			text = "";
		}
		text = text.trim();
		
		Value answer;
		if (text.length() == 0) {
			answer = DataUtils.NULL;
		}
		else {
			try {
				val = Integer.parseInt(text);
			}
			catch (NumberFormatException ex) {
				throw new ValidationException("Not a valid number");
			}
			
			if (args != null && args.hasMaxValue() && val > args.getMaxValue()) {
				throw new ValidationException("Number must be a maximum of " + args.getMaxValue());
			}
			if (args != null && args.hasMinValue() && val < args.getMinValue()) {
				throw new ValidationException("Number must be a minimum of " + args.getMinValue());
			}
			
			answer = DataUtils.createValue(val);
		}
		
		return answer;
	}
	
	/**
	 * Text is not trimmed, so spaces count toward the length limits. Constraint code 1 also
	 * requires every character to be a digit; an empty string passes that check because the loop
	 * has nothing to test.
	 */
	public static Value validateText(TextArgs args, String text) throws ValidationException {
		if (text == null) {
			text = "";
		}
		
		if (args != null && args.hasMaxLength() && text.length() > args.getMaxLength()) {
			throw new ValidationException("Text must be a maximum of " + args.getMaxLength() + " characters");
		}
		if (args != null && args.hasMinLength() && text.length() < args.getMinLength()) {
			throw new ValidationException("Text must be a minimum of " + args.getMinLength() + " characters");
		}
		
		if (args != null && args.hasConstraints() && args.getConstraints() == 1) {
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (! Character.isDigit(c)) {
					throw new ValidationException("Not a valid number");
				}
			}
		}
		
		return DataUtils.createValue(text);
	}
	
	/**
	 * Follows the same flow as validateNumeric but parses with Float.parseFloat, so forms such as
	 * "1e3" are accepted. The parse error message includes the offending text.
	 */
	public static Value validateDecimal(DecimalArgs args, String text) throws ValidationException {
		float val = 0f;
		
		if (text == null) {
			text = "";
		}
		text = text.trim();
		
		Value answer;
		if (text.length() == 0) {
			answer = DataUtils.NULL;
		}
		else {
			try {
				val = Float.parseFloat(text);
			}
			catch (NumberFormatException ex) {
				throw new ValidationException(text + " is not a valid number");
			}
			
			if (args != null && args.hasMaxValue() && val > args.getMaxValue()) {
				throw new ValidationException("Number must be a maximum of " + args.getMaxValue());
			}
			if (args != null && args.hasMinValue() && val < args.getMinValue()) {
				throw new ValidationException("Number must be a minimum of " + args.getMinValue());
			}
			
			answer = DataUtils.createValue(val);
		}
		
		return answer;
	}

	/**
	 * A null answer is rejected up front only when the type is required. Otherwise null reaches
	 * the per-type validators, where text, integer and decimal treat it as empty and ENUM still
	 * rejects it. The casts require a String for the text-based types, an Integer for ENUM and a
	 * Vector for ENUM_SET.
	 */
	public static Value validateInput(DataType type, Object data) throws ValidationException {
		
		int t = type.getType();
		
		Value value = null;
		
			if (data == null && type.getRequired()) {
				throw new ValidationException("An answer is required");
			}
			
			if (t == DataType.TEXT) {
				value = validateText(type.getTextArgs(), (String) data);
			}
			else if (t == DataType.NUMERIC) {
				value = validateNumeric(type.getNumericArgs(), (String) data);
			}
			else if (t == DataType.DECIMAL) {
				value = validateDecimal(type.getDecimalArgs(), (String) data);
			}
			else if (t == DataType.DATE || t == DataType.DATETIME) {
				
				value = DataUtils.createValue(data);
			}
			else if (t == DataType.ENUM) {
				if (data == null) {
					throw new ValidationException("Please select an item");
				}
				
				int selected = ((Integer) data).intValue();
				value = DataUtils.createValue(selected);	
			}
			else if (t == DataType.ENUM_SET) {
				
				value = DataUtils.createValue((Vector) data);
			}
			else {
				// Unlike doInput, an unknown type here throws an unchecked exception rather than
				// TreeModelException.
				throw new RuntimeException("Unhandled data type #" + t);
			}
			
		return value;
	}

	
	/**
	 * For an ENUM answer on a node with more than one next node, the selected option index becomes
	 * the output, so option 2 gives output 2. Every other case uses output 0.
	 */
	public static int getOutput(DataType type, Value value, Node currentNode)
	{
		int out = 0;
		// Single-choice answers select the outgoing branch
		if (type.getType() == DataType.ENUM && currentNode.getNextNodeCount() > 1) {
			out = value.getNumeric();
		}
		return out;
	}
	
}
