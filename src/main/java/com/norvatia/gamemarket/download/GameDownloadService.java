/*
 * Keeps one notification per package in step with download events from the DownloadManager's
 * observable. In onCreate the service registers itself as an observer, and it may start all
 * waiting tasks. The first event for a package registers a DownloadTask under the next
 * notification id. Later events go to a handler, which drops tasks for certain statuses, computes
 * a percentage, marks completion, may install the file and re-posts the notification. The task map
 * is static, so every instance in the process shares it.
 */
package com.norvatia.gamemarket.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.jiongbull.jlog.JLog;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.db.AppDownloadModel;
import com.norvatia.gamemarket.utils.FileUtils;
import com.norvatia.gamemarket.utils.PackageUtils;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.norvatia.gamemarket.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class GameDownloadService extends Service implements Observer {
    private static final String TAG = "GameDownloadService";
    /**
     * Static flag that onCreate raises; this class never resets it.
     */
    public static boolean running;
    /**
     * Keyed by package name, and static, so entries outlive one service instance; onDestroy
     * cancels the notification of every entry.
     */
    private static Map<String,DownloadTask> downloadTasks = new HashMap<String,DownloadTask>();
    private Context context = this;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private GameApplication gameApplication;
    /**
     * Incremented before each new task is registered, so the first task gets id 0 and the next
     * gets 1.
     */
    private int lastNotificationId = -1;
    private DownloadManager downloadManager;

    private static final int MSG_IDLE  = 0;
    private static final int MSG_PROGRESS  = 1;
    /**
     * Created without an explicit looper, so it binds to the thread that constructs the service,
     * and all notification work runs there rather than on the thread that called update.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_IDLE:
                    break;
                case MSG_PROGRESS:
                    AppDownloadModel model = (AppDownloadModel) msg.obj;
                    // update only sends MSG_PROGRESS for packages already in the map, so the task
                    // was registered by an earlier event.
                    DownloadTask task = downloadTasks.get(model.getAppPkg());
                    Notification notification = task.notification;
                    // Defaults are cleared on every pass, so sound is added only on the pass that
                    // first sees completion.
                    notification.defaults = 0;
                    // These statuses end the task at once: its notification is cancelled and its
                    // entry removed, so a later event for the package registers a fresh task with
                    // a new id.
                    if ( 12 == model.getStatus()
                            || 6 == model.getStatus()
                            || 7 == model.getStatus()
                            || 10 == model.getStatus()
                            || 11 == model.getStatus()
                            ) {
                        notificationManager.cancel(task.notificationId);
                        downloadTasks.remove(model.getAppPkg());
                        return;
                    }
                    // Bytes so far over file size, computed in float and truncated; for example,
                    // 512 of 2048 gives 25, and any value at or past the size is clamped to 100.
                    int progress = (int)((float)model.getTotalSize()/(float)model.getFileSize() *100);
                    if (progress >= 100 ) {
                        progress = 100;
                    }

                    RemoteViews rv = notification.contentView;
                    notificationBuilder.setContent(rv);
                    // 通知
                    if ( (100 ==progress||5 ==model.getStatus()) && task.finished) {
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        notificationManager.cancel(task.notificationId);
                        downloadTasks.remove(model.getAppPkg());
                        return;
                    } else if( 100 ==progress||5 ==model.getStatus()) {
                        task.finished = true;
                        boolean promptAfterDownloadFinished = PreferenceUtils.getBooleanWithDefault(GameDownloadService.this, "prompt_after_download_finish", true);
                        if (promptAfterDownloadFinished) {
                            // no sound between 20:00 and 08:00
                            if (!TimeUtils.isWithinTimeRange(20,0,8,0)) {
                                notification.defaults |= Notification.DEFAULT_SOUND;
                            }
                        }
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    }

                    // Status 12 also installs; the path is the download directory plus the URL's
                    // last segment, so a URL ending in /a/game.apk gives the download directory
                    // plus game.apk. An empty URL returns before the notification is re-posted.
                    if (12 ==model.getStatus()) {
                        String saveFileName = model.getUrl();
                        if (TextUtils.isEmpty(saveFileName)) {
                            return;
                        }

                        saveFileName = FileUtils.getDownloadDir() + saveFileName.substring(saveFileName.lastIndexOf("/") + 1);
                        //开始安装
                        Context context = GameApplication.getCurrentContext();
                        PackageUtils.installApk(context.getApplicationContext(), saveFileName);
                    }

                    // Posting under the same id replaces the earlier notification for this
                    // package.
                    notificationManager.notify(task.notificationId, notification);
                    break;
            }
        }
    };


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        flags = START_STICKY;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JLog.d( "Game Download Service Destroy.");
        if(downloadTasks != null || notificationManager != null) {
            for (Map.Entry<String, DownloadTask> task : downloadTasks.entrySet()) {
                DownloadTask t = task.getValue();
                notificationManager.cancel(t.notificationId);
            }
        }
        // Starting itself from onDestroy asks the system to create the service again after this
        // instance is torn down.
        Intent intentService = new  Intent(this, GameDownloadService.class);
        startService(intentService);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Gives binding clients no binder, so the service works only as a started service.
        return null;
    }

    public String getDescription(int versionCode) {
        return "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        downloadManager = DownloadManager.getInstance();
        // From here on, every model the manager's observable publishes arrives in update.
        downloadManager.getObservable().addObserver(this);

        // When the auto_download_wifi preference is set, waiting tasks start as soon as the
        // service is created.
        if (PreferenceUtils.getBoolean2(GameDownloadService.this, "auto_download_wifi")){
            DownloadManager.getInstance().startAllWaitingTasks();
        }

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        gameApplication = ((GameApplication)getApplication());
    }

    @Override
    public void update(Observable o, Object arg) {
        if (downloadTasks == null) return;
        // With the update-prompt preference (default true) off, events are dropped, so no task or
        // notification is tracked.
        boolean promptUpdates = PreferenceUtils.getBooleanWithDefault(GameDownloadService.this, "notification_prompt_update", true);
        if (!promptUpdates){
            return;
        }

        AppDownloadModel model = (AppDownloadModel) arg;
        // The first event for a package only registers a task and prepares its notification;
        // progress handling starts with the second event.
        if (!downloadTasks.containsKey(model.getAppPkg())) {
            DownloadTask task = downloadTasks.get(model.getAppPkg());
            if (task != null) {
                if(task.packageName.equals(model.getAppPkg())) {
                    return;
                }
            }

            ++lastNotificationId;
            DownloadTask newTask = new DownloadTask();
            newTask.packageName = model.getAppPkg();
            newTask.model = model;
            newTask.notificationId = lastNotificationId;
            newTask.finished = false;
            prepareNotification(newTask, model, lastNotificationId);
            downloadTasks.put(model.getAppPkg(), newTask);
        } else {
            // The model goes to the handler so that notification changes run on the handler's
            // thread, not on the observable's caller.
            Message msg = handler.obtainMessage();
            msg.what = MSG_PROGRESS;
            msg.obj = ((AppDownloadModel) arg);
            handler.sendMessage(msg);
        }
    }

    /**
     * Ties a package's model to its notification id and Notification; finished records that the
     * first completion pass has already run.
     */
    public class DownloadTask {
        public int notificationId;
        public AppDownloadModel model;
        public String packageName;
        public Notification notification;
        public boolean finished = false;
    }

    private void prepareNotification(DownloadTask task, AppDownloadModel model,int notificationId) {
    }
}
