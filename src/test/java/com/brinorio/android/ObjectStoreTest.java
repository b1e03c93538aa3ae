/*
 * Exercises the app's object store with a schema of clients, jobs and recurring jobs, loaded
 * through the generic cache in setUp. put() stores objects as a sync would. The tests check that a
 * committed transaction lands in the store, the send queue and the pending set, and that
 * open-ended cache clears leave the expected counts. They also check that the day and status job
 * lists pick and order their jobs.
 */
package com.brinorio.android;

import static com.brinorio.MetadataUtils.createMockType;
import static com.brinorio.MetadataUtils.createRelationship;
import static com.brinorio.MetadataUtils.date;
import static com.brinorio.MetadataUtils.numeric;
import static com.brinorio.MetadataUtils.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinorio.TimeFormat;
import com.brinorio.data.UUID;
import com.brinorio.fieldservice.DayJobList;
import com.brinorio.fieldservice.FieldServiceConfiguration;
import com.brinorio.fieldservice.StatusJobList;
import com.brinorio.messages.CRUD;
import com.brinorio.messages.FieldServiceMeta;
import com.brinorio.messages.Item;
import com.brinorio.messages.Metadata;
import com.brinorio.messages.Relationship;
import com.brinorio.messages.StfMessage;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.ChangeSet;
import com.brinorio.objects.DataSet;
import com.brinorio.objects.Transaction;

