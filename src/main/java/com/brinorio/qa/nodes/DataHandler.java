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
	private UserInput forms;
	
	public DataHandler(UserInput forms) {
		this.forms = forms;
	}
	
	public void doInput(String title, String label, DataType type, Value prepopulate, InputHandler handler, boolean allowBack, boolean allowNext) throws TreeModelException {
		int t = type.getType();
		
		// 1 = text, 2 = number, 3 = decimal
		if (t == 1 || t == 3 || t == 2) {
			String pretext = null;
			if (prepopulate != null) {
				if (t == 1) {
					pretext = prepopulate.getText();
				}
				else if (t == 2) {
					pretext = Integer.toString(prepopulate.getNumeric());
				}
				else if (t == 3) {
					pretext = Float.toString(prepopulate.getDecimal());
				}
			}
			if (pretext == null) {
				pretext = "";
			}
			
			// Keyboard type for the text input form
			Integer keyboard = null;
			if (t == 1) {
				keyboard = 1;

				TextArgs args = type.getTextArgs();
				if (args != null) {
					switch (args.getConstraints()) {
					case 1:
						keyboard = 2;
						break;
					case 2:
						keyboard = 5;
						break;
					case 3:
						keyboard = 4;
						break;
					case 4:
						keyboard = 6;
						break;
					case 5:
						keyboard = 7;
						break;
					case 6:
						keyboard = 3;
						break;
					}
				}
			}
			else if (t == 2) {
				keyboard = 2;
			}
			else if (t == 3) {
				keyboard = 3;
			}
			
			this.forms.getInput(1, title, label, keyboard,  pretext, handler, allowBack, allowNext);
		}	
		// 4 = date, 5 = date and time
		else if (t == 4 || t == 5) {
			
			Date preDate = null;
			if (prepopulate == null || prepopulate.getTimestamp() == 0) {
				preDate = new Date();
			}
			else {
				preDate = new Date(prepopulate.getTimestamp() * 1000);
			}
			
			if (t == 4) {
				this.forms.getInput(2, title, label, null, preDate, handler, allowBack, allowNext);
			}
			else if (t == 5) {
				this.forms.getInput(3, title, label, null, preDate, handler, allowBack, allowNext);
			}
		}
		// 6 = single choice
		else if (t == 6) {
			EnumArgs en = type.getEnumArgs();
			
			int i = prepopulate == null ? 0 : prepopulate.getNumeric();
			this.forms.getInput(4, title, label, en.getOptionVector(), new Integer(i), handler, allowBack, allowNext);
		}
		// 7 = list of choices
		else if (t == 7) {
			EnumArgs en = type.getEnumArgs();
			
			Vector vector = prepopulate == null ? new Vector() : prepopulate.getItemVector();
			
			this.forms.getInput(5, title, label, en.getOptionVector(), vector, handler, allowBack, allowNext);
		}
		else {
			throw new TreeModelException("Unhandled data type #" + t);
		}
	}
	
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

	public static Value validateInput(DataType type, Object data) throws ValidationException {
		
		int t = type.getType();
		
		Value value = null;
		
			if (data == null && type.getRequired()) {
				throw new ValidationException("An answer is required");
			}
			
			if (t == 1) {
				value = validateText(type.getTextArgs(), (String) data);
			}
			else if (t == 2) {
				value = validateNumeric(type.getNumericArgs(), (String) data);
			}
			else if (t == 3) {
				value = validateDecimal(type.getDecimalArgs(), (String) data);
			}
			else if (t == 4 || t == 5) {
				
				value = DataUtils.createValue(data);
			}
			else if (t == 6) {
				if (data == null) {
					throw new ValidationException("Please select an item");
				}
				
				int selected = ((Integer) data).intValue();
				value = DataUtils.createValue(selected);	
			}
			else if (t == 7) {
				
				value = DataUtils.createValue((Vector) data);
			}
			else {
				throw new RuntimeException("Unhandled data type #" + t);
			}
			
		return value;
	}

	
	public static int getOutput(DataType type, Value value, Node currentNode)
	{
		int out = 0;
		// Single-choice answers select the outgoing branch
		if (type.getType() == 6 && currentNode.getNextNodeCount() > 1) {
			out = value.getNumeric();
		}
		return out;
	}
	
}
