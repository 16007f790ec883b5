/*
 * Lazily created singleton that reads the classpath resource code/wz.cc once, splits it on '@' and
 * keeps parts 0, 1, 3 and 4 when there are at least five. With fewer parts, or on any exception,
 * the fields stay null and getId and getHost return null.
 */
package app.render;

import java.io.InputStream;

/**
 * SDK获取配置参数
 */
public final class WzConfig {

	static WzConfig instance;
	String configId;
	String configKey;
	String configHost;
	String configToken;

	private WzConfig() {
		InputStream in = null;
		String WZConfig2;
		String[] sArray;
		try {

			in = this.getClass().getClassLoader()
					.getResourceAsStream("code/wz.cc");
			Logger.error("WZConfig", "WZConfig2:"+in);
			// A missing resource gives a null stream and null text, so the split below throws and
			// the catch leaves the fields null.
			WZConfig2 = StreamUtils2.readText(in);
			Logger.error("WZConfig", "WZConfig2 length:"+(WZConfig2 == null ? 0 : WZConfig2.length()));
			sArray = WZConfig2.split("@");
			if (sArray.length < 5) {

			} else {
				configId = sArray[0];
				configKey = sArray[1];
				// Part 2 is skipped.
				configHost = sArray[3];
				configToken = sArray[4];
			}

			Logger.error("WZConfig", "D===:"+configId+";"+configHost);
		} catch (Exception e) {

			e.printStackTrace();
			Logger.error("WZConfig", "WZConfig==="+":"+e);

		}

	}

	public static WzConfig getInstance() {

		if (null == instance) {
			// The instance is stored even if reading failed, so the resource is not read again.
			instance = new WzConfig();
		}
		return instance;
	}

	public final String   getId() {

		return configId;
	}

	public final String  getHost() {

		return configHost;
	}

}
