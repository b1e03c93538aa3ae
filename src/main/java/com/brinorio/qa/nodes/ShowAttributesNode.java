/*
 * Shows a read-only table of chosen attributes of the registry's object of a given type, then
 * completes with a null value on whichever button the user pressed. handle reads the attribute
 * names from the args, takes display text from the object and friendly names from the type
 * metadata, and passes the rows to the user input as a display table.
 */
package com.brinorio.qa.nodes;

import com.brinorio.TableContent;
import com.brinorio.data.DataUtils;
import com.brinorio.data.ValidationException;
import com.brinorio.messages.AttributeSpecification;
import com.brinorio.messages.NodeArgs;
import com.brinorio.messages.TextArgs;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.Context;
import com.brinorio.objects.ItemType;
import com.brinorio.qa.InputHandler;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.TreeModelException;
import com.brinorio.qa.UserInput;

/**
 * Displays the specified attributes for the object on the register
 */
public class ShowAttributesNode extends StatefulNode implements InputHandler
{
	private Context manager;
	private UserInput input;

	public ShowAttributesNode(Context manager, UserInput input)
	{
		this.manager = manager;
		this.input = input;
	}

	@Override
	public int[] getNodeTypes()
	{
		return new int[] { 7 };
	}

	@Override
	protected void handle() throws TreeModelException
	{
		NodeArgs.ShowAttributes args = NodeArgs.ShowAttributes.fromBytes(node.getArgs());
		AttributeMap item = registry.getRegister(args.getType());
		if (item == null)
		{
			throw new TreeModelException("No object of type " + args.getType() + " in the registry");
		}

		// get the item type for friendly names
		ItemType type = manager.getObjectMeta(args.getType());

		TableContent table = new TableContent();

		// add the attributes
		for (int i = 0; i < args.getAttributesCount(); i++)
		{
			String attribute = args.getAttributes(i);
			String display = item.getDisplay(attribute);
			AttributeSpecification spec = type.getAttribute(attribute);
			// Attributes with null or empty display text are left out, so the table can have fewer
			// rows than the args list, or none at all.
			if (display != null && display.length() != 0)
			{
				int targs = 0;
				if (spec.getType() != null && spec.getType().hasTextArgs())
				{
					TextArgs textArgs = spec.getType().getTextArgs();
					// Only a text constraint equal to 3 sets the row flag to TEXT_PHONE; every
					// other row keeps 0.
					if (textArgs.hasConstraints() && textArgs.getConstraints() == 3)
					{
						targs = UserInput.TEXT_PHONE;
					}
				}
				table.add(new TableContent.Row(spec.getFriendlyName(), display, targs));
			}
		}

		input.getInput(UserInput.TYPE_DISPLAY_TABLE, registry.getSectionTitle(), text, table, null, this, allowBack, allowNext);
	}

	@Override
	public void input(int button, Object data) throws ValidationException
	{
		// The button alone chooses the output, since a display table returns nothing to store.
		complete(DataUtils.NULL, button, NodeCallback.ALLOW_BACK);
	}
}
