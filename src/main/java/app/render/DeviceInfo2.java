/*
 * Reads the channel entry from a properties file at a fixed path. It gives an empty string when
 * the file is missing or loading throws, and null when the file loads but holds no channel key.
 */
package app.render;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public final class DeviceInfo2 {
    static final String[] PLATFORMS_A = {"mt6735", "sun8i"};
    static final String[] PLATFORMS_B = {"mt6592", "mt8392"};

    public static String getChannel() {
        String channel = "";
        try {
            File propsFile = new File("/etc/k3dx.properties");
            if (propsFile.exists()) {
                Properties properties = new Properties();
                properties.load(new FileInputStream(propsFile));
                channel = properties.getProperty("channel");
            }
        } catch (Exception e) {
        }

        return channel;
    }
}
