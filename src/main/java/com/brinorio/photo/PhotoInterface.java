package com.brinorio.photo;

/**
 * Implementations report the result, image or error, only through the given listener.
 */
public interface PhotoInterface {
	/**
	 * Captures a photo.
	 * @param title the title to apply to the photo, if any
	 * @param listener the listener to notify on completion of capture or error
	 */
	public void capture(String title, PhotoListener listener);
}
