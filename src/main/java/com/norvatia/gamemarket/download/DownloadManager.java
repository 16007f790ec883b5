/*
 * Keeps download tasks in two in-memory queues, waiting and running, and keeps them in step with
 * AppDownloadModel rows stored through DBFlow. Running tasks are capped at two and all queued
 * tasks at five. Callers take the shared instance, get or create a task for an app, then start,
 * stop or cancel it by URL; a lookup that misses first rebuilds the queues from the database.
 * Every started task gets a listener that forwards progress and state changes to a
 * java.util.Observable, and on state 5 or 4 frees its running slot and promotes waiting tasks.
 * Deletions run on an RxJava io thread, then refresh the queues on the main thread.
 */
package com.norvatia.gamemarket.download;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.jiongbull.jlog.JLog;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.db.AppDownloadModel;
import com.norvatia.gamemarket.db.AppDownloadModelAdapter;
import com.norvatia.gamemarket.utils.CacheCleaner;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.PackageUtils;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.norvatia.gamemarket.utils.TimeUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadManager {

    /**
     * Log tag for this class's debug lines.
     */
    String tag = DownloadManager.class.getSimpleName();

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static DownloadManager instance;

    /**
     * Limit on waiting plus running tasks checked by isFull; e.g. 3 waiting and 2 running make 5,
     * so getOrCreateTask refuses a new task.
     */
    private final int maxTotalTasks = 5;
    /**
     * promoteToRunning refuses a task once this many are running.
     */
    private final int maxRunningTasks = 2;

    /**
     * CopyOnWriteArrayList lets the loops below remove entries while iterating, since each
     * iterator walks a snapshot of the list.
     */
    private CopyOnWriteArrayList<DownloadTask> waitingTasks;   // 等待下载的任务
    private CopyOnWriteArrayList<DownloadTask> runningTasks;   // 下载中的任务

    private Map<String, DownloadTask.DownloadListener> listenerMap; // 监听

    /**
     * Receives a notifyChanged call for each progress or state change of a bound task, and when a
     * model is marked removed.
     */
    private DownloadObservable observable;


    private DownloadManager() {
        this.waitingTasks = new CopyOnWriteArrayList<>();
        this.runningTasks = new CopyOnWriteArrayList<>();
        this.listenerMap = new HashMap<>();

        this.observable = new DownloadObservable();
    }


    /**
     * Cached getInstalledPackages result; null until loadInstalledPackages or setPackageInfos
     * runs.
     */
    private List<PackageInfo> installedPackages = null;

    public List<PackageInfo> getPackageInfos(){
        return installedPackages;
    }

    public void setPackageInfos(List<PackageInfo> packageInfos){
        this.installedPackages = packageInfos;
    }

    public void loadInstalledPackages(){
        installedPackages = GameApplication.instance.getPackageManager().getInstalledPackages(0);
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check keeps two threads
     * from both constructing it.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }


    public boolean isFull() {
        return waitingTasks.size() + runningTasks.size() >= maxTotalTasks;
    }

    public DownloadObservable getObservable() {
        return observable;
    }

    public void setObservable(DownloadObservable observable) {
        this.observable = observable;
    }

    /**
     * Returns the queued task for the app's URL, retrying after a database reload; a new task is
     * built only when the queues have room, and it is not placed in either queue here.
     */
    public DownloadTask getOrCreateTask(AppDownloadModel app) {

        // Stamped only when empty, so a reopened task keeps its first start time.
        if (TextUtils.isEmpty(app.getStartTime())) {
            app.setStartTime(TimeUtils.formatTime(System.currentTimeMillis()));
        }

        DownloadTask task = findTaskByUrl(app.getUrl());
        if (task != null) {
            return task;
        }

        // 进行一下任务重载
        reloadTasks();

        // 再查询一次
        task = findTaskByUrl(app.getUrl());

        if (task == null) {
            // 满了
            if (isFull()) {
                ToastUtils.getInstance().showShort(GameApplication.instance.getString(R.string.max_task));
                // A full queue yields null after a toast, so callers must handle null.
                return null;
            }
            task = new DownloadTask(app);
        }

        return task;
    }

    /**
     * 开始下载任务
     * @param url
     */
    public void startDownloadTask(String url) {
        // Falls back to a reload when the URL is not queued; an unknown URL returns quietly.
        DownloadTask task = findTaskByUrl(url);
        if (task == null) {
            reloadTasks();
            task = findTaskByUrl(url);
        }
        if (task == null) return;

        // A task already in state 2 is left alone, so a second call does not start it again.
        if (task.getState() == 2) return;
        if (promoteToRunning(task)) {
            task.start();
        } else {
            // 超过最大数量，放到 下载列表
            task.enqueue();
            // The listener is bound only after this, so the queued state is pushed to observers
            // directly.
            observable.notifyChanged(task.getModel());
        }
        // 监听
        bindListener(task);
    }

    /**
     * Pausing moves the task from running to waiting and frees a slot, but no other waiting task
     * is started here.
     */
    public void stopDownloadTask(String url) {
        DownloadTask task = findTaskByUrl(url);
        if (task == null) return;
        task.pause();
        runningTasks.remove(task);
        waitingTasks.add(task);

    }

    /**
     * 将任务加入 running 队列中
     * 只要 running 队列中不超过规定数量 就进行下载
     */
    private boolean promoteToRunning(DownloadTask task) {
        // Already running counts as success, so start can be called again without taking a second
        // slot.
        if (runningTasks.contains(task)) {
            return true;
        }
        // With one task running, 1 < 2 and the task moves over; with two running it stays waiting
        // and false is returned.
        if (runningTasks.size() < maxRunningTasks) {
            runningTasks.add(task);
            waitingTasks.remove(task);
            return true;
        }
        return false;
    }

    public void startAllWaitingTasks() {
        // 网络验证
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        // 刷新
        reloadTasks();

        for (DownloadTask task : waitingTasks) {

            // Tasks whose stored status is 4 or 7 are skipped and stay in waitingTasks.
            if (task.getModel().getStatus() == 4 || task.getModel().getStatus() == 7) {
                continue;
            }

            // After two promotions the running list is full, so each later task in the loop is
            // enqueued instead.
            if (promoteToRunning(task)) {
                task.start();
                JLog.d(tag,"startAllDownloadTask->"+task.getModel().getAppName());
            } else {
                task.enqueue();
            }
            bindListener(task);
        }
    }

    public void bindListener(final DownloadTask task) {
        if (task == null) return;
        // setListener replaces any earlier listener, so binding twice leaves one set of callbacks.
        task.setListener(new DownloadTask.DownloadListener() {
            @Override
            public void onProgress(long currentProgress, long currentSize) {
                observable.notifyChanged(task.getModel());
            }

            @Override
            public void onStateChanged(int state) {
                observable.notifyChanged(task.getModel());

                // 状态 5、4 时开始下一个任务，状态 7 时删除任务
                switch (task.getState()) {
                    // The task leaves both queues here, so startNextTask finds nothing to remove
                    // from running and goes straight to promoting waiting tasks.
                    case 5:
                        // 并把下载任务移除
                        delTaskFromOmByUrl(task.getModel().getUrl());

                        //开启自动安装
                        if (PreferenceUtils.getBoolean2(GameApplication.instance, "download_after_auto_install")) {
                            // Save path and file name are joined directly, so the save path has to
                            // end with a separator.
                            PackageUtils.installApk(GameApplication.getCurrentContext().getApplicationContext(), task.getModel()
                                    .getSavePath()+ task.getModel().getFileName());
                        }
                        // 继续执行下一个 case
                    case 4:
                        // 下载任务结束
                        startNextTask(task);
                        break;
                    case 7:
                        // Removes the stored row and the queued task, then starts waiting tasks in
                        // the freed slot.
                        deleteTaskAsync(task.getModel().getUrl());
                        break;
                    default:

                        break;
                }
            }
        });
    }

    /**
     * 非常重要
     * 在一个任务结束以后，start 下一个等待中的任务
     */
    private void startNextTask(DownloadTask task) {
        JLog.d(tag,"NEXT:"+task.getModel().getUrl()+":"+task.getModel().getStatus());
        // Freeing the slot before startAllWaitingTasks is what lets the next task fit under
        // maxRunningTasks.
        removeFromRunning(task.getModel().getUrl());
        startAllWaitingTasks();
    }


    private void reloadTasks() {

        // Keeps only rows with status below 10 and not 5, 6 or 7; the notEq(11) term is already
        // covered by lessThan(10). A row with status 3 is kept, one with status 5 is not.
        List<AppDownloadModel> downloadModels = SQLite.select()
                .from(AppDownloadModel.class)
                .where(AppDownloadModelAdapter.STATUS.notEq(5))
                .and(AppDownloadModelAdapter.STATUS.notEq(6))
                .and(AppDownloadModelAdapter.STATUS.notEq(7))
                .and(AppDownloadModelAdapter.STATUS.notEq(11))
                .and(AppDownloadModelAdapter.STATUS.lessThan(10))
                .queryList();

        // 如果任务队列中的任务比数据库中的多，就移除数据库中已没有的任务
        if (waitingTasks.size() + runningTasks.size() > downloadModels.size()) {
            // Pruning runs only when the queues hold more tasks than matching rows; with equal or
            // fewer tasks nothing is removed.
            Set<String> urls = new HashSet<>();
            for (AppDownloadModel model : downloadModels) {
                urls.add(model.getUrl());
            }
            for (DownloadTask task : waitingTasks) {
                if (task.getModel() == null || !urls.contains(task.getModel().getUrl())) {
                    waitingTasks.remove(task);
                }
            }
            for (DownloadTask task : runningTasks) {
                if (task.getModel() == null || !urls.contains(task.getModel().getUrl())) {
                    runningTasks.remove(task);
                }
            }
        }

        // Rows with no task join the waiting list only; nothing is started here.
        for (AppDownloadModel model : downloadModels) {
            DownloadTask task = findTaskByUrl(model.getUrl());
            if (task == null) {
                task = new DownloadTask(model);
                waitingTasks.add(task);
            }
        }
    }

    /**
     * 从下载中的队列移除任务
     *
     * @param url
     */
    private void removeFromRunning(String url) {
        DownloadTask task = findTaskByUrl(url);
        if (task != null) {
            runningTasks.remove(task);
        }
    }

    private void removeTaskByUrl(String url) {
        // Only the first task findTaskByUrl returns is removed, from whichever list holds it.
        DownloadTask task = findTaskByUrl(url);
        if (task != null) {
            waitingTasks.remove(task);
            runningTasks.remove(task);
        }
    }

    /**
     * 下载地址
     *
     * @param url
     */
    public synchronized boolean cancelTask(String url) {
        // Reloading first lets a URL known only from the database still yield a task to cancel;
        // the row is deleted either way and true is always returned.
        reloadTasks();
        DownloadTask task = findTaskByUrl(url);
        if (task != null) {
            task.cancel();
        }
        deleteTaskAsync(url);
        return true;
    }

    public void pauseAllTasks() {
        reloadTasks();
        // Running tasks are paused but stay in runningTasks, so their slots stay taken.
        for (DownloadTask task : runningTasks) {
            task.pause();
        }
    }

    /**
     * Cancels each task in both queues, then empties them; always returns 0.
     */
    public int cancelAllTasks() {
        reloadTasks();
        for (DownloadTask task : runningTasks) {
            task.cancel();
        }
        for (DownloadTask task : waitingTasks) {
            task.cancel();
        }

        runningTasks.clear();
        waitingTasks.clear();

        return 0;
    }

    public DownloadTask findTaskByUrl(String url) {
        // The waiting list is searched before the running list, and the first match wins.
        for (DownloadTask task : waitingTasks) {
            AppDownloadModel model = task.getModel();
            if (model != null && model.getUrl().equals(url)) {
                return task;
            }
        }
        for (DownloadTask task : runningTasks) {
            AppDownloadModel model = task.getModel();
            if (model != null && model.getUrl().equals(url)) {
                return task;
            }
        }

        return null;
    }

    /**
     * Unlike removeTaskByUrl, this removes every matching task from both lists, not just the
     * first.
     */
    public void delTaskFromOmByUrl(String url) {
        for (DownloadTask task : waitingTasks) {
            AppDownloadModel model = task.getModel();
            if (model != null && model.getUrl().equals(url)) {
                waitingTasks.remove(task);
            }
        }
        for (DownloadTask task : runningTasks) {
            AppDownloadModel model = task.getModel();
            if (model != null && model.getUrl().equals(url)) {
                runningTasks.remove(task);
            }
        }
    }

    /**
     * 包名
     *
     * @param pkg
     */
    public AppDownloadModel queryModelByUrl(String pkg) {
        // Matches the APP_PKG column against pkg, not the URL; querySingle gives one row or null.
        return SQLite.select()
                .from(AppDownloadModel.class)
                .where(AppDownloadModelAdapter.APP_PKG.eq(pkg))
                .querySingle();
    }

    private void deleteTaskAsync(String url) {
        // The map step hands the delete to DBFlow's async execution and returns the URL at once;
        // the subscriber then drops the task on the main thread and promotes waiting tasks.
        Observable.just(url)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String url) {
                        SQLite.delete().from(AppDownloadModel.class)
                                .where(AppDownloadModelAdapter.URL.eq(url))
                                .async()
                                .execute();
                        return url;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String url) {
                        removeTaskByUrl(url);
                        startAllWaitingTasks();
                    }
                });
    }

    /**
     * Refreshes the package cache and sets the package's stored row to status 10, which
     * reloadTasks excludes; the APK file is deleted only when the auto-delete preference is on,
     * defaulting to off.
     */
    public void installedApp(String apkPackageName){
        loadInstalledPackages();

        AppDownloadModel model = queryModelByUrl(apkPackageName);

        if (model != null) {
            model.updateStatus(10);

            boolean isAutoDel = PreferenceUtils.getBooleanWithDefault(GameApplication.instance, "download_after_auto_delete", false);
            if (isAutoDel) {
                Log.d(tag, "installedApp: "+model.getSavePath()+model.getFileName());
                CacheCleaner.deleteFile(model.getSavePath()+model.getFileName());
            }
        }
    }

    /**
     * 卸载
     */
    public void unRemovedApp(String apkPackageName){
        // Drops the package's task from the queues, resets its total size to 0, saves status 11
        // and notifies observers.
        loadInstalledPackages();
        AppDownloadModel model = queryModelByUrl(apkPackageName);
        if(model!=null){
            delTaskFromOmByUrl(model.getUrl());
            model.setTotalSize(0L);
            model.setStatus(11);
            model.update();
            getObservable().notifyChanged(model);
        }
    }

    public class DownloadObservable extends java.util.Observable {
        public void notifyChanged(Object data) {
            // notifyObservers does nothing unless the changed flag is set, so setChanged must come
            // first.
            setChanged();
            notifyObservers(data);
        }
    }
}
