/*
 * Keeps registered data storages in step with a server through repeated SYNC requests. Each start
 * builds one request from the dirty and missing range lists, plus one asking from the next update
 * id onward unless a missing range is already open-ended. The response handler writes received
 * objects into the storages, compares server range hashes with local ones and refills both lists,
 * rescheduling itself through the TaskScheduler while work remains. Failed hash ranges are split
 * into ten parts until a part holds few enough objects to refetch outright. listener and
 * currentRequest belong to the one outstanding request and are cleared when it completes.
 */
package com.brinorio.cache;

import com.brinorio.Service;
import com.brinorio.Task;
import com.brinorio.TaskListener;
import com.brinorio.TaskScheduler;
import com.brinorio.UserError;
import com.brinorio.data.UUID;
import com.brinorio.log.Logger;
import com.brinorio.messages.DataRequest;
import com.brinorio.messages.DataResponse;
import com.brinorio.messages.ObjectRange;
import com.brinorio.messages.RangeHash;
import com.brinorio.messages.Request;
import com.brinorio.messages.SyncObject;
import com.brinorio.messages.SyncRequest;
import com.brinorio.messages.SyncResponse;
import com.brinorio.objects.Context;
import com.brinorio.remote.ProtobufException;
import com.brinorio.remote.RemoteRequest;
import com.brinorio.remote.RemoteRequestListener;
import com.brinorio.remote.RemoteService;
import com.brinorio.remote.StfService;

import java.util.ConcurrentModificationException;
import java.util.Hashtable;
import java.util.Vector;

public class SynchronizeService implements RemoteRequestListener, Service, Task {

	/**
	 * Formats a range as half-open "[start,end)", which is how the log lines read it.
	 */
	private static String rs(ObjectRange r) {
		return "["+r.getStart()+","+r.getEnd()+")";
	}
	
	private static Logger log = Logger.get("SynchronizeService");

	private TaskScheduler scheduler;
	private RemoteService remote;
	private StfService stfService;
	
	public SynchronizeService(TaskScheduler scheduler, RemoteService remote, StfService stfService) {
		this.scheduler = scheduler;
		this.remote = remote;
		this.stfService = stfService;
	}

	private Vector<ObjectRange> dirtyRegions = new Vector<ObjectRange>();	// Tracks the regions where the hash doesn't match- we need to check them in more detail
	private Vector<ObjectRange> missingDataRegions = new Vector<ObjectRange>(); // Tracks regions where the object count differed from the server- we need to gather data
	
	/**
	 * Set when the next update id is 1; cleared once no missing regions remain or any hash check
	 * fails.
	 */
	private boolean initialSetup = false; // True while scanning the first time
	private Vector<DataStorage> storages = new Vector<DataStorage>();
	/**
	 * Starting at 5, five scheduleCheck calls reach 10; compareHashes resets it to 0 whenever
	 * hashes arrive.
	 */
	private int syncCounter = 5;    // A full integrity check is requested once this reaches INTEGRITY_SPLIT
	/**
	 * Counts retries since the last processed response; retry stops rescheduling at
	 * SYNC_RETRY_LIMIT.
	 */
	private int syncRetries = 0;
	/**
	 * downloaded and remaining feed the progress percentage; remaining is reset for each response
	 * that carries data or hashes.
	 */
	private int downloaded = 0;
	private int remaining = 0;

	/**
	 * Highest update id seen in any response; getNextUpdateId also consults the storages.
	 */
	private long lastuid = 0;
	
	private static final int SYNC_OBJECT_LIMIT = 120;    // Maximum objects per data request
	private static final int INTEGRITY_SPLIT = 10;       // Split integrity checks into this many sub-regions on failure
	private static final int INTEGRITY_FIX_THRESHOLD = 15;  // If not more than this many objects, just sync them
	private static final int INTEGRITY_FIX_LIMIT = 60;   // Not more than this many from an update check

	private static final int SYNC_RETRY_LIMIT = 3;

	/**
	 * Track changes for performing incremental updates
	 */
	private long getNextUpdateId() {
		// Example: lastuid 40 with storages reporting 35 and 52 gives 53, so new requests start
		// after the highest id anyone holds.
		long last = lastuid;
		for (DataStorage s : storages) {
			long l = s.lastUpdateId();
			if (l > last) last = l;
		}
		return last + 1;
	}

