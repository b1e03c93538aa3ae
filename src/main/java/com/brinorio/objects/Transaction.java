package com.brinorio.objects;

import com.brinorio.data.UUID;
import com.brinorio.location.LocationService;
import com.brinorio.location.TransactionLocation;
import com.brinorio.messages.CRUD;
import com.brinorio.messages.RelationshipType;
import com.brinorio.messages.StfMessage;
import com.brinorio.remote.StfService;

import java.io.IOException;
import java.util.Vector;

/**
 * The nested unit of work of a session: objects are created, modified and deleted
 * through change sets. A child merges into its parent when it is committed; the
 * root writes to the store and sends one CRUD message through store-and-forward.
 */
public class Transaction
{
	/**
	 * Null at the root.
	 */
	private Transaction parent;
	private StfService stf;
	private Context context;
	/**
	 * Only the root built with a LocationService has one; other levels reach it through
	 * getLocation().
	 */
	private TransactionLocation location;
	/**
	 * changeSet() reuses an object's entry, so a level keeps one change set per object it modified
	 * or deleted.
	 */
	private Vector<ChangeSet> changes = new Vector<ChangeSet> ();
	/**
	 * True only once apply() has run to the end.
	 */
	private boolean applied = false;
	
	/** A root transaction that saves the location of the objects it is asked to */
	public Transaction (StfService stf, Context context, LocationService location)
	{
		this (stf, context);
		this.location = new TransactionLocation (this, location, context, stf);
	}
	
	/** A root transaction */
	public Transaction (StfService stf, Context context)
	{
		this.stf = stf;
		this.context = context;
	}
	
	/** A sub-level of the parent */
	public Transaction (Transaction parent)
	{
		// A child shares the root's store-and-forward and context but keeps its own changes.
		this (parent.stf, parent.context);
		this.parent = parent;
	}
	
	private ChangeSet find (UUID id)
	{
		for (ChangeSet cs: changes)
		{
			if (cs.getUUID ().equals (id))
				return cs;
		}
		return null;
	}
	
	public ChangeSet createObject (String type)
	{
		ChangeSet cs = new ChangeSet (context, context.create (type));
		cs.create ();
		changes.add (cs);
		return cs;
	}
	
	private ChangeSet changeSet (AttributeMap object)
	{
		ChangeSet cs = find (object.getUUID ());
		if (cs == null)
		{
			cs = new ChangeSet (context, object);
			changes.add (cs);
		}
		return cs;
	}
	
	public ChangeSet modifyObject (AttributeMap object)
	{
		ChangeSet cs = changeSet (object);
		cs.edit ();
		return cs;
	}
	
	public ChangeSet deleteObject (AttributeMap object)
	{
		ChangeSet cs = changeSet (object);
		cs.delete ();
		return cs;
	}
	
	/** The current view of a registered object; null once it is deleted */
	public AttributeMap getObject (AttributeMap registered)
	{
		// Lookup runs from this level up to the root, then falls back to the registered object. A
		// deletion at any level hides it.
		ChangeSet cs = find (registered.getUUID ());
		if (cs != null)
			return cs.isDeleted () ? null : cs;
		return parent == null ? registered : parent.getObject (registered);
	}
	
	/** The current view of an object, also one created in this transaction */
	public AttributeMap getObject (UUID id)
	{
		ChangeSet cs = find (id);
		if (cs != null)
			return cs.isDeleted () ? null : cs;
		// The root falls back to the stored object.
		return parent == null ? context.get (id) : parent.getObject (id);
	}
	
	/** The ids of the objects changed at this level and above */
	private Vector<UUID> changedIds ()
	{
		// The parent's ids come first; ids already listed are not added again.
		Vector<UUID> ids = parent == null ? new Vector<UUID> () : parent.changedIds ();
		for (ChangeSet cs: changes)
		{
			if (!ids.contains (cs.getUUID ()))
				ids.add (cs.getUUID ());
		}
		return ids;
	}
	
