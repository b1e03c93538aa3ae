package com.brinorio.qa.nodes;

import com.brinorio.StringFormatter;
import com.brinorio.data.DataUtils;
import com.brinorio.data.ValidationException;
import com.brinorio.messages.Answer;
import com.brinorio.messages.AttributeSpecification;
import com.brinorio.messages.NodeArgs;
import com.brinorio.messages.Value;
import com.brinorio.objects.ChangeSet;
import com.brinorio.objects.Context;
import com.brinorio.qa.InputHandler;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.TreeModelException;
import com.brinorio.qa.UserInput;

/**
 * Sets the value for an attribute.
 * If the cursor is positioned on a CRUD subtree, set the attribute in the current changeset.
 * <p>
 * When using user input, the type of input varies depending on the attribute type.
 * Validation is performed on the input.
 * <p>
 * If user input is not used, the value from the node arguments is set directly.
 */
public class SetAttributeNode extends StatefulNode implements InputHandler
{
	private ChangeSet changeSet;
	private AttributeSpecification attribute;
	private DataHandler handler;
	private Context manager;

	public SetAttributeNode(UserInput userInput, Context manager)
	{
		handler = new DataHandler(userInput);
		this.manager = manager;
	}

	@Override
	public int[] getNodeTypes()
	{
		return new int[] { 6 };
	}

	@Override
	protected void handle() throws TreeModelException
	{
		NodeArgs.SetAttribute args = NodeArgs.SetAttribute.fromBytes(node.getArgs());
		changeSet = registry.currentChangeSet();
		// Attributes can only be set on a change set. Outside a CRUD subtree this throws before
		// any input is requested.
		if (changeSet == null)
		{
			throw new TreeModelException("Not in a CRUD subtree");
		}

		// find the object attribute
		attribute = changeSet.getType().getAttribute(args.getAttribute());
		if (attribute == null)
		{
			throw new TreeModelException("Invalid attribute: " + args.getAttribute());
		}

		if (args.getUserInput())
		{
			// ask for input for the value
			Value existing = null;
			// An existing value on the change set prepopulates the prompt. Without one the prompt
			// starts empty.
			if (changeSet.has(attribute.getName()))
			{
				existing = DataUtils.createValue(changeSet.get(attribute.getName()));
			}
			handler.doInput(registry.getSectionTitle(), text, attribute.getType(), existing, this, allowBack, allowNext);
		}
		else
		{
			// No input required
			Value value = args.getValue();
			completeAnswer(value, false);
		}
	}

	@Override
	public void input(int button, Object data) throws ValidationException
	{
		// Any button other than OK leaves the attribute unchanged and uses the button number as
		// output.
		if (button != OK)
		{
			// complete without setting the attribute
			complete(button, NodeCallback.ALLOW_BACK);
		}
		else
		{
			Value v = DataHandler.validateInput(attribute.getType(), data);
			completeAnswer(v, true);
		}
	}

	private void completeAnswer(Value value, boolean userInput)
	{
		// A timestamp of 0 stands for the current time in whole seconds, e.g. 12345 ms becomes 12.
		if (value.getType() == Value.TIMESTAMP && value.getTimestamp() == 0)
		{
			// set the timestamp to now
			value.setTimestamp(System.currentTimeMillis() / 1000);
		}

		Object attributeValue = DataUtils.parseValue(value);
		// Only preset strings are formatted against the registry. Text the user typed is stored as
		// entered.
		if (!userInput && attributeValue instanceof String)
		{
			// Format values that did not come from user input using the registry
			attributeValue = StringFormatter.format((String) attributeValue, registry);
		}
		// The output is chosen from the Value before it is written to the change set.
		int outputType = DataHandler.getOutput(attribute.getType(), value, node);
		changeSet.set(attribute.getName(), attributeValue);

		Answer answer = new Answer();
		answer.setValue(value);
		answer.setObjectId(changeSet.getUUID().getBytes());
		answer.setAttributeName(attribute.getName());

		// Preset values were never shown to the user, so back skips them. User input allows going
		// back.
		complete(answer, outputType, userInput ? NodeCallback.ALLOW_BACK : NodeCallback.SKIP_BACK);
	}
}
