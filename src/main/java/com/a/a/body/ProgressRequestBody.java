/*
 * Gathers the possible sources of a request body, builds one OkHttp body from them in prepare, and
 * reports upload progress while it is written. prepare stores the callback and the built body, and
 * contentType, contentLength and writeTo all delegate to that body, so prepare must return
 * non-null before any of them runs. writeTo routes the bytes through a counting sink that posts
 * throttled progress updates to the NetClient handler.
 */
package com.a.a.body;

import com.net.http.NetClient;
import com.net.http.callback.Callback;
import com.http.client.util.HttpLogger;
import com.http.client.util.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
  public static final String TEXT_PLAIN = "text/plain; charset=utf-8";
  public static final String TEXT_XML = "text/xml; charset=utf-8";
  public static final String JSON = "application/json; charset=utf-8";
  public static final String OCTET_STREAM = "application/octet-stream";
  private RequestBody requestBody;
  private okhttp3.MediaType mediaType;
  private FileParams fileParams;
  private LinkedHashMap<String, String> stringParams;
  private String stringContent;
  private byte[] bytes;
  private boolean multipart = false;
  /**
   * Body actually written, built by prepare; null until then.
   */
  private RequestBody body;
  private Callback callback;

  @Override public okhttp3.MediaType contentType() {
    return body.contentType();
  }

  /**
   * 获取不到长度时返回-1
   */
  @Override public long contentLength() {
    // Falls back to -1 if the built body throws, so callers see an unknown length instead of an
    // exception.
    long contentLength = -1;
    try {
      contentLength = body.contentLength();
    } catch (IOException e) {
      HttpLogger.e(e);
    }
    return contentLength;
  }

  @Override public void writeTo(okio.BufferedSink sink) throws IOException {
    // Buffering over ProgressSink lets the built body write in any chunk size; the flush pushes
    // the last buffered bytes through ProgressSink so they are counted before writeTo returns.
    okio.BufferedSink progressSink = Okio.buffer(new ProgressSink(sink));
    body.writeTo(progressSink);
    progressSink.flush();
  }

  private final class ProgressSink extends ForwardingSink {

    private long bytesWritten = 0;
    private long totalBytes = 0;
    private long lastBytesWritten;
    private long lastUpdateTime;

    public ProgressSink(Sink delegate) {
      super(delegate);
    }

    @Override public void write(Buffer source, long byteCount) throws IOException {
      // Forwards first, so only bytes the delegate accepted without throwing are counted.
      super.write(source, byteCount);

      if (totalBytes <= 0) {
        totalBytes = contentLength();
      }
      bytesWritten += byteCount;

      long speed = 0;
      long curTime = System.currentTimeMillis();
      // Reports at most every 100 ms, plus once when the count reaches the total; lastUpdateTime
      // starts at zero, so the first write always reports.
      if ((curTime - lastUpdateTime) >= 100 || (bytesWritten == totalBytes)) {
        // Elapsed time is floored to whole seconds and raised to at least 1, so 8192 bytes after
        // 100 ms gives time 1 and speed 8192, and 10000 bytes after 2500 ms gives time 2 and speed
        // 5000.
        long time = (curTime - lastUpdateTime) / 1000;
        if (time == 0) {
          time += 1;
        }
        speed = (bytesWritten - lastBytesWritten) / time;
        if (callback != null) {
          final long finalSpeed = speed;
          // The runnable reads bytesWritten and totalBytes when it runs, not when posted, while
          // speed is captured now; the percentage for 512 of 2048 bytes is 512*100/2048 = 25.
          NetClient.getInstance().getHandler().post(new Runnable() {
            @Override public void run() {
              //noinspection unchecked
              callback.onProgress(bytesWritten, totalBytes, (int) (bytesWritten * 100L / totalBytes),
                  finalSpeed);
            }
          });
        }
        lastUpdateTime = System.currentTimeMillis();
        lastBytesWritten = bytesWritten;
      }
    }
  }

  public RequestBody getRequestBody() {
    return requestBody;
  }

  public void setRequestBody(RequestBody requestBody) {
    this.requestBody = requestBody;
  }

  public okhttp3.MediaType getMediaType() {
    return mediaType;
  }

  public void setMediaType(okhttp3.MediaType mediaType) {
    this.mediaType = mediaType;
  }

  public FileParams getFileParams() {
    return fileParams;
  }

  public void setFileParams(FileParams fileParams) {
    this.fileParams = fileParams;
  }

  public LinkedHashMap<String, String> getStringParams() {
    return stringParams;
  }

  public void setStringParams(LinkedHashMap<String, String> stringParams) {
    this.stringParams = stringParams;
  }

  public String getStringContent() {
    return stringContent;
  }

  public void setStringContent(String stringContent) {
    this.stringContent = stringContent;
  }

  public byte[] getBytes() {
    return bytes;
  }

  public void setBytes(byte[] bytes) {
    this.bytes = bytes;
  }

  public boolean isMultipart() {
    return multipart;
  }

  public void setMultipart(boolean multipart) {
    this.multipart = multipart;
  }

  /**
   * 根据规则构建RequestBody
   */
  private RequestBody buildRequestBody() {
    // Sources are checked in a fixed order and only the first match is used: explicit body, then
    // files as multipart with any string params as extra text parts, then string params alone as
    // multipart or URL-encoded form per the multipart flag, then string content, then bytes, the
    // last two only with a media type. With both json content and string params set, only the form
    // is sent.
    if (requestBody != null) {
      return requestBody;
    } else if (fileParams != null && !fileParams.isEmpty()) {
      MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
      for (int i = 0; i < fileParams.size(); i++) {
        File file = fileParams.getFile(i);
        RequestBody body = RequestBody.create(HttpUtils.getMediaType(file.getPath()), file);
        builder.addFormDataPart(fileParams.getName(i), file.getName(), body);
      }
      if (stringParams != null && !stringParams.isEmpty()) {
        for (String key : stringParams.keySet()) {
          builder.addFormDataPart(key, stringParams.get(key));
        }
      }
      return builder.build();
    } else if (stringParams != null && !stringParams.isEmpty()) {
      if (multipart) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String key : stringParams.keySet()) {
          builder.addFormDataPart(key, stringParams.get(key));
        }
        return builder.build();
      } else {
        FormBody.Builder formEncodingBuilder = new FormBody.Builder();
        for (String key : stringParams.keySet()) {
          formEncodingBuilder.add(key, stringParams.get(key));
        }
        FormBody formBody = formEncodingBuilder.build();
        return formBody;
      }
    } else if (stringContent != null && mediaType != null) {
      RequestBody body = RequestBody.create(mediaType, stringContent);
      return body;
    } else if (bytes != null && mediaType != null) {
      RequestBody body = RequestBody.create(mediaType, bytes);
      return body;
    }
    return null;
  }

  /**
   * 设置回调并构建RequestBody，构建不出时返回null
   *
   * @param aCallback 进度回调
   */
  public ProgressRequestBody prepare(Callback aCallback) {
    this.callback = aCallback;
    // A null result means no source was set; buildRequest then substitutes an empty body where the
    // method requires one.
    this.body = buildRequestBody();
    if (this.body == null) {
      return null;
    }
    return this;
  }
}
