/*
 * Defines a store that synchronization fills from the server: updates and deletes arrive between
 * startUpdate and finalizeUpdate, clearRange drops objects not listed, and calculateHash reports
 * hashes over update-id ranges.
 */
package com.brinorio.cache;

import com.brinorio.data.UUID;
import com.brinorio.messages.RangeHash;

import java.util.Hashtable;

public interface DataStorage {
    void startUpdate();
    void finalizeUpdate();

    void update(String type, UUID id, byte[] data, long updateId, int hash);
    void delete(String type, UUID id);
    void clearRange(long start, long end, Hashtable<UUID,?> exceptions);

    boolean handles(String type, UUID id);

    long lastUpdateId();
    boolean rangeOptimized();
    RangeHash calculateHash(long min, long max);
}
