/*
 * Holds one typed value as a protocol buffer message and turns it into bytes and back through
 * ProtoUtil. The type field is always written. Text, numeric, decimal, timestamp, uuid and
 * objectType each have a presence flag: the setter raises it, the clear method lowers it, and
 * serialize writes the field only while the flag is up. Items are a repeated field kept in a
 * Vector of Integer, and each element is written on its own. deserialize reads tags until tag 0,
 * fills the matching field and sets its flag.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;
import java.util.Vector;

public class Value implements Message
{
	/**
	 * Codes meant for the type field. Neither setType nor deserialize checks a value against this
	 * list, so any int is kept and written.
	 */
	public static final int NULL = 0;
	public static final int TEXT = 1;
	public static final int NUMERIC = 2;
	public static final int FLOAT = 3;
	public static final int SET = 4;
	public static final int TIMESTAMP = 5;
	public static final int UUID = 6;
	
	public int getType ()
	{
		return type;
	}
	
	public void setType (int type)
	{
		this.type = type;
	}
	
	public String getText ()
	{
		return text;
	}
	
	public void setText (String text)
	{
		this.text = text;
		_hasText = true;
	}
	
	/**
	 * Lowers only the flag. The old text stays in the field and getText still returns it, but
	 * serialize no longer writes it; the other clear methods work the same way.
	 */
	public void clearText ()
	{
		_hasText = false;
	}
	
	public boolean hasText ()
	{
		return _hasText;
	}
	
	public int getNumeric ()
	{
		return numeric;
	}
	
	public void setNumeric (int numeric)
	{
		this.numeric = numeric;
		_hasNumeric = true;
	}
	
	public void clearNumeric ()
	{
		_hasNumeric = false;
	}
	
	public boolean hasNumeric ()
	{
		return _hasNumeric;
	}
	
	public float getDecimal ()
	{
		return decimal;
	}
	
	public void setDecimal (float decimal)
	{
		this.decimal = decimal;
		_hasDecimal = true;
	}
	
	public void clearDecimal ()
	{
		_hasDecimal = false;
	}
	
	public boolean hasDecimal ()
	{
		return _hasDecimal;
	}
	
	public long getTimestamp ()
	{
		return timestamp;
	}
	
	public void setTimestamp (long timestamp)
	{
		this.timestamp = timestamp;
		_hasTimestamp = true;
	}
	
	public void clearTimestamp ()
	{
		_hasTimestamp = false;
	}
	
	public boolean hasTimestamp ()
	{
		return _hasTimestamp;
	}
	
	public void addItem (int value)
	{
		item.addElement (new Integer (value));
	}
	
	public int getItemCount ()
	{
		return item.size ();
	}
	
	public int getItem (int index)
	{
		// Each element must be an Integer, as addItem stores; anything else makes this cast throw
		// ClassCastException.
		return ((Integer)item.elementAt (index)).intValue ();
	}
	
	public Vector getItemVector ()
	{
		return item;
	}
	
	/**
	 * Replaces the list object itself, so later addItem calls and serialize use the passed Vector,
	 * which must hold only Integer elements.
	 */
	public void setItemVector (Vector value)
	{
		this.item = value;
	}
	
	public byte [] getUuid ()
	{
		return uuid;
	}
	
	public void setUuid (byte [] uuid)
	{
		this.uuid = uuid;
		_hasUuid = true;
	}
	
	public void clearUuid ()
	{
		_hasUuid = false;
	}
	
	public boolean hasUuid ()
	{
		return _hasUuid;
	}
	
	public String getObjectType ()
	{
		return objectType;
	}
	
	public void setObjectType (String objectType)
	{
		this.objectType = objectType;
		_hasObjectType = true;
	}
	
	public void clearObjectType ()
	{
		_hasObjectType = false;
	}
	
	public boolean hasObjectType ()
	{
		return _hasObjectType;
	}
	
	public final void serialize (CodedOutputStream out)
	throws IOException
	{
		out.writeInt32 (1, type);
		if (_hasText)
			out.writeString (2, text);
		if (_hasNumeric)
			out.writeSInt32 (3, numeric);
		if (_hasDecimal)
			out.writeFloat (4, decimal);
		if (_hasTimestamp)
			out.writeInt64 (5, timestamp);
		// An empty item list writes nothing for field 6; three items write field 6 three times.
		for (int $i = 0; $i < getItemCount (); ++$i)
		{
			out.writeUInt32 (6, getItem ($i));
		}
		if (_hasUuid)
			out.writeBytes (7, uuid);
		if (_hasObjectType)
			out.writeString (8, objectType);
	}
	
	/**
	 * Fields are only overwritten or appended, never reset first. Reading into a used instance
	 * keeps its earlier items and flags, while fromBytes always starts from a new Value.
	 */
	public final void deserialize (CodedInputStream in)
	throws IOException
	{
		while (true)
		{
			int tag = in.readTag ();
			switch (tag)
			{
				// readTag gives 0 at the end of input, which ends the loop.
				case 0:
					return;
				
				// Each tag is the field number times 8 plus the wire type. For example, field 4 as
				// a 32-bit float is 4*8+5 = 37, and field 7 as length-delimited bytes is 7*8+2 =
				// 58.
				case 8: // field 1
					type = in.readInt32 ();
					break;
					
				case 18: // field 2
					text = in.readString ();
					_hasText = true;
					break;
					
				case 24: // field 3
					numeric = in.readSInt32 ();
					_hasNumeric = true;
					break;
					
				case 37: // field 4
					decimal = in.readFloat ();
					_hasDecimal = true;
					break;
					
				case 40: // field 5
					timestamp = in.readInt64 ();
					_hasTimestamp = true;
					break;
					
				case 48: // field 6
					addItem (in.readUInt32 ());
					break;
					
				case 58: // field 7
					uuid = in.readBytes ();
					_hasUuid = true;
					break;
					
				case 66: // field 8
					objectType = in.readString ();
					_hasObjectType = true;
					break;
					
				// Tags not listed here are skipped, so extra fields do not stop parsing.
				default:
					in.skipTag (tag);
					break;
			}
		}
	}
	
	public static Value fromBytes (byte [] in)
	throws EncodingException
	{
		Value message;
		
		message = new Value ();
		ProtoUtil.messageFromBytes (in, message);
		return message;
	}
	
	public byte [] toBytes ()
	throws EncodingException
	{
		return ProtoUtil.messageToBytes (this);
	}
	
	protected int type;
	protected String text;
	protected int numeric;
	protected float decimal;
	protected long timestamp;
	protected Vector item = new Vector ();
	protected byte [] uuid;
	protected String objectType;
	protected boolean _hasText;
	protected boolean _hasNumeric;
	protected boolean _hasDecimal;
	protected boolean _hasTimestamp;
	protected boolean _hasUuid;
	protected boolean _hasObjectType;
}
