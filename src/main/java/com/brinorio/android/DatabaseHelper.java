package com.brinorio.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * The app's one SQLite database: the generic cache, the objects and their
 * relationships, and the store-and-forward queue with its tracking table.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String NAME = "embark.db";
	private static final int VERSION = 1;

	/** Downloaded data, which a sync fetches again */
	private static final String[] SYNCED_TABLES = { "cache", "objects", "relationships" };
	/** Data waiting to be sent */
	private static final String[] QUEUE_TABLES = { "stf", "stf_track" };

	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, NAME, null, VERSION);
		// screens read while a sync writes in a transaction on its own thread
		setWriteAheadLoggingEnabled(true);
	}

	public static synchronized SQLiteDatabase getDatabase(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE cache (id TEXT, type TEXT, uid INTEGER, hash INTEGER, data BLOB)");
		db.execSQL("CREATE TABLE objects (id TEXT PRIMARY KEY, type TEXT, data BLOB, uid INTEGER, hash INTEGER, barcode TEXT)");
		db.execSQL("CREATE TABLE relationships (name TEXT, left_id TEXT, right_id TEXT)");
		db.execSQL("CREATE TABLE stf_track (track_id INTEGER, object_id TEXT)");
		db.execSQL("CREATE TABLE stf (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, data BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Clears the synced data; with all, also the data waiting to be sent.
	 */
	public static synchronized void purge(Context context, boolean all) {
		SQLiteDatabase db = getDatabase(context);
		for (String table : SYNCED_TABLES) {
			db.delete(table, null, null);
		}
		if (all) {
			for (String table : QUEUE_TABLES) {
				db.delete(table, null, null);
			}
			FileUtils.deleteQuietly(new File(context.getFilesDir(), "stfattachments"));
		}
	}
}
