package com.brinorio.qa.nodes;

import com.brinorio.data.ValidationException;
import com.brinorio.messages.DataType;
import com.brinorio.messages.Value;
import com.brinorio.qa.InputHandler;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.TreeModelException;
import com.brinorio.qa.UserInput;

/**
 * Asks the user for input for a simple "primitive" type (e.g. token, integer, date, location).
 * The value returned from the input handler is validated (see DataHandler.validateInput); for non-zero results
 * validation errors are ignored.
 */
public class PrimitiveNode extends StatefulNode implements InputHandler
{
	private DataType type;
	private DataHandler handler;

	public PrimitiveNode(UserInput userInput)
	{
		handler = new DataHandler(userInput);
	}

	@Override
	public int[] getNodeTypes()
	{
		return new int[] { 4 };
	}

	@Override
	protected void handle() throws TreeModelException
	{
		// extract the data type and use the data handler to get the input
		type = DataType.fromBytes(node.getArgs());
		handler.doInput(registry.getSectionTitle(), text, type, prepopulate, this, allowBack, allowNext);
	}

	@Override
	public void input(int button, Object data) throws ValidationException
	{
		if (button == OK)
		{
			// A zero result must pass validation
			Value v = DataHandler.validateInput(type, data);
			// Find which output to send (see DataHandler.getOutput)
			int output = DataHandler.getOutput(type, v, node);
			// The output comes from the validated value, not from the button number.
			complete(v, output, NodeCallback.ALLOW_BACK);
		}
		else
		{
			// Other results are not validated strictly
			Value v = null;
			try
			{
				// Validation still runs so a usable value is kept where possible. When it fails, v
				// stays null.
				v = DataHandler.validateInput(type, data);
			}
			catch (ValidationException e)
			{
			} // ignore validation errors here
			// The button number is used as the output itself.
			complete(v, button, NodeCallback.ALLOW_BACK);
		}
	}
}
