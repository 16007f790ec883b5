/*
 * Opens the system camera with an image-capture intent that tells it to write the full-size photo
 * to the given file. The outcome reaches the activity's onActivityResult under requestCode.
 */
package com.norvatia.gamemarket.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the system camera to take a photo into a file.
 */
public class CameraUtils {

    public static void takePicture(Activity activity, int requestCode, File output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        activity.startActivityForResult(intent, requestCode);
    }
}
