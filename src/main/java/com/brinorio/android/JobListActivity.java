/*
 * Shows field-service jobs as swipeable pages, one list fragment per page, with a tab strip kept
 * in step with a ViewPager. The tabs and the pager's page count both come from the page names of
 * the configured job list, so a tab index always equals a pager position. Each fragment loads its
 * jobs on a background thread through a static JobList cache guarded by JOB_LIST_LOCK. While the
 * activity is resumed it listens for progress broadcasts. When a synchronize task finishes, it
 * either restarts itself because the configured list type changed, or invalidates the cache and
 * asks every resumed fragment to reload.
 */
package com.brinorio.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.brinorio.data.UUID;
import com.brinorio.fieldservice.JobList;
import com.brinorio.messages.Node;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.DataSet;
import com.brinorio.qa.TreeStorage;

import java.util.ArrayList;
import java.util.List;

public class JobListActivity extends FragmentActivity {
	private static final int DIALOG_ABOUT = 1;
	private static final int DIALOG_HELP = 2;
	private static final int DIALOG_OTHER = 3;

	private static final String TAG = "EmbarkJobList";

	/**
	 * Shared by every fragment in the process and read or replaced only inside JOB_LIST_LOCK in
	 * getJobList. jobListCacheType records the type the cache was built for, and its initial -1
	 * means none yet.
	 */
	private static JobList jobListCache;
	private static int jobListCacheType = -1;

	private static final Object JOB_LIST_LOCK = new Object();

	private Application app;
	private Bundle otherDialogOptions;

	// Maintain a list of visible fragments so that they can be updated from a background task
	// and not get too far behind
	protected List<JobListFragment> activeFragments = new ArrayList<JobListFragment>();

	/**
	 * Read from configuration in onCreate; updateJobList compares it with the current configured
	 * value to detect a change of list type.
	 */
	private int jobListType;

	private TabHost mTabHost;
	private ViewPager  mViewPager;
	private JobPageAdapter pageAdapter;

