package com.brinorio.android.ui;

import android.content.Context;
import android.content.Intent;

/**
 * Abstract class used to launch activities as form nodes by andpop ui utils. 
 * 
 */
public abstract class InputNode {
	/**
	 * Edit the data with an Activity defined in a concrete subclass of this
	 * class.
	 * 
	 * @param data
	 *            The data for the node prepopulate.
	 * @return an Intent to pass to ActivityUIUtils.editData
	 */
	public abstract Intent getIntent(Context context, Object data,
									 Object prepopulate);

	/**
	 * Retrieve the value from the Data returned by an edit activity.
	 * 
	 * @param inputData
	 *            The result data.
	 * @return the data from the activity or null if there was none (in cases
	 *         where the input result is just used to signify an operation such
	 *         as confirmation).
	 */
	public abstract Object getValue(Context context, Intent inputData);
}
