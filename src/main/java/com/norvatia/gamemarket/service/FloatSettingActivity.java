/*
 * Asks the user for permission to draw overlays and then starts or stops MainService based on the
 * answer. onCreate shows a toast and opens the system overlay-permission screen for this package;
 * onActivityResult checks the permission, starts MainService with this activity's launch extras
 * plus a start-widget command if granted, or stops MainService if not, and always finishes.
 */
package com.norvatia.gamemarket.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.norvatia.gamemarket.R;

public class FloatSettingActivity extends Activity {


    /**
     * Matched in onActivityResult to recognise the reply from the settings screen.
     */
    final int requestCode = 1009090000;
    String widgetCommand = "startWidget";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestOverlayPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void requestOverlayPermission() {
        Toast.makeText(this, getString(R.string.ask_permission), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, requestCode);
    }

    private void startWidgetService() {
        Intent intent = new Intent(this, MainService.class);
        // Copies the extras this activity was opened with, such as the package MainService
        // requires, then adds the command under the key "commond", which MainService reads.
        intent.putExtras(getIntent());
        intent.putExtra("commond", widgetCommand);
        startService(intent);
    }

    private void stopWidgetService() {
        Intent intent = new Intent(this, MainService.class);
        stopService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            if (!Settings.canDrawOverlays(this)) {
                stopWidgetService();
            } else {
                Toast.makeText(this, getString(R.string.ask_success), Toast.LENGTH_SHORT).show();
                startWidgetService();
            }
        }
        // Finishes whatever the request code or outcome, so the activity never stays on screen.
        finish();
    }
}
