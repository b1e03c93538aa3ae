/*
 * Process-wide singleton that builds and wires the app's services lazily on first use and tears
 * them down on purge. Each getter creates its object on demand and keeps it in a field, pulling in
 * dependencies: getSettings builds the store, which builds the schema, which builds the generic
 * cache. The sync entry points require enrollment and push the STF queue before scheduling a cache
 * check. None of the getters is synchronized.
 */
package com.brinorio.android;

import android.content.Context;

import com.brinorio.Settings;
import com.brinorio.cache.SynchronizeService;
import com.brinorio.data.UUID;
import com.brinorio.log.Logger;
import com.brinorio.qa.Registry;
import com.brinorio.remote.StfService;
import com.loopj.android.airbrake.AirbrakeNotifier;

import java.util.HashMap;
import java.util.Map;

public class Application {
	
	private static Application instance;
	
	private Context context;
	
	// Core
	private SharedPreferenceSettings settings;
	private AndroidTaskScheduler scheduler;
	private AndroidRemoteService remote;
	private StfService stf;
	private GenericSQLiteCache genericCache;
	private SQLiteDefinition schema;
	private SQLiteStore store;
	private SynchronizeService cache;
	private AndroidFieldServiceConfiguration fieldServiceConfiguration;
	
	private Map<String, String> airbrakeExtraData = new HashMap<String, String>();
	
	private OnDemandLocationService location;
	
	private Registry session;
	
	private ApplicationStatus status;
	
	private long lastSyncScheduled;
	
	/**
	 * In debug builds logging goes to TRACE with no crash reporting. Otherwise Airbrake is
	 * registered with device identifiers as extra data, and logging stays at DEBUG.
	 */
	private Application(Context context) {
		this.context = context;
		Logger.addWriter(new AndroidLog());
		if (DeviceData.isDebugBuild(context)) {
			Logger.setLevel(Logger.TRACE);
		} else {
			AirbrakeNotifier.register(context, "YOUR_AIRBRAKE_API_KEY");
			airbrakeExtraData.put("IMEI", DeviceData.getIMEI(context));
			airbrakeExtraData.put("IMSI", DeviceData.getIMSI(context));
			AirbrakeNotifier.setExtraData(airbrakeExtraData);
			Logger.setLevel(Logger.DEBUG);
		}
		status = new ApplicationStatus(context);
	}
	
	/**
	 * The enrollment id and host are put into the same map object that the constructor handed to
	 * AirbrakeNotifier. Building settings also builds the store chain.
	 */
	public Settings getSettings() {
		if (settings == null) {
			settings = new SharedPreferenceSettings(context, getStore());
			UUID enrollmentId = settings.getEnrollmentId();
			if (enrollmentId != null) {
				airbrakeExtraData.put("enrollment_id", enrollmentId.toString());
			}
			airbrakeExtraData.put("host", settings.getBaseURL());
		}
		return settings;
	}
	
	public ApplicationStatus getStatus() {
		return status;
	}

	public AndroidTaskScheduler getScheduler() {
		if (scheduler == null) {
			scheduler = new AndroidTaskScheduler(context);
		}
		return scheduler;
	}
	
	public AndroidRemoteService getRemote() {
		if (remote == null) {
			remote = new AndroidRemoteService(context, getSettings());
			// The service is opened when it is created. purgeCache closes it and drops the
			// reference, so the next call builds a new one.
			remote.open();
		}
		return remote;
	}
	
	public GenericSQLiteCache getGenericCache() {
		if (genericCache == null) {
			genericCache = new GenericSQLiteCache(context);
		}
		return genericCache;
	}
	
	public StfService getStf() {
		if (stf == null) {
			stf = new StfService(new SQLiteStfQueue(context), getRemote(), getScheduler());
		}
		return stf;
	}
	
	public SQLiteDefinition getSchema() {
		if (schema == null) {
			schema = new SQLiteDefinition(getGenericCache());
		}
		return schema;
	}
	
