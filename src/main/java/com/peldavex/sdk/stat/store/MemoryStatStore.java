/*
 * Keeps StatEvents in a concurrent map under caller-chosen keys, with each method synchronized on
 * the store; getAll copies the values into a new list sorted newest first by each event's time.
 */
package com.peldavex.sdk.stat.store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.peldavex.sdk.stat.model.StatEvent;

public final class MemoryStatStore implements StatStore<StatEvent> {
    /**
     * ConcurrentHashMap rejects null keys and null values with NullPointerException.
     */
    private Map<String, StatEvent> records = new ConcurrentHashMap<>();

    public MemoryStatStore() {
    }

    @Override
    public synchronized void put(String key, StatEvent element) {
        records.put(key, element);
    }

    @Override
    public synchronized StatEvent remove(String key) {
        return records.remove(key);
    }

    @Override
    public synchronized StatEvent get(String key) {

        return records.get(key);
    }

    @Override
    public synchronized List<StatEvent> getAll() {
        Set<Map.Entry<String, StatEvent>> entries = records.entrySet();
        List<StatEvent> list = new ArrayList<StatEvent>();

        // The returned list is a separate copy, so callers can sort or iterate it while others put
        // or clear; every element needs a non-null time for the sort.
        for (Map.Entry<String, StatEvent> e : entries) {
            list.add(e.getValue());
        }

        // newest first
        Collections.sort(list, new Comparator<StatEvent>() {
            @Override
            public int compare(StatEvent lhs, StatEvent rhs) {
                return lhs.time.getTime() > rhs.time.getTime() ? -1 : 1;
            }
        });


        return list;
    }

    @Override
    public synchronized void clear() {
        records.clear();
    }

}
