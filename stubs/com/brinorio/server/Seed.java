/*
 * Stands in for the company's server, which cannot be had here: the data it starts
 * with. One user with an enrolment key; clients, assets and a few jobs over several
 * days and statuses; the metadata of their types; a workforce tree, a job tree and an
 * "other" tree; and the field-service configuration that names the last two.
 */
package com.brinorio.server;

import static com.brinorio.MetadataUtils.createMockType;
import static com.brinorio.MetadataUtils.createRelationship;
import static com.brinorio.MetadataUtils.date;
import static com.brinorio.MetadataUtils.decimal;
import static com.brinorio.MetadataUtils.list;
import static com.brinorio.MetadataUtils.numeric;
import static com.brinorio.MetadataUtils.text;

import com.brinorio.TimeFormat;
import com.brinorio.android.AndroidFieldServiceConfiguration;
import com.brinorio.data.UUID;
import com.brinorio.messages.DataType;
import com.brinorio.messages.FieldServiceMeta;
import com.brinorio.messages.Item;
import com.brinorio.messages.Metadata;
import com.brinorio.messages.Node;
import com.brinorio.messages.NodeArgs;
import com.brinorio.messages.Relationship;
import com.brinorio.messages.RelationshipType;
import com.brinorio.messages.Revision;
import com.brinorio.objects.AttributeMap;
import com.ponderingpanda.protobuf.Message;
import com.ponderingpanda.protobuf.ProtoUtil;

public class Seed {

	private final ServerData data;
	private final long enrollmentKey = 4711;
	private final UUID userId = UUID.create();

	Seed(ServerData data) {
		this.data = data;
		data.putMetadata(metadata());
		objects();
		trees();
	}

	public long getEnrollmentKey() {
		return enrollmentKey;
	}

	public UUID getUserId() {
		return userId;
	}

	public String getUserName() {
		return "Alex Field";
	}

	public String getPostNumber() {
		return "P-17";
	}

	public String getUserType() {
		return "technician";
	}

	private static Metadata metadata() {
		DataType tags = list("Cuts", "Burns", "Falls");
		tags.setType(DataType.ENUM_SET);
		Metadata meta = new Metadata();
		meta.addObjectTypes(createMockType("user", "name", text(), "phone", text(3)));
		meta.addObjectTypes(createMockType("client", "name", text(), "address", text(), "contact_number", text(3),
				"latitude", decimal(), "longitude", decimal()));
		meta.addObjectTypes(createMockType("asset", "site_name", text(), "barcode", text(), "make", text(), "model", text(),
				"site_address", text(), "custodian_name", text(), "custodian_contact_number", text(3)));
		meta.addObjectTypes(createMockType("recurring_job", "name", text(), "order", numeric()));
		meta.addObjectTypes(createMockType("job_card", "sequential_nr", numeric()));
		meta.addObjectTypes(createMockType("job", "type", list("Delivery", "Collection", "Repair"),
				"status", list("New", "Accepted", "On route", "Arrived", "Busy", "Done"), "date", date(false),
				"instructions", text(5), "comments", text(5)));
		meta.addObjectTypes(createMockType("report", "title", text(0, 3, 40), "count", numeric(0, 100), "cost", decimal(),
				"visit_date", date(false), "visit_time", date(true), "injuries", tags));
		meta.addObjectTypes(createMockType("inspection", "barcode", text(), "latitude", decimal(), "longitude", decimal(),
				"horizontal_accuracy", decimal(), "gps_timestamp", date(true)));
		for (String[] rel : new String[][] { { "client", "job" }, { "asset", "job" }, { "job_card", "job" },
				{ "recurring_job", "job" }, { "client", "inspection" }, { "asset", "inspection" } }) {
			meta.addRelationships(createRelationship(rel[0], rel[1]));
		}
		meta.getRelationships(meta.getRelationshipsCount() - 1).setType(RelationshipType.MANY_TO_MANY);
		return meta;
	}

	private Item item(UUID id, String type, Object... attributes) {
		Item item = new Item();
		item.setId(id.getBytes());
		item.setType(type);
		for (int i = 0; i + 1 < attributes.length; i += 2) {
			item.addAttribute(AttributeMap.createAttribute((String) attributes[i], attributes[i + 1]));
		}
		return item;
	}

	private static void link(Item item, String name, UUID left) {
		Relationship rel = new Relationship();
		rel.setName(name);
		rel.setLeft(left.getBytes());
		item.addRelationship(rel);
	}

	private UUID put(Item item) {
		data.putItem(item);
		return UUID.from(item.getId());
	}

	private static java.util.Date day(int offset) {
		return TimeFormat.getDayFromOffset(offset).getTime();
	}

