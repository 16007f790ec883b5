/*
 * Sends requests through a Retrofit interface obtained for the application's current context.
 * sendRequest serializes the request with the shared Gson into a JSON body, uploadImage builds a
 * multipart call, and both go through deliver. deliver runs the call on the IO scheduler, parses
 * the raw body with Gson into the class the caller names, then switches to the main thread, where
 * the callback gets the parsed response or the error.
 */
package com.norvatia.gamemarket.utils;

import com.google.gson.Gson;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.model.entity.request.BaseRequest;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.network.RetrofitClient;
import com.norvatia.gamemarket.network.ServiceEndPointMethod;
import com.norvatia.gamemarket.presenter.base.ResponseCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Sends a request to its endpoint path as a JSON POST and hands the answer, parsed as the given
 * BaseResponse class, or the failure to the callback on the main thread.
 */
public class ServiceRequestUtils {

    /**
     * With the charset in the media type, OkHttp encodes the JSON string as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    /**
     * Gson is thread-safe, so one instance serves the callers' threads and the IO thread alike.
     */
    private static final Gson gson = new Gson();

    interface RequestService {
        @POST
        Observable<ResponseBody> post(@Url String path, @Body RequestBody body);

        @Multipart
        @POST
        Observable<ResponseBody> upload(@Url String path, @PartMap Map<String, RequestBody> parts,
                                        @Part("description") RequestBody description);
    }

    /**
     * The body is the JSON of the request's own class, so the fields of every subclass are sent.
     */
    public static void sendRequest(ServiceEndPointMethod endPointMethod, BaseRequest request,
                                   ResponseCallback responseCallback, Class<?> responseType) {
        // A null request becomes the JSON text null.
        RequestBody body = RequestBody.create(JSON, gson.toJson(request));
        deliver(service().post(endPointMethod.getServiceName(), body), responseCallback, responseType);
    }

    /**
     * Multipart POST of the given parts plus a text part named "description".
     */
    public static void uploadImage(ServiceEndPointMethod endPointMethod, Map<String, RequestBody> parts,
                                   RequestBody description, ResponseCallback responseCallback,
                                   Class<?> responseType) {
        deliver(service().upload(endPointMethod.getServiceName(), parts, description),
                responseCallback, responseType);
    }

    private static RequestService service() {
        return RetrofitClient.newInstance(GameApplication.getCurrentContext()).createService(RequestService.class);
    }

    private static void deliver(Observable<ResponseBody> call, final ResponseCallback responseCallback,
                                final Class<?> responseType) {
        // Nothing runs until subscribe at the end; subscribeOn then moves the network call and the
        // parsing onto an IO thread.
        call.subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, BaseResponse>() {
                    @Override
                    public BaseResponse call(ResponseBody body) {
                        try {
                            // body.string() reads the whole body and closes it. An exception
                            // thrown here, such as the unchecked wrapper around IOException, a
                            // Gson syntax error or a ClassCastException when responseType is not a
                            // BaseResponse, ends the stream and reaches onError. A body of JSON
                            // null gives a null response to requestSuccess.
                            return (BaseResponse) gson.fromJson(body.string(), responseType);
                        } catch (IOException e) {
                            throw Exceptions.propagate(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network, HTTP and parse failures all end here, on the main thread.
                        responseCallback.requestFailure(e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        responseCallback.requestSuccess(response);
                    }
                });
    }
}
