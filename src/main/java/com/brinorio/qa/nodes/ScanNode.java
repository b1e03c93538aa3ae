/*
 * Reads a barcode for node types 13 and 21 and looks it up in the object store. handle parses the
 * optional scan args, starts the reader with this node as listener, and records the object type
 * the barcode must match. barcodeRead then picks output 0 or 1 from the lookup. Type 13 registers
 * the barcode on the current change set, and type 21 finds an existing object and pushes it onto
 * the registry. A cancel or an error from the reader goes to backOrCancel.
 */
package com.brinorio.qa.nodes;

import com.brinorio.barcode.BarcodeListener;
import com.brinorio.barcode.BarcodeReader;
import com.brinorio.data.DataUtils;
import com.brinorio.messages.Answer;
import com.brinorio.messages.NodeArgs;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.ChangeSet;
import com.brinorio.objects.Context;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.TreeModelException;
import com.brinorio.qa.UserInput;
import com.ponderingpanda.protobuf.ProtoUtil;

public class ScanNode extends StatefulNode implements BarcodeListener
{
	private BarcodeReader reader;
	private String expectedType;

	private Context store;
	private ChangeSet changeSet;
	private boolean isRegistering;

	public ScanNode(Context manager, BarcodeReader reader, UserInput userInput)
	{
		this.reader = reader;
		this.store = manager;
	}

	@Override
	public int[] getNodeTypes()
	{
		return new int[] { 13, 21 };
	}

	@Override
	public void handle() throws TreeModelException
	{
		isRegistering = (node.getType() == 13);
		NodeArgs.ScanArgs args = new NodeArgs.ScanArgs();
		// Without args the default ScanArgs are used, so the barcode type and object type keep
		// their message defaults.
		if (node.hasArgs())
		{
			ProtoUtil.messageFromBytes(node.getArgs(), args);
		}

		reader.read(text, args.getBarcodeType(), this);

		if (node.getType() == 21)
		{
			expectedType = args.getObjectType();
			changeSet = null;
		}
		else
		{
			changeSet = registry.currentChangeSet();
			expectedType = changeSet.getType().getName();
		}
	}

	@Override
	public void barcodeRead(String barcode)
	{
		AttributeMap item = store.getByBarcode(expectedType, barcode);
		if (isRegistering)
		{
			// Registration succeeds on output 0 only when no object of the expected type has this
			// barcode; otherwise the node takes output 1 and the change set is left unchanged.
			if (item == null)
			{
				changeSet.set("barcode", barcode);
				complete(createAnswer(barcode, changeSet), 0, NodeCallback.ALLOW_BACK);
			}
			else
			{
				complete(createAnswer(barcode, changeSet), 1, NodeCallback.ALLOW_BACK);
			}
		}
		else
		{
			if (item == null)
			{
				complete(createAnswer(barcode, null), 1, NodeCallback.ALLOW_BACK);
			}
			else if (!item.getTypeName().equals(expectedType))
			{
				complete(createAnswer(barcode, item), 1, NodeCallback.ALLOW_BACK);
			}
			else
			{
				// Only a match of the expected type is pushed onto the registry for later nodes.
				registry.pushRegister(item);
				complete(createAnswer(barcode, item), 0, NodeCallback.ALLOW_BACK);
			}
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

	private Answer createAnswer(String barcode, AttributeMap item)
	{
		Answer answer = new Answer();
		answer.setValue(DataUtils.createValue(barcode));
		if (item != null)
		{
			answer.setObjectId(item.getUUID().getBytes());
		}

		return answer;
	}
}
