/*
 * Drives a floating stereo widget through StereoFloatController from three kinds of input. Start
 * commands carry a foreground package and a command, and decide whether the widget starts,
 * auto-hides or is hidden. Home and recent-apps presses come from HomeKeyMonitor, and show and
 * hide events come through VisibilityListener; all of these post messages to the controller's
 * toggleHandler. JSON commands arrive through onCommandCall. The UsageTimer msgLoop is created
 * lazily by command 108 and dropped when the widget is shown, and lastGamePackage remembers the
 * previous package so the GAME_PACKAGE tip appears only on entering that package.
 */
package com.norvatia.gamemarket.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.evelyn.stereoworldapi.IBindServiceListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.Msg;
import com.norvatia.gamemarket.listener.CommandListener;
import com.norvatia.gamemarket.listener.HomeKeyMonitor;
import com.norvatia.gamemarket.listener.VisibilityListener;
import com.norvatia.gamemarket.utils.PackageUtils;

import java.util.List;

public class MainService extends Service implements IBindServiceListener,
        HomeKeyMonitor.HomeKeyListener, VisibilityListener, CommandListener {

    private HomeKeyMonitor homeKeyWatcher;
    private UsageTimer msgLoop;
    private StereoFloatController widgetController;
    public final static String COMMAND_START_WIDGET = "startWidget";
    public final static String COMMAND_HIDE_WIDGET = "hideWidget";
    public static final String LOG_TAG = "Z+Game 3dService";
    public static final String GAME_PACKAGE = "com.tencent.tmgp.sgame";
    private final String systemUiPackage = "com.android.systemui";
    private List<String> runningPackages;
    /**
     * Package from the latest start command; it also becomes the controller's preference key.
     */
    private String currentPackage = "";
    /**
     * Previous package that reached the start branch with overlay permission; the tip toast fires
     * only on a change into GAME_PACKAGE.
     */
    private String lastGamePackage = "";
    private CommandSocketServer serviceWatcher;

    public MainService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        widgetController = new StereoFloatController(this);
        Log.d(LOG_TAG, "onCreate----------------");
        homeKeyWatcher = new HomeKeyMonitor(this);
        homeKeyWatcher.setOnHomePressedListener(this);
        homeKeyWatcher.startListening();


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int ret = super.onStartCommand(intent, flags, startId);
        Log.d(LOG_TAG, "onStartCommand");
        if (intent != null) {
            Log.d(LOG_TAG, "onStartCommand" + intent.getStringExtra("package"));
            // Intents without a "package" extra stop here with no change; FloatSettingActivity's
            // intent carries one only if its own launch intent did.
            if (TextUtils.isEmpty(intent.getStringExtra("package"))) {
                return ret;
            } else {
                currentPackage = intent.getStringExtra("package");
            }
            Log.d(LOG_TAG, "onStartCommand" + currentPackage);
            // currentPackage is already stored when the system UI package returns here, but the
            // controller key and the widget are left untouched.
            if (TextUtils.isEmpty(currentPackage) || systemUiPackage.equals(currentPackage)) {
                return ret;
            }
            Log.d(LOG_TAG, "onStartCommand _----------");
            widgetController.prefKey = currentPackage;
            // Refreshed on every command; used below so auto-hide applies only to packages that
            // have a launcher entry.
            runningPackages = PackageUtils.getLauncherPackageNames(this);
            String commond = intent.getStringExtra("commond");
            Log.d(LOG_TAG, "onStartCommand _----------" + commond);
            if (COMMAND_START_WIDGET.equals(commond)) {
                // A missing enable3d extra gives -1, which skips starting and falls through to the
                // auto-hide check for launcher packages.
                int enable = intent.getIntExtra("enable3d", -1);
                if (enable > 0) {
                    // Without overlay permission nothing starts and lastGamePackage keeps its old
                    // value.
                    if (widgetController.checkOverlayPermission()) {
                        if (!widgetController.enabled) {
                            widgetController.start3();
                        } else {
                            boolean ss = widgetController.enabled;
                        }


                        // With a previous package of com.a and a current package of GAME_PACKAGE,
                        // a centred long toast appears after 5000 ms; if the previous package was
                        // already GAME_PACKAGE, no toast repeats.
                        if (!lastGamePackage.equals(MainService.GAME_PACKAGE) && MainService.GAME_PACKAGE.equals(currentPackage)) {
                            // Service callbacks run on the main thread, so this Handler posts the
                            // toast to the main looper.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast = Toast.makeText(MainService.this, getString(R.string.wangzherongyao_tip), Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();

                                }
                            }, 5000);

                        }
                        lastGamePackage = currentPackage;
                    }
                } else if (runningPackages.contains(currentPackage)) {
                    widgetController.startAutoHide();
                }
            } else if (MainService.COMMAND_HIDE_WIDGET.equals(commond)) {
                // Hides the widget only when it is enabled and the current package differs from
                // lastGamePackage.
                if (widgetController.enabled) {
                    if (!lastGamePackage.equals(currentPackage) &&
                            !lastGamePackage.equals(currentPackage)) {
                        widgetController.toggle(false);
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void onDestroy() {
        if (serviceWatcher != null) {
            serviceWatcher.stop();
            serviceWatcher = null;
        }
        releaseWidget();
        super.onDestroy();
    }

    private void releaseWidget() {
        widgetController.release();
    }

    @Override
    public void onCommandCall(String commandParams) {
        try {
            if (!TextUtils.isEmpty(commandParams)) {
                Gson gson = new Gson();
                Msg msg = gson.fromJson(commandParams, Msg.class);

                switch (msg.getCode()) {
                    case 101: {
                        widgetController.sendProgressToClient();
                        break;
                    }
                    case 108: {
                        String msgLoopStr = msg.getExtra();
                        if (msgLoop == null) {
                            msgLoop = new UsageTimer(this);
                        }
                        msgLoop.recordUsage();
                        break;
                    }
                }

            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected() {
        Log.i(LOG_TAG, "Stereo onServiceConnected() ");
    }

    @Override
    public void onServiceDisconnected() {
        Log.i(LOG_TAG, "Stereo onServiceDisconnected() ");
    }

    @Override
    public void onShow() {
        if (msgLoop != null) {
            msgLoop.reset();
        }
        Log.i(LOG_TAG, "onMsgLoopLost:toggle(false) ");
        widgetController.toggleHandler.sendEmptyMessage(0);
        widgetController.startAutoHide();
        msgLoop = null;
    }

    @Override
    public void onHide() {
        widgetController.toggleHandler.sendEmptyMessage(1);
    }

    @Override
    public void onHomePressed() {
        widgetController.toggleHandler.sendEmptyMessage(0);
        if (msgLoop != null) {
            msgLoop.reset();
            msgLoop.paused = true;
            widgetController.animating = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (msgLoop != null) {
                        msgLoop.paused = false;
                    }
                    widgetController.animating = false;
                }
            }, 1000);
        }
    }

    @Override
    public void onRecentAppsPressed() {
        widgetController.toggleHandler.sendEmptyMessage(0);
        if (msgLoop != null) {
            msgLoop.reset();
            msgLoop.paused = true;
            widgetController.animating = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (msgLoop != null) {
                        msgLoop.paused = false;
                    }
                    widgetController.animating = false;
                }
            }, 1000);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public UsageTimer getMsgLoop() {
        return msgLoop;
    }
}
