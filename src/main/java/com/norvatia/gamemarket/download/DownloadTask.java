/*
 * Drives one AppDownloadModel through an OkHttp call. enqueue only marks the download as waiting;
 * start sends a ranged request and streams the body into the file on OkHttp's callback thread;
 * pause and cancel cancel the call. The model holds both state and progress: setState writes the
 * status row and tells the listener, and every chunk written saves totalSize so a later start
 * resumes from it.
 */
package com.norvatia.gamemarket.download;

import com.norvatia.gamemarket.db.AppDownloadModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One download of the older DownloadManager: fetches model.url into savePath + fileName, resuming
 * from the bytes already stored in totalSize. Status 1 waiting, 2 running, 4 paused, 5 done,
 * 7 cancelled, 8 failed; each change is saved and told to the listener.
 */
public class DownloadTask {

    public interface DownloadListener {
        void onProgress(long currentProgress, long currentSize);

        void onStateChanged(int state);
    }

    /**
     * One client is shared by all tasks, so they share its connection pool and dispatcher threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final AppDownloadModel model;
    private DownloadListener listener;
    /**
     * The running call, or null when there is none; stop clears it.
     */
    private Call call;

    public DownloadTask(AppDownloadModel model) {
        this.model = model;
    }

    public AppDownloadModel getModel() {
        return model;
    }

    public int getState() {
        return model.getStatus();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void enqueue() {
        setState(1);
    }

    public void start() {
        final File file = new File(model.getSavePath(), model.getFileName());
        // A missing file would leave the stored offset pointing past its end, so the download
        // starts again from byte 0.
        if (!file.exists()) {
            model.setTotalSize(0);
        }
        // Asks for the rest of the file: with 1048576 bytes stored the header is bytes=1048576-,
        // and with 0 stored it asks for the whole file.
        Request request = new Request.Builder().url(model.getUrl())
                .addHeader("Range", "bytes=" + model.getTotalSize() + "-").build();
        setState(2);
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call comes from pause or cancel, which have already set their own
                // state, so no failure is recorded over it.
                if (!call.isCanceled()) {
                    setState(8);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    if (!call.isCanceled()) {
                        setState(8);
                    }
                    return;
                }
                try (InputStream in = response.body().byteStream();
                     RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    // Any code other than 206 Partial Content means the server ignored the range
                    // and sent the whole file, so both the offset and the file are reset to 0.
                    if (response.code() != 206) {
                        model.setTotalSize(0);
                        out.setLength(0);
                    }
                    out.seek(model.getTotalSize());
                    byte[] buffer = new byte[8 * 1024];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        model.setTotalSize(model.getTotalSize() + len);
                        // Saved after every chunk of up to 8 KiB, so the stored offset closely
                        // follows the bytes actually written.
                        model.update();
                        if (listener != null) {
                            listener.onProgress(model.getTotalSize(), model.getFileSize());
                        }
                    }
                    setState(5);
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        setState(8);
                    }
                }
            }
        });
    }

    public void pause() {
        stop();
        // Cancelling first lets the failure paths above see isCanceled and leave the paused state
        // in place.
        setState(4);
    }

    public void cancel() {
        stop();
        setState(7);
        // The partial file is removed, so a later start finds no file and begins at byte 0.
        new File(model.getSavePath(), model.getFileName()).delete();
    }

    private void stop() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    private void setState(int state) {
        // Written to the database before the listener hears of the change.
        model.updateStatus(state);
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }
}
