/*
 * Splits the job records into status pages, each a filter and a sort order, and serves one page at
 * a time. The constructor picks the pages from the configuration and builds their titles. getJobs
 * filters and sorts a cache loaded once from the context, and invalidate drops that cache so the
 * next call reloads it. Page indexes follow the order returned by getPages.
 */
package com.brinorio.fieldservice;

import com.brinorio.TimeFormat;
import com.brinorio.data.DataUtils;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.Comparator;
import com.brinorio.objects.Context;
import com.brinorio.objects.DataSet;
import com.brinorio.objects.Filter;
import com.brinorio.objects.VectorDataSet;

import java.util.Calendar;
import java.util.Vector;

public class StatusJobList implements JobList
{
	/**
	 * One page: its title, which records it admits, and the order they are sorted in.
	 */
	private class StatusType
	{
		String text;
		Filter filter;
		Comparator<AttributeMap> comparator;
	
		private StatusType(String text, Filter filter, Comparator<AttributeMap> comparator)
		{
			this.text = text;
			this.filter = filter;
			this.comparator = comparator;
		}
	}
	
	/**
	 * Admits incomplete jobs that are unscheduled, have no date, or are dated today or earlier, so
	 * future scheduled jobs are held back. ATM and DEPOSITA sort by the negated comparison on
	 * "-scheduled" then "created_at"; other configurations sort by "start_at".
	 */
	private final StatusType OPEN_JOBS = new StatusType("Open Jobs", new Filter()
	{
		public boolean matches(AttributeMap item)
		{
			boolean completed = meta.isComplete(item);			
			Calendar date = item.getDateCalendar("date");
			boolean scheduled = item.is("scheduled") && date != null;
			
			return !completed && (!scheduled || DataUtils.compare(date, today()) <= 0);
		}
	}, new Comparator<AttributeMap>()
	{
		public int compare(AttributeMap item, AttributeMap item2)
		{
			return
				meta.getConfiguration() != FieldServiceConfiguration.CONFIGURATION_ATM && meta.getConfiguration() != FieldServiceConfiguration.CONFIGURATION_DEPOSITA 
					? DataUtils.compare(item, item2, "start_at") 
					: -DataUtils.compare(item, item2, "-scheduled", "created_at");
		}
	});
	
	/**
	 * Added only for the ATM configuration. It admits every incomplete scheduled job whatever its
	 * date, ordered by "date" then "created_at".
	 */
	private final StatusType BMS_SCHEDULED_JOBS = new StatusType("Scheduled Jobs", new Filter()
	{
		public boolean matches(AttributeMap item)
		{
			boolean scheduled = item.is("scheduled");
			boolean completed = meta.isComplete(item);
			return scheduled && !completed;
		}
	}, new Comparator<AttributeMap>()
	{
		public int compare(AttributeMap item, AttributeMap item2)
		{
			return DataUtils.compare(item, item2, "date", "created_at");
		}
	});

	private final StatusType COMPLETED_JOBS = new StatusType("Completed Jobs", new Filter()
	{
		public boolean matches(AttributeMap item)
		{
			return meta.isComplete(item);
		}
	}, new Comparator<AttributeMap>()
	{
		public int compare(AttributeMap item, AttributeMap item2)
		{
			return meta.getConfiguration() != FieldServiceConfiguration.CONFIGURATION_ATM && meta.getConfiguration() != FieldServiceConfiguration.CONFIGURATION_DEPOSITA
					? -DataUtils.compare(item, item2, "end_at")
					: -DataUtils.compare(item, item2, "completed_at");
		}
	});

	private FieldServiceConfiguration meta;
	private Context context;
	private Vector<StatusType> statuses = new Vector<StatusType>();
	private String[] choices = new String[3];
	private DataSet jobCache;

	public StatusJobList(FieldServiceConfiguration meta, Context context)
	{
		this.meta = meta;
		this.context = context;

		// ATM puts the scheduled page first and so yields three pages; every other configuration
		// yields two: open, then completed.
		if(meta.getConfiguration() == FieldServiceConfiguration.CONFIGURATION_ATM)
			statuses.add(BMS_SCHEDULED_JOBS);

		statuses.add(OPEN_JOBS);
		statuses.add(COMPLETED_JOBS);

		Vector<String> choices = new Vector<String>();
		for(StatusType status : statuses)
			choices.add(status.text);
		
		this.choices = choices.toArray(new String[choices.size()]);
	}

	private Calendar today()
	{
		return TimeFormat.getDayFromOffset(0);
	}

	@Override
	public int getDefaultPage()
	{
		// Three pages occur only for ATM, where index 1 is Open Jobs; with two pages index 0 is
		// Open Jobs, so the open page is always the default.
		return choices.length == 3 ? 1 : 0;
	}

	@Override
	public String[] getPages()
	{
		return choices;		
	}

	@Override
	public String getSelectViewText()
	{
		return "View";
	}

	@Override
	public synchronized DataSet getJobs(int page)
	{
		StatusType type = statuses.get(page);
		
		// Reads the field once into a local so that an unsynchronized invalidate between the check
		// and the use cannot leave it null mid-call.
		DataSet localJobCache = jobCache;
		if(localJobCache == null)
		{
			localJobCache = context.getAll("job", false);
			jobCache = localJobCache;
		}
		
	    DataSet jobs = localJobCache.filter(type.filter);
	    jobs.sort(type.comparator);
	    
		// The completed page is cut to its first ten records after sorting. For example, 14
		// matches lose the last four and are rewrapped in a new VectorDataSet with the job object
		// meta.
		if(type == COMPLETED_JOBS)
		{
			if(jobs.size() > 10)
			{
				Vector<AttributeMap> objects = jobs.toVector();
				while(objects.size() > 10)
					objects.removeElementAt(objects.size()-1);
				
				jobs = new VectorDataSet(context.getObjectMeta("job"), objects);
			}
		}
	    
	    return jobs;
	}

	@Override
	public void invalidate()
	{
		jobCache = null;
	}

	@Override
	public String getTitle(int page)
	{
		return choices[page];
	}

	@Override
	public String getEmptyText(int page)
	{
		return "No " + choices[page];
	}
}
