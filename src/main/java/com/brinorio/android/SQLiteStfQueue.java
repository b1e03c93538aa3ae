/*
 * Persists store-and-forward messages as rows in an SQLite table, with optional attachment files
 * named by row id in a directory under the app files directory. A caller takes messages from
 * waitingMessages, marks each busy, then either dequeues it or calls later to make it eligible
 * again. The busy set lives only in memory, and every public method synchronizes on the instance.
 */
package com.brinorio.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brinorio.log.Logger;
import com.brinorio.messages.Picture;
import com.brinorio.messages.StfMessage;
import com.brinorio.remote.StfQueue;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.io.FileUtils;

/**
 * An SQLite-based Store and Forward queue
 *
 */
public class SQLiteStfQueue implements StfQueue {
    
    /**
     * Byte cap on summed payload lengths, checked before each row, so the last row can push the
     * total past it: payloads of 300000 and 250000 are both taken (550000), then the loop stops.
     */
    public static final int MAX_BUNDLE_SIZE = 512000;
    
    public static final Logger log = Logger.get("SQLiteStfQueue");
	
    /**
     * The name of the table we implement.
     */
	private static final String TABLE = "stf";
	
	/** 
	 * The columns we return on every read
	 */
	private static final String[] COLUMNS = new String[]{"id", "type", "data"};
	

	/**
	 * Ids handed out but not yet dequeued or released with later; a new instance starts empty, so
	 * every row is eligible again.
	 */
	private Set<Long> busy = new HashSet<Long>();
	
	/**
	 * Compiled once and reused by size(); it counts every row, busy or not.
	 */
	private final SQLiteStatement countStatement;

	private SQLiteDatabase database;
	
	private Context context;

	public SQLiteStfQueue(Context context) {
	    database = DatabaseHelper.getDatabase(context);
	    this.context = context;
        countStatement = database.compileStatement("SELECT COUNT(*) FROM stf");
	}

	private File getAttachmentPath() {
	    return new File(context.getFilesDir(), "stfattachments");
	}

    @Override
    public synchronized void busy(long id) {
        busy.add(id);
    }
    
    @Override
    public synchronized long enqueue(StfMessage staffy) {
        ContentValues newItem = new ContentValues(6);
        newItem.put("type", staffy.getType());
        newItem.put("data", staffy.getMessage());
        long id = database.insertOrThrow(TABLE, null, newItem);
        if (id < 0) {
            // we were unable to save the new item, raise an exception.
            throw new SQLException("Error saving S&F message");
        }

        // The generated row id becomes the message id and also names its attachment file.
        staffy.setId(id);
        return id;
    }
    
    private File getAttachmentPath(long id) {
        return new File(getAttachmentPath(), "" + id);
    }

    @Override
    public synchronized long enqueueAttachment(StfMessage staffy, File file)
            throws IOException {
        // The row is inserted before the copy, and loadAttachment leaves a message as stored when
        // its file is absent.
        long id = enqueue(staffy);
        File path = getAttachmentPath(id);
        // mkdir creates only the last directory level, whose parent is the app files directory.
        path.getParentFile().mkdir();
        FileUtils.copyFile(file, path);
        return id;
    }
    
    @Override
    public synchronized void dequeue(long id) {
        busy.remove(id);        
        database.delete(TABLE, "id = ?", new String[] {Long.toString(id)});
        File path = getAttachmentPath(id);
        // File.delete returns false without throwing when no attachment exists.
        path.delete();
    }
    
    @Override
    public synchronized void later(long id) {
        busy.remove(id);
    }

    @Override
    public synchronized Vector<StfMessage> waitingMessages(boolean markAsBusy) throws IOException {
        Cursor cur = database.query(TABLE, COLUMNS, null, null, null, null, "id ASC");
        try {
            Vector<StfMessage> list = new Vector<StfMessage>();
            int msgsize = 0;
            int msgcount = 0;
            boolean more;
            for (more = cur.moveToFirst(); more && msgsize < MAX_BUNDLE_SIZE; more = cur.moveToNext()) {
                // Counted before the busy check, so msgcount is zero only when the table has no
                // rows at all.
                msgcount++;
                long id = cur.getLong(0);
                if (busy.contains(id)) {
                    continue;
                }
                StfMessage staffy = new StfMessage();
                staffy.setId(id);
                staffy.setType(cur.getInt(1));
                staffy.setMessage(cur.getBlob(2));
                loadAttachment(staffy);
                list.add(staffy);
                // tally up the size so that we don't exceed the bundle size limit
                msgsize += staffy.getMessage().length;
            }
            
            if (msgcount == 0) {
                // An empty table means no attachment is needed, so the whole directory is removed.
                FileUtils.deleteDirectory(getAttachmentPath());
            }
            
            return list;
        } finally {
            cur.close();
        }
    }

    /**
     * Load the specified attachment onto the message if there is one
     * @param staffy
     * @throws IOException
     */
    private void loadAttachment(StfMessage staffy) throws IOException {
        // Only picture messages carry attachments, and the file bytes are merged into the
        // serialized payload, so the caller's size tally includes them.
        if (staffy.getType() == StfMessage.PICTURE) {
            Picture picture = Picture.fromBytes(staffy.getMessage());
            File path = getAttachmentPath(staffy.getId());
            
            if (path.exists()) {
                byte[] data = FileUtils.readFileToByteArray(path);
                picture.setData(data);
                staffy.setMessage(picture.toBytes());                
            }
        }
    }

    @Override
    public synchronized boolean haveWaitingMessages() {
        // With 5 rows of which 2 are busy, 5 > 2 gives true; it assumes every busy id still has a
        // row.
        return size() > busy.size();
    }

    @Override
    public synchronized int size() {
        // One COUNT(*) query per call.
        long count = countStatement.simpleQueryForLong();
        return (int) count; // Assume the count is not larger than MAX_INT
    }
}
