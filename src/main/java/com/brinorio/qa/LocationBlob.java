/*
 * Hands out a blob reference at once, then queues the matching location blob, or the bare
 * reference if no location arrives. The constructor creates the reference and registers this
 * object with the location service. locationRetrieved or cancel then enqueues at most one blob on
 * the STF service, guarded by the busy flag.
 */
package com.brinorio.qa;

import com.brinorio.data.DataUtils;
import com.brinorio.location.Location;
import com.brinorio.location.LocationListener;
import com.brinorio.location.LocationService;
import com.brinorio.log.Logger;
import com.brinorio.messages.Blob;
import com.brinorio.messages.StfMessage;
import com.brinorio.remote.StfService;
import com.ponderingpanda.protobuf.ProtoUtil;

public class LocationBlob implements LocationListener {
	private static Logger log = Logger.get("LocationBlob");
	
	/**
	 * Stays true until the single enqueue happens, so later cancel or location calls do nothing.
	 */
	private boolean busy = true;
	private StfService stf;
	private Blob ref;
	
	public LocationBlob(LocationService location, StfService stf) {
		this.stf = stf;
		this.ref = DataUtils.createBlob(1);
		location.retrieveLocation(this);
	}
	
	public Blob getBlobReference() {
		return ref;
	}
	
	public void cancel() {
		if (busy) {
			busy = false;
			stf.enqueue(StfMessage.BLOB, ref);
		}
	}
	
	public boolean done() {
		return !busy;
	}
	
	public void locationRetrieved(Location location) {
		if (location == null) {
			log.info("No location");
			cancel();
		} else {
			if (busy) {
				busy = false;
				Blob blob = new Blob();
				// Copies the reference's id and type so the sent blob matches the reference
				// already handed out.
				blob.setId(ref.getId());
				blob.setType(ref.getType());
				com.brinorio.messages.Location loc = new com.brinorio.messages.Location();
				loc.setLatitude(location.getLatitude());
				loc.setLongitude(location.getLongitude());
				log.info("Location at " + location.getLatitude() + ", " + location.getLongitude());
				if (!Float.isNaN(location.getHorizontalAccuracy())) {
					loc.setHorizontalAccuracy(location.getHorizontalAccuracy());
				}
				loc.setTimestamp(System.currentTimeMillis() / 1000);
				blob.setData(ProtoUtil.messageToBytes(loc));
				stf.enqueue(StfMessage.BLOB, blob);
			}
		}
	}
}
