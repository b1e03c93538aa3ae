/*
 * Defines protobuf-style messages as nested classes, each carrying one set of arguments: scan
 * settings, aggregate and copy specs, location capture options, node references and similar. Each
 * scalar field pairs a value with a presence flag, which its setter and deserialize turn on.
 * serialize writes only flagged fields, in ascending field-number order. deserialize loops over
 * tags, storing the fields it knows and skipping others until it reads a zero tag. Nested message
 * fields count as present when the reference is non-null, and repeated fields live in Vectors that
 * both add and deserialize append to. fromBytes and toBytes hand whole byte arrays to ProtoUtil.
 */
package com.brinorio.messages;

import com.ponderingpanda.protobuf.CodedInputStream;
import com.ponderingpanda.protobuf.CodedOutputStream;
import com.ponderingpanda.protobuf.EncodingException;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

import java.io.IOException;
import java.util.Vector;

/**
 * Has no fields of its own: its serialize writes nothing and its deserialize discards whatever it
 * reads, while the nested static classes carry all the data.
 */
public class NodeArgs implements Message
{


    /**
     * Two optional strings, objectType as field 1 and barcodeType as field 2, both
     * length-delimited.
     */
    public static class ScanArgs implements Message
    {

        protected String objectType;

        /**
         * The flag, not a null check, decides whether serialize writes objectType; setObjectType
         * and deserialize set it, and clearObjectType resets it.
         */
        protected boolean _hasObjectType;

        public String getObjectType()
        {
            return objectType;
        }

        public void setObjectType(String objectType)
        {
            this.objectType = objectType;
            _hasObjectType = true;
        }

        /**
         * Resets only the flag; getObjectType still returns the old string, but serialize stops
         * emitting it.
         */
        public void clearObjectType()
        {
            _hasObjectType = false;
        }

        public boolean hasObjectType()
        {
            return _hasObjectType;
        }

        protected String barcodeType;

        protected boolean _hasBarcodeType;

        public String getBarcodeType()
        {
            return barcodeType;
        }

        public void setBarcodeType(String barcodeType)
        {
            this.barcodeType = barcodeType;
            _hasBarcodeType = true;
        }

        public void clearBarcodeType()
        {
            _hasBarcodeType = false;
        }

        public boolean hasBarcodeType()
        {
            return _hasBarcodeType;
        }


        /**
         * Field 1 is written before field 2, each only when its flag is set, so a freshly built
         * ScanArgs writes nothing.
         */
        public final void serialize(CodedOutputStream output) throws IOException
        {
            if (_hasObjectType)
                output.writeString(1, objectType);
            if (_hasBarcodeType)
                output.writeString(2, barcodeType);
        }


        public final void deserialize(CodedInputStream input) throws IOException
        {
            for (;;)
            {
                // Each tag is the field number shifted left three bits, ORed with the wire type:
                // 10 is (1 << 3) | 2, field 1 length-delimited, and 18 is (2 << 3) | 2, field 2
                // length-delimited.
                int mask = input.readTag();
                switch (mask)
                {
                    // A zero tag ends the loop; field numbers start at 1, so no real field encodes
                    // to tag 0.
                    case 0:
                        return;
                    case 10:
                    {
                        // If field 1 appears more than once, each later string overwrites the
                        // earlier one, so the last occurrence wins.
                        objectType = input.readString();
                        _hasObjectType = true;
                        break;
                    }
                    case 18:
                    {
                        barcodeType = input.readString();
                        _hasBarcodeType = true;
                        break;
                    }
                    default:
                    {
                        // Unknown field numbers land here, and so does a known field number sent
                        // with another wire type, because that changes the tag. Either way the
                        // field is skipped and parsing carries on.
                        input.skipTag(mask);
                    }
                }
            }
        }

        /**
         * Parses into a newly created instance, so every flag starts false and absent string
         * fields stay null; an EncodingException is passed on to the caller.
         */
        public static ScanArgs fromBytes(byte[] buf) throws EncodingException
        {
            ScanArgs o = new ScanArgs();
            ProtoUtil.messageFromBytes(buf, o);
            return o;
        }

        public byte[] toBytes() throws EncodingException
        {
            return ProtoUtil.messageToBytes(this);
        }
    }

    /**
     * Aggregate specification: three optional strings, an int code drawn from the constants below,
     * and an optional nested Criterion as field 5.
     */
    public static class SetAggregateAttribute implements Message
    {

        protected String attribute;

        protected boolean _hasAttribute;

        public String getAttribute()
        {
            return attribute;
        }

        public void setAttribute(String attribute)
        {
            this.attribute = attribute;
            _hasAttribute = true;
        }

        public void clearAttribute()
        {
            _hasAttribute = false;
        }

        public boolean hasAttribute()
        {
            return _hasAttribute;
        }

        protected String relationship;

        protected boolean _hasRelationship;

        public String getRelationship()
        {
            return relationship;
        }

        public void setRelationship(String relationship)
        {
            this.relationship = relationship;
            _hasRelationship = true;
        }

        public void clearRelationship()
        {
            _hasRelationship = false;
        }

        public boolean hasRelationship()
        {
            return _hasRelationship;
        }

