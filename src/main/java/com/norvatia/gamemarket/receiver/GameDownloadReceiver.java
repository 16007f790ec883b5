/*
 * Pauses or resumes every download task when Wi-Fi or connectivity changes. Wi-Fi turning on
 * resumes all tasks after a delay, and Wi-Fi turning off or a connected mobile network stops them
 * all. If DownloadService has no instance yet, the receiver starts it and ignores that broadcast.
 */
package com.norvatia.gamemarket.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.jiongbull.jlog.JLog;
import com.norvatia.gamemarket.service.DownloadService;

/**
 * 网络变化时暂停或重新开始下载任务
 */
public class GameDownloadReceiver extends BroadcastReceiver {

    /**
     * Used only to delay the restart. Being created without a Looper, it binds to the thread that
     * builds the receiver.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {

        // Without an instance the service is initialised and this broadcast is dropped, so the
        // network change it reported is not acted on.
        final DownloadService downloadService = DownloadService.getInstance();
        if (downloadService == null) {
            JLog.e("GameDownloadReceiver onReceive() DownloadService instance is null." );
            DownloadService.init(context);
            return;
        }
        JLog.d("GameDownloadReceiver Running ... ");
        if (intent != null) {
            // Both Wi-Fi actions run the same switch, but the switch only matches when a Wi-Fi
            // state extra is present.
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction()) ||
                    WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()) ) {

                // When the extra is missing, the default 0 is used. That equals
                // WIFI_STATE_DISABLING, which matches neither case, so nothing happens.
                int wifi_state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wifi_state) {
                    case WifiManager.WIFI_STATE_ENABLED: {
                        JLog.d("GameDownloadReceiver WIFI_STATE_ENABLED ");
                        // The 5-second delay gives the Wi-Fi connection time to come up before all
                        // tasks restart.
                        this.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                JLog.d("GameDownloadReceiver start all download task ");
                                downloadService.startAll();
                            }
                        }, 5000L);
                        break;
                    }
                    case WifiManager.WIFI_STATE_DISABLED: {
                        JLog.d("GameDownloadReceiver WIFI_STATE_DISABLED ");
                        // Downloads stop at once, with no delay, when Wi-Fi turns off.
                        downloadService.stopAll();
                        break;
                    }
                }
            }
            /* 网络变化时状态：
                DISCONNECTED 所有会话断开或者在漫游时无互联网连接
                CONNECTED 至少其中一个会话连接或者已连接
                SUSPENDED 至少其中一个会话暂停中
                CONNECTING 至少其中一个会话连接中
                DISCONNECTING 至少其中一个会话断开中
                UNKNOWN 状态未知
            */
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                // A null NetworkInfo skips the connectivity check entirely.
                final NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    JLog.d("GameDownloadReceiver current network state : " + networkInfo.getState());
                    // An available mobile network reported CONNECTED pauses all downloads.
                    // Nothing here restarts them on mobile.
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState()
                            && networkInfo.isAvailable()) {
                        // A connected Wi-Fi network is not handled in this branch, and only the
                        // mobile type reaches stopAll.
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            JLog.d("GameDownloadReceiver current type : mobile ");
                            downloadService.stopAll();
                        }
                    }
                }
            }
        }
    }
}
