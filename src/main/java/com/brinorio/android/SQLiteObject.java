package com.brinorio.android;

import com.brinorio.data.DataUtils;
import com.brinorio.data.UUID;
import com.brinorio.messages.Attribute;
import com.brinorio.messages.Item;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.Context;
import com.brinorio.objects.DataSet;
import com.brinorio.objects.ItemType;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Implements a specific object type from the SQLiteStore.
 */
public class SQLiteObject extends AttributeMap {
	protected int hash = 0;
	protected long uid;
	private UUID id;
	private String type;
	private Map<String, Object> attributes = new HashMap<String, Object>();
	private SQLiteStore store;

	public SQLiteObject(SQLiteStore store, String type) {
		super();
		this.store = store;
		this.type = type;
	}
	/**
	 * The id takes part in equals and hashCode, so changing it while the object sits in a
	 * hash-based collection leaves it unfindable there.
	 */
	protected void setId(UUID id) {
		this.id = id;
	}

	@Override
	/**
	 * Clear the relationship from the specified relationship
	 */
	public void clearRelatedObject(String key) {
		store.clearRelationship(key, this);
	}

	protected void load(byte[] bytes) {
		updateAttributes(Item.fromBytes(bytes));
	}

	/**
	 * Set an attribute for the object 
	 */
	@Override
	public void set(String key, Object value) {
		// A null value removes the key, so has() then returns false instead of reporting a key
		// that holds null.
		if (value == null) {
			attributes.remove(key);
		} else {
			attributes.put(key, value);
		}
	}

	@Override
	public boolean has(String key) {
		return attributes.containsKey(key);
	}

	/**
	 * Get an attribute for the object 
	 */
	@Override
	public Object get(String key) {
		return attributes.get(key);
	}

	@Override
	public Hashtable<String, Object> getAllAttributes() {
		// Create a brand new Hashtable so that callers can not change
		// their local attributes and affect us inadvertently
		return new Hashtable<String, Object>(attributes);
	}

	@Override
	public Context getContext() {
		return store;
	}

	@Override
	/*
	 * set a relation for this object 
	 */
	public void setRelatedObject(String key, UUID remoteid) {
		store.setRelationship(key, remoteid, this);
	}

	@Override
	/**
	 * Delete this object 
	 */
	public void delete() {
		store.delete(this);
	}

	@Override
	/*
	 * get the object attributes from raw Item data 
	 */
	public void updateAttributes(Item pbo) {
		// Clearing first means keys missing from the Item do not linger from an earlier load.
		attributes.clear();
		for (int i = 0; i < pbo.getAttributeCount(); i++) {
			Attribute pba = pbo.getAttribute(i);
			set(pba.getKey(), DataUtils.parseValue(pba.getValue()));
		}
	}

	@Override
	/**
	 * Used to replace existing ids
	 */
	public void setRelatedObjects(String key, Vector<UUID> ids) {
		// Clear all existing links first
		store.clearRelationship(key, this);
		// Now add new links
		for (UUID id : ids) {
			store.addRelationship(key, id, this);
		}
	}

	@Override
	public ItemType getType() {
		return store.getObjectMeta(type);
	}

	@Override
	public String getTypeName() {
		return type;
	}

	@Override
	public UUID getUUID() {
		return id;
	}

	@Override
	public AttributeMap getLeft(String key) {
		// Left-side lookups go by this object's id, while the right-side ones pass the object
		// itself to the store.
		return store.getLeft(key, id);
	}

	@Override
	public Vector<UUID> getRightIds(String key) {
		// The ids keep the order of the DataSet returned by getAllRight.
		DataSet set = getAllRight(key);
		Vector<UUID> ids = new Vector<UUID>();
		for (int i = 0; i < set.size(); i++) {
			ids.addElement(set.get(i).getUUID());
		}
		return ids;
	}

	@Override
	/*
	 * get all the related objects for the given relationship of this object.
	 */
	public DataSet getAllRight(String key) {
		return store.getAllRight(key, this);
	}

	@Override
	/*
	 * get the object ID for the given key 
	 */
	public UUID getLeftId(String key) {
		return store.getLeftId(key, id);
	}

	@Override
	/*
	 * get all the objects on the left side of the given relationship 
	 */
	public DataSet getAllLeft(String key) {
		return store.getAllLeft(key, id);
	}

	protected Item toPb() {
		Item pbo = new Item();
		// This serializes a copy from getAllAttributes rather than the live map.
		AttributeMap.serializeAttributes(getAllAttributes(), pbo);
		return pbo;
	}

	@Override
	public String toString() {
		return id + " [" + getTypeName() + "]: " + attributes;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		SQLiteObject that = (SQLiteObject) o;

		// Only id, store and type decide equality, so two objects with the same id but different
		// attributes compare equal.
		return (id != null
				? id.equals(that.id)
				: that.id == null)
				&& (store != null
						? store.equals(that.store)
						: that.store == null)
				&& (type != null
						? type.equals(that.type)
						: that.type == null);
	}

	@Override
	public int hashCode() {
		// This hashes the same three fields that equals compares, so equal objects always hash
		// alike.
		int result = store != null
				? store.hashCode()
				: 0;
		result = 31
				* result
				+ (type != null
						? type.hashCode()
						: 0);
		result = 31
				* result
				+ (id != null
						? id.hashCode()
						: 0);
		return result;
	}
}
