package com.brinorio.android;

import com.brinorio.fieldservice.FieldServiceConfiguration;
import com.brinorio.messages.FieldServiceMeta;

/**
 * Keeps the field-service configuration up to date with the generic cache.
 */
public class AndroidFieldServiceConfiguration extends FieldServiceConfiguration implements CacheUpdateListener {

	public static final String META_IDENTIFIER = "_fieldservice_meta";

	private GenericSQLiteCache cache;

	/**
	 * @param cache to load the configuration from.
	 */
	public AndroidFieldServiceConfiguration(GenericSQLiteCache cache) {
		this.cache = cache;
		reloadMeta();
	}

	private void reloadMeta() {
		FieldServiceMeta loadedMeta = null;
		GenericSQLiteCache.CachedObject data = cache.getOne(META_IDENTIFIER);
		if (data != null) {
			loadedMeta = FieldServiceMeta.fromBytes(data.getData());
		}
		setMeta(loadedMeta);
	}

	@Override
	public void cacheUpdated(String id) {
		if (id.equals(META_IDENTIFIER))
			reloadMeta();
	}
}
