// Stand-in for lfilepicker (com.leon.lfilepickerlibrary), which no registry serves: a folder chooser.
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;
import com.leon.lfilepickerlibrary.utils.Constant;

/**
 * Opens {@link LFilePickerActivity} for a result under the given request code. Icon and back-icon
 * styles choose the library's art, which the stand-in does not have; they are accepted and unused.
 */
public class LFilePicker {
    private Activity activity;
    private int requestCode;
    private String title;
    private String notFoundText;
    private String startPath;

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public LFilePicker withTitle(String title) {
        this.title = title;
        return this;
    }

    public LFilePicker withIconStyle(int style) {
        return this;
    }

    public LFilePicker withBackIcon(int style) {
        return this;
    }

    /** Shown when the folder holds no folders. */
    public LFilePicker withNotFoundBooks(String text) {
        this.notFoundText = text;
        return this;
    }

    public LFilePicker withStartPath(String path) {
        this.startPath = path;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, LFilePickerActivity.class);
        intent.putExtra(Constant.TITLE, title);
        intent.putExtra(Constant.NOT_FOUND, notFoundText);
        intent.putExtra(Constant.START_PATH, startPath);
        activity.startActivityForResult(intent, requestCode);
    }
}
