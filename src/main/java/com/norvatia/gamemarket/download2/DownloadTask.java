/*
 * Downloads one game file over HTTP into a file named by its expected MD5 under a configurable
 * directory. It resumes from the byte count stored in a DownloadGame2 database record, which is
 * looked up by download URL. Callers begin with start2, which posts a status and runs prepare;
 * pause, cancel and retry all act on the shared call, downloadInfo and retryCount fields. Every
 * status or progress change goes through updateStatus or postProgress as a Message to the handler,
 * which forwards it with tag to the single listener and to the listener list. When the byte count
 * reaches the file size, the MD5 is checked and the file is either renamed with its extension or
 * the download starts over.
 */
package com.norvatia.gamemarket.download2;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jiongbull.jlog.JLog;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.utils.FileUtils;
import com.norvatia.gamemarket.utils.Md5Utils;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 下载任务
 */
public class DownloadTask {

    public final String TAG = DownloadTask.class.getSimpleName();
    /**
     * Status codes double as Message.what values in updateStatus; the handler routes
     * STATE_PROGRESS to the progress callbacks and every other code to the status callbacks.
     */
    public static final int STATE_IDLE = 0;//正常
    public static final int STATE_PREPARING = 1;//等待
    public static final int STATE_DOWNLOADING = 2;//下载中
    public static final int STATE_PAUSED = 4;//暂停
    public static final int STATE_COMPLETE = 5;//完成
    public static final int STATE_PROGRESS = 6;//下载进度
    public static final int STATE_CANCELED = 7;//取消下载
    public static final int STATE_ERROR = 8;//下载失败
    public static final int STATE_RETRY_PENDING = 10;
    public static final int STATE_RESTART = 11;
    public static final int STATE_FINISHING = 12;

    private static final int DEFAULT_CPU_COUNT = 2;
    protected static final int DEFAULT_THREAD_COUNT = 3;

