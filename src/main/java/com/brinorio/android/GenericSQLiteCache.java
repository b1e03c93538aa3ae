/*
 * Stores sync objects in the "cache" table of the app database, one row per id holding its type,
 * uid, hash and raw data. Every public method is synchronized on the instance, so calls on the
 * same cache do not interleave. Range queries select on uid, where zero for either bound leaves
 * that side open. The range hash is the plain sum of the stored per-object hashes.
 */
package com.brinorio.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinorio.data.UUID;

import java.util.ArrayList;
import java.util.Collection;

public class GenericSQLiteCache {

	private SQLiteDatabase database;
	/**
	 * load reads columns by position, so this order must match the indexes used there.
	 */
	private static final String[] CACHE_OBJECT_COLUMNS = new String[] { "id", "type", "uid", "hash", "data" };

	public GenericSQLiteCache(Context context) {
		database = DatabaseHelper.getDatabase(context);
	}

	public synchronized boolean has(UUID id) {
		Cursor cur = database.query("cache", new String[] { "type" }, "id = ?", new String[] { id.toString() }, null, null, null, "1");
		try {
			if (cur.moveToFirst()) {
				return true;
			} else {
				return false;
			}
		} finally {
			cur.close();
		}
	}

	public synchronized void delete(UUID id) {
		database.delete("cache", "id = ?", new String[] { id.toString() });
	}

	/**
	 * Deleting the old row before inserting keeps one row per id, so an update replaces an object
	 * rather than duplicating it.
	 */
	public synchronized void update(CachedObject co) {
		ContentValues cv = new ContentValues(6);
		cv.put("id", co.getId().toString());
		cv.put("type", co.getType());
		cv.put("uid", co.getUid());
		cv.put("hash", co.getHash());
		cv.put("data", co.getData());

		delete(co.getId());
		long ret = database.insert("cache", null, cv);
		// SQLiteDatabase.insert returns -1 on failure instead of throwing, so the failure is
		// turned into an exception here.
		if (ret < 0) {
			throw new RuntimeException("Insert error: " + ret);
		}
	}

	/**
	 * Returns null when the id is not cached.
	 */
	public synchronized CachedObject get(UUID id) {
		Cursor cur = database.query("cache", CACHE_OBJECT_COLUMNS, "id = ?", new String[] { id.toString() }, null, null, null, "1");
		try {
			if (cur.moveToFirst()) {
				return load(cur);
			} else {
				return null;
			}
		} finally {
			cur.close();
		}
	}

	private CachedObject load(Cursor cur) {
		return new CachedObject(UUID.from(cur.getString(0)), cur.getString(1), cur.getLong(2), cur.getInt(3), cur.getBlob(4));
	}

	/**
	 * start and end follow queryRange: start is inclusive, end is exclusive, and zero leaves that
	 * side open.
	 */
	public synchronized Collection<CachedObject> getAll(long start, long end) {
		Cursor cur = queryRange(start, end);
		try {
			ArrayList<CachedObject> ret = new ArrayList<>();
			for (boolean next = cur.moveToFirst(); next; next = cur.moveToNext()) {
				ret.add(load(cur));
			}
			return ret;
		} finally {
			cur.close();
		}
	}

	private synchronized Cursor queryRange(long start, long end) {
		return queryRange(start, end, CACHE_OBJECT_COLUMNS);
	}

	/**
	 * For example, start 0 with end 100 selects uid < 100, and both zero selects every row.
	 */
	private synchronized Cursor queryRange(long start, long end, String[] columns) {
		String startString = Long.toString(start);
		String endString = Long.toString(end);
		if (start != 0 && end != 0) {
			return database.query("cache", columns, "uid >= ? AND uid < ?", new String[] { startString, endString }, null, null, null);
		} else if (start != 0) {
			return database.query("cache", columns, "uid >= ?", new String[] { startString }, null, null, null);
		} else if (end != 0) {
			return database.query("cache", columns, "uid < ?", new String[] { endString }, null, null, null);
		} else {
			return database.query("cache", columns, null, null, null, null, null);
		}
	}

	public synchronized Collection<CachedObject> getAll(String type) {
		Cursor cur = database.query("cache", CACHE_OBJECT_COLUMNS, "type = ?", new String[] { type }, null, null, null);

		try {
			ArrayList<CachedObject> ret = new ArrayList<>();
			for (boolean next = cur.moveToFirst(); next; next = cur.moveToNext()) {
				ret.add(load(cur));
			}
			return ret;
		} finally {
			cur.close();
		}
	}

	/**
	 * Picks the row with the highest uid for the type, or null if there is none.
	 */
	public synchronized CachedObject getOne(String type) {
		Cursor cur = database.query("cache", CACHE_OBJECT_COLUMNS, "type = ?", new String[] { type }, null, null, "uid DESC", "1");

		try {
			if (cur.moveToFirst()) {
				return load(cur);
			} else {
				return null;
			}
		} finally {
			cur.close();
		}
	}

	/**
	 * The hashes are added with int arithmetic, which wraps on overflow, and row order does not
	 * affect the sum.
	 */
	public synchronized int calculateHash(long start, long end) {
		int ret = 0;
		Cursor cur = queryRange(start, end, new String[] { "hash" });

		try {
			for (boolean more = cur.moveToFirst(); more; more = cur.moveToNext()) {
				ret += cur.getInt(0);
			}
		} finally {
			cur.close();
		}
		return ret;
	}

	/**
	 * Counts rows by stepping the cursor, under the same range rules as calculateHash.
	 */
	public synchronized int count(long start, long end) {
		int ret = 0;
		Cursor cur = queryRange(start, end, new String[] { "hash" });

		try {
			for (boolean more = cur.moveToFirst(); more; more = cur.moveToNext()) {
				ret++;
			}
		} finally {
			cur.close();
		}
		return ret;
	}

	/**
	 * Returns the highest stored uid, or 0 for an empty table.
	 */
	public synchronized long lastUpdateId() {
		Cursor cur = database.query("cache", new String[] { "uid" }, null, null, null, null, "uid DESC", "1");

		try {
			if (cur.moveToFirst()) {
				return cur.getLong(0);
			} else {
				return 0;
			}
		} finally {
			cur.close();
		}
	}

	/**
	 * Holder for one cache row; getData returns the stored array itself, not a copy.
	 */
	public static class CachedObject {
		private UUID id;
		private String type;
		private long uid;
		private int hash;
		private byte[] data;

		public CachedObject(UUID id, String type, long uid, int hash, byte[] data) {
			this.id = id;
			this.type = type;
			this.uid = uid;
			this.hash = hash;
			this.data = data;
		}

		public byte[] getData() {
			return data;
		}

		public int getHash() {
			return hash;
		}

		public UUID getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public long getUid() {
			return uid;
		}
	}
}