	public SQLiteStore getStore() {
		if (store == null) {
			store = new SQLiteStore(getSchema(), context);
		}
		return store;
	}
	
	public OnDemandLocationService getLocation() {
		if (location == null) {
			location = new OnDemandLocationService(context);
		}
		return location;
	}
	
	public SynchronizeService getCache() {
		if (cache == null) {
			// Registers the generic cache handler, which has the schema and field service
			// configuration as listeners, and then the SQLite store as object storage.
			cache = new SynchronizeService(getScheduler(), getRemote(), getStf());
			GenericCacheHandler genericCacheHandler = new GenericCacheHandler(getGenericCache());
			genericCacheHandler.addListener(getSchema());
			genericCacheHandler.addListener(getFieldServiceConfiguration());
			cache.registerObjectStorage(genericCacheHandler);
			cache.registerObjectStorage(getStore());
		}
		return cache;
	}
	
	public AndroidFieldServiceConfiguration getFieldServiceConfiguration() {
		if (fieldServiceConfiguration == null) {
			fieldServiceConfiguration = new AndroidFieldServiceConfiguration(getGenericCache());
		}
		return fieldServiceConfiguration;
	}

	public Registry getSession() {
		// A closed session is dropped and null is returned, so callers need not check isOpen
		// themselves.
		if (session != null && !session.isOpen()) {
			session = null;
		}
		return session;
	}

	public void setSession(Registry session) {
		this.session = session;
	}
	
	public void closeSession() {
		session = null;
	}
	
	/**
	 * Purges the cache first, then calls DatabaseHelper.purge with true, then unenrolls.
	 * getSettings here rebuilds settings and the store, because purgeCache nulled them.
	 */
	public void purgeAll() {
		purgeCache();
		DatabaseHelper.purge(context, true);
		getSettings().unenroll();
	}
	
	/**
	 * Closes the live services and clears the scheduler queue, dropping pending tasks. It then
	 * nulls every lazily built field except location, so the next getter rebuilds from scratch.
	 */
	public void purgeCache() {
		closeSession();
		if (store != null)
			store.close();
		if (cache != null) {
			cache.close();
		}
		if (stf != null) {
			stf.close();
		}
		if (remote != null) {
			remote.close();
		}
		if (scheduler != null) {
			scheduler.clear();
		}
		store = null;
		cache = null;
		stf = null;
		remote = null;
		scheduler = null;
		genericCache = null;
		schema = null;
		fieldServiceConfiguration = null;
		settings = null;
		DatabaseHelper.purge(context, false);
	}
	
	/**
	 * The singleton keeps the application context rather than the context the caller passed, and
	 * scheduled tasks are set up only on first creation.
	 */
	public static Application getInstance(Context context) {
		if (instance == null) {
			instance = new Application(context.getApplicationContext());
			instance.setupScheduledTasks();
		}
		return instance;
	}
	
	public void autoSync() {
		// Throttled to one run per 20000 ms. If the last sync was scheduled at t, a call at
		// t+15000 does nothing and a call at t+25000 runs. Unenrolled devices never sync.
		if (getSettings().isEnrolled() && System.currentTimeMillis() - lastSyncScheduled > 20000) {
			getStf().processQueue();
			getCache().scheduleCheck();
			lastSyncScheduled = System.currentTimeMillis();
		}
	}
	
	/**
	 * Ignores the throttle but still resets the timestamp, so an autoSync within 20 s after a
	 * manual sync is skipped.
	 */
	public void manualSync() {
		if (getSettings().isEnrolled()) {
			getStf().processQueue();
			getCache().scheduleManualCheck();
			lastSyncScheduled = System.currentTimeMillis();
		}
	}
	
	public void setupScheduledTasks() {
		SlowLocationService.schedule(context);
		PowerReceiver.setup(context);
	}
	
}