        protected String relatedAttribute;

        protected boolean _hasRelatedAttribute;

        public String getRelatedAttribute()
        {
            return relatedAttribute;
        }

        public void setRelatedAttribute(String relatedAttribute)
        {
            this.relatedAttribute = relatedAttribute;
            _hasRelatedAttribute = true;
        }

        public void clearRelatedAttribute()
        {
            _hasRelatedAttribute = false;
        }

        public boolean hasRelatedAttribute()
        {
            return _hasRelatedAttribute;
        }

        /**
         * By convention holds one of MAX through COUNTIF, 1 to 6. Neither setType nor deserialize
         * checks the range, so any int is stored and sent.
         */
        protected int type;

        protected boolean _hasType;

        public int getType()
        {
            return type;
        }

        /**
         * None of these codes is 0, so getType returning 0 together with hasType false means no
         * code was ever set.
         */
        public static final int MAX = 1;

        public static final int MIN = 2;

        public static final int SUM = 3;

        public static final int COUNT = 4;

        public static final int AVERAGE = 5;

        public static final int COUNTIF = 6;

        public void setType(int type)
        {
            this.type = type;
            _hasType = true;
        }

        public void clearType()
        {
            _hasType = false;
        }

        public boolean hasType()
        {
            return _hasType;
        }

        /**
         * No separate flag: a non-null reference is what counts as present, so setCriterion(null)
         * has the same effect as clearCriterion.
         */
        protected Criterion criterion;

        public Criterion getCriterion()
        {
            return criterion;
        }

        public void setCriterion(Criterion criterion)
        {
            this.criterion = criterion;
        }

        /**
         * Unlike the string fields, clearing here drops the value itself, so getCriterion returns
         * null afterwards.
         */
        public void clearCriterion()
        {
            this.criterion = null;
        }

        public boolean hasCriterion()
        {
            return this.criterion != null;
        }


        /**
         * Strings and the type code are guarded by their flags, and criterion follows last as
         * field 5, which keeps the output in ascending field order.
         */
        public final void serialize(CodedOutputStream output) throws IOException
        {
            if (_hasAttribute)
                output.writeString(1, attribute);
            if (_hasRelationship)
                output.writeString(2, relationship);
            if (_hasRelatedAttribute)
                output.writeString(3, relatedAttribute);
            // Written as a signed 32-bit varint; in the standard encoding a negative code takes
            // ten bytes on the wire, while the codes 1 to 6 take one.
            if (_hasType)
                output.writeInt32(4, type);
            // Called with no presence check, so when criterion is null that null reference is what
            // reaches writeMessage.
            output.writeMessage(5, criterion);
        }


        /**
         * Handles three string fields, one varint and one nested message; field order in the input
         * does not matter, because each tag is dispatched on its own.
         */
        public final void deserialize(CodedInputStream input) throws IOException
        {
            for (;;)
            {
                int mask = input.readTag();
                switch (mask)
                {
                    case 0:
                        return;
                    case 10:
                    {
                        attribute = input.readString();
                        _hasAttribute = true;
                        break;
                    }
                    case 18:
                    {
                        relationship = input.readString();
                        _hasRelationship = true;
                        break;
                    }
                    case 26:
                    {
                        relatedAttribute = input.readString();
                        _hasRelatedAttribute = true;
                        break;
                    }
                    // 32 is (4 << 3) | 0, field 4 as a varint, which matches writeInt32 in
                    // serialize.
                    case 32:
                    {
                        type = input.readInt32();
                        _hasType = true;
                        break;
                    }
                    // 42 is field 5, length-delimited. A fresh Criterion is built for each
                    // occurrence, so a repeated field 5 replaces the earlier object instead of
                    // merging into it.
                    case 42:
                    {
                        criterion = new Criterion();
                        input.readMessage(criterion);
                        break;
                    }
                    default:
                    {
                        input.skipTag(mask);
                    }
                }
            }
        }

        public static SetAggregateAttribute fromBytes(byte[] buf) throws EncodingException
        {
            SetAggregateAttribute o = new SetAggregateAttribute();
            ProtoUtil.messageFromBytes(buf, o);
            return o;
        }

        public byte[] toBytes() throws EncodingException
        {
            return ProtoUtil.messageToBytes(this);
        }
    }

    /**
     * Location capture options: a boolean as field 1 and two unsigned 32-bit values as fields 2
     * and 3, all varint-encoded.
     */
    public static class CaptureLocation implements Message
    {

        /**
         * Presence is tracked apart from the value: hasBackground true with background false sends
         * an explicit false, while an unset flag leaves the field out.
         */
        protected boolean background;

        protected boolean _hasBackground;

        public boolean getBackground()
        {
            return background;
        }

        public void setBackground(boolean background)
        {
            this.background = background;
            _hasBackground = true;
        }

        public void clearBackground()
        {
            _hasBackground = false;
        }

        public boolean hasBackground()
        {
            return _hasBackground;
        }

        /**
         * Kept in a signed Java int but sent as uint32, so the 32-bit pattern round-trips. A wire
         * value of 3000000000 reads back as -1294967296.
         */
        protected int waitTime;

        protected boolean _hasWaitTime;

