/*
 * Persists objects, named relationships and job tracking rows in an Android SQLite database,
 * serving the object-store operations of the parent Context. Objects live in the objects table as
 * a serialized blob plus id, type, uid, hash and barcode columns; load turns a row back into a
 * SQLiteObject, and save writes one through a per-thread compiled INSERT OR REPLACE statement.
 * Relationships are rows of name, left id and right id, resolved back to objects through get. A
 * uid of zero marks rows saved locally; calculateHash and clearRange work on uid ranges, and
 * clearRange spares ids listed in the tracking table. Each lock call opens a transaction that
 * unlock commits, so calls must be paired.
 */
package com.brinorio.android;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brinorio.data.UUID;
import com.brinorio.log.Logger;
import com.brinorio.messages.Criterion;
import com.brinorio.messages.Item;
import com.brinorio.messages.RangeHash;
import com.brinorio.messages.Relationship;
import com.brinorio.messages.RelationshipType;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.Context;
import com.brinorio.objects.CriterionFilter;
import com.brinorio.objects.DataSet;
import com.brinorio.objects.Filter;
import com.brinorio.objects.ItemType;
import com.brinorio.objects.ObjectStoreDefinition;
import com.brinorio.objects.VectorDataSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class SQLiteStore extends Context {

	private static final String TABLE = "objects";
	/**
	 * load reads these columns by position (0 id, 1 type, 2 uid, 3 hash, 4 data), so any query
	 * whose cursor is passed to load must use this exact order.
	 */
	private static final String[] OBJECT_COLUMNS = { "id", "type", "uid", "hash", "data" };
	private static final String RELATIONSHIPS = "relationships";
	private static final String TRACK_TABLE = "stf_track";	
	private Logger log = Logger.get("SQLiteStore");

	private SQLiteDatabase database;
	/**
	 * Each thread gets its own compiled insert statement, so bindings made by one thread's save
	 * cannot mix with another thread's before executeInsert.
	 */
	private ThreadLocal<SQLiteStatement> insertStatement = new ThreadLocal<SQLiteStatement>();

	public SQLiteStore( ObjectStoreDefinition definition, android.content.Context _context ) {
		super(definition);
		database = DatabaseHelper.getDatabase(_context);
	}
	
	private ContentValues createRelationshipValue(String name, UUID left, UUID right) {
		ContentValues v = new ContentValues(2);
		v.put("name", name);
		v.put("left_id", left.toString());
		v.put("right_id", right.toString());
		return v;
	}

	@Override
	public String[] getObjectTypes() {
		// Grouping by type yields each stored type once; an empty table gives an empty array.
		Cursor c = database.query(TABLE, new String[] { "type" }, null, null, "type", null, null);
		try {
			Vector<String> results = new Vector<String>();
			c.moveToFirst();
			while( !c.isAfterLast() ) {
				results.add(c.getString(0));
				c.moveToNext();
			}
			return results.toArray(new String[results.size()]);
		}
		finally {
			c.close();
		}
	}

	@Override
	public AttributeMap get(String type, UUID id) {
		AttributeMap object = get(id);
		// A null type accepts an object of any type; a type mismatch is reported as not found
		// rather than as an error.
		if( object == null || (type != null && !object.getTypeName().equals(type)) ) object = null;
		return object;
	}

	@Override
	public AttributeMap get(UUID id) {
		SQLiteObject object = null;
		if(id != null) {
			// The id column is expected to be unique, so the limit of one returns either the
			// object or null.
			Cursor cur = database.query(TABLE, OBJECT_COLUMNS, "id = ?", new String[] { id.toString() }, null, null, null, "1");
			try {
				if(cur.moveToFirst()) object = load(cur);
			}
			finally {
				cur.close();
			}
		}
		return object;
	}

	@Override
	public DataSet getAll(String type, boolean sort) {
		Cursor cur = database.query(TABLE, OBJECT_COLUMNS, "type = ?", new String[] { type }, null, null, null);
		try {
			Vector<AttributeMap> objects = new Vector<AttributeMap>();
			// The loop variable and cur are the same cursor, positioned on the current row by the
			// iterator, so load(cur) reads that row.
			for(Cursor c : new IterableCursor(cur)) {
				SQLiteObject obj = load(cur);
				objects.add(obj);
			}
			
			VectorDataSet data = new VectorDataSet(getObjectMeta(type), objects);
			if(sort)
				data.sort();
			return data;
		}
		finally {
			cur.close();
		}
	}

	@Override
	public DataSet getAll(String type, Filter filter) {
		// Check for the common case of searching by the barcode
		if( filter instanceof CriterionFilter ) {
			CriterionFilter cf = (CriterionFilter)filter;
			// Only an equality test on the barcode attribute is answered straight from the barcode
			// column; any other filter takes the in-memory path below.
			if( cf.getCriterion().getCriterionType() == Criterion.EQUALS && cf.getAttribute().equals("barcode")) {
				String text = cf.getCriterion().getValue(0).getText();
				// A missing value becomes an empty string and the text is upper-cased, so a filter
				// value "ab12" is looked up as "AB12" and a null value as "".
				if( text == null ) text = "";
				AttributeMap item = getByBarcode(type, text.toUpperCase());
				// getByBarcode ignores the expected type, so the type is checked here and a
				// barcode belonging to another type yields an empty set.
				if( item != null && !item.getTypeName().equals(type)) item = null; 
				Vector<AttributeMap> data = new Vector<AttributeMap>();
				if( item != null ) data.add(item);
				return new VectorDataSet(getObjectMeta(type), data);
			}
		}
		// Nope - use default search
		return getAll(type).filter(filter);
	}

	@Override
	public AttributeMap getLeft(String relationship, UUID right) {
		UUID id = getLeftId(relationship, right);
		return get(id);
	}

	public UUID getLeftId(String relationship, UUID right) {
		// Only the first matching row is read; setRelationship keeps at most one left per name and
		// right, which makes the answer unique in that case.
		Cursor cur = database.query(RELATIONSHIPS, new String[] { "left_id" }, "name = ? AND right_id = ?", new String[] { relationship, right.toString() }, null, null, null,
				"1");
		try {
			if(cur.moveToFirst()) return UUID.from(cur.getString(0));
			else return null;
		}
		finally {
			cur.close();
		}
	}

	@Override
	public DataSet getAllRight(String relationship, UUID left) {
		RelationshipType rel = getRelationship(relationship);
		// The right-hand type is needed to build the result's metadata, so an unknown relationship
		// name fails before any query runs.
		if(rel == null) {
			throw new RuntimeException("Unknown relationship: " + relationship);
		}
		ItemType meta = getObjectMeta(rel.getRight());
		
		Cursor cur = database.query(RELATIONSHIPS, new String[] { "right_id"}, "name = ? AND left_id = ?", new String[] { relationship, left.toString() }, null, null, null);
		try {
			Vector<AttributeMap> objects = new Vector<AttributeMap>();
			for(Cursor c : new IterableCursor(cur)) {
				UUID id = UUID.from(cur.getString(0));
				AttributeMap obj = get(id);
				// Rows pointing at deleted objects are skipped, because delete removes only the
				// object row and leaves its relationship rows in place.
				if(obj != null)
					objects.add(obj);
			}
			VectorDataSet data = new VectorDataSet(meta,objects);
			data.sort();
			return data;
		}
		finally {
			cur.close();
		}
	}

	@Override
	public DataSet getAllLeft(String relationship, UUID right) {
		Cursor cur = database.query(RELATIONSHIPS, new String[] { "left_id" }, "name = ? AND right_id = ?", new String[] { relationship, right.toString() }, null, null, null);
		try {
			Vector<AttributeMap> objects = new Vector<AttributeMap>();
			for(Cursor c : new IterableCursor(cur)) {
				UUID id = UUID.from(cur.getString(0));
				AttributeMap obj = get(id);
				if(obj != null)
					objects.add(obj);
			}
			RelationshipType rel = getRelationship(relationship);
			// Unlike getAllRight, the relationship is looked up only after the query; an unknown
			// name surfaces here when getLeft is called on null.
			ItemType meta = getObjectMeta(rel.getLeft());
			VectorDataSet data = new VectorDataSet(meta,objects);
			data.sort();
			return data;
		}
		finally {
			cur.close();
		}
	}
	
	/**
	 * Retrieve an object via its barcode.
	 * @param barcode the barcode to use for lookup.
	 * @return The single object or null if no object has the barcode.
	 */
	@Override
	public AttributeMap getByBarcode(String expectedType, String barcode) {
		SQLiteObject object = null;
		if(barcode != null) { 
			// The barcode is matched exactly as stored; save stores an absent barcode as the empty
			// string.
			Cursor cur = database.query(TABLE, OBJECT_COLUMNS, "barcode = ?", new String[] { barcode }, null, null, null, "1");
			try {
				if(cur.moveToFirst()) object = load(cur);
			}
			finally {
				cur.close();
			}
		}
		return object;
	}

	@Override
	public void save(AttributeMap object) {
		save(object, false);
	}
	
	private SQLiteStatement getInsertStatement() {
		SQLiteStatement statement;
		// The statement is compiled once per thread on first use and reused for all later saves on
		// that thread.
		if(insertStatement.get() == null) {
			// OR REPLACE makes saving an existing id overwrite its row instead of failing on the
			// duplicate.
			statement = database.compileStatement("INSERT OR REPLACE INTO objects ("
				+ "id, type, data, uid, hash, barcode) VALUES (?, ?, ?, ?, ?, ?)");
			insertStatement.set(statement);
		}
		else {
			statement = insertStatement.get();
		}
		return statement;
	}

	private void save(AttributeMap _object, boolean keepUid) {
		SQLiteObject obj = (SQLiteObject)_object;
		// A plain save resets uid and hash to zero, marking the row as locally changed; update
		// passes true to keep the values received with the data.
		if(!keepUid) {
			obj.uid = 0;
			obj.hash = 0;
		}

		SQLiteStatement statement = getInsertStatement();
		statement.bindString(1, obj.getUUID().toString());
		statement.bindString(2, obj.getTypeName());
		statement.bindBlob(3, obj.toPb().toBytes());
		statement.bindLong(4, obj.uid);
		statement.bindLong(5, obj.hash);
		String barcode = obj.getString("barcode");
		// The barcode column is always bound; an absent barcode is stored as "".
		if(barcode == null) barcode = "";
		statement.bindString(6, barcode);
		long row = statement.executeInsert();
		// executeInsert returns -1 when no row was written, which is turned into an exception
		// naming the object.
		if(row < 0) {
			throw new SQLException("Error saving object " + _object.getTypeName() + ": " + obj.getUUID());
		}
	}

	@Override
	public AttributeMap create(String type) {
		// The new object gets a fresh id but is not written until save is called.
		UUID id = UUID.create();
		SQLiteObject obj = new SQLiteObject(this, type);
		obj.setId(id);
		return obj;
	}

	@Override
	public void delete(AttributeMap object) {
		delete(object.getUUID());
	}

	public void delete(UUID id) {
		// Only the object row is removed; relationship rows naming the id remain, and readers skip
		// them.
		database.delete(TABLE, "id = ?", new String[] { id.toString() });
	}

	@Override
	public void addRelationship(String name, UUID left, UUID right, boolean unique) {
		// Remove an identical existing relationship before inserting it again
		if(unique) database.delete(RELATIONSHIPS, "name = ? AND left_id = ? AND right_id = ?", new String[] { name, left.toString(), right.toString() });
		if(database.insertOrThrow(RELATIONSHIPS, null, createRelationshipValue(name, left, right)) < 0) {
			throw new SQLException("Error adding relationship");
		}
	}

	@Override
	public void setRelationship(String name, UUID left, UUID right) {
		// All existing rows with this name and right id are removed first, so the right object
		// ends with exactly one left for this name.
		clearRelationship(name, right);
		if(database.insertOrThrow(RELATIONSHIPS, null, createRelationshipValue(name, left, right)) < 0) {
			throw new SQLException("Error adding relationship");
		}
	}

	@Override
	public void clearRelationship( String name, AttributeMap rightObject) {
		clearRelationship(name, rightObject.getUUID());
	}

	public void clearRelationship(String name, UUID right) {
		database.delete(RELATIONSHIPS, "name = ? AND right_id = ?", new String[] { name, right.toString() });
	}
	
	protected void removeAllLeftRelationships(SQLiteObject item) {
		// Removes every relationship, of any name, in which the item is the right side.
		database.delete(RELATIONSHIPS, "right_id = ?", new String[] { item.getUUID().toString() });
	}

	@Override
	public void sharedLock() {
		log.trace("sharedLock at " + Thread.currentThread().toString());
		database.beginTransaction();
	}

	@Override
	public void exclusiveLock() {
		log.warn("exclusiveLock at " + Thread.currentThread().toString());
		// Shared and exclusive locks both begin an ordinary transaction; only the log level
		// differs.
		database.beginTransaction();
	}

	@Override
	public void unlock() {
		log.trace("unlock at " + Thread.currentThread().toString());
		// The transaction is marked successful before it ends, so work done under a lock is
		// committed even when unlock runs from a finally block after an exception.
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	@Override
	public boolean handles(String type, UUID id) {
		// Types beginning with an underscore are left to other stores; with no type, the answer
		// depends on whether the id is stored here.
		if(type != null) return !type.startsWith("_");
		else return get(id) != null;
	}

	private SQLiteObject load(Cursor cursor) {
		SQLiteObject object = new SQLiteObject(this, cursor.getString(1));
		object.setId(UUID.from(cursor.getString(0)));
		object.uid = cursor.getLong(2);
		// The hash is read as an int, matching the int hash that update receives and calculateHash
		// sums.
		object.hash = cursor.getInt(3);
		object.load(cursor.getBlob(4));
		return object;
	}

	@Override
	public void update(String type, UUID id, byte[] data, long uid, int hash) {
		SQLiteObject object = new SQLiteObject(this, type);
		object.setId(id);
		Item message = Item.fromBytes(data);
		object.updateAttributes(message);
		object.uid = uid;
		object.hash = hash;
		// The object row is replaced keeping the incoming uid and hash, then every relationship
		// where it is the right side is dropped and rebuilt from the message, so relationships
		// absent from the new data disappear.
		save(object, true);
		removeAllLeftRelationships(object);
		for(int i = 0; i < message.getRelationshipCount(); i++) {
			Relationship rel = message.getRelationship(i);
			// Relationships in the message without a left id are not stored.
			if(rel.getLeft() != null) {
				addRelationship(rel.getName(), UUID.from(rel.getLeft()), object);
			}
		}
	}

	@Override
	public RangeHash calculateHash(long start, long end) {
		Cursor cur = queryRange(start, end, new String[] { "hash" });
		boolean cont;
		int hash = 0;
		int count = 0;
		try {
			for(cont = cur.moveToFirst(); cont; cont = cur.moveToNext()) {
				// Sums wrap on int overflow and do not depend on row order; hashes 5 and 7 give
				// hash 12 with count 2.
				hash += cur.getInt(0);
				count++;
			}
			RangeHash rh = new RangeHash();
			rh.setHash(hash);
			rh.setObjectCount(count);
			return rh;
		}
		finally {
			cur.close();
		}
	}

	/**
	 * This perform a paged clearing of a range.
	 * 
	 * Only the "id" column is retrieved, in batches of 50, for at most 5 batches.
	 * 
	 * @param start - starting uid
	 * @param end - ending uid
	 * @param keep - Map of UUIDs not to be deleted or null.
	 */
	@Override
	public void clearRange(long start, long end, Hashtable<UUID, ?> keep) {
		// Ids of one batch are buffered so they can be deleted while the lock is held.
		String [] toClear = new String[50];
		Cursor cursor;

		// At most five batches of 50 ids are examined per call, 250 at most; each batch runs under
		// its own exclusive lock.
		for( int j = 0; j < 5; ++j ) {
			try {
				exclusiveLock();
				// Objects listed in the tracking table belong to unfinished jobs and are never
				// deleted here.
				Hashtable<UUID, ?> pending = getPendingObjects();
				
				// The cursor needs to be outside the try block so that it is also closed.  
				if( start == 0 && end == 0 )
					cursor = database.query(TABLE, new String [] { "id" }, "uid = 0", new String[0], null, null, null, Integer.toString(50));
				else 
					cursor = queryRange(start, end, new String [] { "id" });

				try {
					boolean cont;
					int n = 0;
					// Only the first 50 rows of a range cursor are read, even though the range
					// query itself is not limited.
					for( cont = cursor.moveToFirst(); cont && n < toClear.length; cont = cursor.moveToNext() ) {
						String id = cursor.getString(0);
						toClear[n++] = id;
					}
					log.trace("Clearing " + n + " - " + (keep == null ? 0 : keep.size()) + " objects");
					for(int i = 0; i < n; i++) {
						String id = toClear[i];
						UUID uuid = UUID.from(id);
						// An id is deleted only when it is neither in keep nor pending; a null
						// keep spares only the pending ids.
						if((keep == null || !keep.containsKey(uuid)) && !pending.containsKey(uuid)) {
							if(n <= 8) {
								log.trace("Clearing " + id);
							}
							delete(uuid);
						}
					}

					// A short batch means the range held no more rows; for example 120 ids are
					// read as 50, 50 and 20, stopping after the third batch.
					if( n < 50 )
						// This is not a full set so no need to try again 
						break;
				}
				finally {
					cursor.close();
				}
			}
			finally {
				unlock();
			}
		}
	}
	
	public Collection<SQLiteObject> getAll(long start, long end) {
		// Materializes every object in the range at once.
		Cursor cur = queryRange(start, end);
		try {
			ArrayList<SQLiteObject> objects = new ArrayList<SQLiteObject>();
			for(boolean cont = cur.moveToFirst(); cont; cont = cur.moveToNext()) {
				SQLiteObject obj = load(cur);
				objects.add(obj);
			}
			return objects;
		}
		finally {
			cur.close();
		}
	}

	private Cursor queryRange(long start, long end) {
		return queryRange(start, end, OBJECT_COLUMNS);
	}

	private Cursor queryRange(long start, long end, String[] projection) {
		String startS = Long.toString(start);
		String endS = Long.toString(end);
		// A bound of zero means no bound on that side; start is inclusive and end exclusive, so
		// start 100 and end 0 selects uid >= 100, and both zero select all rows.
		if(start != 0 && end != 0)
			return database.query(TABLE, projection, "uid >= ? AND uid < ?", new String[] { startS, endS }, null, null, null);
		else if(start != 0)
			return database.query(TABLE, projection, "uid >= ?", new String[] { startS }, null, null, null);
		else if(end != 0)
			return database.query(TABLE, projection, "uid < ?", new String[] { endS }, null, null, null);
		else
			return database.query(TABLE, projection, null, null, null, null, null);
	}


	@Override
	public long lastUpdateId() {
		// Returns the highest uid stored, or 0 when the table is empty.
		Cursor cur = database.query(TABLE, new String[] { "uid"}, null, null, null, null, "uid DESC", "1");
		try {
			if(cur.moveToFirst()) return cur.getLong(0);
			else return 0;
		}
		finally {
			cur.close();
		}
	}
	
	@Override
	public boolean rangeOptimized() { return true; }
	
	/**
	 * The database comes from DatabaseHelper, so nothing is closed here.
	 */
	@Override
	public void close() { }
	
	/**
	 *  This class is an iterable for a Cursor
	 */
	private class IterableCursor implements Iterable<Cursor> {
		private Cursor cursor;
		
		private IterableCursor(Cursor cursor) {
			this.cursor = cursor;
		}
		@Override
		public Iterator<Cursor> iterator() {
			// Each call to iterator moves the cursor back to its first row, so every loop starts
			// from the beginning.
			final boolean hasAny = cursor.moveToFirst();
			return new Iterator<Cursor>() {
				boolean hasMore = hasAny;
				// Starts as true because moveToFirst already placed the cursor on the first row.
				boolean advanced = true;
				
				public boolean hasNext() {
					advance();
					return hasMore;
				}
				
				/**
				 * The iterator is returning the cursor directly, so when we call
				 * next() the cursor will already have advanced. But we call next()
				 * before looking at the data. We need to move the cursor on the
				 * first next() call. Therefore we need careful tracking to make sure
				 * we only advance exactly once at the right time.
				 */
				private void advance() {
					if(!advanced) {
						hasMore = cursor.moveToNext();
						advanced = true;
					}
				}
				
				public Cursor next() {
					advance();
					advanced = false;
					// The same cursor object is returned each time, so a caller must read the row
					// before the next hasNext, which moves it on.
					return cursor;
				}
	
				public void remove() {
					throw new UnsupportedOperationException();
				}
			};
		}
	}

	@Override
	public void trackJob(long id, Vector<UUID> object) {
		Enumeration<UUID> e = object.elements();
		while( e.hasMoreElements() ) {
			UUID uuid = e.nextElement();
			ContentValues cv = new ContentValues(2);
			cv.put("track_id", Long.valueOf(id));
			cv.put("object_id", uuid.toString());
			// One row is written per object; the same object may be tracked under several job ids.
			database.insert(TRACK_TABLE, null, cv);
		}
	}

	@Override
	public Vector<Long> getPendingJobs() {
		Vector<Long> jobs = new Vector<Long>();
		// DISTINCT reports each job once even though it has one row per tracked object.
		String query = "SELECT DISTINCT track_id FROM " + TRACK_TABLE;
		Cursor cursor = database.rawQuery(query,new String [] {});
		try {
			for( boolean cont = cursor.moveToFirst(); cont; cont = cursor.moveToNext() ) {
				long trackId = cursor.getLong(0);
				jobs.add(Long.valueOf(trackId));
			}
		} finally {
			cursor.close();
		}
		return jobs;
	}

	@Override
	public Hashtable<UUID, ?> getPendingObjects() {
		String query = "SELECT DISTINCT object_id FROM " + TRACK_TABLE;
		Cursor cursor = database.rawQuery(query, new String[] {});
		try {
			Hashtable<UUID, Object> objects = new Hashtable<UUID, Object>();
			for( boolean cont = cursor.moveToFirst(); cont; cont = cursor.moveToNext() ) {
				UUID objectId = UUID.from(cursor.getString(0));
				// The table serves as a set of ids; the stored value is not used.
				objects.put(objectId, "");
			}
			return objects;
		} finally{
			cursor.close();
		}
	}

	@Override
	public void processedJob(long id) {
		// Objects of this job stop being pending unless another job still tracks them.
		database.delete(TRACK_TABLE, "track_id = ?", new String[] { Long.toString(id) });
	}

	@Override
	public boolean isPending(UUID object) {
		Cursor cursor = database.query(TRACK_TABLE, new String [] {"object_id"}, "object_id = ?", new String [] {object.toString()}, null, null, null, "1");
		try {
			return cursor.moveToFirst();
		} finally{
			cursor.close();
		}
	}
}
