/*
 * Holds the field-service metadata and derives from it what the job screens show: which of four
 * configurations applies, which JobList to build, how jobs sort, each job's status and summary
 * lines, and the detail table for one job. getConfiguration is the hub: most methods call it to
 * choose a branch. The protected setMeta supplies the metadata. Until it is set, no job counts as
 * complete, both tree ids are null, the job list is blank and getConfiguration reports field
 * service.
 */
package com.brinorio.fieldservice;

import com.brinorio.TableContent;
import com.brinorio.TimeFormat;
import com.brinorio.data.DataUtils;
import com.brinorio.data.UUID;
import com.brinorio.log.Logger;
import com.brinorio.messages.FieldServiceMeta;
import com.brinorio.objects.AttributeMap;
import com.brinorio.objects.Comparator;
import com.brinorio.objects.Context;

import java.util.Calendar;
import java.util.Date;

public abstract class FieldServiceConfiguration {
	
	public static final int TYPE_BLANK = 0;
	public static final int TYPE_STATUS = 1;
	public static final int TYPE_DAY = 2;

	public static final int CONFIGURATION_DELIVERY = 1;
	public static final int CONFIGURATION_FIELD_SERVICE = 2;
	public static final int CONFIGURATION_ATM = 3;
	public static final int CONFIGURATION_DEPOSITA = 4;

	private static final Logger log = Logger.get("FieldServiceConfiguration");
	
	/**
	 * Codes returned by getStatus; WARN is used both for a null job and for a missed ETA.
	 */
	public static int STATUS_WARN = -1;
	public static int STATUS_NORMAL = 0;
	public static int STATUS_STAR = 1;
	public static int  STATUS_COMPLETED = 2;
			
	private FieldServiceMeta meta;
	
	public FieldServiceMeta getMeta() {
		return meta;
	}
	
	protected void setMeta(FieldServiceMeta meta) {
		this.meta = meta;
	}

	/**
	 * A job is recurring when it has a left link through recurring_job_job; the comparator and the
	 * status methods use this.
	 */
	public static boolean isRecurring(AttributeMap job) {
		return job.getLeftId("recurring_job_job") != null;
	}
	
	/**
	 * Picks the item whose "order" value the comparator reads: the job itself when it carries one,
	 * else its linked recurring job.
	 */
	public static AttributeMap orderItem(AttributeMap job) {
		return !job.has("order") ? job.getLeft("recurring_job_job") : job;
	}
	
	/**
	 * A job without a status attribute is never complete.
	 */
	public boolean isComplete(AttributeMap job) {
		return job.has("status") && isComplete(job.getNumber("status"));
	}
	
	/**
	 * Completion is a threshold. With a complete status of 5, statuses 5 and 6 are complete and 4
	 * is not; without meta nothing is.
	 */
	public boolean isComplete(int jobStatus) {
		return meta != null && jobStatus >= meta.getCompleteStatus();
	}
	
	public UUID getJobTreeId() {
		return meta == null ? null : UUID.from(meta.getJobTreeRevisionId());
	}

	public UUID getOtherTreeId() {
		return meta == null ? null : UUID.from(meta.getOtherTreeRevisionId());
	}
	
	private int getScheduleConfiguration() {
		return meta == null ? FieldServiceMeta.DATETIME : meta.getScheduleConfiguration();
	}
	
	/**
	 * Only ATM and deposita jobs can be unacknowledged, and only while their status is 0 or 1.
	 */
	public boolean notAcknowledged(AttributeMap job) {
		return (getConfiguration() == CONFIGURATION_ATM || getConfiguration() == CONFIGURATION_DEPOSITA) && job.getNumber("status") <= 1;
	}
	
	/**
	 * An eta of zero counts as unset. Example: with eta at 10:00:00 and status 3, the method turns
	 * true at 10:05:01, when the difference of 301000 ms exceeds 300000. A status of 7 or more
	 * never counts as late.
	 */
	public boolean isETAPassed(AttributeMap job) {
		Date eta = job.getTimestamp("eta");
		// passed by more than five minutes
		return eta != null && eta.getTime() != 0 && job.has("status") && job.getNumber("status") < 7 && System.currentTimeMillis() - eta.getTime() > 300000L;
	}
	
