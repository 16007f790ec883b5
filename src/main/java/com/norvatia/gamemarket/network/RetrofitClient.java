/*
 * Builds the app's Retrofit and OkHttp clients and keeps them in static fields that every instance
 * shares. A factory method stores the application Context, then the constructor builds the OkHttp
 * client once (disk cache, logging, token header, Stetho) and, on each call, a new Retrofit on the
 * chosen base URL. Services are then made with createService, which reads the most recently built
 * Retrofit. The factories must run before getBaseUrl or createService, because those fields stay
 * null until then.
 */
package com.norvatia.gamemarket.network;

import android.content.Context;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.utils.CryptoUtils;
import com.norvatia.gamemarket.utils.JNIUtils;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * =======================================
 * Description: Retrofit 封装
 * ========================================
 */
public class RetrofitClient {

    public static final int TIMEOUT_SECONDS = 60;

    //设置缓存失效的时刻为7天
    public static final int MAX_STALE_SECONDS = 60 * 60 * 24 * 7;
    public static final String CACHE_CONTROL_HEADER = "Cache-Control";
    public static final String PRAGMA_HEADER = "Pragma";
    public static final String CACHE_CONTROL_MAX_AGE_PREFIX = "Cache-Control: public, max-age=";
    /**
     * With only-if-cached, a cached response up to seven days stale is served without going to the
     * network.
     */
    public static final String OFFLINE_CACHE_CONTROL = "public, only-if-cached, max-stale=" + MAX_STALE_SECONDS;
    public static final String NO_CACHE_CONTROL = "max-age=" + 0;
    private static final String TAG = "a";
    /**
     * These four fields are static, so every RetrofitClient instance shares them, and each new
     * instance overwrites baseUrl and retrofit.
     */
    private static String baseUrl;
    private static OkHttpClient httpClient;
    private static Retrofit retrofit;
    private static Context appContext;

    /**
     * Read only when the shared OkHttp client is first built, so changing it after the first
     * instance has no effect on logging.
     */
    private static boolean debugMode = false;
    //设置拦截器
    private Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            //构建请求
            Request request = chain.request();
            Response response = null;
            if (!NetworkUtils.isNetworkAvailable(GameApplication.getCurrentContext())) {
                request = request.newBuilder().build();
            }
            try {
                //干正常的请求
                response = chain.proceed(request);
            } catch (IOException e) {
                e.printStackTrace();
            }
            //如果没有获取到响应，返回null
            if (response == null) {
                return null;
            }
            //有网络的时候沿用请求的缓存策略，没有网络的时候使用离线缓存
            if (NetworkUtils.isNetworkAvailable(GameApplication.getCurrentContext())) {
                String cacheControl = request.cacheControl().toString();
                return response.newBuilder().header(CACHE_CONTROL_HEADER, cacheControl).removeHeader(PRAGMA_HEADER).build();
            } else {
                return response.newBuilder().header(CACHE_CONTROL_HEADER, RetrofitClient.OFFLINE_CACHE_CONTROL).removeHeader(PRAGMA_HEADER).build();
            }
        }
    };

    public static RetrofitClient newInstance(Context context) {
        // appContext has to be set before the constructor runs, because initHttpClient uses it to
        // find the cache directory.
        appContext = context.getApplicationContext();
        return new RetrofitClient();
    }

    /**
     * The debug flag is stored before construction, so it only takes effect when this is the first
     * call that builds the shared client.
     */
    public static RetrofitClient newInstanceWithDebug(Context context, boolean debug) {
        appContext = context.getApplicationContext();
        debugMode = debug;
        return new RetrofitClient();
    }

    private RetrofitClient() {
        initHttpClient();

        // 服务器环境：1 调试，2 正式，3 开发
        switch (2) {
            case 1:
                baseUrl = JNIUtils.BASE_URL_DEBUG();
                break;
            case 2:
                baseUrl = JNIUtils.BASE_URL();
                break;
            case 3:
                baseUrl = JNIUtils.BASE_URL_DEV();
                break;
            default:
                break;
        }

        // Built with the shared OkHttp client, the RxJava call adapter (so service methods can
        // return Observables) and the Gson converter for JSON bodies.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(RetrofitClient.httpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Returns null until a RetrofitClient has been constructed.
     */
    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Uses the static retrofit, so it reflects the base URL of the last constructed instance.
     */
    public <T> T createService(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    private void initHttpClient() {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // 设定 Log 的等级
        loggingInterceptor.setLevel(debugMode ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        // The null check outside the lock skips locking once the client exists, and the check
        // inside the lock stops two threads from both building it.
        if (httpClient == null) {
            synchronized (RetrofitClient.class) {
                if (httpClient == null) {
                    //指定缓存路径为“HttpCache”,缓存大小100MB
                    Cache cache = new Cache(
                            new File(appContext.getCacheDir(), "HttpCache"),
                            104857600L);
                    httpClient = new OkHttpClient.Builder()
                            .cache(cache)
                            .addInterceptor(loggingInterceptor)
                            .addInterceptor(
                            new Interceptor() {
                                @Override
                                public Response intercept(Interceptor.Chain chain) throws IOException {
                                    // 在请求头中添加 Token
                                    long currentTime = TimeUtils.getCurrentTime();
                                    String token = CryptoUtils
                                            .generateToken(currentTime, "YOUR_TOKEN_SECRET");

                                    Request AAA = chain.request().newBuilder()
                                            .addHeader("Token", token)
                                            .build();
                                    return chain.proceed(AAA);
                                }
                            }
                    )
                            .addNetworkInterceptor(new StethoInterceptor())
                            .retryOnConnectionFailure(true)
                            .connectTimeout(15L, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }
}
