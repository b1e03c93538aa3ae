/*
 * Enrollment and app settings kept in a key-value store that subclasses supply through get, set,
 * remove and save. The typed getters cast the stored values and return null when a key is absent.
 */
package com.brinorio;

import com.brinorio.data.UUID;
import com.brinorio.messages.UserCredentials;
import com.brinorio.objects.AttributeMap;

public abstract class Settings {
	/**
	 * Writes every user field, then saves once; isEnrolled only checks that the "enrolled" key
	 * exists.
	 */
	public void enroll(UserCredentials data) {
		set("user_id", UUID.from(data.getEnrollmentId()));
		set("user_name", data.getUserName());
		set("user_key", (long) data.getPassword());
		set("post_number", data.getPostNumber());
		set("user_type", data.getUserType());
		set("user_obj_id", UUID.from(data.getUserId()));
		set("enrolled", 1l);
		save();
	}
	
	/**
	 * Also clears the "app" choice, which enroll never writes, before saving.
	 */
	public void unenroll() {
		remove("user_id");
		remove("user_name");
		remove("user_key");
		remove("enrolled");
		remove("post_number");
		remove("user_type");
		remove("user_obj_id");
		remove("app");
		save();
	}

	public UUID getEnrollmentId() {
		return (UUID) get("user_id");
	}
	
	public long getKey() {
		Long value = (Long) get("user_key");
		// An absent key reads as 0 rather than null.
		return value == null ? 0 : value;
	}
	
	public UUID getUserId() {
		return (UUID) get("user_obj_id");
	}

	public String getUserName() {
		AttributeMap user = getUserObject();
		// Prefers the user object's display when one is available, and otherwise uses the name
		// stored at enrollment.
		return user == null ? (String) get("user_name") : user.getDisplay();
	}

	public String getApp() {
		return (String) get("app");
	}
	
	/**
	 * setApp and setBaseURL only set the value and leave calling save to the caller.
	 */
	public void setApp(String app) {
		set("app", app);
	}
	
	public boolean isWorkforce() {
		return "wf".equals(getApp());
	}

	public boolean isFieldservice() {
		return "fs".equals(getApp());
	}
	
	public String getBaseURL() {
		return (String) get("base_url");
	}

	public String getPostNumber() {
		return (String) get("post_number");
	}
	
	public String getLanguage() {
		return (String) get("language");
	}
	
	public String getUserType() {
		return (String) get("user_type");
	}
	
	public boolean isEnrolled() {
		return get("enrolled") != null;
	}

	public void setBaseURL(String url) {
		set("base_url", url);
	}
	
	public abstract void save();
	
	public abstract AttributeMap getConfiguration();

	public abstract AttributeMap getUserObject();

	protected abstract Object get(String key);

	protected abstract void set(String key, Object val);

	protected abstract void remove(String key);
	
}