	/**
	 * Sums each storage's hash over [start,end); a storage may answer for only part of the range
	 * and return the range it covered, so the inner loop resumes from that range's end until the
	 * answer reaches end or carries no range. Int addition wraps, so the sum does not depend on
	 * storage order. Throws as soon as the context has pending objects, which compareHashes treats
	 * as data changing mid-check.
	 */
	private int calculateHash(ObjectRange r) throws ConcurrentModificationException {
		int value = 0;
		
		long start = r.getStart();
		long end = r.getEnd();
		
		Context c = getContext();
		
		for (DataStorage s : storages) {
			for (long su = start;;) {
				Hashtable<UUID,?> pending = c.getPendingObjects();
				if (!pending.isEmpty()) throw new ConcurrentModificationException();
				
				RangeHash rh = s.calculateHash(su, end);
				value += rh.getHash();
				
				if (!rh.hasRange()) break;
				
				ObjectRange r2 = rh.getRange();
				if (r2.getEnd() == end) break;
				su = r2.getEnd();
			}
		}
		
		return value;
	}

	/**
	 * The range [0, next update id) covers every update id seen, used for the full integrity
	 * check.
	 */
	private ObjectRange cycleRange() {
		ObjectRange cr = new ObjectRange();
		cr.setStart(0);
		cr.setEnd(getNextUpdateId());
		return cr;
	}

	private void nextIntegrityCheck(SyncRequest request) {
		// A full check is only added when nothing is dirty or missing and enough checks have been
		// counted; dirty regions are re-sent each pass until a hash response for them arrives.
		if (dirtyRegions.isEmpty() && missingDataRegions.isEmpty() && syncCounter >= INTEGRITY_SPLIT) {
			// Verify integrity
			request.addHashChecks(cycleRange());
		}
		
		for (ObjectRange r : dirtyRegions) {
			request.addHashChecks(r);
		}
	}
	
	private void nextUpdateCheck(SyncRequest request) {
		boolean openEnded = false;
		
		int count = 0;
		// Each missing range becomes its own data request capped at 120 objects.
		for (int i = 0; i < missingDataRegions.size(); i++) {
			ObjectRange range = missingDataRegions.elementAt(i);
			DataRequest missing = new DataRequest();
			missing.setRange(range);
			missing.setObjectLimit(SYNC_OBJECT_LIMIT);
			request.addDataRequests(missing);
			
			if (range.getEnd() == 0) {
				// open ended, stop here
				openEnded = true;
				break;
			}
			
			// The width is added after the request, so the range that crosses 60 is still sent:
			// widths 40 then 30 give 70 and both go out before the loop stops.
			count += range.getEnd()-range.getStart();
			if (count > INTEGRITY_FIX_LIMIT) break;
			
			log.trace("Requesting remaining data on "+rs(range));
		}
		
		if (!openEnded) {
			// Don't add a new dataRequest if we are getting an open ended one
			
			long next = getNextUpdateId();
			// The end is left unset, so this asks for everything from next onward.
			ObjectRange updateRange = new ObjectRange();
			updateRange.setStart(next);
			
			DataRequest dr = new DataRequest();
			dr.setRange(updateRange);
			dr.setObjectLimit(SYNC_OBJECT_LIMIT);
			
			// next is 1 only when no update id has been seen anywhere; initialSetup then stays
			// true until processResponse or compareHashes clears it.
			if (next == 1) initialSetup = true;
			dr.setInitialSetup(initialSetup);
			
			request.addDataRequests(dr);
			log.trace("Requesting new objects on "+rs(updateRange));
		}
	}
	
	private void checkDirtyRegion(RangeHash r) {
		ObjectRange range = r.getRange();
		
		boolean smallenough = r.getObjectCount() <= INTEGRITY_FIX_THRESHOLD;
		
		if (smallenough) {
			// At most 15 objects: refetch the whole range instead of hashing it further.
			missingDataRegions.add(range);
		} else {
			// range is bigger than INTEGRITY_FIX_THRESHOLD, so split it into
			// INTEGRITY_SPLIT sub-hash checks
			// One of these will eventually get to data checks

			long len = range.getEnd() - range.getStart();

			for (int i = 0; i < INTEGRITY_SPLIT; i++) {
				// Integer division gives contiguous pieces: [100,205) has len 105, so piece 0 is
				// [100,110) and piece 9 is [194,205); each end equals the next start.
				long start = range.getStart() + (i * len) / INTEGRITY_SPLIT;
				long end = range.getStart() + ((i+1) * len) / INTEGRITY_SPLIT;

				ObjectRange srange = new ObjectRange();
				srange.setStart(start);
				srange.setEnd(end);

				dirtyRegions.add(srange);
			}
		}
	}
	
	public void scheduleCheck() {
		syncCounter++;
		scheduleNext();
	}
	
