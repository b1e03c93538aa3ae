/*
 * Carries a list of CacheObject entries plus an optional update URL and a required-update flag,
 * and converts them to and from protobuf bytes. Objects are repeated field 1, and the URL and flag
 * are fields 2 and 3, each written only when its _has flag is set.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;
import java.util.Vector;

public class CacheUpdate implements Message {

	protected Vector object = new Vector();

	public void addObject(CacheObject value) {
		object.addElement(value);
	}

	public int getObjectCount() {
		return object.size();
	}

	public CacheObject getObject(int index) {
		return (CacheObject) object.elementAt(index);
	}

	public Vector getObjectVector() {
		return object;
	}

	public void setObjectVector(Vector value) {
		this.object = value;
	}

	/**
	 * setUpdateUrl raises the flag and clearUpdateUrl only lowers it, so the string stays readable
	 * through getUpdateUrl but is left out of serialize.
	 */
	protected String updateUrl;
	protected boolean _hasUpdateUrl;

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
		_hasUpdateUrl = true;
	}

	public void clearUpdateUrl() {
		_hasUpdateUrl = false;
	}

	public boolean hasUpdateUrl() {
		return _hasUpdateUrl;
	}

	/**
	 * Presence is tracked apart from the value, so an explicit false set through setRequiredUpdate
	 * is written, while an unset field is not.
	 */
	protected boolean requiredUpdate;
	protected boolean _hasRequiredUpdate;

	public boolean getRequiredUpdate() {
		return requiredUpdate;
	}

	public void setRequiredUpdate(boolean requiredUpdate) {
		this.requiredUpdate = requiredUpdate;
		_hasRequiredUpdate = true;
	}

	public void clearRequiredUpdate() {
		_hasRequiredUpdate = false;
	}

	public boolean hasRequiredUpdate() {
		return _hasRequiredUpdate;
	}


	public final void serialize(CodedOutputStream out) throws IOException {
		for(int i = 0; i < getObjectCount(); i++) {
			out.writeMessage(1, getObject(i));
		}
		if(_hasUpdateUrl) {
			out.writeString(2, updateUrl);
		}
		if(_hasRequiredUpdate) {
			out.writeBool(3, requiredUpdate);
		}
	}

	public final void deserialize(CodedInputStream in) throws IOException {
		while(true) {
			int tag = in.readTag();
			switch(tag) {
			case 0:
				return;

			case 10:
				CacheObject object_temp = new CacheObject();
				in.readMessage(object_temp);
				// Appends rather than replaces, keeping entries already in the list.
				addObject(object_temp);
				break;

			case 18:
				this.updateUrl = in.readString();
				_hasUpdateUrl = true;
				break;

			// Field 3 as a varint gives 3*8+0 = 24. When the field is absent, both the value and
			// its flag stay false.
			case 24:
				this.requiredUpdate = in.readBool();
				_hasRequiredUpdate = true;
				break;

			default:
				// Field doesn't exist, move on
				in.skipTag(tag);
			}
		}
	}

	public static CacheUpdate fromBytes(byte[] in) throws EncodingException {
		CacheUpdate message = new CacheUpdate();
		ProtoUtil.messageFromBytes(in, message);
		return message;
	}
	public byte[] toBytes() throws EncodingException {
		return ProtoUtil.messageToBytes(this);
	}

}