	/**
	 * Acts only on broadcasts whose "task" extra names the synchronize service. It is registered
	 * in onResume and unregistered in onPause, so refreshes happen only while the activity is in
	 * the foreground.
	 */
	private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String task = intent.getStringExtra("task");
			if (task.equals("com.brinorio.cache.SynchronizeService")) {
				updateJobList();
			}
		}
	};

	/**
	 * Posts the toast to the UI thread, so callers on any thread can use it.
	 */
	public void toast(String message){
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				Toast.makeText(JobListActivity.this, message, Toast.LENGTH_SHORT).show();					
			}});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		app = Application.getInstance(this);

		SlowLocationService.schedule(getApplicationContext());

		setContentView(R.layout.job_list);

		// Must be set before the adapter is built, because the adapter's constructor uses it to
		// fetch the page names for the tabs.
		jobListType = app.getFieldServiceConfiguration().getJobListType();

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();

		mViewPager = (ViewPager)findViewById(R.id.ViewPagerJobs);
		pageAdapter = new JobPageAdapter(this, mTabHost, mViewPager);

		// setCurrentView moves both the pager and the tab strip to the job list's default page.
		pageAdapter.moveToDefault();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the selected tab's tag, which has the form "tab-" followed by the page name.
		outState.putString("tab", mTabHost.getCurrentTabTag());
	}

	/**
	 * Bridges tabs and pager in both directions: a tab change moves the pager, and a pager
	 * selection selects the tab.
	 */
	private class JobPageAdapter extends FragmentStatePagerAdapter
	implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
		private final TabHost mTabHost;
		private final ViewPager mViewPager;

		private View createTabView(final String text) {
			View view = getLayoutInflater().inflate(R.layout.tab, null);
			TextView tv = (TextView) view.findViewById(R.id.TabText);
			tv.setText(text);
			return view;
		}

		private JobPageAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mTabHost = tabHost;
			mViewPager = pager;
			mViewPager.setOnPageChangeListener(this);
			mViewPager.setAdapter(this);
			mTabHost.setOnTabChangedListener(this);

			// Adds one tab per page, in the same order that getCount and getItem use. For example,
			// pages {"Today","Week"} give tag "tab-Today" at 0 and "tab-Week" at 1.
			for (String page: getJobList().getPages()) {
				TabSpec tabSpec = mTabHost.newTabSpec("tab-" + page).setIndicator(createTabView(page));
				// TabHost needs content for every tab, so an empty view of zero minimum size is
				// supplied while the ViewPager shows the real page.
				tabSpec.setContent(new DummyTabFactory(JobListActivity.this));
				mTabHost.addTab(tabSpec);
			}
		}

		private JobList getJobList() {
			// Fetched from configuration on every call using the activity's jobListType, not from
			// the static cache the fragments use.
			return app.getFieldServiceConfiguration().getJobList(jobListType, app.getStore());			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}


		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onTabChanged(String tabId) {
			int position = mTabHost.getCurrentTab();
			mViewPager.setCurrentItem(position);
		}

		@Override
		public void onPageSelected(int position) {
			TabWidget widget = mTabHost.getTabWidget();
			int oldFocusability = widget.getDescendantFocusability();
			// Blocks focus from moving into the tab widget while the tab is set, then restores the
			// earlier setting. Setting the tab also fires onTabChanged, which sets the pager to
			// the position it already has.
			widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			mTabHost.setCurrentTab(position);
			widget.setDescendantFocusability(oldFocusability);
		}

		public void setCurrentView(int id) {
			mViewPager.setCurrentItem(id);
			// Selects the tab directly as well, rather than relying on the pager's selection
			// callback.
			onPageSelected(id);
		}

		public void moveToDefault() {
			setCurrentView(getJobList().getDefaultPage());
		}

		@Override
		public int getCount() {
			// Recomputed from configuration on every call, so the count follows the configured
			// pages.
			String[] choices = getJobList().getPages();
			return choices.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Each fragment is built with its position and the list type as arguments.
			return newJobList(position);
		}
	}

	/**
	 * Supplies the empty placeholder views that TabHost requires for each tab.
	 */
	static class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		public DummyTabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}

	}

	/**
	 * Job page view
	 */
	public static class JobListFragment extends ListFragment {
		private int page;
		private JobAdapter adapter;
		private int jobListType;
		private Application app;
		/**
		 * The pending or running background load, or null when there is none.
		 */
		private UpdateListTask task;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			setEmptyText(getString(R.string.no_jobs));

			Bundle arguments = getArguments();

			app = Application.getInstance(getActivity());

			// Without arguments the fragment falls back to page 0 and list type 0.
			if (arguments == null) {
				page = 0;
				jobListType = 0;
			} else {
				page = arguments.getInt("page", 0);
				jobListType = arguments.getInt("job_list_type", 0);
			}
			adapter = new JobAdapter(app.getFieldServiceConfiguration(), getLayoutInflater(savedInstanceState));
			setListAdapter(adapter);
			// Shows the progress indicator instead of the list until the first load completes in
			// onPostExecute.
			setListShown(false);
			getListView().setDivider(getResources().getDrawable(R.drawable.divider));
			getListView().setBackgroundResource(R.drawable.background);

		}

		@Override
		public void onResume() {
			super.onResume();
			final JobListActivity activity = (JobListActivity)getActivity();
			// Added here and removed in onPause, so the activity's list holds only resumed
			// fragments for updateJobList to refresh.
			activity.activeFragments.add(this);
			update();
		}

		@Override
		public void onPause() {
			final JobListActivity activity = (JobListActivity)getActivity();
			activity.activeFragments.remove(this);
			if (task != null) {
				// Cancels without interrupting the thread. A cancelled AsyncTask skips
				// onPostExecute, so a load that finishes after the pause does not touch the
				// adapter.
				task.cancel(false);
				task = null;
			}
			super.onPause();
		}

		private class UpdateListTask extends AsyncTask<Void, Void, DataSet> {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected DataSet doInBackground(Void... params) {
				// Runs on a background thread and goes through the shared cache, so every page
				// reads from the same JobList object until the type changes.
				JobList jobList = getJobList(app, jobListType);
				return jobList.getJobs(page);
			}

			@Override
			protected void onPostExecute(DataSet data) {
				update(data);
				// The list is revealed only while the fragment is visible.
				if (isVisible()) {
					setListShown(true);
				}
			}
		}

		
		private void update(DataSet data) {
			adapter.update(data);			
		}

		public void update() {
			// Starts a load only when none is pending or running. A request that arrives during a
			// running load is dropped, not queued.
			if (task == null || task.getStatus() == Status.FINISHED) {
				task = new UpdateListTask();
				task.execute();
			}
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// The clicked row position indexes the adapter's jobs.
			AttributeMap job = adapter.getJob(position);
			viewJob(job);
		}

		private void viewJob(AttributeMap job) {
			Intent intent = new Intent(getActivity().getBaseContext(), JobActivity.class);
			// The job's UUID is passed as a string under JobActivity.JOB_ID.
			intent.putExtra(JobActivity.JOB_ID, job.getUUID().toString());
			startActivity(intent);
		}

	}


	/**
	 * Passes page and type as fragment arguments, which the framework keeps when it recreates the
	 * fragment.
	 */
	private JobListFragment newJobList(int id) {
		JobListFragment page = new JobListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("page", id);
		bundle.putInt("job_list_type", jobListType);
		page.setArguments(bundle);
		return page;
	}


	private void updateJobList() {
		int newJobListType = app.getFieldServiceConfiguration().getJobListType();
		// A different list type can mean different pages and tabs, so the activity finishes and
		// restarts with its own intent to rebuild them.
		if (newJobListType != jobListType) {
			finish();
			// Now we restart the activity
			startActivity(getIntent());
		} else {
			if (jobListCache != null) {
				// The cache is invalidated first, and then each resumed fragment is asked to
				// reload. A fragment whose load is still running skips the request.
				jobListCache.invalidate();
			}
			for (JobListFragment jobListFragment :activeFragments) {
				jobListFragment.update();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.job_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the five handled items; any other item is passed to the superclass.
		boolean handled = true;

		final int itemId = item.getItemId();

		if (itemId == R.id.menu_synchronize) {
			manualSync();
		} else if (itemId == R.id.menu_other) {
			showOther();
		} else if (itemId == R.id.menu_status) {
			showStatus();
		} else if (itemId == R.id.menu_about) {
			showAbout();
		} else if (itemId == R.id.menu_help) {
			showHelp();
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	private void startOther(UUID treeId, UUID entryId) {

		TreeStorage treeStorage = new SQLiteTreeStorage(app.getGenericCache());
		treeStorage.reloadTrees();

		Intent intent = new Intent(getBaseContext(), SessionActivity.class);
		// Start a session at the chosen entry point of the tree
		intent.putExtra("TREE_ID", treeId.toString());
		intent.putExtra("ENTRY_POINT_ID", entryId.toString());
		startActivity(intent);

	}

	private final OnClickListener otherClickListener = new OnClickListener(){

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// otherDialogOptions holds the args given to the last showDialog call for this dialog.
			// which is the tapped row, and it is range-checked against ids, whose entries line up
			// with the names shown.
			if (otherDialogOptions != null) {
				String[] ids = otherDialogOptions.getStringArray("other_ids");
				UUID treeId = UUID.from(otherDialogOptions.getString("tree_id"));
				if (which >= 0 && which < ids.length) {
					final UUID entryId = UUID.from(ids[which]);

					startOther(treeId, entryId);
				}
			}
		}};

		private Dialog createOtherDialog(Bundle args) {
			// The placeholder item makes the builder create the dialog's list view.
			// onPrepareDialog replaces that list's adapter with the real names each time the
			// dialog is shown.
			final String[] items = new String[] {"No options"};

			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(null)
			.setCancelable(true)
			.setItems(items,  otherClickListener);
			return builder.create();
		}

		@Override
		protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
			if (id == DIALOG_OTHER) {
				AlertDialog alertDialog = (AlertDialog)dialog;
				String[] items = args.getStringArray("other_items");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
				alertDialog.getListView().setAdapter(adapter);	
				// Kept for otherClickListener, because the builder's listener cannot see the args
				// passed to showDialog.
				otherDialogOptions = args;
			} else {
				super.onPrepareDialog(id, dialog, args);
			}
		}

		@Override
		protected Dialog onCreateDialog(int id, Bundle args) {
			final String title;
			final CharSequence message;

			// Managed dialogs are created once per id and then reused. Only DIALOG_OTHER is
			// refreshed in onPrepareDialog, so the about text keeps the user name from its first
			// creation.
			switch (id) {
			case DIALOG_OTHER:
				return createOtherDialog(args);

			case DIALOG_ABOUT:
				title = getString(R.string.about);
				message = getString(R.string.text_registered_to, app.getSettings().getUserName());
				break;

			case DIALOG_HELP:
				title = getString(R.string.help);
				message = getText(R.string.text_help);
				break;

			default:
				message = null;
				title = null;
				break;
			}

			if (message != null && title != null) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(title)
				.setMessage(message)
				.setCancelable(true)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {
						dialog.dismiss();
					}
				});

				return builder.create();

			}

			// Unknown ids produce no dialog.
			return null;
		}

		@Override
		protected void onResume() {
			super.onResume();

			// Lets resume our visuals
			IntentFilter filter = new IntentFilter();
			filter.addAction(BackgroundService.PROGRESS_BROADCAST);
			registerReceiver(progressReceiver, filter);
			// Refreshes on every resume, because progress broadcasts sent while paused were not
			// received.
			updateJobList();

			autoSync();
		}

		@Override
		protected void onPause() {
			super.onPause();
			unregisterReceiver(progressReceiver);
		}

		private void showHelp() {
			showDialog(DIALOG_HELP);
		}

		private void showAbout() {
			showDialog(DIALOG_ABOUT);
		}

		private void showOther() {
			TreeStorage treeStorage = new SQLiteTreeStorage(app.getGenericCache());
			treeStorage.reloadTrees();

			UUID treeId = app.getFieldServiceConfiguration().getOtherTreeId();
			Node[] nodes = treeStorage.getEntryPoints(treeId);
			// An empty set of entry points for the configured tree shows a toast instead of the
			// dialog.
			if (nodes.length == 0) {
				toast("No more options");
			} else {
				String[] names = new String[nodes.length];
				String[] ids = new String[nodes.length];
				for (int i=0; i<nodes.length; i++) {
					Node node = nodes[i];
					names[i] = node.getText();
					// names[i] and ids[i] share index i, so the row tapped in the dialog selects
					// the matching id in otherClickListener.
					ids[i] = UUID.from(node.getId()).toString();
				}

				Bundle args = new Bundle();
				args.putStringArray("other_items", names);
				args.putStringArray("other_ids", ids);
				args.putString("tree_id", treeId.toString());
				showDialog(DIALOG_OTHER, args);				
			}
		}

		private void showStatus() {
			Intent statusIntent = new Intent(this, StatusActivity.class);
			startActivity(statusIntent);
		}

		private void manualSync() {
			app.manualSync();
		}

		/**
		 * Attempt to sync without nagging the user too much.
		 */
		private void autoSync() {
			app.autoSync();
		}

		private static JobList getJobList(Application app, int type) {
			synchronized(JOB_LIST_LOCK) {
				// Rebuilds when nothing is cached or the type differs. For example, a cache built
				// for type 0 and a request for type 1 replace the cache and record 1. The lock
				// stops concurrent background loads from building two lists at once.
				if (jobListCache == null || type != jobListCacheType) {
					jobListCache = app.getFieldServiceConfiguration().getJobList(app.getStore());
					jobListCacheType = type;
				}
				return jobListCache;
			}
		}
}
