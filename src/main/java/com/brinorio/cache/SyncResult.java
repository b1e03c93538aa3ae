/*
 * Counts what one sync pass received, removed and hash-checked; merge adds another pass's counts
 * and keeps processed true if either pass was processed.
 */
package com.brinorio.cache;

public class SyncResult {
	public boolean processed;
	
	public int mismatchedHashChecks;
	public int matchedHashChecks;
	public int receivedObjects;
	public int removedObjects;
	
	public String toString() {
		// Prints for example "+12 -3 H:1,4" for 12 received, 3 removed, 1 mismatched and 4 matched
		// hash checks, with " x" appended when not processed.
		return "+"+receivedObjects+" -"+removedObjects+" H:"+mismatchedHashChecks+","+matchedHashChecks+(processed ? "" : " x");
	}
	
	public void merge(SyncResult other) {
		processed |= other.processed;
		mismatchedHashChecks += other.mismatchedHashChecks;
		matchedHashChecks += other.matchedHashChecks;
		receivedObjects += other.receivedObjects;
		removedObjects += other.removedObjects;
	}
}
