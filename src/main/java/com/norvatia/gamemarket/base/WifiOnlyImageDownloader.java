/*
 * Image downloader that blocks downloads on networks other than Wi-Fi while the
 * download_image_only_wifi preference is on, returning a null stream instead of fetching.
 */
package com.norvatia.gamemarket.base;

import android.content.Context;

import com.jiongbull.jlog.JLog;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 扩展UIL自带的ImageDownloader，开启"仅Wifi下载图片"时，非Wifi网络下不下载图片
 */
public class WifiOnlyImageDownloader extends BaseImageDownloader {

    private Context context;

    public WifiOnlyImageDownloader(Context context) {
        super(context);
        this.context = context;
    }

    public WifiOnlyImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
        this.context = context;
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        InputStream inputStream = null;
        JLog.d(" NO_NETWORK(0)  NETWORK_WIFI(1)  NETWORK_MOBILE(2)  Current: " + NetworkUtils.getNetworkType(context));
        // When the preference is missing it defaults to false, so downloads go through on any
        // network until the user turns the option on.
        boolean wifiOnly = PreferenceUtils.getBooleanWithDefault(context, "download_image_only_wifi", false);
        // Example: with the preference true on a mobile network the test is false || false, so the
        // super call is skipped and null is returned.
        if (NetworkUtils.NETWORK_WIFI == NetworkUtils.getNetworkType(context) || !wifiOnly) {
            try {
                inputStream = super.getStream(imageUri, extra);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return inputStream;
    }
}
