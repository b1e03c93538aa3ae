/*
 * Mirrors the metadata record stored under a fixed id in a SQLite-backed cache into the object
 * store definition. The constructor loads it once, and after registerCache adds this as a
 * listener, each update to that id reloads it.
 */
package com.brinorio.android;

import com.brinorio.messages.Metadata;
import com.brinorio.objects.ObjectStoreDefinition;

/**
 * Keeps track of meta-updates when they happen in the cache. 
 */
public class SQLiteDefinition extends ObjectStoreDefinition implements CacheUpdateListener {
	
	public static final String METADATA_IDENTIFIER = "_metadata";
	
	private GenericSQLiteCache cache;
	
	/**
	 * @param cache to load the metadata from.
	 */
	public SQLiteDefinition(GenericSQLiteCache cache) {
		this.cache = cache;
		reloadMeta();
	}

	public void registerCache(GenericCacheHandler cacheHandler) {
		cacheHandler.addListener(this);
	}

	private void reloadMeta() {
		Metadata loadedMeta = null;
		GenericSQLiteCache.CachedObject data = cache.getOne(METADATA_IDENTIFIER);
		if (data != null) {
			loadedMeta = Metadata.fromBytes(data.getData());
		}
		// A missing record sets null metadata.
		setMetadata(loadedMeta);
	}

	@Override
	public void cacheUpdated(String id) {
		if (id.equals(METADATA_IDENTIFIER))
			reloadMeta();
	}
}
