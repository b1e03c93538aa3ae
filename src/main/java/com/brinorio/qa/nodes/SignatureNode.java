/*
 * Asks the signature reader for a signature while the cursor is inside a CRUD subtree. Any
 * captured data is queued for sending, tagged with the current change set's ID and type name.
 * handle keeps the change set in a field because signatureRead arrives later through the listener
 * and needs it. A cancel or an error from the reader goes to backOrCancel.
 */
package com.brinorio.qa.nodes;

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
import com.brinorio.remote.StfService;
import com.brinorio.signature.SignatureListener;
import com.brinorio.signature.SignatureReader;

/**
 * Prompts the user to draw a signature.
 * The signature is attached to the current changeset 
 * NodeType : Signature
 */
public class SignatureNode extends StatefulNode implements SignatureListener, InputHandler
{
	private SignatureReader reader;
	private AttributeMap item;
	private UserInput input;
	private StfService stf;

	public SignatureNode(SignatureReader reader, UserInput userInput, StfService stf)
	{
		this.reader = reader;
		this.input = userInput;
		this.stf = stf;
	}

	@Override
	public int[] getNodeTypes()
	{
		return new int[] { 27 };
	}

	@Override
	public void handle() throws TreeModelException
	{
		ChangeSet changeSet = registry.currentChangeSet();
		if (changeSet == null)
		{
			throw new TreeModelException("Not in a CRUD subtree");
		}
		item = changeSet;
		reader.read(text, this);
	}

	@Override
	public void signatureRead(byte[] data)
	{
		// A null signature still completes the node; it just queues nothing.
		if (data != null)
		{
			// Each signature gets a new UUID of its own, separate from the ID of the object it is
			// attached to.
			UUID id = UUID.create();
			// attach signature to the item
			Signature sig = new Signature();
			sig.setData(data);
			sig.setObjectId(item.getUUID().getBytes());
			sig.setObjectType(item.getTypeName());
			sig.setId(id.getBytes());
			
			stf.enqueue(StfMessage.SIGNATURE, sig);
		}
		
		complete(0, NodeCallback.DISABLE_BACK);
	}

	@Override
	public void requestCanceled()
	{
		backOrCancel();
	}

	@Override
	public void requestError(String message)
	{
		backOrCancel();
	}

	@Override
	public void input(int button, Object data) throws ValidationException {}
}
