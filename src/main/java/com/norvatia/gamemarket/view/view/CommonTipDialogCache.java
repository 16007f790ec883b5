/*
 * Keeps a process-wide static map from string tags to AlertDialog builders. A builder registered
 * under a tag can be fetched later and dropped when it is no longer needed. Registration keeps the
 * first builder for a tag, and later calls with the same tag are ignored until
 * removeCommonTipDialog clears it.
 */
package com.norvatia.gamemarket.view.view;

import android.app.AlertDialog;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CommonTipDialogCache {
    private static Map<String, AlertDialog.Builder> dialogBuilders =
            new HashMap<>();
    private static AlertDialog.Builder lastBuilder;
    /**
     * If the tag is already present, the new builder is discarded rather than swapped in.
     */
    public static void cacheTipDialog(String tag, AlertDialog.Builder dialogBuilder) {
        if (dialogBuilders != null) {
            final AlertDialog.Builder tipDialog = dialogBuilders.get(tag);
            if (tipDialog == null) {
                dialogBuilders.put(tag, dialogBuilder);
            }
        }
    }

    public static void removeCommonTipDialog(String tag) {
        if (dialogBuilders != null) {
            final AlertDialog.Builder tipDialog = dialogBuilders.get(tag);
            if (tipDialog != null) {
                dialogBuilders.remove(tag);
            }
        }
    }

    /**
     * Returns null when nothing is cached under the tag.
     */
    public static AlertDialog.Builder getTipDialog(String tag) {
        if (dialogBuilders != null) {
            final AlertDialog.Builder tipDialog = dialogBuilders.get(tag);
            if (tipDialog != null) {
                return tipDialog;
            }
        }
        return null;
    }

    /**
     * Builds a plain builder on the given context without caching it; call cacheTipDialog to
     * register it under a tag.
     */
    public static AlertDialog.Builder createBuilder(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        lastBuilder = builder;
        return builder;
    }

    public interface TipDialogCallback {
        void onConfirm();
        void onCancel();
    }

}