	private void objects() {
		put(item(userId, "user", "name", getUserName(), "phone", "021 555 0100"));
		UUID acme = put(item(UUID.create(), "client", "name", "Acme Bakery", "address", "12 Main Road",
				"contact_number", "021 555 0101", "latitude", -33.92f, "longitude", 18.42f));
		UUID books = put(item(UUID.create(), "client", "name", "Bright Books", "address", "4 Long Street"));
		UUID oven = put(item(UUID.create(), "asset", "site_name", "Acme depot", "barcode", "A-1001", "make", "Coldline",
				"model", "C200", "site_address", "1 Dock Road", "custodian_name", "Sam Keeper",
				"custodian_contact_number", "021 555 0199"));
		put(item(UUID.create(), "asset", "site_name", "Books store room", "barcode", "A-1002", "make", "Shelfit", "model", "S1"));
		UUID morning = put(item(UUID.create(), "recurring_job", "name", "Morning round", "order", 1));
		UUID afternoon = put(item(UUID.create(), "recurring_job", "name", "Afternoon round", "order", 2));

		// client, recurring job (or null), day, status, type
		Object[][] jobs = { { acme, afternoon, 0, 0, 0 }, { books, morning, 0, 1, 1 }, { acme, null, 0, 0, 2 },
				{ books, null, 0, 5, 0 }, { acme, morning, -1, 5, 0 }, { books, afternoon, 1, 0, 1 } };
		for (int i = 0; i < jobs.length; i++) {
			UUID card = put(item(UUID.create(), "job_card", "sequential_nr", 101 + i));
			Item job = item(UUID.create(), "job", "type", jobs[i][4], "status", jobs[i][3], "date", day((Integer) jobs[i][2]),
					"instructions", "Ring at the back door");
			link(job, "client_job", (UUID) jobs[i][0]);
			link(job, "job_card_job", card);
			if (jobs[i][1] != null) {
				link(job, "recurring_job_job", (UUID) jobs[i][1]);
			} else {
				link(job, "asset_job", oven);
			}
			put(job);
		}
	}

	private static Node node(Revision tree, int type, String text, Message args) {
		Node node = new Node();
		node.setId(UUID.create().getBytes());
		node.setType(type);
		node.setText(text);
		if (args != null) {
			node.setArgs(ProtoUtil.messageToBytes(args));
		}
		tree.addNode(node);
		return node;
	}

	/** Makes the nodes follow one another; a node with several next nodes branches */
	private static void next(Node node, Node... next) {
		for (Node n : next) {
			node.addNextNode(n.getId());
		}
	}

	private static Revision tree(int type, String crudType) {
		Revision tree = new Revision();
		tree.setId(UUID.create().getBytes());
		tree.setType(type);
		if (crudType != null) {
			tree.setCrudType(crudType);
		}
		return tree;
	}

	private static NodeArgs.Start start(boolean create) {
		NodeArgs.Start start = new NodeArgs.Start();
		start.setCreate(create);
		return start;
	}

	private static NodeArgs.Type type(String name) {
		NodeArgs.Type type = new NodeArgs.Type();
		type.setName(name);
		return type;
	}

	private static NodeArgs.SetAttribute ask(String attribute) {
		NodeArgs.SetAttribute args = new NodeArgs.SetAttribute();
		args.setAttribute(attribute);
		args.setUserInput(true);
		return args;
	}

	/** A node of the parent tree that runs the CRUD tree from its start node to its finish node */
	private static Node subtree(Revision parent, String text, Revision tree, Node start, Node finish) {
		NodeArgs.Subtree args = new NodeArgs.Subtree();
		args.setSubtree(tree.getId());
		args.setStartNode(start.getId());
		args.addFinishNodes(finish.getId());
		return node(parent, 5, text, args);
	}

	private void publish(Revision tree) {
		data.put(UUID.from(tree.getId()), "_tree_revision", tree.toBytes());
	}

