/*
 * Workflow node that asks the user for a signature while inside a change-set subtree and queues
 * the captured bytes for upload through the STF service. handle keeps the current change set and
 * opens signature input with this node as the handler. input sends an OK result to
 * signatureCaptured and any other code to backOrCancel.
 */
package com.brinorio.android;

import com.brinorio.data.UUID;
import com.brinorio.data.ValidationException;
import com.brinorio.messages.Signature;
import com.brinorio.messages.StfMessage;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.ChangeSet;
import com.brinorio.qa.InputHandler;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.TreeModelException;
import com.brinorio.qa.UserInput;
import com.brinorio.qa.nodes.StatefulNode;
import com.brinorio.remote.StfService;

public class AndroidSignatureNode extends StatefulNode implements InputHandler {
	
	private UserInput input;
	private StfService stf;
	
	private AttributeMap item;
	
	public AndroidSignatureNode(UserInput input, StfService stf) {
		this.input = input;
		this.stf = stf;
	}
	
	@Override
	public int[] getNodeTypes() {
		return new int[] { 27 };
	}
	
	@Override
	public void handle() throws TreeModelException {
		ChangeSet changeSet = registry.currentChangeSet();
		if (changeSet == null) {
			throw new TreeModelException("Not in a CRUD subtree");
		}
		item = changeSet;
		input.getInput(UserInput.TYPE_SIGNATURE, registry.getSectionTitle(), text, null, null, this, allowBack, allowNext);
	}
	
	/**
	 * The Signature gets its own new UUID and is linked to the change set's UUID and type name.
	 * Null data skips the upload, but the node still completes with back disabled.
	 */
	public void signatureCaptured(byte[] data) {
		if (data != null) {
			UUID id = UUID.create();
			Signature signature = new Signature();
			signature.setData(data);
			signature.setObjectId(item.getUUID().getBytes());
			signature.setObjectType(item.getTypeName());
			signature.setId(id.getBytes());
			
			stf.enqueue(StfMessage.SIGNATURE, signature);
		}
		complete(0, NodeCallback.DISABLE_BACK);
	}
	
	@Override
	public void input(int code, Object input) throws ValidationException {
		if (code == OK) {
			byte[] data = (byte[]) input;
			signatureCaptured(data);
		} else {
			backOrCancel();
		}
	}
}
