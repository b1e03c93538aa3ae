/*
 * Stands in for the company's server, which cannot be had here: its data, kept in
 * memory. Every change gets the next update id, so that phones fetch it on their next
 * sync; deleted objects stay behind as tombstones with their own update id. The
 * entries are kept in the order of their update ids.
 */
package com.brinorio.server;

import com.brinorio.data.UUID;
import com.brinorio.messages.Attribute;
import com.brinorio.messages.CRUD;
import com.brinorio.messages.DataRequest;
import com.brinorio.messages.DataResponse;
import com.brinorio.messages.Item;
import com.brinorio.messages.Metadata;
import com.brinorio.messages.ObjectRange;
import com.brinorio.messages.RangeHash;
import com.brinorio.messages.Relationship;
import com.brinorio.messages.RelationshipType;
import com.brinorio.messages.Stf;
import com.brinorio.messages.StfMessage;
import com.brinorio.messages.SyncObject;
import com.brinorio.messages.SyncRequest;
import com.brinorio.messages.SyncResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerData {

	private static class Entry {
		String type;
		long updateId;
		byte[] data;
		int hash;
		boolean deleted;
	}

	private long lastUpdateId = 0;
	private final Map<UUID, Entry> entries = new LinkedHashMap<UUID, Entry>();
	private final Map<UUID, Item> items = new HashMap<UUID, Item>();
	private final Map<String, RelationshipType> relationships = new HashMap<String, RelationshipType>();
	private final Map<UUID, Set<Long>> processed = new HashMap<UUID, Set<Long>>();
	private final List<StfMessage> received = new ArrayList<StfMessage>();

	/** Stores an object of the generic cache (a type starting with _) */
	public synchronized void put(UUID id, String type, byte[] data) {
		Entry entry = new Entry();
		entry.type = type;
		entry.updateId = ++lastUpdateId;
		entry.data = data;
		entry.hash = Arrays.hashCode(data);
		entries.remove(id);
		entries.put(id, entry);
	}

	public synchronized void putMetadata(Metadata metadata) {
		for (int i = 0; i < metadata.getRelationshipsCount(); i++) {
			RelationshipType rel = metadata.getRelationships(i);
			relationships.put(rel.getName(), rel);
		}
		put(UUID.create(), "_metadata", metadata.toBytes());
	}

	public synchronized void putItem(Item item) {
		UUID id = UUID.from(item.getId());
		items.put(id, item);
		put(id, item.getType(), item.toBytes());
	}

	public synchronized Item getItem(UUID id) {
		return items.get(id);
	}

	/** Deletes an object; phones remove it on their next sync */
	public synchronized void delete(UUID id) {
		Entry entry = entries.get(id);
		if (entry != null && !entry.deleted) {
			items.remove(id);
			entry.deleted = true;
			entry.data = null;
			entry.updateId = ++lastUpdateId;
			entries.remove(id);
			entries.put(id, entry);
		}
	}

	/** The store-and-forward messages received, in order */
	public synchronized List<StfMessage> getReceived() {
		return new ArrayList<StfMessage>(received);
	}

	private boolean inRange(Entry entry, ObjectRange range) {
		return entry.updateId >= range.getStart() && (range.getEnd() == 0 || entry.updateId < range.getEnd());
	}

	/** The entries in the range; they are kept in the order of their update ids */
	private List<Map.Entry<UUID, Entry>> inUpdateOrder(ObjectRange range) {
		List<Map.Entry<UUID, Entry>> list = new ArrayList<Map.Entry<UUID, Entry>>();
		for (Map.Entry<UUID, Entry> e : entries.entrySet()) {
			if (inRange(e.getValue(), range)) {
				list.add(e);
			}
		}
		return list;
	}

	/** Answers a phone's sync request: hashes, the data asked for and the processed messages */
	public synchronized SyncResponse sync(UUID enrollment, SyncRequest request, long serverTime) {
		SyncResponse response = new SyncResponse();
		response.setServerTime(serverTime / 1000);

		for (int i = 0; i < request.getHashChecksCount(); i++) {
			ObjectRange range = request.getHashChecks(i);
			int hash = 0;
			int count = 0;
			for (Entry entry : entries.values()) {
				if (!entry.deleted && inRange(entry, range)) {
					hash += entry.hash;
					count++;
				}
			}
			RangeHash rangeHash = new RangeHash();
			rangeHash.setRange(range);
			rangeHash.setHash(hash);
			rangeHash.setObjectCount(count);
			response.addHashes(rangeHash);
		}

		for (int i = 0; i < request.getDataRequestsCount(); i++) {
			DataRequest dataRequest = request.getDataRequests(i);
			List<Map.Entry<UUID, Entry>> found = inUpdateOrder(dataRequest.getRange());
			int limit = dataRequest.hasObjectLimit() ? Math.min(dataRequest.getObjectLimit(), found.size()) : found.size();
			DataResponse data = new DataResponse();
			data.setRange(dataRequest.getRange());
			for (Map.Entry<UUID, Entry> e : found.subList(0, limit)) {
				SyncObject object = new SyncObject();
				object.setId(e.getKey().getBytes());
				object.setType(e.getValue().type);
				object.setUpdateId(e.getValue().updateId);
				object.setDeleted(e.getValue().deleted);
				object.setData(e.getValue().data);
				object.setHash(e.getValue().hash);
				data.addObjects(object);
			}
			if (limit < found.size()) {
				data.setMoreData(true);
				data.setRemainingObjects(found.size() - limit);
			}
			response.addData(data);
		}

		Set<Long> done = processedBy(enrollment);
		for (int i = 0; i < request.getStfIdsCount(); i++) {
			if (done.contains(request.getStfIds(i))) {
				response.addProcessedIds(request.getStfIds(i));
			}
		}
		return response;
	}

	private Set<Long> processedBy(UUID enrollment) {
		Set<Long> done = processed.get(enrollment);
		if (done == null) {
			done = new HashSet<Long>();
			processed.put(enrollment, done);
		}
		return done;
	}

	/** Takes a phone's store-and-forward messages, each once; a CRUD changes the objects */
	public synchronized void receive(UUID enrollment, Stf stf) {
		for (int i = 0; i < stf.getMessageCount(); i++) {
			StfMessage message = stf.getMessage(i);
			if (processedBy(enrollment).add(message.getId())) {
				if (message.getType() == StfMessage.CRUD) {
					apply(CRUD.fromBytes(message.getMessage()));
				}
				received.add(message);
			}
		}
	}

	private void apply(CRUD crud) {
		Set<Item> changed = new LinkedHashSet<Item>();
		for (int i = 0; i < crud.getCreateCount(); i++) {
			Item create = crud.getCreate(i);
			Item item = new Item();
			item.setId(create.getId());
			item.setType(create.getType());
			items.put(UUID.from(item.getId()), item);
			setAttributes(item, create);
			changed.add(item);
		}
		for (int i = 0; i < crud.getUpdateCount(); i++) {
			Item update = crud.getUpdate(i);
			Item item = items.get(UUID.from(update.getId()));
			if (item != null) {
				setAttributes(item, update);
				changed.add(item);
			}
		}
		for (int i = 0; i < crud.getClearCount(); i++) {
			Item item = items.get(UUID.from(crud.getClear(i).getRight()));
			if (item != null) {
				removeRelationships(item, crud.getClear(i).getName());
				changed.add(item);
			}
		}
		for (int i = 0; i < crud.getAddCount(); i++) {
			Relationship add = crud.getAdd(i);
			Item item = items.get(UUID.from(add.getRight()));
			if (item != null) {
				RelationshipType type = relationships.get(add.getName());
				if (type == null || type.getType() == RelationshipType.ONE_TO_MANY) {
					removeRelationships(item, add.getName());
				}
				Relationship link = new Relationship();
				link.setName(add.getName());
				link.setLeft(add.getLeft());
				item.addRelationship(link);
				changed.add(item);
			}
		}
		for (Item item : changed) {
			putItem(item);
		}
		for (int i = 0; i < crud.getRemoveCount(); i++) {
			delete(UUID.from(crud.getRemove(i)));
		}
	}

	/** Sets the attributes of the change on the item; a null value removes one */
	private static void setAttributes(Item item, Item change) {
		for (int i = 0; i < change.getAttributeCount(); i++) {
			Attribute attribute = change.getAttribute(i);
			for (int j = item.getAttributeCount() - 1; j >= 0; j--) {
				if (item.getAttribute(j).getKey().equals(attribute.getKey())) {
					item.getAttributeVector().removeElementAt(j);
				}
			}
			if (attribute.getValue().getType() != 0) {
				item.addAttribute(attribute);
			}
		}
	}

	private static void removeRelationships(Item item, String name) {
		for (int j = item.getRelationshipCount() - 1; j >= 0; j--) {
			if (item.getRelationship(j).getName().equals(name)) {
				item.getRelationshipVector().removeElementAt(j);
			}
		}
	}
}
