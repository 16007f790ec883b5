/*
 * Moves stat records between the in-memory event cache, a record queue, the network sender and
 * files on external storage. addRecord turns all cached events into one encoded batch and queues
 * it, and trySend sends the most recently queued record with the stored callback. refreshToDisk
 * and refreshAllToDisk persist records as files. getDiskOldStat reloads those files into a queue,
 * tagging each record with its file name so that deleteOldFile can remove the file later. Every
 * public method except setCallback is synchronized on this instance, so those methods never run
 * concurrently with one another.
 */
package com.peldavex.sdk.stat.core;

import android.util.Log;

import com.peldavex.sdk.stat.model.StatRecord;
import com.peldavex.sdk.stat.service.StatCallback;
import com.peldavex.sdk.stat.util.DigestUtil;
import com.peldavex.sdk.stat.util.FileUtil;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONException;

public final class StatProcessor {

    private Object lock;
    /**
     * Callback handed to StatSender on each send; it is null until setCallback is called.
     */
    private StatCallback callback;

    public synchronized StatRecord addRecord(StatQueue queue, StatCache cache) {
        StatRecord statRecord = null;
        try {
            statRecord = PacketBuilder.buildBatch(cache.getList());
            // The cache is cleared only after the batch is built. If buildBatch throws, the events
            // stay cached, nothing is queued and null is returned.
            cache.clearCache();
            queue.add(statRecord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return statRecord;
    }

    public synchronized void trySend(StatQueue<StatRecord> queue) {

        // check last item
        StatRecord last = queue.pop();
        if (last != null) {
            StatSender.send(last, callback);
        }
    }

    public synchronized void refreshToDisk(StatRecord record) {

        try {

            if (record == null || record.name == null) {
                Log.d("CoreProcessor", "nothing data to refreshToDisk");
                return;
            }

            // The file name is the MD5 of the encoded content, so two records with identical
            // content share one file and the later write replaces the earlier one.
            String key = DigestUtil.md5Strict(record.name);
            String dir = StatEnvironment.getInstance().getCachePath();
            // Without mounted storage the cache path is null and the record is not written.
            if (dir != null) {
                FileUtil.writeFile(dir, key, record.name);
                Log.d("CoreProcessor", "refreshToDisk>>>" + key + "," + record.time);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    public void setCallback(StatCallback callback) {
        this.callback = callback;
    }

    public synchronized void getDiskOldStat(StatQueue queue) {
        if (queue == null) {
            return;
        }
        String cachePath = StatEnvironment.getInstance().getCachePath();
        Log.d("getDiskOldStat","reload old stat data:"+cachePath);
        if (cachePath != null) {
            try {
                File file = new File(cachePath);
                File[] files = file.listFiles();
                if (files == null) {
                    return;
                }
                Log.d("getDiskOldStat","reload old stat data:"+files);
                for (File f : files) {
                    StatRecord record = new StatRecord();
                    // The file name is kept in category so that deleteOldFile can locate the same
                    // file.
                    record.category =  f.getName();
                    record.name = FileUtil.readFile(f);
                    queue.add(record);
                    Log.d("getDiskOldStat","reload old stat data:"+queue);
                }
            } catch (Exception e) {
                Log.d("","No FileList:"+e);
            }
        }
    }

    public synchronized void deleteOldFile(StatRecord record){
        String cache_data_path = StatEnvironment.getInstance().getCachePath();
        File file = new File(cache_data_path + File.separator + record.category);
        if (file.exists()){
            file.delete();
        }
        Log.d("CoreProcessor","deleteOldFile>>>"+file);
    }

    public synchronized void refreshAllToDisk(StatQueue<StatRecord> queue) {
        List<StatRecord> records = queue.toList();
        // toList returns null for an empty queue; in that case nothing is written and nothing is
        // cleared.
        if (records == null) {
            return;
        }

        for (StatRecord record : records) {
            refreshToDisk(record);
        }
        // The queue is emptied after the loop whether or not each write took place.
        queue.clear();
    }


}
