package com.brinorio.qa.nodes;

import com.brinorio.data.DataUtils;
import com.brinorio.data.UUID;
import com.brinorio.messages.Picture;
import com.brinorio.messages.StfMessage;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.ChangeSet;
import com.brinorio.photo.PhotoInterface;
import com.brinorio.photo.PhotoListener;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.TreeModelException;
import com.brinorio.remote.StfService;

/**
 * Asks the user to take a picture from the camera.
 * The image is attached to the current changeset as a JPEG
 * <p>
 * NodeType : SimplePicture
 */
public class SimplePictureNode extends StatefulNode implements PhotoListener
{
	private PhotoInterface reader;
	private AttributeMap item;
	private StfService stf;

	public SimplePictureNode(PhotoInterface reader, StfService stf)
	{
		this.reader = reader;
		this.stf = stf;
	}

	@Override
	public int[] getNodeTypes()
	{
		return new int[] { 25 };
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
		reader.capture(text, this);
	}

	@Override
	public void photoCaptured(byte[] data)
	{
		// No picture gives output 0 with no value, and nothing is queued.
		if (data == null)
		{
			complete(0, NodeCallback.ALLOW_BACK);

		}
		else
		{
			// The fresh id is set on the queued picture and also returned as the answer value,
			// which ties the answer to that picture.
			UUID id = UUID.create();
			// attach picture to the item
			Picture pic = new Picture();
			pic.setData(data);
			pic.setObjectId(item.getUUID().getBytes());
			pic.setObjectType(item.getTypeName());
			pic.setId(id.getBytes());
			// The type is always set to JPEG, whatever the capture returned.
			pic.setType("image/jpeg");
			stf.enqueue(StfMessage.PICTURE, pic);

			// return id of picture as value
			complete(DataUtils.createValue(id), 0, NodeCallback.ALLOW_BACK);
		}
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
}
