package com.brinorio.objects;

import com.brinorio.messages.AttributeSpecification;
import com.brinorio.messages.ObjectType;
import com.brinorio.messages.RelationshipType;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The metadata of one object type: its attributes, display attributes and the
 * relationships it takes part in.
 */
public class ItemType
{
	private String name;
	private Vector<String> displayAttributes = new Vector<String> ();
	private Hashtable<String, AttributeSpecification> attributes = new Hashtable<String, AttributeSpecification> ();
	private Hashtable<String, RelationshipType> relationships;
	
	public ItemType (ObjectType type, Hashtable<String, RelationshipType> relationships)
	{
		this.name = type.getName ();
		this.relationships = relationships;
		for (int i = 0; i < type.getDisplayAttributesCount (); i++)
			displayAttributes.addElement (type.getDisplayAttributes (i));
		for (int i = 0; i < type.getAttributeCount (); i++)
		{
			AttributeSpecification spec = type.getAttribute (i);
			attributes.put (spec.getName (), spec);
		}
	}
	
	public String getName ()
	{
		return name;
	}
	
	public Vector<String> getDisplayAttributes ()
	{
		return displayAttributes;
	}
	
	/** The specification of the attribute, or null if this type has no such attribute */
	public AttributeSpecification getAttribute (String attribute)
	{
		return attributes.get (attribute);
	}
	
	/** The type on the left of the relationship if this type is on its right, else null */
	public String getLeftType (String relationship)
	{
		RelationshipType rel = relationships.get (relationship);
		return rel != null && name.equals (rel.getRight ()) ? rel.getLeft () : null;
	}
	
	/** The type on the right of the relationship if this type is on its left, else null */
	public String getRightType (String relationship)
	{
		RelationshipType rel = relationships.get (relationship);
		return rel != null && name.equals (rel.getLeft ()) ? rel.getRight () : null;
	}
}
