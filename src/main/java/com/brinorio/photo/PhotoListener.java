/*
 * Callback for photo capture that receives the captured image as bytes.
 */
package com.brinorio.photo;

import com.brinorio.ServiceListener;

public interface PhotoListener extends ServiceListener {
	public void photoCaptured(byte[] image);
}
