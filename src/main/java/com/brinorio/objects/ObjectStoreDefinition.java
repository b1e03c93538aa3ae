/*
 * Holds the schema of object types and relationships that setMetadata rebuilds whole from server
 * metadata, and answers lookups by name. Each rebuild fills new tables and then assigns them to
 * the volatile fields, so a lookup never sees a half-filled table.
 */
package com.brinorio.objects;

import com.brinorio.messages.Metadata;
import com.brinorio.messages.ObjectType;
import com.brinorio.messages.RelationshipType;

import java.util.Hashtable;

/**
 * The schema of the object store: object types and relationships, built from the
 * metadata sent by the server.
 */
public class ObjectStoreDefinition
{
	private volatile Hashtable<String, ItemType> types = new Hashtable<String, ItemType> ();
	private volatile Hashtable<String, RelationshipType> relationships = new Hashtable<String, RelationshipType> ();
	
	/** Rebuilds the schema; null gives an empty one */
	protected void setMetadata (Metadata meta)
	{
		Hashtable<String, ItemType> newTypes = new Hashtable<String, ItemType> ();
		Hashtable<String, RelationshipType> newRelationships = new Hashtable<String, RelationshipType> ();
		if (meta != null)
		{
			// A later entry with the same name replaces an earlier one, here and for object types.
			for (int i = 0; i < meta.getRelationshipsCount (); i++)
			{
				RelationshipType rel = meta.getRelationships (i);
				newRelationships.put (rel.getName (), rel);
			}
			// Relationships are filled first, and each ItemType keeps a reference to this same
			// table for its left and right type lookups.
			for (int i = 0; i < meta.getObjectTypesCount (); i++)
			{
				ObjectType type = meta.getObjectTypes (i);
				newTypes.put (type.getName (), new ItemType (type, newRelationships));
			}
		}
		relationships = newRelationships;
		types = newTypes;
	}
	
	/**
	 * Returns null for a type the current metadata does not define.
	 */
	public ItemType getObjectMeta (String type)
	{
		return types.get (type);
	}
	
	public RelationshipType getRelationship (String name)
	{
		return relationships.get (name);
	}
}
