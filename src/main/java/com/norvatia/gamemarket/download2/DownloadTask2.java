/*
 * Runs one game download either as a single ranged stream or split into byte ranges fetched in
 * parallel, resuming from progress saved in the database and checking the finished file by MD5.
 * start2() hands the task to DownloadService and calls prepare(). verifyDownload() does nothing
 * more when an existing file passes MD5, and otherwise calls download(), which builds or reloads
 * ThreadInfo ranges and starts a DownloadThread for each unfinished one. Each thread streams its
 * range into the shared file and reports through saveProgress(), which sums every range, posts
 * progress, and renames the file once the total reaches 100 percent and the hash matches. The
 * running flag is shared by all threads: pause(), cancel() and the stop paths set it true,
 * start2() sets it false, and the range read loops stop when they see it true.
 */
package com.norvatia.gamemarket.download2;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jiongbull.jlog.JLog;
import com.norvatia.gamemarket.service.DownloadService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadTask2 extends DownloadTask{

    /**
     * Holder passed to the single listener in dispatchStatus and dispatchProgress; both skip that
     * listener while tag2 is null.
     */
    protected DownloadGameHolder tag2;
    /**
     * Each holder maps to the listener it is reported to; removeDownloadListener removes every
     * entry whose listener matches.
     */
    protected Map<DownloadGameHolder,ItemActionListener> listeners2 = new HashMap<DownloadGameHolder,ItemActionListener>();
    /**
     * Highest percent saveProgress has posted; a new value is posted only when it is larger, and
     * it goes back to 0 after the 100 percent check.
     */
    protected int lastProgress;
    /**
     * Counts exceptions from range reads; start2() posts status 1 only while it is 0, and
     * saveProgress resets it whenever progress rises.
     */
    private int exceptionCount = 0;
    /**
     * Lets anonymous callbacks pass this task to DownloadService.deleteTask, where this would mean
     * the callback object.
     */
    private DownloadTask2 self = this;



    public DownloadTask2(String gameId, String gameName, String downloadUrl, long fileSize, int iconId, String iconUrl) {
        super(gameId, gameName, downloadUrl, fileSize, iconId, iconUrl);
    }

    /**
     * With exceptionCount back at 0 the next start2() posts status 1 again; running set to true
     * keeps download() from launching further ranges until start2() clears it.
     */
    public void setDownloadExceptionCount(int downloadExceptionCount) {
        this.exceptionCount = 0;
        running = true;
    }

    /**
     *  存储扩展信息
     * @param extra
     */
    public void putExtra(Object extra)
    {
        // Serializes extra to JSON with Gson and stores it in the download record, replacing any
        // earlier extra, then saves the record.
        Gson gson = new Gson();
        String extraJsonStr = gson.toJson(extra);
        getDownloadInfo().setExtra(extraJsonStr);
        getDownloadInfo().saveOrUpdate();
    }

    /**
     *  获取扩展信息
     * @param classOfT 扩展信息类型
     * @return
     */
    public Object getExtra(Class classOfT)
    {
        // Returns null when no extra is stored or the stored JSON does not parse as classOfT;
        // otherwise a new object built from the saved JSON.
        Gson gson = new Gson();
        try {
            if(!TextUtils.isEmpty(getDownloadInfo().getExtra()))
            {
                Object extra = gson.fromJson(getDownloadInfo().getExtra(),classOfT);
                return extra;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void start2(){
        // Nothing happens when DownloadService refuses the task. Otherwise running goes false so
        // range loops proceed, status 1 is skipped on restarts that follow exceptions, and
        // prepare() runs only if queueDownload accepts the task.
        if(DownloadService.getInstance().addTask(this)){
            running = false;
            if(exceptionCount == 0){
                updateStatus(1);
            }
            if(DownloadService.getInstance().queueDownload(this)) {
                prepare();
            }
        }
    }

    @Override
    public void pause() {
        // Setting running to true makes every DownloadThread read loop save its range and return
        // at its next chunk, and stops download() from launching more ranges.
        DownloadService.getInstance().stopTask(this);
        running = true;
        updateStatus(4);

    }

    public void retry() {
        // Unlike pause(), this cancels the in-flight call held in the shared call field and does
        // not call DownloadService.stopTask.
        if(call!=null){
            JLog.d(TAG, "pkg : " + downloadInfo.getAppPkg() + ", mDownloadCall cancel");
            call.cancel();
            call = null;
        }
        running = true;
        updateStatus(4);
    }

    @Override
    public void cancel(){
        // Uses pause() for its stop flag and status, then resets retries and posts status 7 before
        // cleanup.
        DownloadService.getInstance().deleteTask(this);
        pause();
        retryCount = 0;
        updateStatus(7);
        // Cleanup runs on a new thread: after a one-second wait it deletes the partial file, the
        // saved ranges for this URL and the download record, repeating each second while the file
        // still exists, for at most five passes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                String fileName = downloadInfo.getFileMd5();
                File file = new File(downloadPath,fileName);
                int retry = 0;
                do{
                    JLog.d(TAG, "delete file retry:"+retry);
                    file.delete();
                    ThreadInfo.deleteItemByUrl(downloadUrl);
                    if(downloadInfo != null && downloadInfo.exists()) {
                        DownloadGame2.deleteByPkg(gameName);
                    }
                    retry++;
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }while (file.exists() && retry < 5);

            }
        }).start();
    }

    /**
     * Same teardown as cancel(), but once the file is gone or five passes are done it calls
     * start2(), so the download begins again from byte 0 with fresh ranges; saveProgress calls
     * this after an MD5 mismatch.
     */
    public void redownload(){
        DownloadService.getInstance().deleteTask(this);
        pause();
        retryCount = 0;
        updateStatus(7);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                String fileName = downloadInfo.getFileMd5();
                File file = new File(downloadPath,fileName);
                int retry = 0;
                do{
                    JLog.d(TAG, "delete file retry:"+retry);
                    file.delete();
                    ThreadInfo.deleteItemByUrl(downloadUrl);
                    if(downloadInfo != null && downloadInfo.exists()) {
                        DownloadGame2.deleteByPkg(gameName);
                    }
                    retry++;
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }while (file.exists() && retry < 5);
                start2();
            }
        }).start();
    }

    @Override
    protected void verifyDownload(String downloadPath) {
        String fileMd5 = downloadInfo.getFileMd5();
        File file = new File(downloadPath,fileMd5);
        Observable.just(file)
                .observeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.io())
                .map(new Func1<File, Boolean>() {//check the md5 is ok?
                    @Override
                    public Boolean call(File file) {
                        if(file.exists() && checkMd5(file,downloadInfo.getFileMd5())){
                            return true;
                        }else{
                            return false;
                        }

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if(!aBoolean) {
                            try {
                                download(file);
                            } catch (Exception e) {
                                JLog.e(TAG, e.toString());
                            }
                        }
                    }
                });
    }

    public void download(File file) {

        // Saved ranges for the URL are reused so a restart resumes each range; new ranges are made
        // only when the query returns an empty list.
        List<ThreadInfo> threadInfoList = ThreadInfo.queryByUrl(downloadInfo.getDownloadUrl());
        Log.i(TAG, "threadInfoList getFromDb = " + (threadInfoList == null ? 0 : threadInfoList.size()) + " , retryCount : " +retryCount);
        if(null != threadInfoList && threadInfoList.size() <= 0){

            // Example with threadCount 3 and a 10,000,000-byte file: blockSize 3,333,333 gives 0
            // to 3,333,332, 3,333,333 to 6,666,665, and 6,666,666 to 10,000,000, because the last
            // range's end is set to the file size so the division remainder is covered.
            int blockSize = (int)(downloadInfo.getFileSize() / threadCount);
            if (blockSize > 0) {
                for (int i = 0; i < threadCount; i++) {
                    int startPos = i * blockSize;
                    int endPos = (i + 1) * blockSize - 1;
                    ThreadInfo threadInfo = new ThreadInfo(i, downloadInfo.getDownloadUrl(), startPos, endPos, 0);
                    if (i == (threadCount - 1)) {// 当前为最后一个线程
                        threadInfo.setEndPosition((int)downloadInfo.getFileSize());
                    }
                    threadInfoList.add(threadInfo);
                    threadInfo.save();
                }
            }else{//小文件
                ThreadInfo threadInfo = new ThreadInfo(0, downloadInfo.getDownloadUrl(), 0, (int) downloadInfo.getFileSize(), 0);
                threadInfoList.add(threadInfo);
                threadInfo.save();
            }
        }
        for (int i = 0; i < threadInfoList.size(); i++) {

            ThreadInfo info = threadInfoList.get(i);
            int starPos = info.getStartPosition();
            int endPos = info.getEndPosition();
            int hasFinished = info.getFinishedLength();
            // Seeds threadProgress from the saved lengths so saveProgress sums include ranges that
            // are already finished and never restarted.
            threadProgress[info.getThreadId()] = hasFinished;
            // The last range ends at fileSize, the others at their last byte.
            if (starPos + hasFinished > Math.min(endPos, downloadInfo.getFileSize() - 1)) {
                // Example: the last range from 6,666,666 with 3,333,334 finished reaches
                // 10,000,000, above the 9,999,999 limit, so it is skipped.
                continue;
            } else if (running) {
                // A stop came while earlier ranges were being started.
                return;
            } else {
                // Each launch posts status 2 and then waits 500 ms before the next range, so the
                // running check above runs between launches.
                updateStatus(2);
                DownloadThread downloadThread = new DownloadThread(info, file);

                // If the executor is already shut down the range is not started and no error is
                // raised.
                if (!executor.isShutdown()) {
                    executor.execute(downloadThread);
                }
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Single-stream path: any earlier call is cancelled, and the file and record are reconciled
     * before resuming at the record's current size.
     */
    protected void startDownload(final File file) throws Exception {
        if(call!=null){
            call.cancel();
            call = null;
        }
        // A saved size of 0 with bytes on disk means the record counts none of them, so the file
        // is deleted and written from the start.
        if(downloadInfo.getCurrentDownloadSize() == 0 && file.length() > 0){
            file.delete();
        }
        // A positive saved size with no file on disk cannot be resumed, so the record is rebuilt
        // from the task's fields and saved.
        if(downloadInfo.getCurrentDownloadSize() > 0 && !file.exists()) {
            downloadInfo = new DownloadGame2(gameName,downloadUrl,fileName,totalSize,gameId,md5);
            downloadInfo.saveOrUpdate();
        }

        // The RANGE header and the seek use the same offset, so server bytes land where the local
        // copy stops.
        RandomAccessFile raf = new RandomAccessFile(file,"rw");
        Request request = new Request.Builder()
                .addHeader("RANGE","bytes=" + downloadInfo.getCurrentDownloadSize()+"-")
                .url(downloadInfo.getDownloadUrl())
                .build();
        raf.seek(downloadInfo.getCurrentDownloadSize());
        call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
               // A failed request posts status 8, and retryDownload() waits three seconds and
               // calls prepare() again, up to three times.
               JLog.e(e.toString());
                updateStatus(8);
                retryDownload();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buffer = new byte[32*1024];
                InputStream is = null;
                try{
                    response.body().contentLength();
                    updateStatus(2);
                    int len = 0;
                    long current = downloadInfo.getCurrentDownloadSize();
                    is = response.body().byteStream();
                    int progress;
                    long t = System.currentTimeMillis();
                    while((len = is.read(buffer)) != -1){

                        raf.write(buffer,0,len);
                        current = current + len;
                        // Example: 2,500,000 bytes of 10,000,000 gives 25; only values above the
                        // record's stored percent are posted.
                        progress = (int) ((current*100)/ downloadInfo.getFileSize());
                        if(progress > downloadInfo.getProgressPercent()){
                            postProgress(progress);
                        }
                        downloadInfo.setCurrentDownloadSize(current);
                        if (System.currentTimeMillis() - t > 500){// save at most every 500 ms
                            downloadInfo.saveOrUpdate();
                            t = System.currentTimeMillis();
                        }
                        // At or past the expected size the MD5 check and rename run on a new
                        // thread; on a mismatch redownload() deletes everything and starts over.
                        if(current >= downloadInfo.getFileSize()) {

                            Observable.just(file)
                                    .observeOn(Schedulers.newThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new Action1<File>() {
                                        @Override
                                        public void call(File file) {
                                            if (checkMd5(file, downloadInfo.getFileMd5())) {//check first
                                                if(TextUtils.isEmpty(fileExtension)){
                                                    // With no known extension, the URL's text from its
                                                    // last dot is used, so a URL ending in /file.bin
                                                    // gives .bin.
                                                    fileExtension = downloadUrl.substring(downloadUrl.lastIndexOf("."));
                                                }
                                                file.renameTo(new File(file.getAbsolutePath() + fileExtension));//add extension
                                                DownloadService.getInstance().deleteTask(self);
                                                postProgress(100);
                                                updateStatus(5);

                                            } else {//md5 is not sucessful
                                                redownload();
                                            }

                                        }
                                    });

                        }
                    }
                }catch (Exception e) {
                   String msg = e.getMessage();
                    JLog.e(TAG, e.toString() + ", message : " + msg);//catch the ebadf error
                    // When the record's status is 4, as pause() sets it, no retry runs; the EBADF
                    // case retries without posting status 8.
                    if(downloadInfo.getStatus() != 4){
                        if ("recvfrom failed: EBADF (Bad file number)".equals(msg)){
                            retryDownload();
                        }else{
                            updateStatus(8);
                            retryDownload();
                        }
                    }

                }finally {
                    // The stream and the file handle are closed on every exit, including after a
                    // failure.
                    try {
                        if(is != null){
                            is.close();
                        }
                        if(raf!= null){
                            raf.close();
                        }
                    } catch (IOException e) {
                       JLog.e(TAG , e.toString());
                    }
                }
            }
        });
    }

    /**
     * Called from range-thread failures with running already true. start2() sets running to false
     * once DownloadService accepts the task, which ends the loop after one pass; otherwise it
     * tries up to three times, 100 ms apart, counting in the shared retryCount. Synchronized on
     * the task, so concurrent failing threads restart one at a time.
     */
    private synchronized void retryRestart() {
        Log.e(TAG, "retryRestartDownload");
        while (retryCount < 3&&running) {
            Log.e(TAG, "retryRestartDownload retryCount : " + retryCount);
            start2();
            try {
                Thread.sleep(100);
                retryCount++;
            } catch (Exception e) {
                String msg = e.getMessage();
                Log.e(TAG, "retryRestartDownload exception message : " + msg);
            }
        }
    }

    /**
     * Used by the single-stream path: retryCount 0, 1 and 2 each allow one more prepare() after
     * three seconds, and the next failure resets the count and removes the task from
     * DownloadService. The sleep runs on the caller's thread while holding the task's lock.
     */
    private synchronized void retryDownload(){
        JLog.e(TAG, "retryDownload retryCount : " + retryCount);
        if(retryCount < 3){
            retryCount++;
            try {
                Thread.sleep(3000);
                prepare();
            } catch (InterruptedException e) {
                JLog.e(e.toString());
            }

        }else{
            retryCount = 0;
            DownloadService.getInstance().deleteTask(this);

        }
    }

    /**
     * Downloads one ThreadInfo range into the shared file through its own RandomAccessFile at that
     * range's offset. The call field is shared by all ranges, and each thread replaces it with its own
     * call.
     */
    class DownloadThread extends Thread{

        private ThreadInfo threadInfo;
        private File file;


        public DownloadThread(ThreadInfo threadInfo, File file) {

            this.threadInfo = threadInfo;
            Log.i(TAG , "DownloadThread : thread info = " + threadInfo);
            this.file = file;
            Log.i(TAG , "DownloadThread : file = " + file);
        }

        @Override
        public void run() {

            try {
                // Resumes inside the range at its start plus bytes already saved, e.g. 3,333,333 +
                // 1,000,000 = 4,333,333.
                int starPos = threadInfo.getStartPosition() + threadInfo.getFinishedLength();
                RandomAccessFile raf = new RandomAccessFile(file,"rw");

                Request request = null;

                // The last range has no end in the header, so it also takes any bytes past its
                // stored end.
                if(threadInfo.getThreadId() == threadCount - 1) {
                    request = new Request.Builder()
                            .addHeader("RANGE", "bytes=" + starPos + "-")
                            .url(threadInfo.getDownloadUrl())
                            .build();
                }else {
                    request = new Request.Builder()
                            .addHeader("RANGE", "bytes=" + starPos + "-" + threadInfo.getEndPosition())
                            .url(threadInfo.getDownloadUrl())
                            .build();
                }

                Log.i(TAG,"DownloadThread : start : " + starPos);
                // Each thread seeks its own file handle, so ranges write to separate offsets of
                // one file without sharing a file pointer.
                raf.seek(starPos);
                // Overwriting the shared field means cancelling DownloadTask2.this.call reaches
                // only the most recently started range.
                call = httpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Whether a stop was requested is read before running is set true, so a
                        // pause or cancel does not trigger a restart; setting running true also
                        // halts download() launches and lets retryRestart() loop.
                        boolean stopRequested = running || call.isCanceled();
                        running = true;
                        try {
                            raf.close();
                        } catch (IOException closeError) {
                            Log.e(TAG, closeError.toString());
                        }
                        String msg = e.getMessage();
                        Log.e(TAG, "onFailure message: " + msg + ", retryCount : " + retryCount);
                        // Once retryCount has reached 2 the range's progress is saved and status 4
                        // posted instead of another restart; each received chunk sets retryCount
                        // back to 0.
                        if(retryCount == 2) {
                            int current = threadInfo.getFinishedLength();
                            Log.e(TAG, "onFailure pause pkg : " + downloadInfo.getAppPkg() + ", threadId : " + threadInfo.getThreadId() + ", finished: " + current);
                            saveProgress(threadInfo.getThreadId(), current);
                            updateStatus(4);
                        } else if (!stopRequested) {
                            retryRestart();
                        }


                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // With a nonzero start, any reply other than 206 means the range was
                            // ignored and the whole body would land at this offset, so it is
                            // treated as a failure.
                            if (!response.isSuccessful() || (response.code() != 206 && starPos > 0)) {
                                throw new IOException("Unexpected response code: " + response.code());
                            }
                            InputStream is = response.body().byteStream();
                            byte[] buffer = new byte[1024*4];
                            long last = System.currentTimeMillis();
                            int len;
                            int current = threadInfo.getFinishedLength();
                            Log.d(TAG, "begin has finished : " + current);
                            while((len = is.read(buffer)) != -1) {
                                Log.d(TAG, "every time read : " + len);
                                raf.write(buffer,0,len);
                                //更新已下载的字节数
                                current += len;
                                // Any received data clears the retry count shared with
                                // retryRestart and onFailure.
                                retryCount = 0;
                                threadInfo.setFinishedLength(current);
                                // save progress at most every 500 ms
                                if(System.currentTimeMillis() - last > 500) {
                                    saveProgress(threadInfo.getThreadId(), current);
                                    last = System.currentTimeMillis();
                                }

                                // running is true after pause() or another stop path, so the range
                                // saves where it is and stops reading.
                                if( running){

                                    Log.i(TAG, "pause pkg : " + downloadInfo.getAppPkg() + ", threadId : " + threadInfo.getThreadId() + ", finished: " + current);
                                    saveProgress(threadInfo.getThreadId(), current);
                                    updateStatus(4);

                                    return ;
                                }
                            }
                            // Final save after the range ends; when it is the last range to
                            // finish, this save reaches 100 and triggers verification.
                            saveProgress(threadInfo.getThreadId(), current);
                        } catch (Exception e) {
                            exceptionCount++;
                            Log.e(TAG,"Exception mDownloadExceptionCount: " + exceptionCount);
                            String msg = e.getMessage();
                            Log.e(TAG,"Exception message: " + msg);
                            int current = threadInfo.getFinishedLength();
                            Log.e(TAG,"Exception current finished : " + current);
                            threadInfo.saveOrUpdate();
                            // After this message the task marks itself stopped and cancels the
                            // current shared call without restarting; any other error restarts
                            // only if the thread's URL matches the task and no stop was requested.
                            if("Software caused connection abort".equals(msg)) {
                                running = true;

                                if(DownloadTask2.this.call != null) {
                                    DownloadTask2.this.call.cancel();
                                }
                            }else if(downloadUrl.equals(threadInfo.getDownloadUrl()) && !running){
                                // running is set true first because retryRestart() loops only
                                // while it is true.
                                running = true;
                                retryRestart();
                            }
                        } finally {
                            try {
                                raf.close();
                            } catch (IOException closeError) {
                                Log.e(TAG, closeError.toString());
                            }
                            // Closing the body releases the connection even when the loop returned
                            // early.
                            response.body().close();
                        }
                    }
                });

            } catch (IOException e) {
                // Errors before the request is queued, such as failing to open the file, are only
                // logged and leave this range unstarted.
                e.printStackTrace();
                String msg = e.getMessage();
                Log.i(TAG,"IOException : " + msg);
            } catch (Exception e) {
                e.printStackTrace();
                String msg = e.getMessage();
                Log.i(TAG,"Exception : " + msg);
            }

        }

        /**
         * Synchronized on the task, so updates from all range threads to threadProgress, the
         * record and lastProgress happen one at a time; it also saves this thread's ThreadInfo.
         */
        private void saveProgress(int threadId , int finishedLength){
            synchronized (DownloadTask2.this) {
            Log.i(TAG,"notifyProgress threadId : " + threadId + ", finished = " + finishedLength);
            // Ids outside threadProgress are ignored rather than throwing.
            if(threadId < 0 || threadId >= threadProgress.length){
                return;
            }
            // An earlier save already checked the file and renamed it.
            if(!file.exists() && new File(file.getAbsolutePath() + fileExtension).exists()){
                return;
            }

            threadInfo.setFinishedLength(finishedLength);
            threadInfo.saveOrUpdate();
            threadProgress[threadId] = finishedLength;
            int nowFinished = 0;
            // Totals every range's latest length, including ranges finished in earlier runs whose
            // values download() seeded.
            for (int i = 0; i < threadProgress.length; i++) {
                nowFinished += threadProgress[i];
                Log.i(TAG,"notifyProgress  i = " + i + ", mTotalFinished[i] = " + threadProgress[i] + ", nowFinished : " + nowFinished);
            }
            downloadInfo.setCurrentDownloadSize(nowFinished);
            // Sums the finished lengths of all ranges. For example, 7,500,000 of 10,000,000 gives
            // 75. An MD5 mismatch at 100 starts the download again from 0 (redownload).
            int progress = (int) (((float)nowFinished / downloadInfo.getFileSize()) * 100);
            // Progress is posted only when the whole percent rises, so most chunks post nothing
            // here; a rise also clears exceptionCount.
            if(lastProgress < progress) {
                lastProgress = progress;
                exceptionCount = 0;
                if(progress >= 100 ) {
                    Log.i(TAG,"notifyProgress  progress has 100. ");
                    // On a match the file gets its extension, the task leaves DownloadService and
                    // its saved ranges are deleted, so a later start builds new ranges.
                    if(checkMd5(file, downloadInfo.getFileMd5())){
                        if(TextUtils.isEmpty(fileExtension)){
                            fileExtension = downloadUrl.substring(downloadUrl.lastIndexOf("."));
                        }
                        file.renameTo(new File(file.getAbsolutePath() + fileExtension));//add extension
                        DownloadService.getInstance().deleteTask(self);

                        ThreadInfo.deleteItemByUrl(downloadInfo.getDownloadUrl());
                        postProgress(100);
                        updateStatus(5);
                        // lastProgress returns to 0 so a later download on this task can post
                        // progress from the start.
                        lastProgress = 0;
                    } else {
                        lastProgress = 0;
                        // Zeroing threadProgress keeps stale lengths out of the sums for the fresh
                        // ranges redownload() creates.
                        Arrays.fill(threadProgress, 0);
                        redownload();
                    }
                }else{
                    postProgress(progress);
                }
            }
            }
        }
    }

    @Override
    protected void dispatchStatus(int status) {
        if(listener != null && tag2 != null){
            tag2.downloadGame = downloadInfo;
            listener.onItemDismissed(tag2, status);
        }
        if(listeners2 != null){
            for(DownloadGameHolder tag:listeners2.keySet()){
                ItemActionListener actionListener = listeners2.get(tag);
                if(actionListener != null && tag != null) {
                    tag.downloadGame = downloadInfo;
                    actionListener.onItemDismissed(tag, status);
                }
            }
        }
    }

    @Override
    protected void dispatchProgress(int progress) {
        if(listener != null && tag2 != null){
            tag2.downloadGame = downloadInfo;
            listener.onItemSelected(tag2, progress);
        }
        if(listeners2 != null){
            for(DownloadGameHolder tag:listeners2.keySet()){
                ItemActionListener actionListener = listeners2.get(tag);
                if(tag != null) {
                    tag.downloadGame = downloadInfo;
                    actionListener.onItemSelected(tag, progress);
                }
            }
        }


    }

    @Override
    public DownloadGame2 getDownloadInfo() {

        return loadDownloadInfo();
    }


    public void addListener(ItemActionListener listener, DownloadGameHolder holder) {
        if (!listeners2.containsValue(holder)) {
            listeners2.put(holder, listener);
        }
    }

    @Override
    public void removeDownloadListener(ItemActionListener listener) {

        // Removes every holder entry whose listener equals the given one; tag2 and the single
        // listener are not touched.
        if(listeners2.containsValue(listener)){
            listeners2.values().removeAll(Collections.singleton(listener));
        }
    }

    @Override
    protected void postProgress(int progress){
        // Progress goes to the handler as a message with what 6 and the percent in arg1, rather
        // than calling listeners directly.
        Message msg = new Message();
        msg.what=6;
        msg.arg1=progress;
        handler.sendMessage(msg);
    }

}