        public int getWaitTime()
        {
            return waitTime;
        }

        public void setWaitTime(int waitTime)
        {
            this.waitTime = waitTime;
            _hasWaitTime = true;
        }

        public void clearWaitTime()
        {
            _hasWaitTime = false;
        }

        public boolean hasWaitTime()
        {
            return _hasWaitTime;
        }

        /**
         * Same uint32 handling as waitTime; no range or sign check is done in either direction.
         */
        protected int desiredAccuracy;

        protected boolean _hasDesiredAccuracy;

        public int getDesiredAccuracy()
        {
            return desiredAccuracy;
        }

        public void setDesiredAccuracy(int desiredAccuracy)
        {
            this.desiredAccuracy = desiredAccuracy;
            _hasDesiredAccuracy = true;
        }

        public void clearDesiredAccuracy()
        {
            _hasDesiredAccuracy = false;
        }

        public boolean hasDesiredAccuracy()
        {
            return _hasDesiredAccuracy;
        }


        /**
         * The tags match those in deserialize: field 1 is 8, field 2 is 16 and field 3 is 24, all
         * with wire type 0.
         */
        public final void serialize(CodedOutputStream output) throws IOException
        {
            if (_hasBackground)
                output.writeBool(1, background);
            if (_hasWaitTime)
                output.writeUInt32(2, waitTime);
            if (_hasDesiredAccuracy)
                output.writeUInt32(3, desiredAccuracy);
        }


        public final void deserialize(CodedInputStream input) throws IOException
        {
            for (;;)
            {
                int mask = input.readTag();
                switch (mask)
                {
                    case 0:
                        return;
                    // 8 is (1 << 3) | 0; readBool reads a varint and turns it into true or false.
                    case 8:
                    {
                        background = input.readBool();
                        _hasBackground = true;
                        break;
                    }
                    case 16:
                    {
                        // readUInt32 returns an int, which is why large unsigned values come back
                        // negative here.
                        waitTime = input.readUInt32();
                        _hasWaitTime = true;
                        break;
                    }
                    case 24:
                    {
                        desiredAccuracy = input.readUInt32();
                        _hasDesiredAccuracy = true;
                        break;
                    }
                    default:
                    {
                        input.skipTag(mask);
                    }
                }
            }
        }

        public static CaptureLocation fromBytes(byte[] buf) throws EncodingException
        {
            CaptureLocation o = new CaptureLocation();
            ProtoUtil.messageFromBytes(buf, o);
            return o;
        }

        public byte[] toBytes() throws EncodingException
        {
            return ProtoUtil.messageToBytes(this);
        }
    }

    /**
     * A source type name, field 1, plus two repeated string lists, fields 2 and 3, whose lengths
     * are independent of each other in this class.
     */
    public static class CopyAttributes implements Message
    {

        protected String fromType;

        protected boolean _hasFromType;

        public String getFromType()
        {
            return fromType;
        }

        public void setFromType(String fromType)
        {
            this.fromType = fromType;
            _hasFromType = true;
        }

        public void clearFromType()
        {
            _hasFromType = false;
        }

        public boolean hasFromType()
        {
            return _hasFromType;
        }

        /**
         * Raw Vector meant to hold Strings; it starts empty rather than null, so the count,
         * serialize and deserialize paths need no null check.
         */
        protected Vector fromAttributes = new Vector();

        public void addFromAttributes(String fromAttributes)
        {
            // Only appends; there is no set-by-index or remove, so other edits go through the
            // Vector from getFromAttributesVector.
            this.fromAttributes.addElement(fromAttributes);
        }

        public int getFromAttributesCount()
        {
            return this.fromAttributes.size();
        }

        public String getFromAttributes(int idx)
        {
            // Casts the stored element. A non-String put in through the raw Vector throws
            // ClassCastException here and in serialize, and a bad idx throws from elementAt.
            return (String) this.fromAttributes.elementAt(idx);
        }

        /**
         * Returns the live Vector rather than a copy, so changes made through it show up in the
         * next serialize.
         */
        public Vector getFromAttributesVector()
        {
            return this.fromAttributes;
        }

        /**
         * Swaps in the caller's Vector by reference; passing null makes the count, add and get
         * methods throw NullPointerException.
         */
        public void setFromAttributesVector(Vector v)
        {
            this.fromAttributes = v;
        }


        /**
         * Same layout and rules as fromAttributes, but sent as field 3.
         */
        protected Vector toAttributes = new Vector();

        public void addToAttributes(String toAttributes)
        {
            this.toAttributes.addElement(toAttributes);
        }

        public int getToAttributesCount()
        {
            return this.toAttributes.size();
        }

        public String getToAttributes(int idx)
        {
            return (String) this.toAttributes.elementAt(idx);
        }

        public Vector getToAttributesVector()
        {
            return this.toAttributes;
        }

        public void setToAttributesVector(Vector v)
        {
            this.toAttributes = v;
        }


