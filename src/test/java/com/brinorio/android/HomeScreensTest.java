/*
 * Drives the two home screens after a real enrolment: workforce phones land on a list of entry
 * points, field service phones on a paged job list. home() enrols with the given app type and
 * follows the launch button to the expected activity. entryPoints reads the trees from the generic
 * cache, so started intents can be checked against node ids. page() waits until a job page has
 * been filled.
 */
package com.brinorio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brinorio.data.UUID;
import com.brinorio.messages.Node;
import com.brinorio.objects.AttributeMap;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	private AppDriver driver;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		driver.server.stop();
	}

	private <T extends Activity> T home(String app, Class<T> type) throws Exception {
		Activity enroll = driver.enroll(app);
		enroll.findViewById(R.id.ButtonLaunchEmbark).performClick();
		return driver.next(enroll, type);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * Loads the trees into a fresh storage object over the generic cache; a null tree asks for the
	 * only root.
	 */
	private Node[] entryPoints(UUID tree) {
		SQLiteTreeStorage trees = new SQLiteTreeStorage(driver.app().getGenericCache());
		trees.reloadTrees();
		return trees.getEntryPoints(tree == null ? trees.getOnlyRoot() : tree);
	}

	@Test
	public void workforceShowsTheEntryPointsOfTheRootTree() throws Exception {
		WorkforceActivity home = home("wf", WorkforceActivity.class);
		ViewGroup entries = (ViewGroup) home.findViewById(R.id.entryPoints);
		// The root tree of the test data has two entry points, shown one view each in tree order.
		assertEquals(2, entries.getChildCount());
		assertEquals("New report", text(entries.getChildAt(0)));
		assertEquals("Inspect a site", text(entries.getChildAt(1)));

		entries.getChildAt(1).performClick();
		Intent session = shadowOf(home).getNextStartedActivity();
		assertEquals(SessionActivity.class.getName(), session.getComponent().getClassName());
		Node inspect = entryPoints(null)[1];
		// The session learns its entry point from the node id in UUID string form, so the second
		// row must carry the second node.
		assertEquals(UUID.from(inspect.getId()).toString(), session.getStringExtra("ENTRY_POINT_ID"));

		shadowOf(home).clickMenuItem(R.id.menu_about);
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Registered to Alex Field", shadowOf(about).getMessage().toString());
	}

	@Test
	public void workforceRedrawsWhenASyncFinishes() throws Exception {
		home("wf", WorkforceActivity.class);
		// After the cache is purged, a newly built home screen shows no entries until a sync
		// refills it.
		driver.app().purgeCache();
		WorkforceActivity home = Robolectric.buildActivity(WorkforceActivity.class).setup().get();
		ViewGroup entries = (ViewGroup) home.findViewById(R.id.entryPoints);
		assertEquals(0, entries.getChildCount());

		// The sync runs in a started service, which runServices executes; the same activity is
		// expected to redraw without being rebuilt.
		shadowOf(home).clickMenuItem(R.id.menu_synchronize);
		driver.runServices();
		entries = (ViewGroup) home.findViewById(R.id.entryPoints);
		assertEquals(2, entries.getChildCount());
	}

	/**
	 * Job pages are filled off the main thread, so this polls up to 500 times at 20 ms, about 10
	 * seconds, running the main looper each time. It returns the live fragment for that page once
	 * it has at least one row, and fails with an AssertionError otherwise.
	 */
	private JobListActivity.JobListFragment page(JobListActivity jobs, int page) throws Exception {
		for (int i = 0; i < 500; i++) {
			for (JobListActivity.JobListFragment fragment : jobs.activeFragments) {
				if ((Integer) ReflectionHelpers.getField(fragment, "page") == page && fragment.getListAdapter().getCount() > 0) {
					return fragment;
				}
			}
			Thread.sleep(20);
			AppDriver.idle();
		}
		throw new AssertionError("page " + page + " not shown");
	}

	@Test
	public void jobListShowsTodaysJobsInOrder() throws Exception {
		JobListActivity jobs = home("fs", JobListActivity.class);
		ViewPager pages = (ViewPager) jobs.findViewById(R.id.ViewPagerJobs);
		// Five pages, opened on the today tab at index 3.
		assertEquals(5, pages.getAdapter().getCount());
		assertEquals(3, pages.getCurrentItem());
		TabHost tabs = (TabHost) jobs.findViewById(android.R.id.tabhost);
		assertEquals("tab-Today", tabs.getCurrentTabTag());

		ListAdapter today = page(jobs, 3).getListAdapter();
		List<String> rows = new ArrayList<String>();
		List<Integer> icons = new ArrayList<Integer>();
		for (int i = 0; i < today.getCount(); i++) {
			View row = today.getView(i, null, null);
			rows.add(text(row.findViewById(R.id.TextJobHeader)));
			// Each icon is identified by the drawable resource it was created from.
			icons.add(shadowOf(((ImageView) row.findViewById(R.id.IconJobStatus)).getDrawable()).getCreatedFromResId());
		}
		// the ad-hoc job first, then the rounds in their order, the completed job last
		assertEquals("[Acme Bakery, Bright Books, Acme Bakery, Bright Books]", rows.toString());
		assertEquals(R.drawable.ic_star, (int) icons.get(0));
		assertEquals(R.drawable.ic_arrow, (int) icons.get(1));
		assertEquals(R.drawable.ic_tick, (int) icons.get(3));
		// Rows are job card objects; the job number is reached through the card's job_card_job
		// left relationship.
		AttributeMap adHoc = (AttributeMap) today.getItem(0);
		assertEquals(103, adHoc.getLeft("job_card_job").getNumber("sequential_nr"));
	}

	private JobActivity openJob(JobListActivity jobs, int position) throws Exception {
		JobListActivity.JobListFragment today = page(jobs, 3);
		// Clicks the row as the list would, with the position doubling as the row id.
		today.onListItemClick(today.getListView(), null, position, position);
		return driver.next(jobs, JobActivity.class);
	}

	@Test
	public void jobDetailsShowTheJobAndStartItsSession() throws Exception {
		JobListActivity jobs = home("fs", JobListActivity.class);
		JobActivity job = openJob(jobs, 0);
		assertEquals("Job 103", job.getTitle().toString());
		TableLayout table = (TableLayout) job.findViewById(R.id.TableJobDetails);
		// The third row of the details table holds the client.
		TableRow client = (TableRow) table.getChildAt(2);
		assertEquals("Client", text(client.findViewById(R.id.TableRowLabel)));
		assertEquals("Acme Bakery", text(client.findViewById(R.id.TableRowValue)));
		Button start = (Button) job.findViewById(R.id.ButtonStartJob);
		assertEquals(job.getString(R.string.proceed), text(start));

		shadowOf(job).clickMenuItem(R.id.menu_call);
		Intent dial = shadowOf(job).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the job's contact number as a tel URI, and the map intent a geo
		// query on the address.
		assertEquals("tel:0215550199", dial.getDataString());
		shadowOf(job).clickMenuItem(R.id.menu_map);
		assertEquals("geo:0,0?z=15&q=1%20Dock%20Road", shadowOf(job).getNextStartedActivity().getDataString());

		start.performClick();
		Intent session = shadowOf(job).getNextStartedActivity();
		// Starting the job opens a session on the job tree at entry point 0, with the job's own id
		// first in the prepopulate list.
		assertEquals(driver.app().getFieldServiceConfiguration().getJobTreeId().toString(), session.getStringExtra("TREE_ID"));
		assertEquals(0, session.getIntExtra("ENTRY_POINT", -1));
		assertEquals(job.getIntent().getStringExtra(JobActivity.JOB_ID), session.getStringArrayListExtra("PREPOPULATE_REGISTRY").get(0));

		// Row 1 has no contact number, so calling only shows a toast; row 3 is the completed job,
		// whose start button is disabled.
		JobActivity noNumber = openJob(jobs, 1);
		shadowOf(noNumber).clickMenuItem(R.id.menu_call);
		assertEquals("No contact number found", ShadowToast.getTextOfLatestToast());
		JobActivity complete = openJob(jobs, 3);
		assertFalse(complete.findViewById(R.id.ButtonStartJob).isEnabled());
	}

	@Test
	public void otherDialogListsTheOtherTree() throws Exception {
		JobListActivity jobs = home("fs", JobListActivity.class);
		shadowOf(jobs).clickMenuItem(R.id.menu_other);
		AlertDialog other = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter items = other.getListView().getAdapter();
		// The other tree offers two entries, the first a fault report.
		assertEquals(2, items.getCount());
		assertEquals("Report a fault", items.getItem(0));

		shadowOf(other).clickOnItem(1);
		Intent session = shadowOf(jobs).getNextStartedActivity();
		UUID otherTree = driver.app().getFieldServiceConfiguration().getOtherTreeId();
		assertEquals(otherTree.toString(), session.getStringExtra("TREE_ID"));
		// Picking item 1 opens a session on the other tree at its second entry point, matched by
		// UUID string.
		assertEquals(UUID.from(entryPoints(otherTree)[1].getId()).toString(), session.getStringExtra("ENTRY_POINT_ID"));
		assertTrue(session.hasExtra("TREE_ID"));
	}
}
