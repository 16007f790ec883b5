/*
 * Lazily created singleton that reads the classpath resource "video/wz.cc" once and splits its
 * text on '@'. Fields 0, 1, 3 and 4 of the split are kept as key, secret, host and token. Any
 * failure while reading is logged, and the fields stay null.
 */
package com.peldavex.sdk.video;

import app.render.Logger;
import app.render.TextReader;

import java.io.InputStream;

public final class WzConfig {
    static WzConfig instance;
    String configHost;
    String configKey;
    String configSecret;
    String configToken;

    private WzConfig() {
        try {
            InputStream stream = getClass().getClassLoader().getResourceAsStream("video/wz.cc");
            Logger.error("WZConfig", "WZConfig2:" + stream);
            String configText = TextReader.readText(stream);
            Logger.error("WZConfig", "WZConfig2:" + configText.length());
            String[] parts = configText.split("@");
            // With fewer than five parts, all four fields stay null. Part 2 is never read.
            if (parts.length >= 5) {
                configKey = parts[0];
                configSecret = parts[1];
                configHost = parts[3];
                configToken = parts[4];
            }
            Logger.error("WZConfig", "D===:" + configHost);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error("WZConfig", "WZConfig===:" + ex);
        }
    }

    /**
     * The first call builds and caches the instance; later calls return it without reading the
     * resource again.
     */
    public static WzConfig getInstance() {
        if (instance == null) {
            instance = new WzConfig();
        }
        return instance;
    }
}
