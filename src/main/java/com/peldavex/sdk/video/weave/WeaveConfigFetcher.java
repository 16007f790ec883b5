/*
 * Fetches image and video weave codes from a server at most about once an hour and caches them in
 * the "com.wz.weave" shared preferences. refresh decides, from the stored state and timestamp,
 * whether a fetch is due. startFetch then checks the network and the static fetching flag and
 * starts a FetchThread, which calls requestWeaveCodes off the caller's thread. requestWeaveCodes
 * posts an encrypted request, decrypts the reply, stores the codes with the fetch time and reports
 * them through the optional WeaveListener. FetchThread clears fetching when it is done.
 */
package com.peldavex.sdk.video.weave;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import app.render.DesCipher;
import app.render.KeyShuffler;
import app.render.StreamReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeaveConfigFetcher {
    private Context context;
    private SharedPreferences prefs;
    /**
     * Static, so the flag is shared by every instance, and only one fetch runs at a time across
     * all of them.
     */
    static boolean fetching;
    WeaveListener listener;
    static final String[] deviceModels;

    static {
        String[] models = new String[9];
        models[0] = "Coolpad 9976A";
        models[1] = "G7001H1C1W1-LMF";
        models[2] = "K3DX7V01";
        models[3] = "See C71";
        models[4] = "See C72";
        models[5] = "See C73";
        models[6] = "G7001H3C1W1";
        models[7] = "Numy_note_7";
        models[8] = "DCOLOR7V01";
        deviceModels = models;
    }

    /**
     * Without a listener, results are only written to the preferences and errors reach no one.
     */
    public WeaveConfigFetcher(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("com.wz.weave", Context.MODE_PRIVATE);
    }

    public WeaveConfigFetcher(Context context, WeaveListener listener) {
        this.context = context;
        this.listener = listener;
        this.prefs = context.getSharedPreferences("com.wz.weave", Context.MODE_PRIVATE);
    }

    /**
     * If the network check itself throws, the exception is ignored and the fetch goes ahead.
     */
    private synchronized void startFetch(Context context) {
        Log.d("", "WeaveConfigInit>>>>" + fetching);
        try {
            if (!NetUtils.isNetworkAvailable(context)) {
                if (listener != null) {
                    listener.onError("network is unopen");
                }
                return;
            }
        } catch (Exception ignored) {}
        // Only one fetch runs at a time
        if (fetching) {
            return;
        }

        fetching = true;
        new FetchThread(this).start();
    }

    // Fetches when no codes are stored yet or the last fetch is more than an hour old
    public final void refresh() {
        // kdx_state reads -1 until a fetch has stored codes. If a state is stored but kdx_last is
        // missing, the code also falls through and fetches.
        if (this.prefs.getInt("kdx_state", -1) != -1) {
            long lastTime = this.prefs.getLong("kdx_last", -1L);
            if (lastTime != -1L) {
                long diff = System.currentTimeMillis() - lastTime;
                // Example: codes stored at time T are reused until T + 3,600,000 ms. At T +
                // 3,600,001 a new fetch starts.
                if (diff > 3600000L) {
                    this.startFetch(this.context);
                    return;
                }
                return;
            }
        }
        this.startFetch(this.context);
        return;
    }

    protected final void requestWeaveCodes() throws IOException, JSONException {

        // The host is the setting "peldavex.server", by default the server stand-in on this machine.
        HttpURLConnection httpConnection =
                (HttpURLConnection) ConnectionFactory.open(System.getProperty("peldavex.server", "http://127.0.0.1:8765") + "/sshc/CatchWeaveAction?flag=1");

        httpConnection.connect();


        OutputStream outputStream = httpConnection.getOutputStream();

        // The request JSON carries Build.MODEL and the current time in milliseconds as seq.
        String A = "{\"model\":\""+ Build.MODEL +"\",\"seq\":"+System.currentTimeMillis()+"}";

        // The seed k is derived from the current time. The payload key is KeyShuffler.buildKey(k),
        // not k itself, and the reply below is decrypted the same way.
        String k = DesCipher.encrypt("KEY_PLACEHOLDER",System.currentTimeMillis()+"");
        // Body is the encrypted payload and its key seed, joined by '@'
        String body;
        A = DesCipher.encrypt(KeyShuffler.buildKey(k), A);
        body = A+"@"+k;
        String httpBody = "data=" + body;
        // getBytes uses the platform's default charset.
        outputStream.write(httpBody.getBytes());
        outputStream.flush();

        InputStream inputStream = httpConnection.getInputStream();
        if (inputStream != null) {
            byte[] bytes = StreamReader.readAllBytes(inputStream);
            if (bytes != null) {
                String rsp = new String(bytes);
                // The reply has the same layout as the request. Everything after the first '@' is
                // the key seed and everything before it is the data. With no '@', indexOf returns
                // -1, so rsa becomes the whole reply and substring(0, -1) throws; FetchThread then
                // reports "network error".
                String rsa = rsp.substring(rsp.indexOf("@") + 1);
                String data = rsp.substring(0, rsp.indexOf("@"));
                data= DesCipher.decrypt(KeyShuffler.buildKey(rsa), data);
                Log.d("" , "response:" + data);
                // A JSONException here escapes the method instead of being reported as "data
                // error", because it is outside the inner try.
                JSONObject jsonObject = new JSONObject(data);
                try {
                    WeaveCodes weaveCodes = new WeaveCodes();
                    // optString returns an empty string for a missing key, so parseInt throws
                    // NumberFormatException, which the catch below reports as "data error".
                    int imgCode = Integer.parseInt(jsonObject.optString("imageweavecode"));
                    int videoCode = Integer.parseInt(jsonObject.optString("videoweavecode"));
                    // A code of 0 or below makes the whole result be dropped: nothing is stored
                    // and the listener is not called.
                    if (imgCode > 0 && videoCode > 0) {
                        weaveCodes.imageWeaveCode =  imgCode;
                        weaveCodes.videoWeaveCode =  videoCode;
                        // Each value is committed on its own. kdx_state and kdx_last are written
                        // only here, and together they let refresh skip fetching for the next
                        // hour.
                        this.prefs.edit().putInt("kdx_img", weaveCodes.imageWeaveCode).commit();
                        this.prefs.edit().putInt("kdx_video", weaveCodes.videoWeaveCode).commit();
                        this.prefs.edit().putInt("kdx_state", 1).commit();
                        this.prefs.edit().putLong("kdx_last", System.currentTimeMillis()).commit();
                        if (this.listener != null) {
                            this.listener.onWeaveCodes(weaveCodes.imageWeaveCode, weaveCodes.videoWeaveCode);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (this.listener != null) {
                        listener.onError("data error");
                    }
                }
            }
        }
    }
}