	public void scheduleManualCheck() {
		// syncCounter is never below 0, so adding 10 makes the next pass include the full
		// integrity check, provided no regions are dirty or missing.
		syncCounter += INTEGRITY_SPLIT;
		scheduleNext();
	}

	private void scheduleNext() {
		scheduler.schedule(this);
	}
	
	private void retry() {
		// After three attempts nothing is rescheduled; the count resets only when a response is
		// processed with no pending objects.
		if (syncRetries < SYNC_RETRY_LIMIT) {
			syncRetries++;
			// Flushes queued messages first, since start refuses to run while any are queued.
			stfService.processQueue();
			scheduleDelayed();
		}
	}
	
	private void scheduleDelayed() {
		scheduler.scheduleDelayed(this, 10000);
	}
	
	public void registerObjectStorage(DataStorage o) {
		// Duplicates are ignored; registration order decides which storage getStorage and
		// getContext pick first.
		if (!storages.contains(o)) storages.add(o);
	}
	
	
	/**
	 * The outstanding SYNC call; null once completed or canceled, which requestResponse reads as
	 * cancellation.
	 */
	private RemoteRequest currentRequest;
	private TaskListener listener;

	@Override
	public boolean start(TaskListener listener) throws Exception {
		// Returning false leaves this pass unstarted; retry has already rescheduled it if retries
		// remain.
		if (stfService.haveMessages()) {
			// Sending messages, retry later
			retry();
			return false;
		}
		
		this.listener = listener;
		
		log.info("Synchronizing");
		SyncRequest request = new SyncRequest();

		// Check sync state
		nextIntegrityCheck(request);
		
		// Check data regions
		nextUpdateCheck(request);
	
		// add any unprocessed stf ids in case something was lost
		Context c = getContext();
		// Pending job ids are resent so the server can report them processed through
		// getProcessedIdsVector.
		Vector<Long> jobs = c.getPendingJobs();
		for (long l : jobs) {
			request.addStfIds(l);
		}
		
		currentRequest = remote.call(Request.SYNC, request, this);
		updateProgress();
		
		return true;
	}

	public void cancel() {
		if (currentRequest != null) {
			currentRequest.cancel();
			currentRequest = null;
		}
	}
	
	private DataStorage getStorage(SyncObject o) {
		for (DataStorage s : storages) {
			// The first storage whose handles accepts the type and id wins; null means no storage
			// takes the object.
			if (s.handles(o.getType(), UUID.from(o.getId()))) return s;
		}
		
		return null;
	}
	
	private Context getContext() {
		for (DataStorage s : storages) {
			// The Context storage also tracks pending objects and jobs and provides the exclusive
			// lock.
			if (s instanceof Context) return (Context)s;
		}
		return null;
	}

	private void removeRange(Vector<ObjectRange> v, ObjectRange range) {
		// Iterating backwards keeps indices valid while removing; every exact start-and-end match
		// is dropped.
		for (int i = v.size()-1; i >= 0; i--) {
			ObjectRange h = v.get(i);
			if (h.getStart() == range.getStart() && h.getEnd() == range.getEnd()) v.remove(i);
		}
	}
	
	private void checkTime(long time) throws UserError {
		long current = System.currentTimeMillis();
		long diff = time - current;
		
		// Example: server 30 minutes ahead gives diffMins 30, past the 10-minute allowance, so the
		// time message; beyond 1380 minutes (23 hours) it asks for the date instead.
		long diffMins = Math.abs(diff / 1000 / 60);
		
		if (diffMins > 10) {
			if (diffMins > 23 * 60) {
				throw new UserError("Phone date is incorrect, please set the date.");
			} else {
				throw new UserError("Phone time is incorrect, please set the time.");
			}
		}
	}
	