        /**
         * Repeated fields have no presence flag: an empty list writes nothing, and each element
         * becomes its own entry in list order, all fromAttributes before any toAttributes.
         */
        public final void serialize(CodedOutputStream output) throws IOException
        {
            if (_hasFromType)
                output.writeString(1, fromType);
            for (int i = 0; i < getFromAttributesCount(); i++)
                output.writeString(2, getFromAttributes(i));
            for (int i = 0; i < getToAttributesCount(); i++)
                output.writeString(3, getToAttributes(i));
        }


        /**
         * The two lists may arrive interleaved on the wire; each entry is appended to its own
         * Vector, so the order within each list is kept.
         */
        public final void deserialize(CodedInputStream input) throws IOException
        {
            for (;;)
            {
                int mask = input.readTag();
                switch (mask)
                {
                    case 0:
                        return;
                    case 10:
                    {
                        fromType = input.readString();
                        _hasFromType = true;
                        break;
                    }
                    case 18:
                    {
                        // Each field-2 entry appends, so parsing into an instance that already
                        // holds entries adds to them; fromBytes avoids this by starting from a new
                        // object.
                        addFromAttributes(input.readString());
                        break;
                    }
                    case 26:
                    {
                        addToAttributes(input.readString());
                        break;
                    }
                    default:
                    {
                        input.skipTag(mask);
                    }
                }
            }
        }

        public static CopyAttributes fromBytes(byte[] buf) throws EncodingException
        {
            CopyAttributes o = new CopyAttributes();
            ProtoUtil.messageFromBytes(buf, o);
            return o;
        }

        public byte[] toBytes() throws EncodingException
        {
            return ProtoUtil.messageToBytes(this);
        }
    }

    /**
     * Pairs a type string, field 1, with a relationship string, field 2; AttributeCriterion
     * carries it as its nested field 5.
     */
    public static class ObjectRelationship implements Message
    {

        protected String type;

        protected boolean _hasType;

        public String getType()
        {
            return type;
        }

        public void setType(String type)
        {
            this.type = type;
            _hasType = true;
        }

        /**
         * Leaves type as it was; only hasType and serialize see the change.
         */
        public void clearType()
        {
            _hasType = false;
        }

        public boolean hasType()
        {
            return _hasType;
        }

        protected String relationship;

        protected boolean _hasRelationship;

        public String getRelationship()
        {
            return relationship;
        }

        public void setRelationship(String relationship)
        {
            this.relationship = relationship;
            _hasRelationship = true;
        }

        public void clearRelationship()
        {
            _hasRelationship = false;
        }

        public boolean hasRelationship()
        {
            return _hasRelationship;
        }


        /**
         * With neither flag set this writes nothing, which deserialize then reads as an
         * ObjectRelationship with both strings null.
         */
        public final void serialize(CodedOutputStream output) throws IOException
        {
            if (_hasType)
                output.writeString(1, type);
            if (_hasRelationship)
                output.writeString(2, relationship);
        }


        public final void deserialize(CodedInputStream input) throws IOException
        {
            for (;;)
            {
                int mask = input.readTag();
                switch (mask)
                {
                    case 0:
                        return;
                    case 10:
                    {
                        type = input.readString();
                        _hasType = true;
                        break;
                    }
                    case 18:
                    {
                        relationship = input.readString();
                        _hasRelationship = true;
                        break;
                    }
                    default:
                    {
                        input.skipTag(mask);
                    }
                }
            }
        }

        public static ObjectRelationship fromBytes(byte[] buf) throws EncodingException
        {
            ObjectRelationship o = new ObjectRelationship();
            ProtoUtil.messageFromBytes(buf, o);
            return o;
        }

        public byte[] toBytes() throws EncodingException
        {
            return ProtoUtil.messageToBytes(this);
        }
    }

    /**
     * Combines type and attribute strings, a nested Criterion, a byte-array node id and a nested
     * ObjectRelationship, mixing flag-based presence for scalars with reference-based presence for
     * messages.
     */
    public static class AttributeCriterion implements Message
    {

        protected String type;

        protected boolean _hasType;

        public String getType()
        {
            return type;
        }

        public void setType(String type)
        {
            this.type = type;
            _hasType = true;
        }

        public void clearType()
        {
            _hasType = false;
        }

        public boolean hasType()
        {
            return _hasType;
        }

        protected String attribute;

        protected boolean _hasAttribute;

        public String getAttribute()
        {
            return attribute;
        }

        public void setAttribute(String attribute)
        {
            this.attribute = attribute;
            _hasAttribute = true;
        }

        public void clearAttribute()
        {
            _hasAttribute = false;
        }

        public boolean hasAttribute()
        {
            return _hasAttribute;
        }

        protected Criterion criterion;

        public Criterion getCriterion()
        {
            return criterion;
        }

        public void setCriterion(Criterion criterion)
        {
            this.criterion = criterion;
        }

        public void clearCriterion()
        {
            this.criterion = null;
        }

        public boolean hasCriterion()
        {
            return this.criterion != null;
        }

        /**
         * Held by reference: setNodeId keeps the caller's array and getNodeId hands it back, so
         * changing its contents afterwards changes what serialize writes.
         */
        protected byte[] nodeId;

        protected boolean _hasNodeId;

        public byte[] getNodeId()
        {
            return nodeId;
        }

        public void setNodeId(byte[] nodeId)
        {
            this.nodeId = nodeId;
            _hasNodeId = true;
        }

