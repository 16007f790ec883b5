/*
 * Singleton that runs the same command handling as the service without being an Android service,
 * using a Context supplied by the caller. A caller gets it with getInstance and calls setContext
 * to store the context and build the cache, queue, processor and device info. After that, the
 * caller passes intents to onCommand. Commands record events into a cache of six before queueing
 * and sending, send device reports along with up to four older records, or flush everything.
 * Unlike the service, nothing is written to disk when the network is down or sending is not
 * allowed; only failed sends reported to onSendResult go back to disk.
 */
package com.peldavex.sdk.stat.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peldavex.sdk.stat.core.DeviceInfo;
import com.peldavex.sdk.stat.core.PacketBuilder;
import com.peldavex.sdk.stat.core.StatCache;
import com.peldavex.sdk.stat.core.StatEnvironment;
import com.peldavex.sdk.stat.core.StatProcessor;
import com.peldavex.sdk.stat.core.StatQueue;
import com.peldavex.sdk.stat.core.StatSender;
import com.peldavex.sdk.stat.model.StatEvent;
import com.peldavex.sdk.stat.model.StatRecord;
import com.peldavex.sdk.stat.util.NetworkUtil;

import java.util.Date;
import java.util.List;

public class StatManager implements StatCallback {

    /**
     * Uses the same tag as the service, so log lines from the two cannot be told apart by tag.
     */
    static final String TAG = "MobStatService";
    private StatQueue<StatRecord> queue;
    private StatCache cache;
    private StatCache pendingCache;
    private StatProcessor sender;
    private long startTime;
    private DeviceInfo phoneInfo;
    private int devStatPhase = 0;
    public Context context;
    boolean initialized = false;
    static StatManager instance;

    /**
     * Created on the first call; every later call returns that same instance.
     */
    public static StatManager getInstance() {
        if (instance == null)
            instance = new StatManager();

        return instance;
    }

    /**
     * Keeps the first context stored; later calls do not replace it unless release has cleared it.
     */
    public void setContext(Context context) {
        if (this.context == null)
            this.context = context;

        // init runs before initialized is set, so the first call builds everything and any later
        // call returns from init at once.
        init();
        initialized = true;
    }

    public void init() {
        if (initialized) return;

        if (cache == null) cache = new StatCache();
        if (pendingCache == null) pendingCache = new StatCache();
        phoneInfo = new DeviceInfo();
        phoneInfo.setContext(context);
        StatEnvironment.getInstance().setPhoneInfo(phoneInfo);
        queue = new StatQueue<>();
        sender = new StatProcessor();
        sender.setCallback(this);
    }

    public int onCommand(Intent intent) {
        dispatchCommand(intent);

        // Always returns 0, whatever the command did.
        return 0;
    }

    private void dispatchCommand(Intent intent) {
        // A missing cmd gives -1 and does nothing; codes 1001, 1000 and 999 act as they do in the
        // service.
        int cmd = intent.getIntExtra("cmd", -1);
        String type = intent.getStringExtra("t");
        String val = intent.getStringExtra("v");
        Log.d(TAG, "cmd:" + cmd + " type;" + type + " val:"+val);
        switch (cmd) {
            case 1001: // record event
                recordEvent(type, val);
                break;
            case 1000: // record dev stat
                Log.d(TAG, "cmd dev stat1......." + devStatPhase);
                // The phase alternates as in the service: only device stats that arrive at phase 0
                // also add an event.
                recordDevStat(type, val);
                // the event is also recorded only on every other dev stat
                if (devStatPhase >= 1) {
                    devStatPhase = 0;
                    return;
                }
                Log.d(TAG, "cmd dev stat2......." + devStatPhase);
                devStatPhase = 1;
                recordEvent(type, val);
                break;
            case 999: // flush
                flushAll();
                devStatPhase = 0;
                break;
            default:
        }
    }

    private void flushAll() {
        Log.d("StatSender", "refresh before exit");
        // Exceptions from queueing, the network check or sending are logged and dropped, so they
        // are not passed to the caller.
        try {
            //没网情况下，先不处理
            sender.addRecord(queue, cache);
            // When offline, queued records stay in memory and are not saved.
            if (NetworkUtil.isNetworkAvailable(context) && NetworkUtil.isSendAllowed(context)) {
                while (queue.isNotEmpty()) {
                    Log.d("StatSender", "try send data.........");
                    sender.trySend(queue);
                }
            }
        } catch (Exception ex) {
            Log.e("", "ex:" + ex);
        }

    }

    private void recordEvent(String k, String v) {
        if (k == null || v == null) return;

        // The threshold matches the service: with six cached, the seventh call hands them to the
        // queue before adding itself. When offline, nothing is sent or saved here.
        if (cache.size() >= 6) {
            Log.d("", "try to send data or save data...." + new Date());
            // push to queue
            sender.addRecord(queue, cache);
            // send in network
            if (NetworkUtil.isNetworkAvailable(context) && NetworkUtil.isSendAllowed(context)) {
                sender.trySend(queue);
            }
        }

        // record current event
        cache.addStat(k, v);
    }

    private void recordDevStat(String k, String v) {
        if (k == null || v == null) return;

        Log.d("", "come a dev stat....");
        StatEvent stat = new StatEvent();
        stat.type = k;
        stat.key = v;
        stat.time = new Date();
        // report is null if building fails; the exception is only printed.
        StatRecord report = null;
        try {
            report = PacketBuilder.buildDeviceReady(stat);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // load old stats
        loadOldStats();
        //record current dev stat include old
        if (NetworkUtil.isNetworkAvailable(context) && NetworkUtil.isSendAllowed(context)) {
            // Only when online is anything sent; offline, the report is dropped and the records
            // loaded from disk stay queued.
            StatSender.send(report, this);
            sendOldStats();
        }
    }

    private void sendOldStats() {
        // Sends at most four queued records and stops once pop returns null.
        for (int j = 0; j < 4; j++) {
            StatRecord rec = queue.pop();
            if (rec == null) break;
            Log.d("CoreProcessor", "sendOldStat>>>>" + rec);
            StatSender.send(rec, this);
        }
    }

    private void loadOldStats() {
        sender.getDiskOldStat(queue);
    }

    @Override
    public void onSendResult(StatRecord req, int code) {
        Log.d("", "send is result:" + code);

        if (req == null) return;

        // Success (code 0) deletes the stored copy; any other code saves the record to disk.
        if (code == 0) {// success
            sender.deleteOldFile(req);
            return;
        }

        sender.refreshToDisk(req);
    }

    /**
     * After this, setContext can store a new context, but init does not run again because
     * initialized stays true.
     */
    public void release() {
        context = null;
    }

    /**
     * The remaining callbacks are empty; only onSendResult is acted on.
     */
    @Override public void success(List<StatEvent> list) { }
    @Override public void onEvent(String key, int uid, String val) { }
    @Override public void onDevEvent(String key, String val) { }
    @Override public void onBatchResult(List<StatEvent> events, int result) { }
}
