/*
 * Sends one packed StatRecord to the stats server on a pool thread and reports the outcome. send
 * builds a task holding the record and callback and hands it to ThreadExecutor. run sends the
 * record's name string to the server's mobStat path and reads the reply, decoding it with
 * RequestCodec only for the log. It then calls back with 0 on success or -1 on any exception.
 */
package com.peldavex.sdk.stat.core;

import android.util.Log;

import java.io.InputStream;

import com.peldavex.mobile.crypto.RequestCodec;
import com.peldavex.sdk.stat.model.StatRecord;
import com.peldavex.sdk.stat.net.HttpUtil;
import com.peldavex.sdk.stat.service.StatCallback;
import com.peldavex.sdk.stat.util.StreamUtil;
import com.peldavex.sdk.stat.util.ThreadExecutor;

public class StatSender implements Runnable {
    private StatRecord diskStat;
    private StatCallback callback;

    public void setDiskStat(StatRecord diskStat) {
        this.diskStat = diskStat;
    }

    public void setCallBack(StatCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Log.d("StatSender", "send data now........" + diskStat.name);
        try {
            // A record with a null name ends the task without calling the callback.
            if(diskStat == null || diskStat.name == null){
                Log.d("StatSender", "diskStat is null");
                return;
            }

            HttpUtil httpUtil = new HttpUtil();

            // The host is the setting "peldavex.server", by default the server stand-in on this machine.
            InputStream is = httpUtil.sendRequest(System.getProperty("peldavex.server", "http://127.0.0.1:8765") + "/k3dxapi/mobStat", diskStat.name);

            // readBytes returns null for a null stream, and new String(null) then throws, which
            // lands in the catch and reports -1; the bytes are decoded with the platform default
            // charset.
            String result = new String(StreamUtil.readBytes(is));

            Log.d("StatSender", "send data end........" + result);

            Log.d("StatSender", "send data res........" + new RequestCodec().decode(result));

            if(callback != null){
                callback.onSendResult(diskStat, 0);
            }
        } catch (Exception e) {
            Log.d("StatSender", "send error:" + e);
            if(callback != null){
                callback.onSendResult(diskStat, -1);
            }
        }
    }

    public static void send(StatRecord diskStat, StatCallback callback) {
        // A null record returns at once, and the callback is never invoked.
        if (diskStat == null) {
            return;
        }

        Log.d("StatSender", "add execute task:" + diskStat);
        // 放入线程池
        StatSender task = new StatSender();
        task.setCallBack(callback);
        task.setDiskStat(diskStat);
        // If both threads are busy and the queue is full, the pool's reject handler only logs, so
        // this task never runs and its callback is never called.
        ThreadExecutor.execute(task);
    }
}