        public void clearNodeId()
        {
            _hasNodeId = false;
        }

        public boolean hasNodeId()
        {
            return _hasNodeId;
        }

        /**
         * Present when non-null; deserialize builds a new ObjectRelationship for each field-5
         * entry and fills it through readMessage.
         */
        protected ObjectRelationship relationship;

        public ObjectRelationship getRelationship()
        {
            return relationship;
        }

        public void setRelationship(ObjectRelationship relationship)
        {
            this.relationship = relationship;
        }

        public void clearRelationship()
        {
            this.relationship = null;
        }

        public boolean hasRelationship()
        {
            return this.relationship != null;
        }


        /**
         * The order runs 1 to 5: the two guarded strings, criterion with no check, the guarded
         * nodeId, then relationship with no check.
         */
        public final void serialize(CodedOutputStream output) throws IOException
        {
            if (_hasType)
                output.writeString(1, type);
            if (_hasAttribute)
                output.writeString(2, attribute);
            // Placed between fields 2 and 4 to keep the ascending order, even though this field
            // has no flag.
            output.writeMessage(3, criterion);
            if (_hasNodeId)
                output.writeBytes(4, nodeId);
            output.writeMessage(5, relationship);
        }


        public final void deserialize(CodedInputStream input) throws IOException
        {
            for (;;)
            {
                int mask = input.readTag();
                switch (mask)
                {
                    case 0:
                        return;
                    case 10:
                    {
                        type = input.readString();
                        _hasType = true;
                        break;
                    }
                    case 18:
                    {
                        attribute = input.readString();
                        _hasAttribute = true;
                        break;
                    }
                    case 26:
                    {
                        criterion = new Criterion();
                        input.readMessage(criterion);
                        break;
                    }
                    // 34 is (4 << 3) | 2, field 4 length-delimited, read as raw bytes rather than
                    // text.
                    case 34:
                    {
                        nodeId = input.readBytes();
                        _hasNodeId = true;
                        break;
                    }
                    // 42 is field 5; a later occurrence replaces the nested object, and nothing
                    // from an earlier one survives.
                    case 42:
                    {
                        relationship = new ObjectRelationship();
                        input.readMessage(relationship);
                        break;
                    }
                    default:
                    {
                        input.skipTag(mask);
                    }
                }
            }
        }

        public static AttributeCriterion fromBytes(byte[] buf) throws EncodingException
        {
            AttributeCriterion o = new AttributeCriterion();
            ProtoUtil.messageFromBytes(buf, o);
            return o;
        }

        public byte[] toBytes() throws EncodingException
        {
            return ProtoUtil.messageToBytes(this);
        }
    }

    /**
     * Links a node id, field 1 as bytes, to an optional nested Criterion as field 2.
     */
    public static class BranchAnswer implements Message
    {

        protected byte[] nodeId;

        protected boolean _hasNodeId;

        public byte[] getNodeId()
        {
            return nodeId;
        }

        public void setNodeId(byte[] nodeId)
        {
            this.nodeId = nodeId;
            _hasNodeId = true;
        }

        public void clearNodeId()
        {
            _hasNodeId = false;
        }

        public boolean hasNodeId()
        {
            return _hasNodeId;
        }

        protected Criterion criterion;

        public Criterion getCriterion()
        {
            return criterion;
        }

        public void setCriterion(Criterion criterion)
        {
            this.criterion = criterion;
        }

        public void clearCriterion()
        {
            this.criterion = null;
        }

        public boolean hasCriterion()
        {
            return this.criterion != null;
        }


        /**
         * nodeId goes out only when its flag is set, while criterion is always handed to
         * writeMessage, null or not.
         */
        public final void serialize(CodedOutputStream output) throws IOException
        {
            if (_hasNodeId)
                output.writeBytes(1, nodeId);
            output.writeMessage(2, criterion);
        }


        public final void deserialize(CodedInputStream input) throws IOException
        {
            for (;;)
            {
                int mask = input.readTag();
                switch (mask)
                {
                    case 0:
                        return;
                    case 10:
                    {
                        nodeId = input.readBytes();
                        _hasNodeId = true;
                        break;
                    }
                    // In this class 18 is field 2 as a nested message, not a string; the same tag
                    // value maps to a different field in each class.
                    case 18:
                    {
                        criterion = new Criterion();
                        input.readMessage(criterion);
                        break;
                    }
                    default:
                    {
                        input.skipTag(mask);
                    }
                }
            }
        }

        public static BranchAnswer fromBytes(byte[] buf) throws EncodingException
        {
            BranchAnswer o = new BranchAnswer();
            ProtoUtil.messageFromBytes(buf, o);
            return o;
        }

        public byte[] toBytes() throws EncodingException
        {
            return ProtoUtil.messageToBytes(this);
        }
    }

    /**
     * A byte payload as field 1, a start node id as field 2 and a repeated list of finish node ids
     * as field 3, all length-delimited.
     */
    public static class Subtree implements Message
    {

        /**
         * The payload is stored as given; this class never looks inside it, so any byte content is
         * carried unchanged.
         */
        protected byte[] subtree;

