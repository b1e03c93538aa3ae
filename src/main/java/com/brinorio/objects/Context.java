package com.brinorio.objects;

import com.brinorio.Service;
import com.brinorio.cache.DataStorage;
import com.brinorio.data.UUID;
import com.brinorio.messages.RelationshipType;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The local object database: lookups, relationships, locking and the tracking of
 * objects that wait for the server to process a store-and-forward message.
 */
public abstract class Context implements DataStorage, Service
{
	private ObjectStoreDefinition definition;
	
	public Context (ObjectStoreDefinition definition)
	{
		this.definition = definition;
	}
	
	public ObjectStoreDefinition getDefinition ()
	{
		return definition;
	}
	
	/** The metadata of the type, or null if it is unknown */
	public ItemType getObjectMeta (String type)
	{
		return definition.getObjectMeta (type);
	}
	
	/** The relationship, or null if it is unknown */
	public RelationshipType getRelationship (String name)
	{
		return definition.getRelationship (name);
	}
	
	public abstract String[] getObjectTypes ();
	
	public abstract AttributeMap get (String type, UUID id);
	
	public abstract AttributeMap get (UUID id);
	
	public abstract DataSet getAll (String type, boolean sort);
	
	public DataSet getAll (String type)
	{
		return getAll (type, true);
	}
	
	public DataSet getAll (String type, Filter filter)
	{
		return getAll (type).filter (filter);
	}
	
	public abstract AttributeMap getLeft (String relationship, UUID right);
	
	public abstract DataSet getAllRight (String relationship, UUID left);
	
	public DataSet getAllRight (String relationship, AttributeMap left)
	{
		return getAllRight (relationship, left.getUUID ());
	}
	
	public abstract DataSet getAllLeft (String relationship, UUID right);
	
	public abstract AttributeMap getByBarcode (String expectedType, String barcode);
	
	public abstract void save (AttributeMap object);
	
	/** A new, unsaved object with a new id */
	public abstract AttributeMap create (String type);
	
	public abstract void delete (AttributeMap object);
	
	public abstract void addRelationship (String name, UUID left, UUID right, boolean unique);
	
	public void addRelationship (String name, UUID left, AttributeMap right)
	{
		addRelationship (name, left, right.getUUID (), true);
	}
	
	public abstract void setRelationship (String name, UUID left, UUID right);
	
	public void setRelationship (String name, UUID left, AttributeMap right)
	{
		setRelationship (name, left, right.getUUID ());
	}
	
	public abstract void clearRelationship (String name, AttributeMap rightObject);
	
	public abstract void sharedLock ();
	
	public abstract void exclusiveLock ();
	
	public abstract void unlock ();
	
	public abstract void close ();
	
	/** Marks the objects as pending until the server has processed the message */
	public abstract void trackJob (long id, Vector<UUID> objects);
	
	public abstract Vector<Long> getPendingJobs ();
	
	public abstract Hashtable<UUID, ?> getPendingObjects ();
	
	public abstract void processedJob (long id);
	
	public abstract boolean isPending (UUID object);
	
	public void startUpdate ()
	{
	}
	
	public void finalizeUpdate ()
	{
	}
	
	public void delete (String type, UUID id)
	{
		AttributeMap object = get (id);
		if (object != null)
			delete (object);
	}
}
