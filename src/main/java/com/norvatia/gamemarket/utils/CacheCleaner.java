/*
 * Removes files and directory trees from storage. deleteFolders empties each listed directory by
 * handing every child to deleteRecursively, which works depth-first so each directory is already
 * empty when its own delete runs. deleteFile removes one plain file.
 */
package com.norvatia.gamemarket.utils;

import android.content.Context;

import java.io.File;

/**
 * Deletes cached files and directories.
 */
public class CacheCleaner {

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // isFile() short-circuits, so a directory or a missing path returns false without any
        // delete being tried.
        return file.isFile() && file.delete();
    }

    /** Empties each directory of the list (the directories themselves stay). */
    public static void deleteFolders(Context context, String... dirs) {
        for (String dir : dirs) {
            if (dir != null) {
                File[] children = new File(dir).listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteRecursively(child);
                    }
                }
            }
        }
    }

    static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Failures are ignored: a child that cannot be removed leaves its parent non-empty, so the
        // parent's delete fails too.
        file.delete();
    }
}
