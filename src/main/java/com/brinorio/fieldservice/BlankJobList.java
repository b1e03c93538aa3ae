/*
 * Placeholder job list with one "Jobs" page and an empty data set, whose empty text asks the user
 * to wait for synchronization; invalidate does nothing because nothing is cached.
 */
package com.brinorio.fieldservice;

import com.brinorio.objects.DataSet;
import com.brinorio.objects.VectorDataSet;

public class BlankJobList implements JobList {
	
	public int getDefaultPage() {
		return 0;
	}

	public String[] getPages() {
		return new String[] {"Jobs"};
	}

	public String getSelectViewText() {
		return null;
	}

	public DataSet getJobs(int page) {
		return new VectorDataSet(null);
	}

	public String getTitle(int page) {
		return "Jobs";
	}

	public void invalidate() {	
	}

	public String getEmptyText(int page) {
		return "Please wait while synchronizing";
	}
}
