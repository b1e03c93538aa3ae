/*
 * Shows the pictures of a registered object: handle looks up the register named in the node
 * arguments and asks UserInput for a picture display with the section title and formatted text,
 * passing itself as the input handler.
 */
package com.brinorio.qa.nodes;

import com.brinorio.data.DataUtils;
import com.brinorio.data.ValidationException;
import com.brinorio.messages.NodeArgs;
import com.brinorio.objects.AttributeMap;
import com.brinorio.qa.InputHandler;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.TreeModelException;
import com.brinorio.qa.UserInput;

public class ViewPictureNode extends StatefulNode implements InputHandler {
	private UserInput input;

	public ViewPictureNode(UserInput input) {
		this.input = input;
	}

	@Override
	public int[] getNodeTypes() {
		return new int[] { 26 };
	}

	@Override
	protected void handle() throws TreeModelException {
		NodeArgs.Type args = NodeArgs.Type.fromBytes(node.getArgs());
		AttributeMap object = registry.getRegister(args.getName());
		input.getInput(UserInput.TYPE_DISPLAY_PICTURES, registry.getSectionTitle(), text, object, null, this,
				allowBack, allowNext);
	}

	@Override
	public void input(int result, Object value) throws ValidationException {
		// The input value is ignored; only the result is forwarded, with a DataUtils.NULL answer.
		complete(DataUtils.NULL, result, NodeCallback.ALLOW_BACK);
	}
}