        protected boolean _hasSubtree;

        public byte[] getSubtree()
        {
            return subtree;
        }

        public void setSubtree(byte[] subtree)
        {
            this.subtree = subtree;
            _hasSubtree = true;
        }

        public void clearSubtree()
        {
            _hasSubtree = false;
        }

        public boolean hasSubtree()
        {
            return _hasSubtree;
        }

        protected byte[] startNode;

        protected boolean _hasStartNode;

        public byte[] getStartNode()
        {
            return startNode;
        }

        public void setStartNode(byte[] startNode)
        {
            this.startNode = startNode;
            _hasStartNode = true;
        }

        public void clearStartNode()
        {
            _hasStartNode = false;
        }

        public boolean hasStartNode()
        {
            return _hasStartNode;
        }

        /**
         * Raw Vector of byte arrays held by reference, not copied; an empty Vector means no finish
         * nodes and writes nothing.
         */
        protected Vector finishNodes = new Vector();

        public void addFinishNodes(byte[] finishNodes)
        {
            this.finishNodes.addElement(finishNodes);
        }

        public int getFinishNodesCount()
        {
            return this.finishNodes.size();
        }

        public byte[] getFinishNodes(int idx)
        {
            // Casts to byte[]; a different element type put in through the raw Vector fails here
            // with ClassCastException.
            return (byte[]) this.finishNodes.elementAt(idx);
        }

        public Vector getFinishNodesVector()
        {
            return this.finishNodes;
        }

        public void setFinishNodesVector(Vector v)
        {
            this.finishNodes = v;
        }


        public final void serialize(CodedOutputStream output) throws IOException
        {
            if (_hasSubtree)
                output.writeBytes(1, subtree);
            if (_hasStartNode)
                output.writeBytes(2, startNode);
            // One field-3 entry per element: with two finish nodes the output holds tag 26 twice,
            // each followed by that node's length and bytes.
            for (int i = 0; i < getFinishNodesCount(); i++)
                output.writeBytes(3, getFinishNodes(i));
        }


        public final void deserialize(CodedInputStream input) throws IOException
        {
            for (;;)
            {
                int mask = input.readTag();
                switch (mask)
                {
                    case 0:
                        return;
                    case 10:
                    {
                        subtree = input.readBytes();
                        _hasSubtree = true;
                        break;
                    }
                    case 18:
                    {
                        startNode = input.readBytes();
                        _hasStartNode = true;
                        break;
                    }
                    case 26:
                    {
                        // Each finish node is appended in arrival order, so the list keeps the
                        // wire order, and duplicates are kept.
                        addFinishNodes(input.readBytes());
                        break;
                    }
                    default:
                    {
                        input.skipTag(mask);
                    }
                }
            }
        }

        public static Subtree fromBytes(byte[] buf) throws EncodingException
        {
            Subtree o = new Subtree();
            ProtoUtil.messageFromBytes(buf, o);
            return o;
        }

        public byte[] toBytes() throws EncodingException
        {
            return ProtoUtil.messageToBytes(this);
        }
    }

    /**
     * An operation code, ADD through DIVIDE (1 to 4), with an attribute name, a nested Value and
     * an optional node id.
     */
    public static class OpAttribute implements Message
    {

        protected String attribute;

        protected boolean _hasAttribute;

        public String getAttribute()
        {
            return attribute;
        }

        public void setAttribute(String attribute)
        {
            this.attribute = attribute;
            _hasAttribute = true;
        }

        public void clearAttribute()
        {
            _hasAttribute = false;
        }

        public boolean hasAttribute()
        {
            return _hasAttribute;
        }

        /**
         * Neither setOperation nor deserialize checks that the value is one of the four codes
         * below.
         */
        protected int operation;

        protected boolean _hasOperation;

        public int getOperation()
        {
            return operation;
        }

        public static final int ADD = 1;

        public static final int SUBTRACT = 2;

        public static final int MULTIPLY = 3;

        public static final int DIVIDE = 4;

        public void setOperation(int operation)
        {
            this.operation = operation;
            _hasOperation = true;
        }

        public void clearOperation()
        {
            _hasOperation = false;
        }

        public boolean hasOperation()
        {
            return _hasOperation;
        }

        /**
         * Present when non-null; clearValue drops the reference, unlike the flag-only clear
         * methods on attribute, operation and nodeId.
         */
        protected Value value;

        public Value getValue()
        {
            return value;
        }

        public void setValue(Value value)
        {
            this.value = value;
        }

        public void clearValue()
        {
            this.value = null;
        }

        public boolean hasValue()
        {
            return this.value != null;
        }

        protected byte[] nodeId;

        protected boolean _hasNodeId;

        public byte[] getNodeId()
        {
            return nodeId;
        }

        public void setNodeId(byte[] nodeId)
        {
            this.nodeId = nodeId;
            _hasNodeId = true;
        }

        public void clearNodeId()
        {
            _hasNodeId = false;
        }

        public boolean hasNodeId()
        {
            return _hasNodeId;
        }


