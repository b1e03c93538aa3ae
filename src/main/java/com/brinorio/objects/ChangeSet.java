/*
 * Records pending edits to an underlying AttributeMap without touching it. Attribute values,
 * single relationship targets and relationship lists are kept in tables, and reads check these
 * before falling back to the item. create, edit and delete move changeType through NONE, CREATE,
 * UPDATE, DELETE and CREATE_DELETE and reject edits after deletion. apply copies the pending state
 * into the item, and addCRUD writes it into a CRUD message.
 */
package com.brinorio.objects;

import com.brinorio.data.DataUtils;
import com.brinorio.data.UUID;
import com.brinorio.messages.CRUD;
import com.brinorio.messages.Item;
import com.brinorio.messages.Relationship;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ChangeSet extends AttributeMap
{
	public static int NONE = 0;
	public static int CREATE = 1;
	public static int UPDATE = 2;
	public static int DELETE = 3;
	public static int CREATE_DELETE = 4;
	
	/**
	 * Marks a relationship as cleared. It is compared by identity (==), so only this instance
	 * counts, not another UUID with the same bytes.
	 */
	public static final UUID CLEAR = UUID.from (new byte[0]);
	
	private Context context;
	private int changeType = NONE;
	private AttributeMap item;
	
	/**
	 * A pending null is stored as DataUtils.NULL, because Hashtable rejects null values.
	 */
	private Hashtable<String, Object> changes = new Hashtable<String, Object> ();
	private Hashtable<String, UUID> relationships = new Hashtable<String, UUID> ();
	private Hashtable<String, Vector<UUID>> manyRelationships = new Hashtable<String, Vector<UUID>> ();
	
	public ChangeSet (Context context, AttributeMap item)
	{
		this.context = context;
		this.item = item;
	}
	
	public void create ()
	{
		// create is allowed only from NONE; a second create throws.
		if (changeType != NONE)
			throw new RuntimeException ("Object " + item.getUUID () + " already exists, unable to create");
			
		changeType = CREATE;
	}
	
	public void edit ()
	{
		if (changeType == NONE)
		{
			changeType = UPDATE;
		}
		else if (changeType == DELETE || changeType == CREATE_DELETE)
		{
			throw new RuntimeException ("Object " + item.getUUID () + " has been deleted, unable to edit");
		}
	}
	
	public void delete ()
	{
		// Deleting a pending creation becomes CREATE_DELETE, so addCRUD sends nothing for an
		// object that was never sent. From NONE or UPDATE it becomes DELETE.
		if (changeType == CREATE || changeType == CREATE_DELETE)
		{
			changeType = CREATE_DELETE;
		}
		else
		{
			changeType = DELETE;
		}
	}
	
	public int getChangeType ()
	{
		return changeType;
	}
	
	public UUID getUUID ()
	{
		return item.getUUID ();
	}
	
	public Context getContext ()
	{
		return context;
	}
	
	public AttributeMap getItem ()
	{
		return item;
	}
	
	/**
	 * Starts from a copy of the item's attributes and lays the changes over it. A pending null or
	 * DataUtils.NULL removes the key instead of storing it.
	 */
	public Hashtable<String, Object> getAllAttributes ()
	{
		Hashtable<String, Object> attributes = new Hashtable<String, Object> ();
		
		Hashtable<String, Object> old = item.getAllAttributes ();
		Enumeration<String> e1 = old.keys ();
		while (e1.hasMoreElements ())
		{
			String key = e1.nextElement ();
			Object value = old.get (key);
			attributes.put (key, value);
		}
		
		Enumeration<String> e = changes.keys ();
		while (e.hasMoreElements ())
		{
			String attribute = e.nextElement ();
			Object value = changes.get (attribute);
			if (value == null || value == DataUtils.NULL)
			{
				attributes.remove (attribute);
			}
			else
			{
				attributes.put (attribute, value);
			}
		}
		
		return attributes;
	}
	
	/**
	 * Right-side reads go straight to the item, so pending changes here are not reflected.
	 */
	public Vector<UUID> getRightIds (String relationshipName)
	{
		return item.getRightIds (relationshipName);
	}
	
	public DataSet getAllRight (String relationshipName)
	{
		return item.getAllRight (relationshipName);
	}
	
	public UUID getLeftId (String relationshipName)
	{
		UUID uuid;
		if (relationships.containsKey (relationshipName))
		{
			uuid = relationships.get (relationshipName);
			if (uuid == CLEAR)
				uuid = null;
		}
		else
		{
			uuid = item.getLeftId (relationshipName);
		}
		
		return uuid;
	}
	
	public AttributeMap getLeft (String relationshipName)
	{
		AttributeMap map;
		if (relationships.containsKey (relationshipName))
		{
			UUID id = relationships.get (relationshipName);
			map = id == CLEAR ? null : context.get (id);
		}
		else
		{
			map = item.getLeft (relationshipName);
		}
		
		return map;
	}
	
	public DataSet getAllLeft (String relationshipName)
	{
		DataSet set;
		if (manyRelationships.containsKey (relationshipName))
		{
			Vector<UUID> ids = manyRelationships.get (relationshipName);
			Vector<AttributeMap> items = new Vector<AttributeMap> ();
			// A pending list overrides the item's. Each id is looked up in the context, and the
			// set is built with the metadata of the relationship's left type.
			for (UUID id: ids)
			{
				items.add (context.get (id));
			}
			
			set = new VectorDataSet (context.getObjectMeta (context.getRelationship (relationshipName).getLeft ()), items);
		}
		else
		{
			set = item.getAllLeft (relationshipName);
		}
		
		return set;
	}
	
	public void updateAttributes (Item from)
	{
		throw new UnsupportedOperationException ();
	}
	
	public ItemType getType ()
	{
		return item.getType ();
	}
	
	public String getTypeName ()
	{
		return item.getTypeName ();
	}
	
	public boolean isDeleted ()
	{
		return changeType == DELETE || changeType == CREATE_DELETE;
	}
	
	public void set (String attribute, Object value)
	{
		// Setting does not change changeType, and addCRUD sends nothing while it is NONE, so
		// create or edit must also be called for the change to be sent.
		if (isDeleted ())
			throw new RuntimeException ("Object " + item.getUUID () + " has been deleted, unable to edit");
			
		if (value != null)
			changes.put (attribute, value);
		else
			changes.put (attribute, DataUtils.NULL);
	}
	
	public Object get (String key)
	{
		Object o;
		
		if (changes.containsKey (key))
		{
			o = changes.get (key);
			if (o == DataUtils.NULL)
				o = null;
		}
		else
		{
			o = item.get (key);
		}
		
		return o;
	}
	
	public boolean has (String attribute)
	{
		Object value = changes.get (attribute);
		// A pending DataUtils.NULL gives false, any other pending value gives true, and no entry
		// (null from get) defers to the item.
		return (value != DataUtils.NULL) && (value != null || item.has (attribute));
	}
	
	public Object getChange (String attribute)
	{
		return changes.get (attribute);
	}
	
	public void setRelatedObject (String relationshipName, UUID identifier)
	{
		if (identifier == null)
			clearRelatedObject (relationshipName);
		else
			relationships.put (relationshipName, identifier);
	}
	
	public void setRelatedObjects (String relationshipName, Vector<UUID> identifiers)
	{
		// The passed Vector is stored as the reference it is, so later changes to it show in
		// reads, apply and addCRUD.
		manyRelationships.put (relationshipName, identifiers);
	}
	
	public void clearRelatedObject (String relationshipName)
	{
		relationships.put (relationshipName, CLEAR);
	}
	
	protected void apply ()
	{
		// A deleted object only has delete called on it; its pending changes are dropped.
		if (changeType == DELETE || changeType == CREATE_DELETE)
		{
			item.delete ();
		}
		else
		{
			Enumeration<String> e = changes.keys ();
			while (e.hasMoreElements ())
			{
				String attribute = e.nextElement ();
				Object value = changes.get (attribute);
				// DataUtils.NULL entries are passed to the item as the sentinel, not as null.
				item.set (attribute, value);
			}
			
			Enumeration<String> keys = relationships.keys ();
			while (keys.hasMoreElements ())
			{
				String relationship = keys.nextElement ();
				UUID left = relationships.get (relationship);
				if (left == CLEAR)
					item.clearRelatedObject (relationship);
				else
					item.setRelatedObject (relationship, left);
			}
			
			keys = manyRelationships.keys ();
			while (keys.hasMoreElements ())
			{
				String relationship = keys.nextElement ();
				Vector<UUID> left = manyRelationships.get (relationship);
				item.setRelatedObjects (relationship, left);
			}
		}
	}
	
	protected void addCRUD (CRUD crud)
	{
		// DELETE sends only the id to remove. CREATE_DELETE and NONE add nothing at all.
		if (changeType == DELETE)
		{
			crud.addRemove (item.getUUID ().getBytes ());
		}
		else
		{
			if (changeType != CREATE_DELETE && changeType != NONE)
			{
				Item message = new Item ();
				message.setId (item.getUUID ().getBytes ());
				
				// Pending nulls are included as DataUtils.NULL and converted by
				// DataUtils.createValue like any other value.
				serializeAttributes (changes, message);
				
				if (changeType == CREATE || changeType == UPDATE)
					message.setType (item.getTypeName ());
					
				if (changeType == CREATE)
				{
					crud.addCreate (message);
				}
				else if (changeType == UPDATE)
				{
					crud.addUpdate (message);
				}
				
				Enumeration<String> keys;
				keys = relationships.keys ();
				while (keys.hasMoreElements ())
				{
					String key = keys.nextElement();
					UUID id = relationships.get (key);
					
					// This object is the right side and the target is the left. A cleared link is
					// sent as a clear with no left id.
					Relationship rel = new Relationship ();
					rel.setName (key);
					rel.setRight (item.getUUID ().getBytes ());
					
					if (id == CLEAR)
					{
						crud.addClear (rel);
					}
					else
					{
						rel.setLeft (id.getBytes ());
						crud.addAdd (rel);
					}
				}
				
				keys = manyRelationships.keys ();
				while (keys.hasMoreElements ())
				{
					String key = keys.nextElement ();
					Vector<UUID> ids = manyRelationships.get (key);
					
					// The clear is sent before the adds, so the list replaces all existing links
					// of that name instead of adding to them.
					Relationship clear = new Relationship ();
					clear.setName (key);
					clear.setRight (item.getUUID ().getBytes ());
					crud.addClear (clear);
					
					for (UUID left: ids)
					{
						Relationship rel = new Relationship ();
						rel.setName (key);
						rel.setRight (item.getUUID ().getBytes ());
						rel.setLeft (left.getBytes ());
						crud.addAdd (rel);
					}
				}
			}
		}
	}
}
