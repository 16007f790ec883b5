/*
 * Loads text resources from the class path under one directory per kind. Each file is named by a
 * string derived from a DES encryption of its key, and the transformed text is cached in a map
 * keyed by prefix plus key. Only hits are cached, so a missing resource is looked up again, and
 * null returned, on every call.
 */
package app.render;

import android.content.Context;

import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton cache for text resources loaded from the class path under "code/" and "video/".
 */
public final class ResourceCache {

    static ResourceCache instance;
    private ConcurrentHashMap cache = new ConcurrentHashMap();
    Context context;

    private ResourceCache() {
    }

    public static synchronized ResourceCache getInstance() {
        if (instance == null) {
            instance = new ResourceCache();
        }
        return instance;
    }

    /** Clears the cache and drops the singleton. */
    public static void reset() {
        if (instance != null) {
            instance.cache.clear();
        }
        instance = null;
    }

    public final String loadCode(String key, String prefix) {
        return loadAsset(key, prefix, "code/");
    }

    public final String loadVideo(String key, String prefix) {
        return loadAsset(key, prefix, "video/");
    }

    private String loadAsset(String key, String prefix, String assetDir) {
        String cacheKey = prefix + key;

        String cached = (String) cache.get(cacheKey);
        Logger.debug("3DPLUG", "has cache data:" + (cached != null));
        if (cached != null) {
            return cached;
        }

        // the resource file name is derived from the encrypted key
        String derivedKey = DesCipher3.encrypt(
                KeyBuilder.buildConstantKey(), key).toLowerCase().substring(15);

        // Encrypt output is whole 8-byte blocks as hex, so at least 16 characters, and dropping 15
        // leaves at least one. A key of up to 7 bytes gives a one-character file name under
        // assetDir plus prefix.
        String path = assetDir + prefix + derivedKey;
        InputStream in = getClass().getClassLoader().getResourceAsStream(path);
        if (in != null) {
            String raw = TextReader.readText(in);
            // The raw text goes through a KeyBuilder transform before caching, so callers receive
            // that result, not the file contents.
            String value = KeyBuilder.obfuscateKey(raw);
            cache.put(cacheKey, value);
            return value;
        }

        return null;
    }

    public final void setContext(Context ctx) {
        this.context = ctx;
    }
}
