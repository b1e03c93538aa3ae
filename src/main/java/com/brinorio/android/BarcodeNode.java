/*
 * A question-tree node that reads a barcode for two node types: 13 stores a new barcode on the
 * current change set, 21 looks up an existing object by barcode. handle asks for barcode input
 * with this node as the InputHandler; input sends OK results to barcodeRead and anything else to
 * backOrCancel. barcodeRead looks the value up in the store under the expected type and completes
 * with outcome 0 on success or 1 otherwise.
 */
package com.brinorio.android;

import com.brinorio.data.DataUtils;
import com.brinorio.data.ValidationException;
import com.brinorio.messages.Answer;
import com.brinorio.messages.NodeArgs;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.ChangeSet;
import com.brinorio.objects.Context;
import com.brinorio.qa.InputHandler;
import com.brinorio.qa.NodeCallback;
import com.brinorio.qa.TreeModelException;
import com.brinorio.qa.UserInput;
import com.brinorio.qa.nodes.StatefulNode;
import com.ponderingpanda.protobuf.ProtoUtil;

public class BarcodeNode extends StatefulNode implements InputHandler {

	private UserInput input;
	private Context store;
	private boolean isRegistering;
	/**
	 * Type name for the lookup: from the scan args for type 21, from the change set's type for
	 * type 13.
	 */
	private String expectedType;
	
	// Used during registration
	private ChangeSet changeSet;

	public BarcodeNode(Context store, UserInput input) {
		this.store = store;
		this.input = input;
	}
	
	
	@Override
	public int[] getNodeTypes() {
		// register barcode, monitor object
		return new int[] { 13, 21 };
	}

	
	@Override
	public void handle() throws TreeModelException {
		isRegistering = node.getType() == 13;
		NodeArgs.ScanArgs args = new NodeArgs.ScanArgs();
		if (node.hasArgs()) {
			// Args are parsed only when present; only node type 21 reads them.
			ProtoUtil.messageFromBytes(node.getArgs(), args);
		}
		input.getInput(
				UserInput.TYPE_BARCODE, 
				registry.getSectionTitle(), 
				text, 
				null, 
				null, 
				this, 
				allowBack, allowNext);
		if (node.getType() == 21) {
			expectedType = args.getObjectType();
			changeSet = null;
		} else {
			changeSet = registry.currentChangeSet();
			expectedType = changeSet.getType().getName();
		}
	}
	
	@Override
	public void input(int inputCode, Object data)
			throws ValidationException {
		
		if (inputCode == OK) {
			barcodeRead((String)data);
		} else {			
			backOrCancel();
		}
	}
	
	public void barcodeRead(String value) {
		
		// Null here means no object of that type has this barcode.
		AttributeMap o = store.getByBarcode(expectedType, value);
		if (isRegistering) {
			if (o == null) {
				// Free barcode: it is set on the change set and the node completes with outcome 0.
				changeSet.set("barcode", value);
				complete(createAnswer(value, changeSet), 0, NodeCallback.ALLOW_BACK);
			} else {
				complete(createAnswer(value, changeSet), 1, NodeCallback.ALLOW_BACK);  // barcode already in use
			}
		} else {
			// Monitoring object
			if (o == null) {
				complete(createAnswer(value, null), 1, NodeCallback.ALLOW_BACK);  // unknown object
			} else if (!o.getTypeName().equals(expectedType)) {
				complete(createAnswer(value, o), 1, NodeCallback.ALLOW_BACK);  // wrong object type
			} else {
				// The matched object is pushed onto the registry before the node completes.
				registry.pushRegister(o);
				complete(createAnswer(value, o), 0, NodeCallback.ALLOW_BACK);  // well done.
			}
		}
	}
	
	private Answer createAnswer(String value, AttributeMap o) {
		Answer a = new Answer();
		// The barcode value is always recorded; the object id is added only when an object is
		// given.
		a.setValue(DataUtils.createValue(value));
		if (o != null) {
			a.setObjectId(o.getUUID().getBytes());
		}
		return a;
	}

}