	/**
	 * "bms" or "atm" map to ATM and "deposita" to DEPOSITA. Otherwise a DATE schedule gives
	 * DELIVERY, and every other schedule keeps the field-service default.
	 */
	public int getConfiguration() {
		int configuration = FieldServiceConfiguration.CONFIGURATION_FIELD_SERVICE;
		
		if (meta != null) {
			String conf = meta.getConfiguration();
			
			if (conf != null && (conf.equals("bms") || conf.equals("atm"))) {
				configuration = FieldServiceConfiguration.CONFIGURATION_ATM;
			} else if (conf != null && conf.equals("deposita")) {
				configuration = FieldServiceConfiguration.CONFIGURATION_DEPOSITA;
			} else if (getScheduleConfiguration() != FieldServiceMeta.DATETIME) {
				if (getScheduleConfiguration() == FieldServiceMeta.DATE) {
					configuration = FieldServiceConfiguration.CONFIGURATION_DELIVERY;
				}
			}
		}
		
		return configuration;
	}

	/**
	 * ATM jobs refine the type: type 0 shows maintenance_type and type 1 shows billable_type when
	 * those are present. Jobs without "type" fall back to the display of the linked type_job. A
	 * null or empty result becomes "Unknown".
	 */
	public String getType(AttributeMap job) {
		String type = "";
		if (job.has("type")) {
			type = job.getDisplay("type");
			
			if (getConfiguration() == FieldServiceConfiguration.CONFIGURATION_ATM) {
				if (job.getNumber("type") == 0 && job.has("maintenance_type")) {
					type = job.getDisplay("maintenance_type");
				} else if (job.getNumber("type") == 1 && job.has("billable_type")) {
					type = job.getDisplay("billable_type");
				}
			}
		} else {
			AttributeMap typeJob = job.getLeft("type_job");
			if (typeJob != null) {
				type = typeJob.getDisplay();
			}				
		}
		
		if (type == null || type.length() == 0) {
			type = "Unknown";
		}
		return type;
	}
	
	/**
	 * Incomplete jobs sort before complete ones. Within each group, DATETIME schedules (or no
	 * meta) order by start_at. Other schedules put ad-hoc jobs before recurring ones and order
	 * recurring jobs by their order item's "order".
	 */
	private final Comparator<AttributeMap> jobComparator = new Comparator<AttributeMap>() {
		public int compare(AttributeMap a, AttributeMap b) {
			
			int result = 0;
			
			boolean a_complete = isComplete(a.getNumber("status"));
			boolean b_complete = isComplete(b.getNumber("status"));
			if (a_complete != b_complete) {
				result = a_complete ? 1 : -1;
			} else {
				if (meta == null || meta.getScheduleConfiguration() == FieldServiceMeta.DATETIME) {				
					result = DataUtils.compare(a, b, "start_at");
				} else {
					AttributeMap a_order = orderItem(a);
					AttributeMap b_order = orderItem(b);
					
					boolean a_recurring = isRecurring(a);
					boolean b_recurring = isRecurring(b);
					if (a_recurring == b_recurring) {
						// a_recurring equals b_recurring here, so b_recurring means both are
						// recurring; two ad-hoc jobs compare as equal.
						result = b_recurring ? DataUtils.compare(a_order, b_order, "order") : 0;
					} else {
						result = a_recurring ? 1 : -1;
					}
				}
			}
			
			return result;
		}
	};
	
	public Comparator<AttributeMap> getJobComparator() {
		return jobComparator;
	}
	
	public JobList getJobList(Context context) {
		return getJobList(getJobListType(), context);
	}
	
	/**
	 * No meta gives the blank list, DELIVERY gives per-day pages, and every other configuration
	 * gives the status list.
	 */
	public int getJobListType() {
		return meta == null ? TYPE_BLANK : getConfiguration() == CONFIGURATION_DELIVERY ? TYPE_DAY : TYPE_STATUS;
	}
	
	/**
	 * Each list gets this configuration, so it sorts and filters by the current meta; any type
	 * other than the three constants is rejected.
	 */
	public JobList getJobList(int type, Context context) {
		if (type == TYPE_BLANK) {
			return new BlankJobList();
		} else if (type == TYPE_STATUS) {
			return new StatusJobList(this, context);
		} else if (type == TYPE_DAY) {
			return new DayJobList(this, context);
		} else {
			throw new IllegalArgumentException("Invalid job list type: " + type);
		}
	}
	
