// Stand-in for the com.net.http HTTP library (behind com/a/a and com/http/client), which no registry
// serves: requests run on OkHttp 3, answers are posted to the main thread.
package com.net.http.callback;

import com.net.http.NetClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes the response body to the destination file, reporting progress at most every 100 ms and
 * once at the end. The body goes to a side file first and is renamed over the destination only when
 * complete, so a failed or cancelled download leaves no partial destination behind.
 */
public abstract class FileDownloadCallback extends Callback<File> {
  private final File destination;

  public FileDownloadCallback(File destination) {
    this.destination = destination;
  }

  @Override
  public File parseResponse(Response response) throws Exception {
    File parent = destination.getAbsoluteFile().getParentFile();
    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
      throw new IOException("Cannot create " + parent);
    }
    File part = new File(destination.getPath() + ".part");
    ResponseBody body = response.body();
    final long total = body.contentLength();
    long done = 0;
    long lastDone = 0;
    long lastTime = System.currentTimeMillis();
    byte[] buffer = new byte[8192];
    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
        done += n;
        long now = System.currentTimeMillis();
        if (now - lastTime >= 100 || done == total) {
          // Bytes a second over the time since the last report, counting under a second as one.
          long seconds = Math.max(1, (now - lastTime) / 1000);
          postProgress(done, total, (done - lastDone) / seconds);
          lastTime = now;
          lastDone = done;
        }
      }
    } catch (IOException e) {
      part.delete();
      throw e;
    }
    if (done != lastDone) {
      postProgress(done, total, done - lastDone);
    }
    if (destination.exists() && !destination.delete() || !part.renameTo(destination)) {
      part.delete();
      throw new IOException("Cannot write " + destination);
    }
    return destination;
  }

  private void postProgress(final long done, final long total, final long speed) {
    final int percent = total > 0 ? (int) (done * 100L / total) : 0;
    NetClient.getInstance().getHandler().post(new Runnable() {
      @Override
      public void run() {
        onProgress(done, total, percent, speed);
      }
    });
  }
}
