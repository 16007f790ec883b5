/*
 * Buffers statistics events in memory until they are packed or flushed. addStat and
 * addStatWithTime wrap a type and key in a StatEvent stamped with the current Date and put it in
 * the store under a millisecond key. buildDiskStat packs the current list into one StatRecord
 * through PacketBuilder without emptying the store. flushStats serializes each remaining event
 * newest first and then clears the store.
 */
package com.peldavex.sdk.stat.core;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.peldavex.sdk.stat.model.StatEvent;
import com.peldavex.sdk.stat.model.StatRecord;
import com.peldavex.sdk.stat.store.MemoryStatStore;
import com.peldavex.sdk.stat.store.StatStore;
import com.peldavex.sdk.stat.util.DateUtil;

public class StatCache {
    private StatStore<StatEvent> cache = null;
    private Context context;

    public StatCache() {
        cache = new MemoryStatStore();
    }

    public void setContext(Context context) {
        this.context = context;
    }


    public synchronized void addStat(String evType, String evKey) {
        Log.d("MobStatService", "mmCacheTemp.addMobStat>>>"
                + evType + " time:" + System.currentTimeMillis());

        StatEvent ms = new StatEvent();
        ms.type = evType;
        ms.key = evKey;
        ms.time = new Date();
        ms.source = DateUtil.format(ms.time);
        // Events are keyed by the creation millisecond, so a second event added within the same
        // millisecond replaces the first.
        cache.put("" + ms.time.getTime(), ms);
    }


    public synchronized int size() {

        List<StatEvent> ls = cache.getAll();
        int n = 0;

        // A null list from the store counts as 0.
        if (ls != null) {
            n = ls.size();
        }

        return n;
    }

    public synchronized void sendList(List<StatEvent> sendList, String filePath) {

    }

    public synchronized void addStatWithTime(String evType, String evKey, String time) {
        StatEvent ms = new StatEvent();
        ms.type = evType;
        ms.key = evKey;
        ms.time = new Date();
        // source takes the caller's string as given, while time and the key still come from the
        // moment of insertion, and ordering uses that moment.
        ms.source = time;
        cache.put("" + System.currentTimeMillis(), ms);
    }

    public synchronized void flushStats() {
        List<StatEvent> ls = cache.getAll();
        boolean loadStatExisted = false;

        // newest first
        Collections.sort(ls, new Comparator<StatEvent>() {
            @Override
            public int compare(StatEvent lhs, StatEvent rhs) {
                return lhs.time.getTime() > rhs.time.getTime() ? -1 : 1;
            }
        });

        // Every event of type "101", compared ignoring case, is dropped: the first only sets
        // loadStatExisted, and later ones take the first branch.
        for (StatEvent evs : ls) {
            // A JSONException affects only the current event, and the loop goes on.
            try {

                // events of type 101 are skipped
                if (loadStatExisted && evs.type.equalsIgnoreCase("101")) {
                    continue;
                } else if (evs.type.equalsIgnoreCase("101")) {
                    loadStatExisted = true;
                    continue;
                }

                evs.type.equalsIgnoreCase("");

                JSONObject jsonObject = toJson(evs);

                encodeString(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This also clears the dropped events; an event with a null type throws
        // NullPointerException out of the loop first, which leaves the store intact.
        cache.clear();


    }

    JSONObject toJson(StatEvent evs) throws JSONException {
        JSONObject jsonObject = new JSONObject();


        return jsonObject;
    }

    /**
     * Null is returned when buildBatch throws JSONException, and the store is left untouched
     * either way.
     */
    public StatRecord buildDiskStat() {
        StatRecord diskStat = null;
        try {
            List<StatEvent> list = getList();

            diskStat = PacketBuilder.buildBatch(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return diskStat;
    }

    public List<StatEvent> getList() {
        return cache.getAll();
    }


    public void clearCache() {
        Log.d("", "mmCacheTemp.getList()>>>" + cache.getAll());
        cache.clear();
    }

    String encodeString(String content) {


        return null;
    }

    public String getSessionId() {


        return null;
    }
}
