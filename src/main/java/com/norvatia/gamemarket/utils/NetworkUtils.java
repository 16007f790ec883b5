/*
 * Helpers used around requests: connectivity checks that default to the application's current
 * context and pass to GlesConfigLoader, the active network type from ConnectivityManager, password
 * encoding through CryptoUtils, verification codes, partial download names, and a click throttle
 * whose timestamp is shared by all callers and guarded by the class lock.
 */
package com.norvatia.gamemarket.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvatia.gamemarket.GameApplication;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

/**
 * Network state of the app's current context, and the small helpers around requests.
 */
public class NetworkUtils {

    private static final int FAST_CLICK_MILLIS = 500;

    private static long lastClickTime;

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(GameApplication.getCurrentContext());
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    /**
     * The password as the server stores it; login, register and password change send the same
     * form.
     */
    public static String encryptPassword(String password) {
        return CryptoUtils.encryptWithDefaultKey(password);
    }

    /**
     * Six random digits; the server sends them to the phone and the screen compares the input.
     */
    public static String generateVerificationCode() {
        // nextInt(1000000) gives 0 to 999999, and %06d pads with leading zeros, so 4271 becomes
        // "004271"; Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
    }

    /**
     * Name of the partial file a download is written to before it gets its own name.
     */
    public static String encodeFileName(String fileName) {
        try {
            // getBytes uses the platform charset. The 16-byte digest is read as a positive
            // BigInteger, and %032x pads it to 32 hex digits, so leading zero bytes are kept. The
            // same name always maps to the same file.
            byte[] digest = MessageDigest.getInstance("MD5").digest(fileName.getBytes());
            return String.format(Locale.US, "%032x", new BigInteger(1, digest)) + ".tmp";
        } catch (NoSuchAlgorithmException e) {
            return fileName + ".tmp";
        }
    }

    public static boolean isFastClick() {
        return isFastClick(FAST_CLICK_MILLIS);
    }

    /**
     * True when the previous click was less than the given milliseconds ago.
     */
    public static synchronized boolean isFastClick(int millis) {
        long now = System.currentTimeMillis();
        // Unlike SystemUiUtils, the timestamp moves on every call, fast or not, so steady taps
        // keep the window open: with 500 ms, taps at 0, 400 and 800 ms are all fast after the
        // first.
        boolean fast = now - lastClickTime < millis;
        lastClickTime = now;
        return fast;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // Network state of a given context. The network type is ConnectivityManager's: 0 mobile,
    // 1 wifi.
    public static final int NETWORK_NONE = -1;

    public static final int NETWORK_WIFI = ConnectivityManager.TYPE_WIFI;

    public static boolean isNetworkAvailable(Context context) {
        return GlesConfigLoader.isNetworkAvailable(context);
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as none.
        return info == null || !info.isConnected() ? NETWORK_NONE : info.getType();
    }
}