	private SyncResult processResponse(SyncResponse sr) throws UserError {
		Logger.SYSTEM.logStatus();
		// Server time comes in seconds and is scaled to milliseconds; a mismatch throws before any
		// data is applied.
		if (sr.hasServerTime()) checkTime(sr.getServerTime() * 1000L);
		SyncResult result = new SyncResult();
		
		// A response with neither data nor hashes changes nothing and returns processed false.
		if (sr.getDataCount() != 0 || sr.getHashesCount() != 0) {
			Context c = getContext();
			for (Long l : sr.getProcessedIdsVector()) c.processedJob(l);
			
			remaining = 0;
			
			try {
				for (DataStorage s : storages) s.startUpdate();
				
				processData(sr, result);
			} finally {
				// finalizeUpdate runs on every storage even when processData throws.
				for (DataStorage s : storages) {
					s.finalizeUpdate();
				}
				log.trace("Finalized update");
			}
			
			updateProgress();
			
			result.processed = c.getPendingObjects().isEmpty();
			// Only a processed pass resets the retry count.
			if (result.processed) syncRetries = 0;
			
			if (missingDataRegions.isEmpty()) {
				// No more missing data regions remaining
				
				initialSetup = false;
	
				remaining = 0;
				downloaded = 0;
		
				if (result.processed) {
					// Dont check hashes if something is pending
		
					compareHashes(sr, result);
				}
			}
		
			if (!missingDataRegions.isEmpty() || !dirtyRegions.isEmpty()) {
				// If we are only waiting on single ignored updates, wait until they propagate
				boolean delay = true;
				for (ObjectRange r : missingDataRegions) {
					// Ranges [u,u+1) come from objects ignored while pending; if every missing
					// range is such a single, or only dirty regions remain, delay stays true and
					// the next pass waits.
					if (r.getEnd() != r.getStart()+1) {
						// Larger regions still need data, sync again right away
						delay = false;
						break;
					}
				}
				
				if (delay) {
					scheduleDelayed();
					
					return result;
				}
				
				scheduleNext();
			} else {
				// Nothing left to check, clear the database of anything extra
				for (DataStorage s : storages) {
					// Storages receive clearRange(0, 0, null) only here, after a pass leaves
					// nothing missing or dirty.
					s.clearRange(0, 0, null);
				}
			}
		}
		
		return result;
	}	

	/**
	 * For each data response, applies its objects under the context's exclusive lock, clears
	 * objects in the range that the server did not send, then updates missingDataRegions: the
	 * answered range is removed, single ids of pending objects are added, and a range with more
	 * data is re-added starting after the highest id received.
	 */
	private void processData(SyncResponse sr, SyncResult result) {
		for (int i = 0; i < sr.getDataCount(); i++) {
			
			DataResponse dr = sr.getData(i);
			
			ObjectRange updateResultRange = dr.getRange();
			remaining += dr.getRemainingObjects();
			downloaded += dr.getObjectsCount();
			
			String msg = "Received data on "+rs(updateResultRange)+", "+dr.getObjectsCount();
			if (dr.getMoreData()) msg += " +"+dr.getRemainingObjects();
			log.trace(msg);
			
			// the local database shouldn't ever change underneath us while we are doing these checks..
			Context c = getContext();
			
			// IDs encountered during processing that should be left as they are and not deleted
			Hashtable<UUID,Boolean> dontClear = new Hashtable<UUID, Boolean>();
			
			// Starts just below the range, so a response with no objects but more data resumes at
			// the same start.
			long lastuid = updateResultRange.getStart()-1;
			Vector<ObjectRange> newMissingRanges = new Vector<ObjectRange>();
			
			// Per-object logging happens only for batches of under 10 objects.
			boolean trace = dr.getObjectsCount() < INTEGRITY_SPLIT;
			
			c.exclusiveLock();
			try {
				for (int j = 0; j < dr.getObjectsCount(); j++) {
					SyncObject o = dr.getObjects(j);
				
					UUID id = UUID.from(o.getId());
					
					DataStorage s = getStorage(o);
					
					// Counted even when no storage takes the type.
					if (o.getDeleted()) result.removedObjects++;
					
					if (s == null) {
						if (trace) {
							if (o.getDeleted()) log.trace(id + " removed but was not present locally");
							else log.error("No storage for "+o.getType() + " "+id);
						}
					} else if (o.getDeleted()) {
						if (trace) log.trace("Deleting "+o.getType() + " "+id);
						s.delete(o.getType(), id);
					} else {
						// Kept objects, including ignored pending ones, go into dontClear; deleted
						// ones are left out of it.
						dontClear.put(id, true);
						if (c.isPending(id)) {
							log.trace("Ignoring "+o.getType() + " "+id + " "+o.getUpdateId());
							
							// Request this single update again later, once it is no longer pending
							ObjectRange ignored = new ObjectRange();
							ignored.setStart(o.getUpdateId());
							ignored.setEnd(o.getUpdateId()+1);
							newMissingRanges.add(ignored);

						} else {
							if (trace) log.trace("Updating "+o.getType() + " "+id + " "+o.getUpdateId());
							s.update(o.getType(), id, o.getData(), o.getUpdateId(),o.getHash());
							result.receivedObjects++;
						}
					}
					
					// Tracks the highest update id in this batch, including deleted and skipped
					// objects.
					if (o.getUpdateId() > lastuid) lastuid = o.getUpdateId();
				}
			} finally {
				c.unlock();
			}
			
			if (lastuid > this.lastuid) {
				this.lastuid = lastuid;
			}
			
			// End 0 marks an open-ended range, which is never cleared here.
			if (updateResultRange.getEnd() != 0) {
				// Clear anything in the range that the server did not send
			
				for (DataStorage s : storages) {
					s.clearRange(updateResultRange.getStart(), updateResultRange.getEnd(), dontClear);
				}
			}
			
			// The answered range is removed before the ignored single ids are added, so those
			// survive even if one equals it.
			removeRange(missingDataRegions, updateResultRange);
			for (ObjectRange r : newMissingRanges) missingDataRegions.add(r);
			
			if (dr.getMoreData()) {
				// Continue after the last received update
				updateResultRange.setStart(lastuid+1);
				missingDataRegions.add(updateResultRange);
			}
		}
	}

