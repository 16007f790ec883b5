/*
 * Builds a support-library PopupMenu on the anchor view, inflates the menu resource into it,
 * attaches the item listener and shows it. Each call makes a new popup.
 */
package com.norvatia.gamemarket.utils;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.View;

/**
 * Shows a menu resource as a popup anchored to a view.
 */
public class PopupMenuUtils {

    public static void showPopupMenu(Context context, int menuRes, View anchor,
                                     PopupMenu.OnMenuItemClickListener listener) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.getMenuInflater().inflate(menuRes, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(listener);
        popupMenu.show();
    }
}