        /**
         * Fields go out in number order: attribute, operation, then value with no presence check,
         * then nodeId.
         */
        public final void serialize(CodedOutputStream output) throws IOException
        {
            if (_hasAttribute)
                output.writeString(1, attribute);
            if (_hasOperation)
                output.writeInt32(2, operation);
            output.writeMessage(3, value);
            if (_hasNodeId)
                output.writeBytes(4, nodeId);
        }


        public final void deserialize(CodedInputStream input) throws IOException
        {
            for (;;)
            {
                int mask = input.readTag();
                switch (mask)
                {
                    case 0:
                        return;
                    case 10:
                    {
                        attribute = input.readString();
                        _hasAttribute = true;
                        break;
                    }
                    // 16 is (2 << 3) | 0, field 2 as a varint, which matches writeInt32; if the
                    // same field came as a length-delimited entry it would carry tag 18 and be
                    // skipped.
                    case 16:
                    {
                        operation = input.readInt32();
                        _hasOperation = true;
                        break;
                    }
                    case 26:
                    {
                        // Each occurrence of field 3 gets a new Value, so only the last one is
                        // kept.
                        value = new Value();
                        input.readMessage(value);
                        break;
                    }
                    case 34:
                    {
                        nodeId = input.readBytes();
                        _hasNodeId = true;
                        break;
                    }
                    default:
                    {
                        input.skipTag(mask);
                    }
                }
            }
        }

        public static OpAttribute fromBytes(byte[] buf) throws EncodingException
        {
            OpAttribute o = new OpAttribute();
            ProtoUtil.messageFromBytes(buf, o);
            return o;
        }

        public byte[] toBytes() throws EncodingException
        {
            return ProtoUtil.messageToBytes(this);
        }
    }

    /**
     * An attribute name as field 1, a userInput boolean as field 2 and an optional nested Value as
     * field 3.
     */
    public static class SetAttribute implements Message
    {

        protected String attribute;

        protected boolean _hasAttribute;

        public String getAttribute()
        {
            return attribute;
        }

        public void setAttribute(String attribute)
        {
            this.attribute = attribute;
            _hasAttribute = true;
        }

        public void clearAttribute()
        {
            _hasAttribute = false;
        }

        public boolean hasAttribute()
        {
            return _hasAttribute;
        }

        /**
         * userInput and its flag are separate: with the flag set and the value false an explicit
         * false is sent, and with the flag unset the field is left out.
         */
        protected boolean userInput;

        protected boolean _hasUserInput;

        public boolean getUserInput()
        {
            return userInput;
        }

        public void setUserInput(boolean userInput)
        {
            this.userInput = userInput;
            _hasUserInput = true;
        }

        public void clearUserInput()
        {
            _hasUserInput = false;
        }

        public boolean hasUserInput()
        {
            return _hasUserInput;
        }

        protected Value value;

        public Value getValue()
        {
            return value;
        }

        public void setValue(Value value)
        {
            this.value = value;
        }

        public void clearValue()
        {
            this.value = null;
        }

        public boolean hasValue()
        {
            return this.value != null;
        }


        /**
         * value is always handed to writeMessage last, even when it is null, while the two fields
         * before it are guarded by their flags.
         */
        public final void serialize(CodedOutputStream output) throws IOException
        {
            if (_hasAttribute)
                output.writeString(1, attribute);
            if (_hasUserInput)
                output.writeBool(2, userInput);
            output.writeMessage(3, value);
        }


        public final void deserialize(CodedInputStream input) throws IOException
        {
            for (;;)
            {
                int mask = input.readTag();
                switch (mask)
                {
                    case 0:
                        return;
                    case 10:
                    {
                        attribute = input.readString();
                        _hasAttribute = true;
                        break;
                    }
                    case 16:
                    {
                        // 16 here is field 2 read as a bool, whereas in OpAttribute the same tag
                        // carries an int32 operation.
                        userInput = input.readBool();
                        _hasUserInput = true;
                        break;
                    }
                    case 26:
                    {
                        value = new Value();
                        input.readMessage(value);
                        break;
                    }
                    default:
                    {
                        input.skipTag(mask);
                    }
                }
            }
        }

        public static SetAttribute fromBytes(byte[] buf) throws EncodingException
        {
            SetAttribute o = new SetAttribute();
            ProtoUtil.messageFromBytes(buf, o);
            return o;
        }

        public byte[] toBytes() throws EncodingException
        {
            return ProtoUtil.messageToBytes(this);
        }
    }

    /**
     * A type name as field 1 and a repeated list of attribute names as field 2.
     */
    public static class ShowAttributes implements Message
    {

        protected String type;

        protected boolean _hasType;

        public String getType()
        {
            return type;
        }

        public void setType(String type)
        {
            this.type = type;
            _hasType = true;
        }

        public void clearType()
        {
            _hasType = false;
        }

        public boolean hasType()
        {
            return _hasType;
        }

        /**
         * Starts as an empty Vector; setAttributesVector replaces it by reference, and
         * getAttributesVector exposes the live object.
         */
        protected Vector attributes = new Vector();

        public void addAttributes(String attributes)
        {
            this.attributes.addElement(attributes);
        }

        public int getAttributesCount()
        {
            return this.attributes.size();
        }

        public String getAttributes(int idx)
        {
            return (String) this.attributes.elementAt(idx);
        }

