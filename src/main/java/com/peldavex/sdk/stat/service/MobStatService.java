/*
 * Android service that receives statistic commands as start intents and turns them into cached
 * events, device reports, sends and disk saves. handleCommand reads a command code and two strings
 * from each intent and routes them to recordEvent, recordDevStat or flushAll. Events build up in a
 * StatCache until six are held. The cache is then handed to a StatQueue through StatProcessor and
 * sent when the network is up and sending is allowed, or written to disk otherwise. Send outcomes
 * return through onSendResult, which deletes the stored copy on success and saves the record again
 * on failure. devStatPhase persists across commands and decides whether a device report is also
 * recorded as an event.
 */
package com.peldavex.sdk.stat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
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

public class MobStatService extends Service implements StatCallback {

    static final String TAG = "MobStatService";
    private StatQueue<StatRecord> statQueue;
    private StatCache cache;
    private StatCache pendingCache;
    private StatProcessor sender;
    private long startTime;
    private DeviceInfo phoneInfo;
    /**
     * Only ever 0 or 1; each device-stat command toggles it, and a flush resets it to 0.
     */
    private int devStatPhase = 0;

    public MobStatService() {
    }

    @Override public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onCreate() {
        super.onCreate();
        if (cache == null) cache = new StatCache();
        if (pendingCache == null) pendingCache = new StatCache();
        phoneInfo = new DeviceInfo();
        phoneInfo.setContext(this);
        StatEnvironment.getInstance().setPhoneInfo(phoneInfo);
        statQueue = new StatQueue<>();
        sender = new StatProcessor();
        // Registering this service as the callback lets results of sends made through the
        // processor arrive in onSendResult.
        sender.setCallback(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand(intent);

        // With START_NOT_STICKY, a killed service is not recreated just to receive a null intent,
        // which handleCommand could not read.
        return Service.START_NOT_STICKY;
    }

    private void handleCommand(Intent intent) {
        // A missing cmd extra gives -1, which falls to the empty default branch; a null t or v
        // makes both record methods return at once.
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
                // Trace: at phase 0 the report is handled, the event is recorded and the phase
                // becomes 1; the next call finds phase 1, resets it to 0 and returns without an
                // event.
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
        // Cached events that have not yet been queued are handed over first, so the flush covers
        // them too.
        sender.addRecord(statQueue, cache);
        // if no data can send when exit
        if (!(NetworkUtil.isNetworkAvailable(this) && NetworkUtil.isSendAllowed(this))) {
            // When offline or not allowed to send, the whole queue goes to disk in one call
            // instead of being sent.
            sender.refreshAllToDisk(statQueue);
        } else {
            // Repeats trySend for as long as the queue reports records left.
            while (statQueue.isNotEmpty()) {
                Log.d("StatSender", "try send data.........");
                sender.trySend(statQueue);
            }
        }
    }

    private void recordEvent(String k, String v) {
        if (k == null || v == null) return;

        // The size check runs before the new event is stored: with six cached, the seventh call
        // hands those six on and then adds itself. When offline, only the record popped from the
        // head of the queue is written to disk.
        if (cache.size() >= 6) {
            Log.d("", "try to send data or save data...." + new Date());
            // push to queue
            sender.addRecord(statQueue, cache);
            // send in network
            if (NetworkUtil.isNetworkAvailable(this) && NetworkUtil.isSendAllowed(this))
                sender.trySend(statQueue);
            else
                sender.refreshToDisk(statQueue.pop());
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
        // report stays null if building fails, because the exception is only printed and the flow
        // continues.
        StatRecord report = null;
        try {
            report = PacketBuilder.buildDeviceReady(stat);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // load old stats
        loadOldStats();
        //record current dev stat include old
        if (NetworkUtil.isNetworkAvailable(this) && NetworkUtil.isSendAllowed(this)) {
            // Online, the new report is sent directly and up to four older records follow.
            // Offline, only the new report is saved, and the records queued by loadOldStats stay
            // in the queue.
            StatSender.send(report, this);
            sendOldStats();
        } else {
            sender.refreshToDisk(report);
        }
    }

    private void sendOldStats() {
        // Caps each batch at four records and stops early when pop returns null.
        for (int j = 0; j < 4; j++) {
            StatRecord rec = statQueue.pop();
            if (rec == null) break;
            Log.d("CoreProcessor", "sendOldStat>>>>" + rec);
            StatSender.send(rec, this);
        }
    }

    private void loadOldStats() {
        sender.getDiskOldStat(statQueue);
    }

    @Override
    public void onSendResult(StatRecord req, int code) {
        Log.d("", "send is result:" + code);

        if (req == null) return;

        // Code 0 counts as success and deletes the stored copy; any other code saves the record to
        // disk again.
        if (code == 0) {// success
            sender.deleteOldFile(req);
            return;
        }

        sender.refreshToDisk(req);
    }

    /**
     * The remaining callbacks are empty, so this service acts only on onSendResult.
     */
    @Override public void success(List<StatEvent> list) { }
    @Override public void onEvent(String key, int uid, String val) { }
    @Override public void onDevEvent(String key, String val) { }
    @Override public void onBatchResult(List<StatEvent> events, int result) { }
}
