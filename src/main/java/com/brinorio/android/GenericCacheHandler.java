/*
 * Adapts GenericSQLiteCache to the DataStorage interface used for syncing, turning sync calls into
 * row writes, deletes and range hashes. Types written between startUpdate and finalizeUpdate are
 * collected in a set, and finalizeUpdate notifies every listener once per modified type.
 */
package com.brinorio.android;

import com.brinorio.android.GenericSQLiteCache.CachedObject;
import com.brinorio.cache.DataStorage;
import com.brinorio.data.UUID;
import com.brinorio.messages.RangeHash;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class GenericCacheHandler implements DataStorage {

	private GenericSQLiteCache cache;
	private List<CacheUpdateListener> listeners = new ArrayList<>();
	/**
	 * Holds each type at most once, so ten updates of one type yield a single cacheUpdated call
	 * per listener.
	 */
	private Set<String> modified = new HashSet<>();

	public GenericCacheHandler(GenericSQLiteCache cache) {
		this.cache = cache;
	}

	public void addListener(CacheUpdateListener l) {
		listeners.add(l);
	}

	public void removeListener(CacheUpdateListener l) {
		listeners.remove(l);
	}

	@Override
	public void startUpdate() {
		modified = new HashSet<>();
	}

	@Override
	public void finalizeUpdate() {
		for (CacheUpdateListener l : listeners) {
			for (String type : modified) {
				l.cacheUpdated(type);
			}
		}
	}

	@Override
	public boolean handles(String type, UUID id) {
		// When a type is given, only names starting with "_" are claimed; with a null type, the
		// decision falls back to whether the id is already cached.
		return type != null ? type.startsWith("_") : cache.has(id);
	}

	@Override
	public void delete(String type, UUID id) {
		cache.delete(id);
	}

	@Override
	public void update(String type, UUID id, byte[] data, long uid, int hash) {
		cache.update(new CachedObject(id, type, uid, hash, data));
		modified.add(type);
	}

	@Override
	public long lastUpdateId() {
		return cache.lastUpdateId();
	}

	@Override
	public RangeHash calculateHash(long start, long end) {
		int hash = cache.calculateHash(start, end);
		int count = cache.count(start, end);

		RangeHash rh = new RangeHash();
		rh.setHash(hash);
		rh.setObjectCount(count);

		return rh;
	}

	@Override
	public boolean rangeOptimized() {
		return true;
	}

	@Override
	public void clearRange(long start, long end, Hashtable<UUID, ?> keep) {
		// An end of zero means no upper bound, so start 5 with end 0 clears everything from uid 5
		// up. Start 0 with end 0, or an end not above start, clears nothing.
		if (end > start || (end == 0 && start != 0)) {
			Collection<CachedObject> cached = cache.getAll(start, end);
			for (CachedObject co : cached) {
				long uid = co.getUid();

				// Repeats the range test per row and skips ids present in keep; for start 10 and
				// end 20 it deletes uids 10 through 19 unless they are kept.
				if (uid >= start && (uid < end || end == 0) && (keep == null || !keep.containsKey(co.getId()))) {
					cache.delete(co.getId());
				}
			}
		}
	}

	@Override
	public String toString() {
		return "Core Cache Handler";
	}
}
