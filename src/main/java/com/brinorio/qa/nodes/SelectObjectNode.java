package com.brinorio.qa.nodes;

import com.brinorio.data.DataUtils;
import com.brinorio.data.UUID;
import com.brinorio.data.ValidationException;
import com.brinorio.messages.Criterion;
import com.brinorio.messages.NodeArgs;
import com.brinorio.messages.Value;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.Context;
import com.brinorio.objects.CriterionFilter;
import com.brinorio.objects.DataSet;
import com.brinorio.qa.InputHandler;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.TreeModelException;
import com.brinorio.qa.UserInput;

/**
 * Prompts the user to select a single object to select from a one-to-one or many-to-one relationship.
 * Pushes the selected object to the object registry.
 * 
 * If an answer with an object ID is prepopulated, it is selected
 * 
 * NodeTypes: Type, AttributeCriterion and ObjectRelationship
 */
public class SelectObjectNode extends StatefulNode implements InputHandler
{
	private Context store;
	private UserInput input;

	public SelectObjectNode(Context store, UserInput input)
	{
		this.store = store;
		this.input = input;
	}

	@Override
	public int[] getNodeTypes()
	{
		return new int[] { 17, 18, 19 };
	}

	@Override
	public void handle() throws TreeModelException
	{
		if (node.getArgs() == null)
		{
			throw new TreeModelException("Missing node arguments");
		}

		DataSet data;

		// 17 lists all objects of a type. 18 filters by an attribute criterion, optionally only
		// among objects related to a registered object. 19 lists the objects related to a
		// registered object.
		if (node.getType() == 17)
		{
			// Get all objects of the specified type
			NodeArgs.Type args = NodeArgs.Type.fromBytes(node.getArgs());
			String type = args.getName();
			data = registry.getTransaction().getAll(type);

		}
		else if (node.getType() == 18)
		{
			NodeArgs.AttributeCriterion args = NodeArgs.AttributeCriterion.fromBytes(node.getArgs());
			Criterion criterion = args.getCriterion();
			if (args.hasNodeId())
			{
				// add the previous answer to the criterion
				UUID answerId = UUID.from(args.getNodeId());
				Value answer = registry.getAnswer(answerId);
				// An earlier answer is appended only when one exists. Otherwise the criterion is
				// used as it came in the args.
				if (answer != null)
				{
					criterion.addValue(answer);
				}
			}
			CriterionFilter filter = new CriterionFilter(args.getAttribute(), criterion);
			String type = args.getType();
			if (args.hasRelationship())
			{
				NodeArgs.ObjectRelationship rel = args.getRelationship();
				AttributeMap register = registry.getRegister(rel.getType());
				if (register == null)
				{
					throw new TreeModelException("No object of type " + type + " in the registry");
				}
				// find all related objects of the type
				DataSet all = registry.getTransaction().getAllRight(rel.getRelationship(), register.getUUID());
				// The criterion is applied after the related objects are fetched.
				data = all.filter(filter);
			}
			else
			{
				// find all objects of the type
				data = store.getAll(type, filter);
			}
		}
		else if (node.getType() == 19)
		{
			NodeArgs.ObjectRelationship args = NodeArgs.ObjectRelationship.fromBytes(node.getArgs());
			String type = args.getType();
			AttributeMap register = registry.getRegister(type);
			if (register == null)
			{
				throw new TreeModelException("No object of type " + type + " in the registry");
			}
			// get all related objects of the type
			data = registry.getTransaction().getAllRight(args.getRelationship(), register.getUUID());
		}
		else
		{
			throw new TreeModelException("Unknown node type: #" + node.getType());
		}

		// Output 1 with SKIP_BACK tells the tree that nothing was selectable, without showing a
		// prompt.
		if (data.size() == 0)
		{
			// no available items to select
			complete(1, NodeCallback.SKIP_BACK);
		}
		else
		{
			UUID prepopulateField = null;
			if (prepopulate != null)
			{
				// get the object to prepopulate - if any
				prepopulateField = UUID.from(prepopulate.getUuid());
			}
			input.getInput(UserInput.TYPE_OBJECT_LIST, registry.getSectionTitle(), text, data, prepopulateField, this, allowBack, allowNext);
		}
	}

	@Override
	public void input(int button, Object data) throws ValidationException
	{
		AttributeMap item = (AttributeMap) data;

		Value val;
		// Any button other than OK may complete with no item, which gives a NULL value and the
		// button number as output.
		if (item == null)
		{
			val = DataUtils.NULL;
		}
		else
		{
			val = DataUtils.createValue(item.getUUID());
		}

		if (button == OK)
		{
			if (item == null)
			{
				throw new ValidationException("Please select an item");
			}
			// push the selected object onto the register
			registry.pushRegister(item);
		}

		complete(val, button, NodeCallback.ALLOW_BACK);
	}
}