    /**
     * Accepts names made of "cpu" followed only by digits, so cpu0 and cpu12 pass while cpufreq or
     * cpuidle fail at their first non-digit.
     */
    private static final FileFilter CPU_DIR_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathName) {
            String path = pathName.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Upper bound used by retry: with 3, a run of failures triggers at most three re-prepares
     * before the counter is reset.
     */
    protected final int MAX_RETRY_COUNT = 3;
    /**
     * Default target directory; prepare replaces it with the "download_path" preference whenever
     * that is non-empty.
     */
    protected String downloadPath = FileUtils.getDownloadDir();
    protected String fileExtension = ".apk";
    protected int threadCount = 3;

    /**
     * Counts the cpuN entries under /sys/devices/system/cpu. API level 10 and below reports 1, and
     * a null listing (caught as NullPointerException) or a denied read keeps the default of 2.
     */
    public static int getCpuCount() {
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            return 1;
        }
        int cpuCount = DEFAULT_CPU_COUNT;
        try {
            cpuCount = new File("/sys/devices/system/cpu/").listFiles(CPU_DIR_FILTER).length;
        } catch (SecurityException | NullPointerException e) {
        }
        return cpuCount;
    }

    protected OkHttpClient httpClient;
    /**
     * The in-flight OkHttp request; pause and startDownload cancel it, and loadDownloadInfo treats
     * null as nothing running.
     */
    protected Call call;
    protected DownloadGame2 downloadInfo;
    /**
     * Consecutive automatic retries; start2 and cancel reset it, and retry resets it once the
     * limit is reached.
     */
    protected int retryCount;
    protected int[] threadProgress;
    protected boolean running;
    protected ExecutorService executor;
    protected ItemActionListener listener;
    protected List<ItemActionListener> listeners;
    /**
     * Opaque value passed back unchanged as the first argument of every listener callback.
     */
    protected Object tag;
    protected String gameName;
    protected String downloadUrl;
    protected String fileName;
    protected long totalSize;
    protected int gameId;
    protected String md5;


    /**
     * Takes the extension from the last '.' in the URL's last path segment, for example ".../game.apk"
     * gives ".apk". A segment without a dot keeps the ".apk" default. The constructor also loads the stored record,
     * which may send status messages.
     */
    public DownloadTask(String name, String url, String fileName, long size, int gameId, String md5) {
        this.gameName = name;
        this.downloadUrl = url;
        this.fileName = fileName;
        this.totalSize = size;
        this.gameId = gameId;
        this.md5 = md5;
        String lastSegment = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
        if (!TextUtils.isEmpty(lastSegment) && lastSegment.contains(".")) {
            int position = lastSegment.lastIndexOf(".");
            if (position > 0) {
                String sufix = lastSegment.substring(position);
                if (!TextUtils.isEmpty(sufix)) {
                    this.fileExtension = sufix;
                }
            }
        }

        executor = Executors.newFixedThreadPool(getCpuCount());
        this.threadProgress = new int[threadCount];
        loadDownloadInfo();
    }

    public void setObject(Object obj) {
        this.tag = obj;
    }

    /**
     * Clears the retry budget so a manual start always gets the full three attempts, then posts
     * PREPARING before prepare looks up the record.
     */
    public void start2() {
        this.retryCount = 0;
        updateStatus(STATE_PREPARING);
        prepare();
    }

    /**
     * Builds shared resources lazily so repeated calls from retry reuse one client and one
     * listener list, then reloads the record by URL and checks the file on disk.
     */
    protected void prepare() {

        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        //初始化okhttp
        if (httpClient == null) {
            // Connects time out after 15 s and reads and writes after 10 s; RetryInterceptor is
            // added to every request this client sends.
            httpClient = new OkHttpClient()
                    .newBuilder().retryOnConnectionFailure(true)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(new RetryInterceptor())
                    .build();
        }

        if (!TextUtils.isEmpty(PreferenceUtils.getString2(GameApplication.instance, "download_path"))) {
            downloadPath = PreferenceUtils.getString2(GameApplication.instance, "download_path");
        }

        // Re-queried on each prepare so a retry sees the progress saved by the last attempt; a
        // missing record is created and saved before verification needs its MD5 for the file name.
        downloadInfo = new Select().from(DownloadGame2.class).where(DownloadGame2Adapter.DOWNLOAD_URL.eq(downloadUrl)).querySingle();
        if (null == downloadInfo) {
            downloadInfo = new DownloadGame2(gameName, downloadUrl, fileName, totalSize, gameId, md5);
            downloadInfo.saveOrUpdate();
        }

        verifyDownload(downloadPath);

    }

    /**
     * 暂停
     */
    public void pause() {
        // The status goes out before the call is cancelled, so the failure paths of the cancelled
        // call already see STATE_PAUSED and skip the retry.
        updateStatus(STATE_PAUSED);

        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    /**
     * 取消下载
     */
    public void cancel() {
        // Drops the stored record and resets the retry count. The partial file under downloadPath
        // is deleted 2 s later on the task handler's Looper.
        pause();
        retryCount = 0;
        if (downloadInfo != null) {
            downloadInfo.delete();
            downloadInfo = null;
        }

        // With downloadInfo null at this point, only the message is sent and nothing is saved.
        updateStatus(STATE_CANCELED);
        // Rebuilds downloadInfo; since the row was just deleted, this yields a fresh unsaved
        // record, and the delayed deletion below takes the file name from it.
        loadDownloadInfo();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                File file = new File(downloadPath, downloadInfo.getFileMd5());
                if (file.exists()) {
                    file.delete();
                }
            }
        }, 2000);
    }

    /**
     * 开始校验
     */
    protected void verifyDownload(String path) {
        // The file on disk has no extension until completion, so it is looked up by the bare MD5
        // name.
        final String fileName = downloadInfo.getFileMd5();
        Observable.just(new File(path, fileName))
                .observeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.io())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return verifyFile((File) o);
                    }

                    public Boolean verifyFile(File file) {
                        boolean isComplete = false;
                        try {
                            if (file.exists()) {
                                isComplete = checkMd5(file, downloadInfo.getFileMd5());
                            }

                            return isComplete;

                        } catch (Exception e) {
                            updateStatus(STATE_ERROR);
                        }
                        return false;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        aBoolean.booleanValue();
                    }
                });

    }

    /**
     * Resumes the download into downloadFile from the record's current size, after reporting the
     * package and device to analytics.
     */
    private void startDownload(final File downloadFile) throws Exception {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("apk", downloadInfo.getAppPkg());
        params.put("device", android.os.Build.DEVICE);
        params.put("model", android.os.Build.MODEL);
        MobclickAgent.onEvent(GameApplication.getCurrentContext(), "DEVICE_DOWNLOAD", params);


        // Keeps one request per task: any earlier call is cancelled before a new one is built.
        if (call != null) {
            call.cancel();
            call = null;
        }

        // A stored size of zero with bytes already on disk means the file is stale, so it is
        // removed to start clean.
        if (downloadInfo.getCurrentDownloadSize() == 0) {
            if (downloadFile.length() > 0) {
                downloadFile.delete();
            }
        }

        // Stored progress without a file cannot be resumed, so the record is replaced by a freshly
        // built one, not saved here, before the Range header is formed.
        if (downloadInfo.getCurrentDownloadSize() > 0 && !downloadFile.exists()) {
            downloadInfo = new DownloadGame2(gameName, downloadUrl, fileName, totalSize, gameId, md5);
        }


        // Mode "rwd" writes file content to storage synchronously on each write, keeping the bytes
        // on disk in step with the size saved after every chunk.
        final RandomAccessFile randomAccessFile = new RandomAccessFile(downloadFile, "rwd");
        // "bytes=N-" asks for everything from offset N; for example, 1048576 stored gives
        // "bytes=1048576-", and the file is positioned at the same offset below.
        Request request = new Request.Builder()
                .addHeader("Range", "bytes=" + downloadInfo.getCurrentDownloadSize() + "-")
                .url(downloadInfo.getDownloadUrl())
                .build();

        randomAccessFile.seek(downloadInfo.getCurrentDownloadSize());

        call = httpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                JLog.e(e.toString());
                // A pause cancels the call, which lands here; only a failure while not paused
                // posts an error and retries, on a new thread because retry sleeps 3 s.
                if (downloadInfo.getStatus() == STATE_PAUSED) {
                    //正在暂停,不作处理
                } else {
                    updateStatus(STATE_ERROR);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            retry();
                        }
                    }).start();
                }

            }


            @Override
            public void onResponse(final Call call, Response response) throws IOException {

                InputStream inputStream = null;
                final int bufferSize = 2 * 1024;
                byte[] buffer = new byte[bufferSize];
                int len;
                long finishedLengtg = 0;

                try {
                    response.body().contentLength();

                    updateStatus(STATE_DOWNLOADING);

                    finishedLengtg = downloadInfo.getCurrentDownloadSize();

                    inputStream = response.body().byteStream();

                    // Non-2xx codes go to the IOException handler below, so they post an error and
                    // retry just like a network failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Any success other than 206 means the server ignored the Range and sent the
                    // whole file, so writing restarts at byte 0 on a truncated file. For example,
                    // resuming at 500 but getting 200 overwrites from the start.
                    if (response.code() != 206) {
                        finishedLengtg = 0;
                        randomAccessFile.seek(0);
                        randomAccessFile.setLength(0);
                    }

                    while ((len = inputStream.read(buffer)) != -1) {
                        finishedLengtg += len;

                        randomAccessFile.write(buffer, 0, len);

                        // Percent of the record's file size, e.g. 512000 of 2048000 bytes gives
                        // 25; a progress message goes out only when this exceeds the record's
                        // progressPercent.
                        int percent = (int) (finishedLengtg * 100 / downloadInfo.getFileSize());
                        if (percent > downloadInfo.getProgressPercent()) {
                            postProgress(percent);
                        }

                        // Saved after every 2 KB chunk so a later Range request resumes exactly
                        // where the file ends.
                        downloadInfo.setCurrentDownloadSize(finishedLengtg);
                        downloadInfo.saveOrUpdate();

                        // The file counts as complete only when the count equals the size exactly;
                        // its MD5 is then checked on a new thread.
                        if (finishedLengtg == downloadInfo.getFileSize()) {
                            Observable.just(downloadFile)
                                    .observeOn(Schedulers.newThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new Action1<File>() {
                                        @Override
                                        public void call(File now) {
                                            // On a match, progress 100 and COMPLETE are posted and
                                            // the MD5-named file gains the extension, e.g. ".apk".
                                            // On a mismatch, cancel drops the record and schedules
                                            // the file's deletion, and start2 begins again.
                                            if (checkMd5(now, downloadInfo.getFileMd5())) {
                                                postProgress(100);
                                                updateStatus(STATE_COMPLETE);
                                                TextUtils.isEmpty(fileExtension);
                                                //加上后缀名
                                                File newFile = new File(now.getAbsolutePath() + fileExtension);
                                                now.renameTo(newFile);
                                            } else {
                                                cancel();
                                                start2();
                                            }
                                        }
                                    });
                        }
                    }

                } catch (IOException e) {
                    JLog.e(TAG, e.toString());
                    // Here retry runs on the OkHttp callback thread itself, so that thread sleeps
                    // 3 s before re-preparing.
                    if (downloadInfo.getStatus() == DownloadTask.STATE_PAUSED) {
                        //正在暂停,不作处理
                    } else {
                        updateStatus(STATE_ERROR);
                        retry();
                    }
                } finally {
                    // Both streams are closed on every exit path; a failure to close is only
                    // logged.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                    } catch (IOException e) {
                        JLog.e(TAG, e.toString());
                    }
                }

            }
        });

    }


    /**
     * Re-runs prepare after a 3 s sleep while attempts remain. For example, the fourth consecutive
     * failure finds retryCount at 3 and only resets it to 0, which ends automatic retries. An
     * interrupted sleep is logged and abandons that attempt.
     */
    private void retry() {
        if (retryCount < MAX_RETRY_COUNT) {
            retryCount++;
            try {
                Thread.sleep(3000);
                prepare();
            } catch (InterruptedException e) {
                JLog.e(e.toString());
            }
        } else {
            retryCount = 0;
        }
    }

    /**
     * Progress travels as what = STATE_PROGRESS with the percent in arg1, which the handler
     * unpacks into dispatchProgress.
     */
    protected void postProgress(int percent) {
        final Message message = new Message();
        message.what = STATE_PROGRESS;
        message.arg1 = percent;
        handler.sendMessage(message);
    }

    /**
     * Duplicates, as judged by equals, are ignored so that one listener is not called twice per
     * event.
     */
    public void addDownloadListener(ItemActionListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    /**
     * The single listener is kept apart from the list, and both receive every event.
     */
    public void setDownloadListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void removeDownloadListener(ItemActionListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }



    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs the task,
     * so that thread must have one. Every listener callback then runs there, whichever thread sent
     * the message.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == STATE_PROGRESS) {
                dispatchProgress(msg.arg1);
            } else {
                dispatchStatus(msg.what);
            }
        }
    };

    /**
     * Status codes reach listeners through onItemDismissed, with tag as the first argument.
     */
    protected void dispatchStatus(int status) {
        if (listener != null) {
            listener.onItemDismissed(tag, status);
        }

        if (listeners != null) {
            for (ItemActionListener l : listeners) {
                if (l != null) {
                    l.onItemDismissed(tag, status);
                }
            }
        }
    }

    /**
     * Progress percentages reach listeners through onItemSelected, with tag as the first argument.
     */
    protected void dispatchProgress(int progress) {
        if (listener != null) {
            listener.onItemSelected(tag, progress);
        }

        if (listeners != null) {
            for (ItemActionListener l : listeners) {
                l.onItemSelected(tag, progress);
            }
        }
    }

    /**
     * 校验完成文件
     *
     * @param file        需校验的文件
     * @param originalMd5 md5值
     * @return 校验是否成功
     */
    protected boolean checkMd5(File file, String originalMd5) {
        // Left-pads a short expected hash with zeros to 32 characters, e.g. a 30-character value
        // gains two leading zeros. The comparison with the computed hash is exact and
        // case-sensitive.
        if (!TextUtils.isEmpty(originalMd5)) {
            if (originalMd5.length() < 32) {
                final int lengthToFill = 32 - originalMd5.length();
                StringBuffer tmp = new StringBuffer(originalMd5);
                for (int i = 0; i < lengthToFill; i++) {
                    tmp.insert(0, "0");
                }
                originalMd5 = tmp.toString();
            }
        }

        try {
            final String fileMd5 = Md5Utils.computeFileMd5(file);
            final boolean result = originalMd5.equals(fileMd5);

            return result;
        } catch (FileNotFoundException e) {
            JLog.e(TAG, e.toString());
        }


        return false;
    }

    /**
     * Queries the database only when no record is held yet; otherwise it returns the cached one.
     */
    public DownloadGame2 getDownloadInfo() {
        return loadDownloadInfo();
    }

    /**
     * Path of the finished file, which is the MD5 name plus the extension that the completion
     * rename adds. An empty extension is rebuilt from the text after the last dot in the URL.
     */
    public String getFilePath() {
        if (TextUtils.isEmpty(fileExtension)) {
            String downloadUrl = getDownloadInfo().getDownloadUrl();
            fileExtension = downloadUrl.substring(downloadUrl.lastIndexOf("."));
        }

        String fileName = downloadInfo.getFileMd5() + fileExtension;
        File file = new File(downloadPath, fileName);
        return file.getAbsolutePath();
    }


    /**
     * A stored record still marked DOWNLOADING or PREPARING while this task holds no call is moved
     * to PAUSED or IDLE, so listeners and the row show that nothing is running. A URL with no row
     * gets a new, unsaved record.
     */
    protected DownloadGame2 loadDownloadInfo() {
        if (downloadInfo == null) {
            downloadInfo = new Select().from(DownloadGame2.class).where(DownloadGame2Adapter.DOWNLOAD_URL.eq(this.downloadUrl)).querySingle();

            if (downloadInfo == null) {
                downloadInfo = new DownloadGame2(gameName, downloadUrl, fileName, totalSize, gameId, md5);
            } else {
                if (downloadInfo.getStatus() == DownloadTask.STATE_DOWNLOADING && call == null) {
                    updateStatus(DownloadTask.STATE_PAUSED);
                }

                if (downloadInfo.getStatus() == DownloadTask.STATE_PREPARING && call == null) {
                    updateStatus(DownloadTask.STATE_IDLE);
                }
            }

        }

        return downloadInfo;
    }


    /**
     * 更新状态
     *
     * @param status 状态码
     */
    protected void updateStatus(int status) {
        // The message is sent before the row is saved; with no record held, only listeners hear of
        // the change.
        handler.sendEmptyMessage(status);
        if (downloadInfo != null) {
            downloadInfo.setStatus(status);
            downloadInfo.saveOrUpdate();
        }
    }
}
