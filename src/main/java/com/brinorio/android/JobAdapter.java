/*
 * Feeds a job list from a DataSet that starts empty and is swapped whole by update(). Each row
 * shows two or three text lines from the configuration and a status icon. Recycled rows reuse the
 * view lookups kept in a tag holder.
 */
package com.brinorio.android;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinorio.fieldservice.FieldServiceConfiguration;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.DataSet;
import com.brinorio.objects.VectorDataSet;

public class JobAdapter extends BaseAdapter {

	private FieldServiceConfiguration configuration;
	private LayoutInflater inflater;
	private DataSet dataSet;

	public JobAdapter(FieldServiceConfiguration configuration,
			LayoutInflater inflater) {
		this.configuration = configuration;
		this.inflater = inflater;
		// Starts as an empty set so getCount works before the first update call.
		this.dataSet = new VectorDataSet(null);
	}

	public int getCount() {
		return dataSet.size();
	}

	public Object getItem(int position) {
		return getJob(position);
	}

	/**
	 * Ids are positions, so they change whenever update swaps the data set.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewItem item;

		// Views are looked up only when a row is first inflated; recycled rows read them back from
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.job_item, null);

			item = new ViewItem();
			item.icon = (ImageView) convertView.findViewById(R.id.IconJobStatus);
			item.textHeader = (TextView) convertView.findViewById(R.id.TextJobHeader);
			item.textDetails1 = (TextView) convertView.findViewById(R.id.TextJobDetails1);
			item.textDetails2 = (TextView) convertView.findViewById(R.id.TextJobDetails2);

			convertView.setTag(item);
		} else {
			item = (ViewItem) convertView.getTag();
		}

		AttributeMap job = dataSet.get(position);

		int status = configuration.getStatus(job);

		// getLines must return at least two entries; the third is optional.
		String[] lines = configuration.getLines(job);
		item.textHeader.setText(lines[0]);
		item.textDetails1.setText(lines[1]);

		if (lines.length > 2) {
			item.textDetails2.setVisibility(View.VISIBLE);
			item.textDetails2.setText(lines[2]);
		} else {
			item.textDetails2.setVisibility(View.GONE);
			// The text is cleared as well as hidden so a recycled row does not keep a stale third
			// line.
			item.textDetails2.setText("");
		}

		item.icon.setImageResource(getIconResourceId(status));

		return convertView;
	}

	public void update(DataSet jobs) {
		dataSet = jobs;
		// Notifying makes the list call getCount and getView again against the new set.
		notifyDataSetChanged();
	}

	public AttributeMap getJob(int position) {
		return dataSet.get(position);
	}

	/**
	 * A completed job gets a tick only in the delivery configuration; in any other configuration
	 * it shows an arrow, as every other status apart from STAR and WARN does.
	 */
	public int getIconResourceId(int status) {
		return 
				(status == FieldServiceConfiguration.STATUS_STAR ? R.drawable.ic_star 
						: status == FieldServiceConfiguration.STATUS_WARN ? R.drawable.ic_error 
								: (status == FieldServiceConfiguration.STATUS_COMPLETED && configuration.getConfiguration() == FieldServiceConfiguration.CONFIGURATION_DELIVERY) ? R.drawable.ic_tick 
										: R.drawable.ic_arrow);
	}

	/**
	 * Holder stored in each row's tag to skip repeated findViewById calls.
	 */
	private class ViewItem {
		ImageView icon;
		TextView textHeader;
		TextView textDetails1;
		TextView textDetails2;
	}
}
