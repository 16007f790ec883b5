/*
 * Collects everything for one HTTP call, meaning method, URL, query params, headers, tag and body
 * sources, through chainable setters, then turns it into an OkHttp Request in buildRequest. Body
 * sources are forwarded into a ProgressRequestBody, which picks one when buildRequest prepares it
 * with the callback. Common params and headers from the shared NetClient are merged in at build
 * time, and execute and executeSync each hand this builder to a new RequestExecutor.
 */
package com.a.a.request;

import com.net.http.NetClient;
import com.a.a.body.FileParams;
import com.a.a.body.HeaderUtils;
import com.a.a.body.ProgressRequestBody;
import com.a.a.body.UrlParams;
import com.net.http.callback.Callback;
import com.net.http.executor.RequestExecutor;
import com.http.client.util.HttpLogger;
import com.http.client.util.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

import okio.ByteString;

public class RequestBuilder {
  private LinkedHashMap<String, String> headers;
  /**
   * Query parameters appended to the URL, unlike addStringParam values, which go into the body.
   */
  private LinkedHashMap<String, String> params;
  private String url;
  private String method;
  private Object tag;
  /**
   * Holds all body sources set on this builder until buildRequest prepares it.
   */
  private ProgressRequestBody body;

  public RequestBuilder(String method, String url) {
    this.method = method;
    this.url = url;
    this.body = new ProgressRequestBody();
  }

  /**
   * 构建Request
   * num: 描述
   * 1  : 合并Params和公共Params
   * 2  : 合并Headers和公共Headers
   * 3  : 添加Params到Url
   * 4  : 添加Headers
   * 5  : 添加RequestBody
   * 6  : 添加Tag
   * 7  : 构造Request
   */
  public Request buildRequest(Callback callback) {
    Request.Builder requestBuilder = new Request.Builder();

    // The merged maps and the rewritten url are stored back into the fields, so the builder's
    // state afterwards reflects the built request.
    params = HttpUtils.mergeMaps(params, NetClient.getInstance().getCommonParams());
    headers = HttpUtils.mergeMaps(headers, NetClient.getInstance().getCommonHeaders());

    // The body is prepared before headers are built because its length is added as a
    // Content-Length header here; a length of -1 (unknown) or 0 adds no header. The catch is
    // required because RequestBody.contentLength declares IOException.
    RequestBody body = this.body.prepare(callback);
    if (body != null) {
      try {
        long length = body.contentLength();
        if (length > 0) {
          addHeader("Content-Length", String.valueOf(length));
        }
      } catch (IOException e) {
        HttpLogger.e(e);
      }
    }
    // Params, including common ones, go onto the URL for every method, whether or not the request
    // has a body.
    if (params != null && !params.isEmpty()) {
      /*重构url参数*/
      url = UrlParams.appendParams(url, params);
    }
    if (headers != null && !headers.isEmpty()) {
      // Sets all headers at once from the merged map, which by now includes any Content-Length
      // added above.
      requestBuilder.headers(HeaderUtils.buildHeaders(headers));
    }
    if (tag != null) {
      requestBuilder.tag(tag);
    }
    // body is null when nothing was set for the body; a method that requires one gets an empty
    // body.
    if (body == null && HttpMethod.requiresRequestBody(method)) {
      body = RequestBody.create(null, new byte[0]);
    }
    requestBuilder.method(method, body);
    requestBuilder.url(url);
    return requestBuilder.build();
  }

  public <T> void execute(Callback<T> callback) {
    RequestExecutor requestExecutor = new RequestExecutor(this);
    requestExecutor.execute(callback);
  }

  public Response executeSync() throws IOException {
    RequestExecutor requestExecutor = new RequestExecutor(this);
    return requestExecutor.executeSync();
  }

  public RequestBuilder tag(Object tag) {
    this.tag = tag;
    return this;
  }

