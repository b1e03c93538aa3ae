/*
 * A paged job list: page arguments index the array from getPages, starting at getDefaultPage.
 */
package com.brinorio.fieldservice;

import com.brinorio.objects.DataSet;

public interface JobList {
	
	int getDefaultPage();
	String[] getPages();
	String getSelectViewText();
	DataSet getJobs(int page);
	String getTitle(int page);
	void invalidate();
	String getEmptyText(int page);
}