	private void trees() {
		// a report: text, number, decimal, date, date-time and a choice that branches to a multiple choice
		Revision report = tree(Revision.CRUD, "report");
		Node reportStart = node(report, 1, "Visit report", start(true));
		Node title = node(report, 6, "Title of the visit", ask("title"));
		Node count = node(report, 6, "How many people were there?", ask("count"));
		Node cost = node(report, 6, "Cost of the visit", ask("cost"));
		Node visitDate = node(report, 6, "Date of the visit", ask("visit_date"));
		Node visitTime = node(report, 6, "Time of arrival", ask("visit_time"));
		Node hurt = node(report, 4, "Was anyone hurt?", list("No", "Yes"));
		Node injuries = node(report, 6, "Which injuries?", ask("injuries"));
		Node reportEnd = node(report, 2, "", null);
		next(reportStart, title);
		next(title, count);
		next(count, cost);
		next(cost, visitDate);
		next(visitDate, visitTime);
		next(visitTime, hurt);
		next(hurt, reportEnd, injuries);
		next(injuries, reportEnd);

		// an inspection: client, assets, tag, signature, picture and location
		Revision inspection = tree(Revision.CRUD, "inspection");
		Node inspectionStart = node(inspection, 1, "Inspection", start(true));
		Node client = node(inspection, 17, "Which client?", type("client"));
		Node related = node(inspection, 9, "", type("client_inspection"));
		NodeArgs.ObjectRelationship assetsArgs = new NodeArgs.ObjectRelationship();
		assetsArgs.setType("inspection");
		assetsArgs.setRelationship("asset_inspection");
		Node assets = node(inspection, 35, "Which assets were inspected?", assetsArgs);
		Node tag = node(inspection, 13, "Scan the new tag", new NodeArgs.ScanArgs());
		Node tagUsed = node(inspection, 3, "This tag is in use. Please scan another one.", null);
		Node signature = node(inspection, 27, "Client signature", null);
		Node picture = node(inspection, 25, "Photograph the site", null);
		Node gallery = node(inspection, 26, "Pictures of the site", type("inspection"));
		Node location = node(inspection, 29, "", new NodeArgs.CaptureLocation());
		Node inspectionEnd = node(inspection, 2, "", null);
		next(inspectionStart, client);
		next(client, related);
		next(related, assets);
		next(assets, tag);
		next(tag, signature, tagUsed);
		next(tagUsed, tag);
		next(signature, picture);
		next(picture, gallery);
		next(gallery, location);
		next(location, inspectionEnd);

		// the workforce app's root tree
		Revision workforce = tree(Revision.ROOT, null);
		Node newReport = node(workforce, 1, "New report", null);
		Node intro = node(workforce, 3, "Please record the visit.", null);
		Node reportSubtree = subtree(workforce, "", report, reportStart, reportEnd);
		Node done = node(workforce, 3, "The report is complete.", null);
		Node reportSaved = node(workforce, 2, "Report saved", null);
		next(newReport, intro);
		next(intro, reportSubtree);
		next(reportSubtree, done);
		next(done, reportSaved);
		Node inspect = node(workforce, 1, "Inspect a site", null);
		Node inspectionSubtree = subtree(workforce, "", inspection, inspectionStart, inspectionEnd);
		Node inspectionSaved = node(workforce, 2, "Inspection saved", null);
		next(inspect, inspectionSubtree);
		next(inspectionSubtree, inspectionSaved);

		// the job tree: the job's details, then a new status for it
		Revision jobUpdate = tree(Revision.CRUD, "job");
		Node jobStart = node(jobUpdate, 1, "Update job", start(false));
		Node status = node(jobUpdate, 6, "New status", ask("status"));
		Node jobEnd = node(jobUpdate, 2, "", null);
		next(jobStart, status);
		next(status, jobEnd);
		Revision job = tree(Revision.SUBTREE, null);
		NodeArgs.ShowAttributes show = new NodeArgs.ShowAttributes();
		show.setType("job");
		for (String attribute : new String[] { "type", "status", "date", "instructions" }) {
			show.addAttributes(attribute);
		}
		Node startJob = node(job, 1, "Start job", null);
		Node details = node(job, 7, "Job details", show);
		Node jobSubtree = subtree(job, "", jobUpdate, jobStart, jobEnd);
		Node jobUpdated = node(job, 2, "Job updated", null);
		next(startJob, details);
		next(details, jobSubtree);
		next(jobSubtree, jobUpdated);

		// the other tree, for work outside the job list
		Revision other = tree(Revision.SUBTREE, null);
		Node fault = node(other, 1, "Report a fault", null);
		Node describe = node(other, 4, "Describe the fault", text());
		Node faultSent = node(other, 2, "Fault reported", null);
		next(fault, describe);
		next(describe, faultSent);
		Node stock = node(other, 1, "Request stock", null);
		Node depot = node(other, 3, "Stock requests go to the depot.", null);
		Node stockSent = node(other, 2, "Request sent", null);
		next(stock, depot);
		next(depot, stockSent);

		for (Revision tree : new Revision[] { report, inspection, workforce, jobUpdate, job, other }) {
			publish(tree);
		}

		FieldServiceMeta config = new FieldServiceMeta();
		config.setCompleteStatus(5);
		config.setScheduleConfiguration(FieldServiceMeta.DATE);
		config.setJobTreeRevisionId(job.getId());
		config.setOtherTreeRevisionId(other.getId());
		data.put(UUID.create(), AndroidFieldServiceConfiguration.META_IDENTIFIER, config.toBytes());
	}
}