	/**
	 * Decision order: null job is WARN, complete is COMPLETED. ATM and deposita give WARN for a
	 * missed ETA, STAR when unacknowledged and NORMAL otherwise. Field service is always NORMAL.
	 * Delivery is NORMAL for recurring jobs and STAR for ad-hoc ones.
	 */
	public int getStatus(AttributeMap job) {
		return job == null ? STATUS_WARN : isComplete(job.getNumber("status")) ? STATUS_COMPLETED : (getConfiguration() == CONFIGURATION_ATM || getConfiguration() == CONFIGURATION_DEPOSITA) ? (isETAPassed(job) ? STATUS_WARN : (notAcknowledged(job) ? STATUS_STAR : STATUS_NORMAL)) : getConfiguration() == FieldServiceConfiguration.CONFIGURATION_FIELD_SERVICE ? STATUS_NORMAL : isRecurring(job) ? STATUS_NORMAL : STATUS_STAR;
	}
	
	/**
	 * Mirrors getStatus as text. It returns null where there is nothing to flag: complete jobs,
	 * ATM or deposita jobs that are on time and acknowledged, field-service jobs and recurring
	 * delivery jobs.
	 */
	public String getStatusString(AttributeMap job) {
		
		String status = null;
		
		if (job == null) {
			status = "No job";
		} else if (!isComplete(job.getNumber("status"))) {
			if (getConfiguration() == CONFIGURATION_ATM || getConfiguration() == CONFIGURATION_DEPOSITA) {
				if (isETAPassed(job)) {
					status = "ETA missed";
				} else if (notAcknowledged(job)) {
					status = "Not acknowledged";
				}
			} else if (getConfiguration() != FieldServiceConfiguration.CONFIGURATION_FIELD_SERVICE && !isRecurring(job)) {
				status = "Ad-hoc job";
			}
		}

		return status;
	}

	/**
	 * Most configurations return two lines; field service returns three, so callers must not
	 * assume a fixed length.
	 */
	public String[] getLines(AttributeMap job) {
		if (job == null) {
			return new String[]{"No Job", ""};
		}
		
		// The site name comes from the linked asset and is prefixed with the job card's sequential
		// number when present, e.g. 42 and "Main Branch" give "42 Main Branch".
		if (getConfiguration() == CONFIGURATION_ATM) {
			AttributeMap job_card = job.getLeft("job_card_job");
			AttributeMap asset = job.getLeft("asset_job");
		
			String site = "";
			if (asset != null) {
				site = asset.getDisplay("site_name");
			}

			if (site.length() == 0) {
				site = "Unknown site";
			}

			if (job_card != null && job_card.has("sequential_nr")) {
				site = job_card.getNumber("sequential_nr") + " " + site;
			}
		
			String line1;
			// Scheduled jobs show "date - type". Unscheduled ones show the reported fault, or the
			// type when no fault was reported.
			if (job.is("scheduled")) {
				line1 = job.getDisplay("date") + " - " + getType(job);
			} else {
				String fault = job.getDisplay("reported_fault");
				if (fault.length() == 0) {
					fault = getType(job);
				}
				line1 = fault;
			}
		
			return new String[]{site, line1};
		} else if (getConfiguration() == CONFIGURATION_DEPOSITA) {
			AttributeMap job_card = job.getLeft("job_card_job");
			AttributeMap client = job.getLeft("client_job");

			String site = "";
			if (client != null) {
				site = client.getDisplay("name");
			}

			if (site.length() == 0) {
				site = "Unknown client";
			}

			if (job_card != null && job_card.has("sequential_nr")) {
				site = job_card.getNumber("sequential_nr") + " " + site;
			}

			String line1;
			if (job.is("scheduled")) {
				line1 = job.getDisplay("date") + " - " + getType(job);	
			} else {
				line1 = getType(job);
			}

			return new String[]{site, line1};
		} else if (getConfiguration() == CONFIGURATION_FIELD_SERVICE) {
		
			AttributeMap client = job.getLeft("client_job");
			
			String header;
			if (client == null) {
				header = "< No client >";
			} else {
				header = client.getDisplay();
			}

			String line1 = job.getDisplay("type");
			Calendar time = job.getTimeCalendar("start_at");

			String line2;
			if (time == null) {
				line2 = "";
			} else {
				line2 = TimeFormat.getShortDate(time) + " " + TimeFormat.getTime(time);
			}

			return new String[]{header, line1, line2};
		} else {
			AttributeMap client = job.getLeft("client_job");
			
			String header, line1;	
			if (client == null) {
				header = "< No client >";
				line1 = "< No address >";
			} else {
				header = client.getDisplay();
				line1 = client.getDisplay("address");
			}
			return new String[]{header, line1};
		}
	}
		
