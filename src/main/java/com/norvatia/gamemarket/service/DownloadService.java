/*
 * Keeps the app's download tasks in a started service and serves them to other code through the
 * static getInstance, which returns null until onCreate has run. On creation it rebuilds the task
 * list from pending DownloadGame2 records. Two lists are shared by every method: tasks holds every
 * known task, capped at maxTasks, and activeTasks holds the ones admitted to run, capped at
 * maxActiveTasks. Tasks are matched by download URL, so obtainTask reuses an existing task for a
 * URL. Removing a task from the lists calls resumeOthers, which restarts other tasks whose status
 * is 1.
 */
package com.norvatia.gamemarket.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.download2.DownloadGame2;
import com.norvatia.gamemarket.download2.DownloadGameHolder;
import com.norvatia.gamemarket.download2.DownloadTask2;
import com.norvatia.gamemarket.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {

    private final String TAG = DownloadService.class.getName();
    /**
     * Every task the service knows about, looked up by download URL through findTask; it is
     * created in onCreate, so calls made before the service exists would fail on null.
     */
    private List<DownloadTask2> tasks;
    /**
     * Tasks admitted to download; queueDownload refuses a new one once two are present.
     */
    private List<DownloadTask2> activeTasks = new ArrayList<>(2);
    private final int maxTasks = 5;
    private final int maxActiveTasks = 2;

    private static DownloadService instance;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From here on getInstance returns this service; before the first onCreate it returns
        // null.
        instance = this;
        tasks = new ArrayList<>();
        loadTasks();
        Log.d(TAG, "onCreate");
    }

    /**
     * Starting the service, not binding it, is what creates it and runs onCreate; a null context
     * is ignored without error.
     */
    public static void init(Context context) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Rebuilds tasks from pending records, giving each record a task built from its stored
     * package, URL, md5, size, manual flag and extra, with no holder.
     */
    private void loadTasks() {
        tasks.clear();
        List<DownloadGame2> lists = DownloadGame2.queryPending();
        if (null != lists) {
            for (DownloadGame2 downloadGame : lists) {
                DownloadTask2 task = obtainTask(downloadGame.getAppPkg(),
                        downloadGame.getDownloadUrl(), downloadGame.getFileMd5(), downloadGame.getFileSize(),
                        downloadGame.getManual(), downloadGame.getExtra(), null);
                tasks.add(task);
            }
        }
    }

    /**
     * Skips tasks whose manual flag is 1, and restarts only tasks whose status is 4, 8 or 2,
     * resetting their exception count to 0 first; all other statuses are left alone.
     */
    public void startAll() {
        if (null != tasks) {
            for (DownloadTask2 downloadTask : tasks) {
                DownloadGame2 downloadGame = downloadTask.getDownloadInfo();
                if (1 == downloadGame.getManual()) continue;
                Log.d(TAG, "startAllDownloadTask() : current state : " + downloadGame.getStatus());
                if (4 == downloadGame.getStatus() ||
                        8 == downloadGame.getStatus() ||
                        2 == downloadGame.getStatus()) {
                    downloadTask.setDownloadExceptionCount(0);
                    downloadTask.start2();
                }
            }
        }
    }

    public void stopAll() {
        if (null != tasks) {
            for (DownloadTask2 downloadTask : tasks) {
                downloadTask.retry();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pauseAll();
    }

    /**
     * Lookup is by URL alone, so the same URL with a different package or md5 still returns the
     * existing task; a newly built task is not yet in tasks until addTask is called.
     */
    public DownloadTask2 obtainTask(String appPkg, String downUrl, String md5,
                                    long fileSize, int manual, String extra, DownloadGameHolder holder) {
        DownloadTask2 task = findTask(downUrl);
        if (null == task) {
            task = new DownloadTask2(appPkg, downUrl, md5, fileSize, manual, extra);
        }
        return task;
    }

    /**
     * A task already in the list returns true without checking the limit; a new one is refused
     * with a toast once five are held, so with five tasks a sixth returns false.
     */
    public boolean addTask(DownloadTask2 task) {
        if (!tasks.contains(task)) {
            if (tasks.size() >= maxTasks) {
                ToastUtils.getInstance().showShort(getString(R.string.max_task));
                return false;
            }
            tasks.add(task);
        }
        return true;
    }

    /**
     * Returns true if the task is already active, so repeated calls are harmless; with two other
     * tasks active it returns false and the caller must wait.
     */
    public boolean queueDownload(DownloadTask2 task) {
        if (!activeTasks.contains(task)) {
            if (activeTasks.size() >= maxActiveTasks) {
                return false;
            } else {
                activeTasks.add(task);
            }
        }
        return true;
    }

    public void stopTask(DownloadTask2 task) {
        if (activeTasks.contains(task)) {
            activeTasks.remove(task);
        }
        resumeOthers(task);
    }

    public void removeFromActive(DownloadTask2 task, int status) {
        activeTasks.remove(task);
    }

    /**
     * Runs only when some tasks are not active, for example four tasks with two active gives
     * remain 2; it then calls start2 on every other task whose status is 1, skipping the task just
     * stopped by comparing URLs.
     */
    private void resumeOthers(DownloadTask2 task) {
        int size = tasks.size();
        int remain = size - activeTasks.size();
        if (remain > 0) {
            for (DownloadTask2 dt : tasks) {
                if (dt.getDownloadInfo().getDownloadUrl().equals(task.getDownloadInfo().getDownloadUrl())) {
                    continue;
                }
                if (dt.getDownloadInfo().getStatus() == 1) {
                    dt.start2();
                }
            }
        }
    }

    public boolean hasTask(DownloadTask2 task) {
        return findTask(task.getDownloadInfo().getDownloadUrl()) != null;
    }

    /**
     * Pauses only tasks whose status is 2 or 6; runs from onDestroy as well.
     */
    public void pauseAll() {
        for (DownloadTask2 task : tasks) {
            if (task.getDownloadInfo().getStatus() != 2
                    && task.getDownloadInfo().getStatus() != 6) {
                continue;
            }
            task.pause();
        }
    }

    public void deleteTask(DownloadTask2 task) {
        if (activeTasks.contains(task)) {
            activeTasks.remove(task);
        }
        if (tasks.contains(task)) {
            tasks.remove(task);
        }
        resumeOthers(task);
    }

    private DownloadTask2 findTask(String downloadUrl) {
        for (DownloadTask2 task : tasks) {
            DownloadGame2 download = task.getDownloadInfo();
            String taskDownloadUrl = download.getDownloadUrl();
            if (taskDownloadUrl.equals(downloadUrl)) {
                return task;
            }
        }
        return null;
    }

    public static DownloadService getInstance() {
        return instance;
    }
}