	/** The stored objects as they are now, and with the changed ones of the type if asked */
	private Vector<AttributeMap> current (DataSet stored, String type, boolean withChanged)
	{
		Vector<AttributeMap> items = new Vector<AttributeMap> ();
		// Stored ids are recorded so changed objects that are also stored are not listed twice.
		Vector<UUID> seen = new Vector<UUID> ();
		for (int i = 0; i < stored.size (); i++)
		{
			seen.add (stored.get (i).getUUID ());
			AttributeMap object = getObject (stored.get (i));
			if (object != null)
				items.add (object);
		}
		if (withChanged)
		{
			for (UUID id: changedIds ())
			{
				// changedIds() spans every type, hence the type check. Deleted objects drop out
				// because getObject returns null.
				AttributeMap object = seen.contains (id) ? null : getObject (id);
				if (object != null && object.getTypeName ().equals (type))
					items.add (object);
			}
		}
		return items;
	}
	
	/** The stored objects of the type and those created in this transaction, as they are now */
	public DataSet getAll (String type)
	{
		VectorDataSet data = new VectorDataSet (context.getObjectMeta (type), current (context.getAll (type, false), type, true));
		data.sort ();
		return data;
	}
	
	/** The objects on the right of the relationship with the given left, as they are now */
	public DataSet getAllRight (String relationship, UUID left)
	{
		RelationshipType rel = context.getRelationship (relationship);
		boolean oneToMany = rel.getType () == RelationshipType.ONE_TO_MANY;
		Vector<AttributeMap> items = new Vector<AttributeMap> ();
		// Changed objects are added only for one-to-many; many-to-many lists only the stored rows.
		for (AttributeMap object: current (context.getAllRight (relationship, left), rel.getRight (), oneToMany))
		{
			// a change may have linked the object to another left, or to this one
			if (!oneToMany || left.equals (object.getLeftId (relationship)))
				items.add (object);
		}
		VectorDataSet data = new VectorDataSet (context.getObjectMeta (rel.getRight ()), items);
		data.sort ();
		return data;
	}
	
	/** The location kept for this session; null for a transaction without one */
	public TransactionLocation getLocation ()
	{
		return parent == null ? location : parent.getLocation ();
	}
	
	/** Leaves this level: a committed level merges into its parent, or is applied at the root */
	public void pop (boolean commit)
	{
		// Rolling back a child just drops its changes. Only a root rollback cancels the location.
		if (parent != null)
		{
			if (commit)
				parent.merge (changes);
		}
		else if (commit)
		{
			apply ();
		}
		else if (location != null)
		{
			location.cancel ();
		}
	}
	
	private synchronized void merge (Vector<ChangeSet> childChanges)
	{
		for (ChangeSet cs: childChanges)
		{
			ChangeSet existing = find (cs.getUUID ());
			// A child change set built on the parent's own change set is applied onto it; any
			// other one is added to this level.
			if (existing != null && cs.getItem () == existing)
				cs.apply ();
			else
				changes.add (cs);
		}
	}
	
	/** Writes the changes to the store and sends them to the server */
	public synchronized void apply ()
	{
		// Called before the CRUD is built and the store written.
		if (location != null)
			location.closingTransaction ();
		
		CRUD crud = new CRUD ();
		Vector<UUID> affected = new Vector<UUID> ();
		for (ChangeSet cs: changes)
		{
			cs.addCRUD (crud);
			affected.add (cs.getUUID ());
		}
		
		// The store writes run under the exclusive lock, released in finally even if a save
		// throws.
		context.exclusiveLock ();
		try
		{
			for (ChangeSet cs: changes)
			{
				cs.apply ();
				if (!cs.isDeleted ())
					context.save (cs.getItem ());
			}
		}
		finally
		{
			context.unlock ();
		}
		
		// Nothing is sent when no operation was recorded, but the transaction still counts as
		// applied.
		if (crud.getCreateCount () + crud.getUpdateCount () + crud.getRemoveCount () + crud.getAddCount () + crud.getClearCount () > 0)
		{
			try
			{
				// track before the upload can start, so that the next sync keeps the objects
				long id = stf.enqueue (StfMessage.CRUD, crud, null, false);
				context.trackJob (id, affected);
				stf.processQueue ();
			}
			catch (IOException e)
			{
				// The store is already written at this point; applied stays false.
				throw new RuntimeException (e);
			}
		}
		applied = true;
	}
	
	public boolean isApplied ()
	{
		return applied;
	}
}