	/**
	 * getConfiguration returns only the four values tested here, so exactly one loader runs. A
	 * loader that finds required links missing adds error rows and returns false, and "Please
	 * synchronize again" is appended after them. On success the instructions and comments are
	 * appended when present.
	 */
	public TableContent buildJobView(AttributeMap job) {
		
		TableContent table = new TableContent();		
		AttributeMap client = null;
		if (job != null) {
			client = job.getLeft("client_job");
		}

		boolean loaded = true;
		if (getConfiguration() == CONFIGURATION_ATM) {
			loaded = loadATMData(job, client, table);
		} else if (getConfiguration() == CONFIGURATION_FIELD_SERVICE) {
			loaded = loadFieldServiceData(job, client, table);
		} else if (getConfiguration() == CONFIGURATION_DEPOSITA) {
			loaded = loadDepositaData(job, client, table);
		} else if (getConfiguration() == CONFIGURATION_DELIVERY) {
			loaded = loadDeliveryData(job, client, table);
		}
		
		if (loaded && job != null) {
			if (job.has("instructions")) {
				table.add(job.getDisplay("instructions"));
			}
			if (job.has("comments")) {
				table.add(job.getDisplay("comments"));
			}
		} else {
			table.add("Please synchronize again");
		}
		
		return table;
	}
	
	/**
	 * Checks both links before returning, so a null job adds two rows: one for the job and one for
	 * the client, which is always null when the job is.
	 */
	private boolean loadJobAndClient(AttributeMap job, AttributeMap client, TableContent table) {
		
		boolean error = false;
		
		if (job == null) {
			error = true;
			table.add("Missing job information.");
			log.warn("Missing job");
		}

		if (client == null) {
			error = true;
			table.add("Missing client information.");
			log.warn("Missing client for job " + (job == null ? "null" : job.getUUID()));
		}
		
		return !error;
	}
	
	/**
	 * Beyond job and client, the ATM view requires a job card; the asset is optional and only adds
	 * site and hardware rows.
	 */
	private boolean loadATMData(AttributeMap job, AttributeMap client, TableContent table) {

		boolean loaded = false;
		
		if (loadJobAndClient(job, client, table)) {
			
			AttributeMap asset = job.getLeft("asset_job");
			AttributeMap jobCard = job.getLeft("job_card_job");
			boolean error = false;
			
			if (jobCard == null) {
				error = true;
				table.add("Missing job card.");
				log.warn("Missing job card for job " + job.getUUID());
			}
			
			if (!error) {
				String fault = job.getString("reported_fault");
				
				String type = getType(job);
				
				table.add("Type", type);
				table.add("Client", client.getDisplay());
				table.add("Status", job.getDisplay("status"));
				if (job.has("eta")) {
					table.add("ETA", TimeFormat.getFullDateTime(job.getTimeCalendar("eta")));
				}
				// On hold is shown only for a positive on_hold_status, so a value of 0 counts as
				// not on hold.
				if (job.has("on_hold_status") && job.getNumber("on_hold_status") > 0) {
					table.add("On Hold", job.getDisplay("on_hold_status"));
				}
				if (fault != null && fault.length() > 0) {
					table.add("Fault", fault);
				}
				if (job.has("created_at")) {
					table.add("Created", TimeFormat.getFullDateTime(job.getTimeCalendar("created_at")));
				}
				if (job.has("completed_at")) {
					table.add("Closed", TimeFormat.getFullDateTime(job.getTimeCalendar("completed_at")));
				}
					
				if (asset != null) {
					table.add("Site", asset.getDisplay("site_name"));
					table.add("Address", asset.getDisplay("site_address"));
					table.add("Custodian", asset.getDisplay("custodian_name"));
					table.add("Phone Number", asset.getDisplay("custodian_contact_number"));
					table.add("Make", asset.getDisplay("make"));
					table.add("Model", asset.getDisplay("model"));
					// The mttr value is in minutes. Examples: 60 gives "1 hour", 120 gives "2
					// hours", 200 gives "3 hours" through integer division because it exceeds 180,
					// and 90 gives "90 minutes".
					if (asset.has("mttr") ) {
						int mttr = asset.getNumber("mttr");
						if (mttr == 60) {
							table.add("MTTR", "1 hour");
						} else if (mttr % 60 == 0 || mttr > 180) {
							table.add("MTTR", (mttr/60) + " hours");
						} else {
							table.add("MTTR", mttr + " minutes");
						}
					}
					if (asset.has("serial_number")) {
						table.add("Serial", asset.getDisplay("serial_number"));
					}
					if (asset.has("terminal_id")) {
						table.add("Terminal", asset.getDisplay("terminal_id"));
					}
				}
			
				loaded = true;		
			}
		}
		
		return loaded;
	}
	
