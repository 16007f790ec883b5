/*
 * Downloads an APK over HTTP on a worker thread, shows progress in a custom notification, checks
 * the finished file's MD5 and opens the package installer. Binding or a start command reads the
 * URL, expected MD5 and size from the intent, builds the temp and final paths, then calls
 * startDownload, which posts the notification and starts a thread running downloadRunnable. That
 * thread writes a temp file and reports to the handler with message 1 for progress and message 0
 * when complete; message 0 verifies the file and either installs it or retries. A Wi-Fi receiver
 * registered in onCreate restarts the download when Wi-Fi comes back and no download is flagged as
 * running. The download thread and the handler share state only through the service's fields.
 */
package com.norvatia.gamemarket.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.jiongbull.jlog.JLog;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.utils.FileUtils;
import com.norvatia.gamemarket.utils.Md5Utils;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionUpdateService extends Service {
    private static final String TAG = "VersionUpdateService";
    private Context context = this;
    private NotificationManager notificationManager;
    private Notification notification;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Replaced by the intent's URL in onBind or onStart before those methods start a download.
     */
    private String url = FileUtils.getFileDir();

    private HttpURLConnection connection;
    private static final String downloadDir = FileUtils.getDownloadDir();
    private File downloadDirFile;
    /**
     * Comes from the intent's size string and is the denominator for progress and the end of the
     * Range header on resume.
     */
    long totalLength;
    long downloadedBytes = 0;
    private File tempFile;
    private FileOutputStream outputStream;

    /**
     * Whole percent of totalLength; lastReportedProgress holds the last percent sent to the
     * handler, so at most one update per percent step is posted.
     */
    private int progress;
    private int lastReportedProgress = 0;

    /**
     * Set true when the download thread begins and false only when it throws; the Wi-Fi receiver
     * restarts only while this is false.
     */
    private boolean downloading = false;
    private static final int MAX_RESUME_COUNT = 3;
    private int resumeCount = 0;
    private byte[] buffer = new byte[1024];

    private String apkPath = "";
    private String tempPath = "";
    private String fileName = "";
    private String tempFileName = "";
    private String expectedMd5 = "";
    private boolean eof = false;

    /**
     * One id is used for showing, updating and cancelling, so each new download replaces the
     * previous notification.
     */
    private int notificationId = 1000;
    /**
     * Keeps onStart from launching a second download while one is in progress; cleared after a
     * successful MD5 check or when retries run out.
     */
    private boolean started = false;

    /**
     * Built on the thread that constructs the service, so messages from the download thread are
     * handled there: 0 means finished, 1 means progress, 2 means cancel the notification.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "run: msg.what："+ msg.what);
            switch (msg.what) {
                case 0:
                    // The progress notification is removed before the MD5 check, whatever its
                    // result.
                    notificationManager.cancel(notificationId);
                    JLog.d("handleMessage: count : " + downloadedBytes);
                    JLog.d("handleMessage: length : " + totalLength);
                    try {
                        if(Md5Utils.verifyFileMd5(apkPath,expectedMd5)){
                            JLog.d("handleMessage installApk");
                            started = false;
                            installApk();
                        }else {
                            JLog.d("handleMessage startDownload");
                            ToastUtils.getInstance().showShort(getApplicationContext().getResources().getString(R.string.download_app_error));
                            // Deleting the rejected file frees apkPath for the rename done by the
                            // next attempt.
                            File f = new File(apkPath);
                            if(f.exists()) {
                                f.delete();
                            }
                            downloadAgainOrStop();
                        }
                    } catch (Exception e) {
                        JLog.d("handleMessage Exception installApk");
                        ToastUtils.getInstance().showShort(getApplicationContext().getResources().getString(R.string.download_app_error));
                        downloadAgainOrStop();
                    }
                    break;
                case 1:
                    RemoteViews rv = null;
                    // Below 100 the custom view is refreshed; it shows the current progress field,
                    // which the download thread may already have moved past msg.arg1.
                    if (msg.arg1 < 100 ) {
                        // contentView is the RemoteViews set in showNotification, which
                        // startDownload always runs before the thread can send this message.
                        rv = notification.contentView;
                        rv.setTextViewText(R.id.tv_notification_download_game_progressbar, progress + "%");
                        rv.setProgressBar(R.id.notification_download_game_progressbar, 100, progress, false);
                        rv.setTextViewText(R.id.tv_notification_download_game_title,getResources().getString(R.string.app_name));
                        rv.setTextViewText(R.id.tv_notification_download_game_status,getResources().getString(R.string.download_loading));

                        notificationBuilder.setContent(rv);
                    } else {
                        // At 100 percent the notification becomes dismissable; the sleep runs on
                        // the handler's thread before it is reposted.
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    notificationManager.notify(notificationId, notification);
                    break;
                case 2:
                    notificationManager.cancel(notificationId);
                    break;
            }
        }
    };
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if(intent != null){
            this.url = intent.getStringExtra("intent_key_game_url");
            expectedMd5 = intent.getStringExtra("intent_key_game_file_md5");
            // Long.valueOf throws NumberFormatException if the size extra is missing or not a
            // number.
            this.totalLength = Long.valueOf(intent.getStringExtra("intent_key_game_size"));
            // The file name is the text after the last slash, so a URL ending in dl/app.apk gives
            // app.apk; with no slash the whole URL is used.
            fileName = url.substring(url.lastIndexOf("/") + 1);
            tempFileName = NetworkUtils.encodeFileName(fileName);

            // Paths are joined by plain concatenation, so no separator is added between
            // downloadDir and the names.
            tempPath = VersionUpdateService.downloadDir + tempFileName;
            apkPath = VersionUpdateService.downloadDir + fileName;
            startDownload();
        }
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a stream a failed download left open.
        if(this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        this.notificationBuilder = new NotificationCompat.Builder(this);

        IntentFilter filter = new IntentFilter();
        // The highest priority lets this receiver run before lower-priority receivers of the same
        // broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver,filter);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Start commands that arrive while started is true are ignored, even with a different URL.
        if(intent != null && !started) {
            started = true;
            this.url = intent.getStringExtra("intent_key_game_url");
            expectedMd5 = intent.getStringExtra("intent_key_game_file_md5");
            this.totalLength = Long.valueOf(intent.getStringExtra("intent_key_game_size"));
            fileName = url.substring(url.lastIndexOf("/") + 1);
            tempFileName = NetworkUtils.encodeFileName(fileName);

            tempPath = VersionUpdateService.downloadDir + tempFileName;
            apkPath = VersionUpdateService.downloadDir + fileName;
            startDownload();
        }
    }

    /**
     * A download whose file fails the MD5 check, or whose check throws, is tried again up to
     * MAX_RESUME_COUNT times; then the service stops trying until the update is started again.
     */
    private void downloadAgainOrStop() {
        // The post-increment means failures seen while resumeCount is 0, 1 and 2 each retry, and
        // the fourth failure resets the counter and clears started.
        if (resumeCount++ < MAX_RESUME_COUNT) {
            startDownload();
        } else {
            resumeCount = 0;
            started = false;
        }
    }

    private void startDownload() {
        // eof must be cleared, or a fresh loop would stop after its first write.
        this.eof = false;
        showNotification();
        startDownloadThread();
    }

    private Thread downloadThread;
    private Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                VersionUpdateService.this.downloading = true;
                URL downloadUrl = new URL(VersionUpdateService.this.url);
                connection = (HttpURLConnection) downloadUrl.openConnection();
                // tempFile is still set only after a run that threw, since a run that ends
                // normally nulls it; for example 40000 bytes on disk with totalLength 100000 sends
                // the Range bytes=40000-100000.
                downloadedBytes = tempFile == null ? 0 : tempFile.length();
                JLog.d(TAG + " begin count: "+ downloadedBytes);
                JLog.d(TAG + " begin length: "+ totalLength);
                if(downloadedBytes > 0) {
                    // resume from the bytes already written
                    connection.setAllowUserInteraction(true);
                    connection.setRequestProperty("Range", "bytes=" + downloadedBytes + "-" + totalLength);
                }

                InputStream inputStream = connection.getInputStream();

                // If the directory path exists it is deleted first; File.delete removes only a
                // file or an empty directory, and mkdirs then creates whatever is missing.
                if(downloadDirFile == null) {
                    downloadDirFile = new File(downloadDir);
                    if (downloadDirFile.exists()) {
                        downloadDirFile.delete();
                    }
                    downloadDirFile.mkdirs();
                }
                if(tempFile == null) {
                    tempFile = new File(tempPath);
                }

                // A stream left open by a failed run is reused, so new bytes are appended after
                // those already written; a new FileOutputStream truncates the file.
                if(outputStream == null) {
                    outputStream = new FileOutputStream(tempFile);
                }

                boolean complete = false;
                do {
                    int count = inputStream.read(buffer);
                    downloadedBytes += count;
                    // Float division gives the percent; for example 51200 of 102400 bytes gives
                    // 50.
                    progress = (int) (((float) downloadedBytes / (float) totalLength) * 100);

                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = progress;
                    if (progress > lastReportedProgress) {
                        handler.sendMessage(msg);
                        lastReportedProgress = progress;
                    }

                    // Completion depends only on reaching 100 percent, judged against the size
                    // from the intent rather than the end of the stream.
                    if ((progress >= 100 && count <= 0) || progress >= 100) {
                        complete = true;
                    }

                    // read returns -1 at end of stream; the loop leaves before writing, so only
                    // positive counts reach the file.
                    if (count <= 0) {
                        eof = true;
                        break;
                    }

                    outputStream.write(buffer, 0, count);

                    if (eof) {
                        break;
                    }
                } while (true);
                // These resets make the next run open a new temp file and count from zero.
                outputStream.close();
                inputStream.close();
                outputStream = null;
                downloadDirFile = null;
                tempFile = null;

                buffer = new byte[1024];
                lastReportedProgress = 0;

                // Only a complete download is renamed to apkPath and reported with message 0; a
                // stream that ends short leaves the temp file in place.
                if (complete) {
                    JLog.d("progress ; " + progress);
                    File oldFile = new File(tempPath);
                    File file = new File(apkPath);
                    if(oldFile.exists()) {
                        oldFile.renameTo(file);
                    }

                    //完成
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                // The temp file and open stream are kept, so the next run resumes from their
                // length.
                VersionUpdateService.this.downloading = false;
                e.printStackTrace();
            }
        }
    };

    /**
     * Read by bound clients through LocalBinder; the value is written by the download thread.
     */
    public int getProgress(){
        return this.progress;
    }

    private void showNotification() {
        long when = System.currentTimeMillis();
        // A fresh view at 0 percent is built for each attempt.
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.game_download_notification_layout);

        rv.setTextViewText(R.id.tv_notification_download_game_title, getResources().getString(R.string.app_name));
        rv.setTextViewText(R.id.tv_notification_download_game_status,getResources().getString(R.string.download_loading));
        rv.setProgressBar(R.id.notification_download_game_progressbar, 100, 0, false);
        notificationBuilder.setContent(rv)
                .setWhen(when)
                .setSmallIcon(R.mipmap.icon_game_app);
        notification = notificationBuilder.build();
        // The ongoing flag keeps the user from dismissing the notification until message 1 at 100
        // percent replaces it with auto-cancel.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(notificationId, notification);
    }

    private void startDownloadThread() {
        // Each call starts a new thread running the same runnable, which keeps all its state in
        // service fields.
        downloadThread = new Thread(downloadRunnable);
        downloadThread.start();
    }

    // 安装下载后的apk文件
    private void installApk() {
        // Returns without action if the rename did not produce the APK.
        File file = new File(apkPath);
        if (!file.exists())
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context; the file
        // URI and APK MIME type route the intent to the package installer.
        intent.setDataAndType(Uri.parse("file://" + file.toString()),
                "application/vnd.android.package-archive");
        // 执行的数据类型
        context.startActivity(intent);
    }

    /**
     * Lets in-process clients that bind get this service instance and call getProgress.
     */
    public class LocalBinder extends Binder {
        public VersionUpdateService getService() {
            return VersionUpdateService.this;
        }
    }
    private LocalBinder binder = new LocalBinder();

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                String action = intent.getAction();
                if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                    switch(wifiState){
                        case WifiManager.WIFI_STATE_DISABLED:{
                            JLog.d("WIFI_STATE_DISABLED ");
                        }
                        break;
                        case WifiManager.WIFI_STATE_ENABLED:{
                            JLog.d("WIFI_STATE_ENABLED ");
                            // The five-second delay runs on the handler's thread; the check of
                            // downloading happens after the delay, not when the broadcast arrives.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(!downloading){
                                        // Setting the threshold to the current percent means
                                        // progress updates resume only once the restarted download
                                        // passes that value.
                                        VersionUpdateService.this.lastReportedProgress = progress;
                                        startDownload();
                                    }
                                }
                            }, 5000);
                        }
                        break;
                    }
                }
            }
        }
    };

}
