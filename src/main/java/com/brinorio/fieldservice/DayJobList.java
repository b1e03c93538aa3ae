/*
 * Job list with one page per day offset from -3 to +1, defaulting to the page for offset 0.
 * getJobs loads all jobs once into jobCache, keeps those a DayFilter matches for the page's day,
 * and sorts them with the configuration's comparator. invalidate drops the cache so the next
 * getJobs reloads from the context. Titles and empty texts are built from the same filter's day,
 * so they always name the day whose jobs are shown.
 */
package com.brinorio.fieldservice;

import com.brinorio.TimeFormat;
import com.brinorio.log.Logger;
import com.brinorio.objects.Context;
import com.brinorio.objects.DataSet;

import java.util.Calendar;

public class DayJobList implements JobList {

	public static final Logger log = Logger.get("DayJobList");
	private static final int DAY_START = -3;
	private static final int DAY_END = 1;
	
	private FieldServiceConfiguration meta;
	private Context context;
	private DataSet jobCache;
	
	public DayJobList(FieldServiceConfiguration meta, Context context) {
		this.meta = meta;
		this.context = context;
	}
	
	private String[] createDayList() {
		// DAY_END - DAY_START + 1 = 1 - (-3) + 1 = 5 pages, indexed from 0.
		String[] days = new String[DAY_END - DAY_START + 1];
		for (int i = DAY_START; i <= DAY_END; i++) {
			Calendar time = TimeFormat.getDayFromOffset(i);
			days[i - DAY_START] = TimeFormat.getHumanDay(time);
		}
		return days;
	}

	/**
	 * Page 0 maps to offset -3, and page 3 maps to offset 0.
	 */
	private int getDayOffset(int page) {
		return page + DAY_START;
	}
	
	public int getDefaultPage() {
		// Returns 3, the page whose offset is 0.
		return -DAY_START;
	}
	
	/**
	 * The date attribute depends on the configuration: start_at for field service, created_at for
	 * ATM and deposita, date for anything else.
	 */
	private DayFilter getFilter(int day) {
		DayFilter filter;
		switch (meta.getConfiguration()) {
			case FieldServiceConfiguration.CONFIGURATION_FIELD_SERVICE: 
				filter = new DayFilter(context.getObjectMeta("job"), "start_at", day);
				break;
			case FieldServiceConfiguration.CONFIGURATION_ATM: 
			case FieldServiceConfiguration.CONFIGURATION_DEPOSITA: 
				filter = new DayFilter(context.getObjectMeta("job"), "created_at", day);
				break;
			default: 
				filter = new DayFilter(context.getObjectMeta("job"), "date", day);
				break;
		}
		return filter;
	}
	
	private String getDay(DayFilter filter) {
		return TimeFormat.getHumanDay(filter.getFilterDay());
	}
	
	public String[] getPages() {
		return createDayList();
	}

	public String getSelectViewText() {
		return "Day";
	}

	public synchronized DataSet getJobs(int page) {
		log.trace("Getting jobs ...");
		
		// Reads the field once into a local so the rest of the method works on one consistent
		// reference even if invalidate clears the field meanwhile.
		DataSet localJobCache = jobCache;
		
		if (localJobCache == null) {
			localJobCache = context.getAll("job", false);
			jobCache = localJobCache;
		}

		DataSet jobs = localJobCache.filter(getFilter(getDayOffset(page)));
		
		log.trace("... sorting jobs ...");
		jobs.sort(meta.getJobComparator());
		log.trace("... done.");
		
		return jobs;
	}
	
	public void invalidate() {
		log.trace("Invalidate");
		jobCache = null;
	}

	public String getTitle(int page) {
		return "Jobs - " + getDay(getFilter(getDayOffset(page)));
	}

	public String getEmptyText(int page) {
		return "No jobs for " + getDay(getFilter(getDayOffset(page)));
	}
}
