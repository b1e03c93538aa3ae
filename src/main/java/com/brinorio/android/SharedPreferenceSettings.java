/*
 * Keeps settings in an in-memory table that is loaded from the default shared preferences and
 * written back as a whole by save(). A UUID is stored as a string under its key plus the .uuid
 * suffix. The constructor strips that suffix and parses the value back, so a UUID round-trips
 * while Longs and Strings keep their stored type. The user object is looked up in the SQLiteStore
 * by the user id.
 */
package com.brinorio.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brinorio.Settings;
import com.brinorio.data.UUID;
import com.brinorio.objects.AttributeMap;

import java.util.Hashtable;
import java.util.Map;

/**
 * Settings kept in the shared preferences. Values are Strings, Longs and UUIDs; a
 * change is seen at once and stored by save().
 */
public class SharedPreferenceSettings extends Settings {

	private static final String UUID_SUFFIX = ".uuid";

	private SharedPreferences preferences;
	private SQLiteStore store;
	private Hashtable<String, Object> values = new Hashtable<String, Object>();

	public SharedPreferenceSettings(Context context, SQLiteStore store) {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.store = store;
		for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
			String key = entry.getKey();
			if (key.endsWith(UUID_SUFFIX)) {
				// For example, "user.uuid" is loaded as key "user" with a parsed UUID value.
				values.put(key.substring(0, key.length() - UUID_SUFFIX.length()), UUID.from((String) entry.getValue()));
			} else {
				values.put(key, entry.getValue());
			}
		}
	}

	@Override
	public synchronized void save() {
		// clear() first drops every stored key, so a setting removed from the table is also gone
		// from the preferences after save.
		SharedPreferences.Editor editor = preferences.edit().clear();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof UUID) {
				editor.putString(entry.getKey() + UUID_SUFFIX, value.toString());
			} else if (value instanceof Long) {
				editor.putLong(entry.getKey(), (Long) value);
			} else {
				// Any value that is not a UUID or a Long is cast to String, so set() must only be
				// given these three types.
				editor.putString(entry.getKey(), (String) value);
			}
		}
		editor.commit();
	}

	@Override
	public AttributeMap getConfiguration() {
		return null;
	}

	@Override
	public AttributeMap getUserObject() {
		UUID id = getUserId();
		return id == null ? null : store.get(id);
	}

	@Override
	protected Object get(String key) {
		return values.get(key);
	}

	@Override
	protected synchronized void set(String key, Object value) {
		// A null value removes the key, so the table never holds null; Hashtable would refuse a
		// null value anyway.
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	@Override
	protected synchronized void remove(String key) {
		values.remove(key);
	}
}
