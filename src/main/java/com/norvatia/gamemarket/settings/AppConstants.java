/*
 * Holds process-wide values as static fields, which reset when the process restarts because
 * nothing here persists them. gameFilePath is computed once at class load from FileUtils.getAppDir
 * and keeps that first result.
 */
package com.norvatia.gamemarket.settings;

import com.norvatia.gamemarket.model.entity.GameSimple;
import com.norvatia.gamemarket.utils.FileUtils;

import java.util.List;

/**
 * Process-wide flags and values shared by the screens.
 */
public class AppConstants {
    /** Whether the analytics calls run; cleared when the user exits the app. */
    public static boolean cacheEnabled;
    /** Request code of the download-directory picker. */
    public static int defaultFlags = 0x25;
    /** Directory the 3D demo picture is copied to. */
    public static String gameFilePath = FileUtils.getAppDir() + "/game";
    /** The category list last loaded, reused by the category screen. */
    public static List<GameSimple> gameList;
    /** When the user last went from the 3D demo back to the start. */
    public static long startTime;

    public static void markStartTime() {
        // Wall-clock milliseconds, so elapsed time is System.currentTimeMillis() minus startTime;
        // startTime stays 0 until the first call.
        startTime = System.currentTimeMillis();
    }
}