        public Vector getAttributesVector()
        {
            return this.attributes;
        }

        public void setAttributesVector(Vector v)
        {
            this.attributes = v;
        }


        public final void serialize(CodedOutputStream output) throws IOException
        {
            if (_hasType)
                output.writeString(1, type);
            // Each name becomes its own field-2 entry in list order, so three names give three
            // entries with tag 18.
            for (int i = 0; i < getAttributesCount(); i++)
                output.writeString(2, getAttributes(i));
        }


        public final void deserialize(CodedInputStream input) throws IOException
        {
            for (;;)
            {
                int mask = input.readTag();
                switch (mask)
                {
                    case 0:
                        return;
                    case 10:
                    {
                        type = input.readString();
                        _hasType = true;
                        break;
                    }
                    case 18:
                    {
                        // Appends rather than replaces, so parsing twice into the same instance
                        // doubles the list.
                        addAttributes(input.readString());
                        break;
                    }
                    default:
                    {
                        input.skipTag(mask);
                    }
                }
            }
        }

        public static ShowAttributes fromBytes(byte[] buf) throws EncodingException
        {
            ShowAttributes o = new ShowAttributes();
            ProtoUtil.messageFromBytes(buf, o);
            return o;
        }

        public byte[] toBytes() throws EncodingException
        {
            return ProtoUtil.messageToBytes(this);
        }
    }

    /**
     * Wraps a single optional name string as field 1.
     */
    public static class Type implements Message
    {

        protected String name;

        protected boolean _hasName;

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
            _hasName = true;
        }

        public void clearName()
        {
            _hasName = false;
        }

        public boolean hasName()
        {
            return _hasName;
        }


        /**
         * An unset name produces no bytes, and a round trip then yields a Type whose getName
         * returns null.
         */
        public final void serialize(CodedOutputStream output) throws IOException
        {
            if (_hasName)
                output.writeString(1, name);
        }


        public final void deserialize(CodedInputStream input) throws IOException
        {
            for (;;)
            {
                int mask = input.readTag();
                switch (mask)
                {
                    case 0:
                        return;
                    case 10:
                    {
                        name = input.readString();
                        _hasName = true;
                        break;
                    }
                    default:
                    {
                        input.skipTag(mask);
                    }
                }
            }
        }

        public static Type fromBytes(byte[] buf) throws EncodingException
        {
            Type o = new Type();
            ProtoUtil.messageFromBytes(buf, o);
            return o;
        }

        public byte[] toBytes() throws EncodingException
        {
            return ProtoUtil.messageToBytes(this);
        }
    }

    /**
     * One optional boolean, create, sent as varint field 1.
     */
    public static class Start implements Message
    {

        /**
         * getCreate returns false both when create was never set and when it was set to false;
         * only hasCreate tells the two apart.
         */
        protected boolean create;

        protected boolean _hasCreate;

        public boolean getCreate()
        {
            return create;
        }

        public void setCreate(boolean create)
        {
            this.create = create;
            _hasCreate = true;
        }

        public void clearCreate()
        {
            _hasCreate = false;
        }

        public boolean hasCreate()
        {
            return _hasCreate;
        }


        /**
         * Writes field 1 only when hasCreate is true, so a Start that was never set encodes to
         * nothing.
         */
        public final void serialize(CodedOutputStream output) throws IOException
        {
            if (_hasCreate)
                output.writeBool(1, create);
        }


        public final void deserialize(CodedInputStream input) throws IOException
        {
            for (;;)
            {
                int mask = input.readTag();
                switch (mask)
                {
                    case 0:
                        return;
                    // 8 is field 1 as a varint; any other tag, including 10, is skipped.
                    case 8:
                    {
                        create = input.readBool();
                        _hasCreate = true;
                        break;
                    }
                    default:
                    {
                        input.skipTag(mask);
                    }
                }
            }
        }

        public static Start fromBytes(byte[] buf) throws EncodingException
        {
            Start o = new Start();
            ProtoUtil.messageFromBytes(buf, o);
            return o;
        }

        public byte[] toBytes() throws EncodingException
        {
            return ProtoUtil.messageToBytes(this);
        }
    }


    /**
     * Writes nothing, since NodeArgs has no fields; each nested class is encoded separately, not
     * as a field of this one.
     */
    public final void serialize(CodedOutputStream output) throws IOException
    {
    }


    /**
     * Reads through every field until the zero tag and discards each one, so any input parses into
     * an empty NodeArgs.
     */
    public final void deserialize(CodedInputStream input) throws IOException
    {
        for (;;)
        {
            int mask = input.readTag();
            switch (mask)
            {
                case 0:
                    return;
                default:
                {
                    input.skipTag(mask);
                }
            }
        }
    }

    /**
     * Returns a NodeArgs that holds no data, because deserialize discards every field it reads
     * from buf.
     */
    public static NodeArgs fromBytes(byte[] buf) throws EncodingException
    {
        NodeArgs o = new NodeArgs();
        ProtoUtil.messageFromBytes(buf, o);
        return o;
    }

    public byte[] toBytes() throws EncodingException
    {
        return ProtoUtil.messageToBytes(this);
    }
}