	private void compareHashes(SyncResponse sr, SyncResult result) {
		try {
			for (int i = 0; i < sr.getHashesCount(); i++) {
				notifyListener("Checking data integrity...");
				
				RangeHash r = sr.getHashes(i);
				
				ObjectRange range = r.getRange();
				
				// Calculate local hash for the requested range
				log.trace("Calculating hash for the range "+rs(range));
				// Computed before removal, so if it throws this range stays dirty for the next
				// pass.
				int localHash = calculateHash(r.getRange());
			
				removeRange(dirtyRegions, range);
			
				if (localHash != r.getHash()) {
					result.mismatchedHashChecks++;
					log.warn("Hash check failed for the range "+rs(range)+" "+localHash+" != "+r.getHash()+" ("+r.getObjectCount()+")");
				
					initialSetup = false;
				
					// On mismatch the range is either refetched or split into ten dirty
					// sub-ranges.
					checkDirtyRegion(r);
				} else {
					result.matchedHashChecks++;
				}
			}

			// Any received hash restarts the countdown to the next full integrity check; an
			// aborted check skips this reset.
			if (sr.getHashesCount() > 0) syncCounter = 0;
		
		} catch (ConcurrentModificationException ex) {
			// Some update came in in the middle of processing hashes- skip
			// this time and let the update complete and then check hashes.
			log.trace("Data modified, aborting hash checks");
		}
	}

	@Override
	public void requestResponse(RemoteRequest request, byte[] data) {
		// cancel clears currentRequest, so a response arriving after it is reported as canceled
		// and not applied.
		if (currentRequest == null) {
			notifyComplete(CANCELED, null);
		} else {
			try {
				SyncResponse sr = SyncResponse.fromBytes(data);
				SyncResult result = processResponse(sr);
				log.info("Synchronized: "+result);
				notifyComplete(COMPLETE, result);
			} catch (Exception ex) {
				log.error("Synchronize error", ex);
				
				// Includes UserError from the clock check, which stops processing before any data
				// is written.
				notifyComplete(FAILED, ex);
			}
		}
	}
	
	private void notifyComplete(int status, Object obj) {
		// Clearing listener and currentRequest first means only the first completion reaches the
		// listener; later calls find it null until start sets a new one.
		TaskListener tl = listener;
		listener = null;
		currentRequest = null;
		if (tl != null) {
			try {
				tl.statusUpdate(this, status, obj);
			} catch (Exception ex) {
				log.error("Listener error", ex);
			}
		}
	}

	private void updateProgress() {
		if (remaining > 0) {
			// Example: 30 downloaded and 90 remaining give 3000/120 = 25%.
			int percentage = (downloaded * 100) / (downloaded + remaining);
		
			notifyListener("Synchronizing ("+percentage+"%)");
		} else if (dirtyRegions.size() > 0) {
			notifyListener("Checking data integrity...");
		} else {
			notifyListener("Synchronizing...");
		}
	}
	
	private void notifyListener(String status) {
		// Status messages are dropped once the pass has completed.
		if (listener != null) {
			try {
				listener.statusUpdate(this, RUNNING, status);
			} catch (Exception ex) {
				log.error("Listener error", ex);
			}
		}
	}
	
	@Override
	public void requestCanceled(RemoteRequest request) {
		notifyComplete(CANCELED, null);
	}

	@Override
	public void requestError(RemoteRequest request, Exception ex) {
		if (ex instanceof ProtobufException) {
			// Protocol problem
			log.error("Synchronize request failed", ex);
		} else {
			log.warn("Synchronize request failed", ex);
		}
		// Both kinds of failure end the task as FAILED; they differ only in log level.
		notifyComplete(FAILED, ex);
	}

	@Override
	public void close() {
		// Closing the service cancels any outstanding sync request.
		cancel();
	}

	@Override
	public int getPriority() {
		return 5;
	}

	@Override
	public String toString() {
		return "Synchronize Service";
	}
}
