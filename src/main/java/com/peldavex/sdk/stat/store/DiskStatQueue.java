/*
 * Holds packed StatRecords first in, first out: addDiskStat appends at the tail, and popDiskStat
 * removes from the head, throwing NoSuchElementException when the deque is empty.
 */
package com.peldavex.sdk.stat.store;

import java.util.ArrayDeque;

import com.peldavex.sdk.stat.model.StatEvent;
import com.peldavex.sdk.stat.model.StatRecord;

public class DiskStatQueue {
    public ArrayDeque<StatRecord> diskStats;
    public ArrayDeque<StatEvent> statRecords;

    public DiskStatQueue() {
        diskStats = new ArrayDeque<StatRecord>();

        statRecords = new ArrayDeque<StatEvent>();
    }

    public synchronized void addDiskStat(StatRecord diskStat) {
        diskStats.add(diskStat);
    }

    public synchronized StatRecord popDiskStat() {
        return diskStats.pop();
    }


}