  public RequestBuilder addParam(String key, String value) {
    // LinkedHashMap keeps the order keys were first added; putting an existing key replaces its
    // value but keeps its position.
    if (params == null) {
      params = new LinkedHashMap<>();
    }
    params.put(key, value);
    return this;
  }

  public RequestBuilder addParams(LinkedHashMap<String, String> params) {
    this.params = HttpUtils.mergeMaps(this.params, params);
    return this;
  }

  public RequestBuilder addHeader(String key, String value) {
    if (headers == null) {
      headers = new LinkedHashMap<>();
    }
    headers.put(key, value);
    return this;
  }

  public RequestBuilder addHeaders(LinkedHashMap<String, String> headers) {
    this.headers = HttpUtils.mergeMaps(this.headers, headers);
    return this;
  }

  public RequestBuilder setRequestBody(RequestBody requestBody) {
    // Every setBody variant and setRequestBody fill the same slot, so the last call wins, and any
    // body set here overrides files, string params, json, text, xml and bytes.
    body.setRequestBody(requestBody);
    return this;
  }

  public RequestBuilder setBody(okhttp3.MediaType mediaType, File content) {
    body.setRequestBody(RequestBody.create(mediaType, content));
    return this;
  }

  public RequestBuilder setBody(okhttp3.MediaType mediaType, byte[] content, int offset,
      int byteCount) {
    body.setRequestBody(RequestBody.create(mediaType, content, offset, byteCount));
    return this;
  }

  public RequestBuilder setBody(okhttp3.MediaType writableType, byte[] contentBytes) {
    body.setRequestBody(RequestBody.create(writableType, contentBytes));
    return this;
  }

  public RequestBuilder setBody(okhttp3.MediaType writableType, ByteString contentString) {
    body.setRequestBody(RequestBody.create(writableType, contentString));
    return this;
  }

  public RequestBuilder setBody(okhttp3.MediaType writableType, String contentString) {
    body.setRequestBody(RequestBody.create(writableType, contentString));
    return this;
  }

  public RequestBuilder addFile(String key, File file) {
    // The FileParams object is created once and attached to the body, so later addFile calls
    // append to the same lists.
    FileParams fileParams = body.getFileParams();
    if (fileParams == null) {
      fileParams = new FileParams();
      body.setFileParams(fileParams);
    }
    fileParams.add(key, file);
    return this;
  }

  public RequestBuilder addFiles(FileParams fileParams) {
    body.setFileParams(HttpUtils.mergeParams(body.getFileParams(), fileParams));
    return this;
  }

  public RequestBuilder addStringParam(String key, String value) {
    LinkedHashMap<String, String> stringParams = body.getStringParams();
    if (stringParams == null) {
      stringParams = new LinkedHashMap<>();
      body.setStringParams(stringParams);
    }
    stringParams.put(key, value);
    return this;
  }

  public RequestBuilder addStringParams(LinkedHashMap<String, String> stringParams) {
    body.setStringParams(HttpUtils.mergeMaps(body.getStringParams(), stringParams));
    return this;
  }

  public RequestBuilder json(String content) {
    // json, text and xml share one content field and, with bytes, one media type, so the last call
    // picks the type; if both content and bytes are set and nothing earlier in the order is, the
    // string content is sent under that last type.
    body.setStringContent(content);
    body.setMediaType(okhttp3.MediaType.parse(ProgressRequestBody.JSON));
    return this;
  }

  public RequestBuilder text(String content) {
    body.setStringContent(content);
    body.setMediaType(okhttp3.MediaType.parse(ProgressRequestBody.TEXT_PLAIN));
    return this;
  }

  public RequestBuilder xml(String content) {
    body.setStringContent(content);
    body.setMediaType(okhttp3.MediaType.parse(ProgressRequestBody.TEXT_XML));
    return this;
  }

  public RequestBuilder bytes(byte[] bytes) {
    body.setBytes(bytes);
    body.setMediaType(okhttp3.MediaType.parse(ProgressRequestBody.OCTET_STREAM));
    return this;
  }
}
