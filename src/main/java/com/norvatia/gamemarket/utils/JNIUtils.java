/*
 * Supplies the server base address from a JVM system property, read again on every call, so
 * setting the property at run time changes the next lookup; the debug and dev getters return the
 * same value.
 */
package com.norvatia.gamemarket.utils;

/**
 * Server addresses, each ending in "/". The original read them from a native library; here all
 * three come from the system property "gamemarket.server", which defaults to a server on this
 * machine.
 */
public class JNIUtils {

    public static final String SERVER_PROPERTY = "gamemarket.server";

    public static final String DEFAULT_SERVER = "http://127.0.0.1:8765/";

    public static String BASE_URL() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }

    public static String BASE_URL_DEBUG() {
        return BASE_URL();
    }

    public static String BASE_URL_DEV() {
        return BASE_URL();
    }
}