import java.util.Date;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The local object store as the app joins it: SQLiteStore on the app's database, its
 * schema loaded from the generic cache, and transactions sending through
 * store-and-forward.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectStoreTest {

	private AppDriver driver;
	private Application app;
	private SQLiteStore store;
	/**
	 * Every cache or store update takes the next id, starting at 1, so no two updates in a test
	 * share an id.
	 */
	private long updateId = 1;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
		app = driver.app();
		Metadata meta = new Metadata();
		meta.addObjectTypes(createMockType("client", "name", text()));
		meta.addObjectTypes(createMockType("job", "name", text(), "status", numeric(), "date", date(false),
				"scheduled", numeric(), "start_at", date(true), "end_at", date(true)));
		meta.addObjectTypes(createMockType("recurring_job", "order", numeric()));
		meta.addRelationships(createRelationship("client", "job"));
		meta.addRelationships(createRelationship("recurring_job", "job"));
		GenericCacheHandler cache = new GenericCacheHandler(app.getGenericCache());
		cache.addListener(app.getSchema());
		cache.startUpdate();
		cache.update(SQLiteDefinition.METADATA_IDENTIFIER, UUID.create(), meta.toBytes(), updateId++, 0);
		cache.finalizeUpdate();
		// The store is fetched only after the metadata update has been finalized.
		store = app.getStore();
	}

	@After
	public void tearDown() {
		driver.server.stop();
	}

	/** An object as a sync stores it; an attribute named with a relationship links it */
	private UUID put(String type, Object... attributes) {
		Item item = new Item();
		UUID id = UUID.create();
		for (int i = 0; i < attributes.length; i += 2) {
			String name = (String) attributes[i];
			// Any name ending in _job is taken as a relationship whose left end is the given UUID,
			// which covers client_job and recurring_job_job; all other pairs become attributes.
			if (name.endsWith("_job")) {
				Relationship link = new Relationship();
				link.setName(name);
				link.setLeft(((UUID) attributes[i + 1]).getBytes());
				item.addRelationship(link);
			} else {
				item.addAttribute(AttributeMap.createAttribute(name, attributes[i + 1]));
			}
		}
		store.update(type, id, item.toBytes(), updateId++, 7);
		return id;
	}

	@Test
	public void committedTransactionIsStoredQueuedAndPending() throws Exception {
		UUID client = put("client", "name", "Acme");
		UUID kept = put("job", "status", 0);
		UUID gone = put("job", "status", 0);

		// Built without a location service, so this root has no location to close or cancel.
		Transaction transaction = new Transaction(app.getStf(), store);
		ChangeSet created = transaction.createObject("job");
		created.set("status", 1);
		created.setRelatedObject("client_job", client);
		transaction.modifyObject(store.get(kept)).set("status", 3);
		transaction.deleteObject(store.get(gone));

		Transaction discarded = new Transaction(transaction);
		discarded.createObject("job");
		// getObject hands back the parent's change set for kept, so this child change wraps it and
		// would merge into it on commit; pop(false) drops it instead.
		discarded.modifyObject(discarded.getObject(kept)).set("status", 4);
		discarded.pop(false);
		// The parent still sees two jobs: kept, and the created one, since gone is deleted and the
		// child's new job was dropped.
		assertEquals(2, transaction.getAll("job").size());
		// Committing the root applies it: changes are written to the store under an exclusive
		// lock, then one CRUD message is queued and tracked.
		transaction.pop(true);

		Vector<StfMessage> queued = app.getStf().getQueue().waitingMessages(false);
		assertEquals(1, queued.size());
		assertEquals(StfMessage.CRUD, queued.get(0).getType());
		CRUD crud = CRUD.fromBytes(queued.get(0).getMessage());
		assertEquals(1, crud.getCreateCount());
		assertEquals(1, crud.getUpdateCount());
		assertEquals(1, crud.getRemoveCount());
		// The single add is the created job's client_job link, with the client on the left.
		assertEquals(1, crud.getAddCount());
		assertTrue(client.equals(crud.getAdd(0).getLeft()));

		// kept and the created job remain; gone is removed from the store.
		assertEquals(2, store.getAll("job", false).size());
		assertEquals(1, store.get(created.getUUID()).getNumber("status"));
		assertEquals(client, store.get(created.getUUID()).getLeftId("client_job"));
		assertEquals(3, store.get(kept).getNumber("status"));
		assertNull(store.get(gone));
		// apply passed all three ids to trackJob, the deleted one included, and each reads as
		// pending.
		for (UUID id : new UUID[] { created.getUUID(), kept, gone }) {
			assertTrue(store.isPending(id));
		}
	}

	@Test
	public void openEndedClearRemovesTheCachedObjectsFromItsStart() {
		GenericCacheHandler cache = new GenericCacheHandler(app.getGenericCache());
		// The cache now holds this entry and the metadata entry from setUp; the counts after each
		// open-ended clear show how many survive.
		cache.update("_other", UUID.create(), new byte[0], 5, 0);
		cache.clearRange(0, 0, null);
		assertEquals(2, app.getGenericCache().count(0, 0));
		cache.clearRange(2, 0, null);
		assertEquals(1, app.getGenericCache().count(0, 0));
	}

	/**
	 * Completed status is 5, so jobs with status 5 count as done; the anonymous subclass sets the
	 * meta in its initializer block.
	 */
	private FieldServiceConfiguration configuration(final int schedule) {
		final FieldServiceMeta meta = new FieldServiceMeta();
		meta.setCompleteStatus(5);
		meta.setScheduleConfiguration(schedule);
		return new FieldServiceConfiguration() {
			{
				setMeta(meta);
			}
		};
	}

	private static String names(DataSet jobs) {
		String names = "";
		for (int i = 0; i < jobs.size(); i++) {
			names += jobs.get(i).getString("name");
		}
		return names;
	}

	/**
	 * A Date at the GMT midnight of today plus the offset in days.
	 */
	private static Date day(int offset) {
		return TimeFormat.getDayFromOffset(offset).getTime();
	}

	@Test
	public void dayListTakesTheJobsOfTheDayInTheirOrder() {
		UUID first = put("recurring_job", "order", 1);
		UUID second = put("recurring_job", "order", 2);
		// B and C belong to rounds ordered 2 and 1, so C comes before B; A has no round, and D,
		// with status 5, is completed.
		put("job", "name", "B", "status", 0, "date", day(0), "recurring_job_job", second);
		put("job", "name", "D", "status", 5, "date", day(0));
		put("job", "name", "A", "status", 0, "date", day(0));
		put("job", "name", "C", "status", 0, "date", day(0), "recurring_job_job", first);
		put("job", "name", "Y", "status", 0, "date", day(-1));
		put("job", "name", "T", "status", 0, "date", day(1));

		DayJobList days = new DayJobList(configuration(FieldServiceMeta.DATE), store);
		// The default page is today; the pages on either side are yesterday and tomorrow.
		int today = days.getDefaultPage();
		// ad-hoc jobs first, then the rounds in their order, completed jobs last
		assertEquals("ACBD", names(days.getJobs(today)));
		assertEquals("Y", names(days.getJobs(today - 1)));
		assertEquals("T", names(days.getJobs(today + 1)));
		assertEquals("Jobs - Today", days.getTitle(today));
		assertEquals("No jobs for Tomorrow", days.getEmptyText(today + 1));
	}

	@Test
	public void statusListSeparatesOpenAndCompletedJobs() {
		long now = System.currentTimeMillis();
		put("job", "name", "L", "status", 1, "start_at", new Date(now - 3600000L));
		// K is scheduled for yesterday and already started; F is scheduled two days ahead and not
		// started.
		put("job", "name", "K", "status", 0, "start_at", new Date(now - 7200000L), "scheduled", 1, "date", day(-1));
		put("job", "name", "F", "status", 0, "scheduled", 1, "date", day(2));
		// Twelve completed jobs, each a minute older than the one before, named by i mod 10, so
		// the names 0 and 1 occur twice.
		for (int i = 0; i < 12; i++) {
			put("job", "name", Integer.toString(i % 10), "status", 5, "end_at", new Date(now - i * 60000L));
		}

		StatusJobList statuses = new StatusJobList(configuration(2), store);
		// The open list holds K then L and leaves F out.
		assertEquals("KL", names(statuses.getJobs(0)));
		DataSet completed = statuses.getJobs(1);
		// Only ten of the twelve come back, newest first: i from 0 to 9, whose names read 0 to 9.
		assertEquals(10, completed.size());
		assertEquals("0123456789", names(completed));
	}
}