	/**
	 * Like ATM, this view requires a job card; it also reads the card's co_actual_fault and takes
	 * contact rows from the client rather than the asset.
	 */
	private boolean loadDepositaData(AttributeMap job, AttributeMap client, TableContent table) {

		boolean loaded = false;
		
		if (loadJobAndClient(job, client, table)) {
			AttributeMap asset = job.getLeft("asset_job");
			AttributeMap jobCard = job.getLeft("job_card_job");
			
			boolean error = false;

			if (jobCard == null) {
				error = true;
				table.add("Missing job card.");
				log.warn("Missing job card for job " + job.getUUID());
			}
		
			if (!error) {
				String type = getType(job);						
				table.add("Type", type);
				
				table.add("Client", client.getDisplay("name"));
				table.add("Status", job.getDisplay("status"));
				if (job.has("eta")) {
					table.add("ETA", TimeFormat.getFullDateTime(job.getTimeCalendar("eta")));
				}
				if (job.has("on_hold_status") && job.getNumber("on_hold_status") > 0) {
					table.add("On Hold", job.getDisplay("on_hold_status"));
				}
				String fault = job.getString("reported_fault");
				if (fault != null && fault.length() > 0) {
					table.add("Reported Fault", fault);
				}
				// jobCard cannot be null here because error would have been set.
				String actualFault = jobCard.getString("co_actual_fault");
				if (actualFault != null && actualFault.length() > 0) {
					table.add("Actual Fault", actualFault);
				}
				
				if (job.has("created_at")) {
					table.add("Created", TimeFormat.getFullDateTime(job.getTimeCalendar("created_at")));
				}
				if (job.has("completed_at")) {
					table.add("Closed", TimeFormat.getFullDateTime(job.getTimeCalendar("completed_at")));
				}
				
				table.add("Contact Person", client.getDisplay("contact_person"));
				table.add("Contact Number", client.getDisplay("contact_number"));
				table.add("Address", client.getDisplay("address"));			
		
				if (asset != null) {
					table.add("Model", asset.getDisplay("model"));
					if (asset.has("serial_number")) {
						table.add("Serial", asset.getDisplay("serial_number"));
					}
				}
				
				loaded = true;
			}
		}
		
		return loaded;
	}
	
	/**
	 * Field service needs only job and client.
	 */
	private boolean loadFieldServiceData(AttributeMap job, AttributeMap client, TableContent table) {
		
		boolean loaded = false;
		
		if (loadJobAndClient(job, client, table)) {
			
			String type = getType(job);
			
			table.add("Type", type);
			table.add("Client", client.getDisplay());
			table.add("Status", job.getDisplay("status"));
			if (job.has("start_at")) {
				table.add("Time", TimeFormat.getFullDateTime(job.getTimeCalendar("start_at")));		
			}
			table.add("Address", client.getDisplay("address"));
			table.add("Phone Number", client.getDisplay("contact_number"));

			loaded = true;
		}
		
		return loaded;
	}
	
	/**
	 * Delivery shows the type only when present and always renders the job's "date" attribute as a
	 * short date.
	 */
	private boolean loadDeliveryData(AttributeMap job, AttributeMap client, TableContent table) {
		
		boolean loaded = false;
		
		if (loadJobAndClient(job, client, table)) {

			if (job.has("type")) {
				table.add("Type", job.getDisplay("type"));
			}
			
			table.add("Client", client.getDisplay());
			table.add("Status", job.getDisplay("status"));
			String dtString = TimeFormat.getShortDate(job.getDateCalendar("date"));
			table.add("Date", dtString);
			table.add("Address", client.getDisplay("address"));
			table.add("Phone Number", client.getDisplay("contact_number"));

			loaded = true;
		}
		
		return loaded;
	}
}
