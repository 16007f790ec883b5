/*
 * Shows a floating overlay panel with a seek bar that sets a stereo level from 0 to 20. Any level
 * above zero turns the stereo grating on and zero turns it off. The level is saved under prefKey
 * and broadcast to socket clients as a JSON Msg with code 102. start3() must be called first: it
 * builds the window params and views, starts the CommandSocketServer and config polling, registers
 * a broadcast receiver, wires the touch listeners and shows the panel. Two Handlers, bound to the
 * creating thread's Looper, carry delayed and cross-thread UI work. Dragging the panel left of
 * x=40 swaps it for a small side bar that expands back on touch, and release() tears everything
 * down.
 */
package com.norvatia.gamemarket.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.evelyn.stereoworldapi.IStereoModeChangedListener;
import com.google.gson.Gson;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.Msg;
import com.norvatia.gamemarket.listener.CommandListener;
import com.norvatia.gamemarket.listener.HomeKeyMonitor;
import com.norvatia.gamemarket.listener.StringListCallback;
import com.norvatia.gamemarket.model.NetModel;
import com.norvatia.gamemarket.utils.PackageUtils;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.norvatia.gamemarket.view.view.CircleProgressBar;
import com.norvatia.gamemarket.view.view.CircleProgressBarSide;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StereoFloatController {
    private static final String TAG = "Z+Game 3dService";
    final int sdkVersion = Build.VERSION.SDK_INT;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams windowParams = null;
    private View normalView = null;
    private View progressBarView = null;
    private View hideBarCopy = null;
    private View hideBar = null;
    private View rootView = null;
    private View normalBackground = null;
    private CircleProgressBar progressBar = null;
    private CircleProgressBarSide hideProgressBar = null;
    private ActivityManager activityManager;

    /**
     * Maximum for the seek bar and both circular bars. The percent label is value*100/20, so each
     * step is 5%.
     */
    private final int maxProgress = 20;
    /**
     * Used when no level is saved under prefKey: 15 shows as 75%.
     */
    private final int defaultProgress = 15;
    private SeekBar seekBar = null;
    private int progressValue;
    private int touchMoveY;
    private int touchMoveX;
    private int releaseX;
    private int releaseY;
    private int pressX;
    private int pressY;
    /**
     * Vertical position shared by the panel and the side bar. initWindowParams overwrites it with
     * a quarter of the screen height, and every drag move updates it.
     */
    private int savedY = 40;
    private TextView percentText;
    private CommandSocketServer commandServer;
    private Timer configTimer;


    private View titleView;
    /**
     * Set true only when collapsePanel's animation ends and false when expandPanel's ends;
     * togglePanel picks its branch from it.
     */
    private boolean panelCollapsed;
    private int touchStartX;
    private int touchStartY;
    private boolean hideBarShown;
    private View settingView;
    private ImageView switchIcon;
    private Service service;
    private Timer statusTimer;
    /**
     * True once toggle(true) has added the panel, false after toggle(false). It stops toggle(true)
     * from re-adding the panel and ends startAutoHide's loop.
     */
    private volatile boolean running = false;

    /**
     * Set once by start3 and never cleared here. toggle only restores the saved level and removes
     * windows when it is true.
     */
    public volatile boolean enabled = false; //是否在运行

    //动画播放中
    public volatile boolean animating = false;


    private boolean dragged = false;

    /**
     * Preference key for the saved level, also sent to FloatSettingActivity as the package extra.
     * When it is empty, nothing is saved or restored.
     */
    public String prefKey = "";
    /**
     * Lets background threads such as startAutoHide's change the window on this handler's thread:
     * what 0 hides, what 1 shows.
     */
    public Handler toggleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    toggle(false);
                    break;
                case 1:
                    toggle(true);
                    break;
            }
        }
    };
    long lastTapTime = 0;
    /**
     * Delayed UI steps: what 0 collapses the settings view, 1 slides the panel out to the side
     * bar, and 2 hides the title.
     */
    Handler autoHideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    collapsePanel();
                    break;
                case 1:
                    slideOutToBar();
                    //注意：这里没有break
                case 2:
                    // Reached by message 1 as well as 2, so sliding out also hides the title.
                    titleView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private HomeKeyMonitor usageTimer;


    public StereoFloatController(Service service) {
        this.service = service;
    }

    /**
     * Starts the server only once. The service must implement CommandListener or the cast throws
     * ClassCastException. run() blocks in accept, so it gets its own thread.
     */
    private void initCommandServer() {
        if (commandServer == null) {
            commandServer = new CommandSocketServer((CommandListener) service);
            new Thread(commandServer).start();
        }
    }

    /**
     * 自动隐藏
     */
    public void startAutoHide() {
        // After a 1 s pause, posts a hide every 100 ms while running is true, at most 50 times
        // (about 5 s), and holds animating true meanwhile. The first hide that the handler runs
        // sets running to false, so the loop usually stops after one or two posts. It does nothing
        // before start3.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!enabled) {
                    return;
                }

                try {

                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                animating = true;
                int count = 0;
                while (running && count < 50) {
                    toggleHandler.sendEmptyMessage(0);
                    count++;
                    try {

                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                animating = false;
            }
        }).start();
    }

    /**
     * On API 23 and up, a missing overlay permission opens FloatSettingActivity in a new task with
     * the package and enable3d=1 extras, then returns false. On API 19 to 22 the PackageUtils
     * check is used instead, and a failure shows a toast and stops the service. Below 19 it always
     * returns true.
     */
    public boolean checkOverlayPermission() {
        if (sdkVersion >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(service)) {
                Intent intent = new Intent(service, FloatSettingActivity.class);
                intent.putExtra("package", prefKey).putExtra("enable3d", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                service.startActivity(intent);

                return false;
            }

        } else if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            boolean result = PackageUtils.hasOverlayPermission(service);
            if (!result) {
                Toast.makeText(service, service.getString(R.string.ask_fail), Toast.LENGTH_LONG).show();

                service.stopSelf();
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Only the first call does anything, because enabled stays true. The order matters: views and
     * params must exist before listeners are bound and before toggle(true) adds the panel.
     */
    public void start3() {
        Log.d(TAG, "init----------------");

        if (!enabled) {
            enabled = true;
            initWindowParams();

            initServices();
            bindListeners();

            toggle(true);
        }
    }

    private void initWindowParams() {
        windowManager = (WindowManager) service.getSystemService("window");
        // For example, a 1920-pixel-high display gives savedY = 480, replacing the initial 40.
        savedY = windowManager.getDefaultDisplay().getHeight() / 4;
        windowParams = new WindowManager.LayoutParams();
        initViews2();
        windowParams.type = WindowManager.LayoutParams.TYPE_PHONE; //设置window type

        windowParams.format = PixelFormat.RGBA_8888; //设置图片格式，效果为背景透明

        // NOT_FOCUSABLE keeps key input with the app underneath, and NOT_TOUCH_MODAL lets touches
        // outside the panel reach the windows behind it.
        windowParams.flags =
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        windowParams.gravity = Gravity.LEFT | Gravity.TOP; //调整悬浮窗口至左上角
        //以屏幕左上角为原点，设置x、y初始值
        windowParams.x = 0;
        windowParams.y = 0;

        //设置悬浮窗口长宽数据

        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

    }

    /**
     * hideBar and hideBarCopy are separate inflations of the same layout. All three progress views
     * share the 20-step maximum.
     */
    private void initViews2() {
        normalView = LayoutInflater.from(service).inflate(R.layout.float_3d_normal, null);
        hideBar = LayoutInflater.from(service).inflate(R.layout.float_3d_hide, null);
        hideProgressBar = (CircleProgressBarSide) hideBar.findViewById(R.id.iv_icon_hide);
        normalBackground = normalView.findViewById(R.id.iv_normal_bg);
        rootView = normalView.findViewById(R.id.root);
        seekBar = (SeekBar) normalView.findViewById(R.id.seek_bar);
        progressBar = (CircleProgressBar) normalView.findViewById(R.id.progress_bar);
        seekBar.setMax(maxProgress);
        progressBar.setMaxProgress(maxProgress);
        hideProgressBar.setMaxProgress(maxProgress);

        settingView = normalView.findViewById(R.id.float_3d_setting);
        switchIcon = (ImageView) normalView.findViewById(R.id.iv_switch_3d);
        hideBarCopy = LayoutInflater.from(service).inflate(R.layout.float_3d_hide, null);
        // The same view as progressBar, kept as a plain View.
        progressBarView = normalView.findViewById(R.id.progress_bar);
        percentText = (TextView) normalView.findViewById(R.id.tv_percent);
        titleView = normalView.findViewById(R.id.tv_title);
    }


    /**
     * If registering the receiver fails, the exception is swallowed and start3 carries on.
     */
    private void initServices() {
        initCommandServer();
        startConfigPolling();
        usageTimer = new HomeKeyMonitor(service);

        activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            IntentFilter stereoFilter = new IntentFilter("android.intent.action.ACTION_STEREO_GRATING_CHANGED");
            service.registerReceiver(stereoReceiver, stereoFilter);
        } catch (Exception e) {

        }
    }


    /**
     * Plays push_bottom_out on the panel, then at its end replaces the panel window with the side
     * bar at x=0, y=savedY. Both callbacks recheck animating, so an auto-hide run that starts
     * mid-animation cancels the swap. running is left true.
     */
    private void slideOutToBar() {
        if (animating) {
            return;
        }
        settingView.clearAnimation();
        seekBar.clearAnimation();
        normalView.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(service, R.anim.push_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (animating) {
                    return;
                }
                normalBackground.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animating) {
                    return;
                }
                try {
                    if (normalView.isAttachedToWindow()) {
                        windowManager.removeViewImmediate(normalView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The same params object is reused, so the bar sits at the panel's last height.
                // toggle(true) later moves x back to 40.
                windowParams.gravity = Gravity.LEFT | Gravity.TOP;
                windowParams.x = 0;
                windowParams.y = savedY;

                try {
                    if (!hideBar.isAttachedToWindow()) {
                        windowManager.addView(hideBar, windowParams);
                    }
                    hideBarShown = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootView.startAnimation(animation);

    }

    /**
     * Sliding out leaves running true, so toggle(true) here usually only restores the level and
     * grating state before returning. expandPanel's animation end is what re-adds the panel.
     */
    private void expandFromBar() {
        if (animating) {
            return;
        }
        try {
            if (hideBar.isAttachedToWindow()) {
                windowManager.removeViewImmediate(hideBar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideBarShown = false;
        toggle(true);
        expandPanel();
    }


    /**
     * Synchronized so that calls from the handler and from direct callers do not interleave window
     * changes. Showing restores the level and enables the grating before the animating and running
     * guards, so that part happens even when the panel is already up. It then adds the panel at
     * x=40, y=savedY and restarts the hide timers. Hiding removes both windows, turns the grating
     * off and clears running.
     */
    public synchronized void toggle(boolean enable) {
        //显示悬浮窗
        if (enable) {
            if (enabled) {
                restoreProgress();
            }

            try {
                if (seekBar.getProgress() > 0) {
                    GameApplication.instance.enableStereoGrating();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (animating) {
                return;
            }
            if (running) {
                return;
            }


            windowParams.x = 40;
            windowParams.y = savedY;
            windowParams.gravity = Gravity.LEFT | Gravity.TOP;
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            Log.d(TAG, "KDX toggle true");
            try {
                // Removing the panel before adding it makes it take the new params even if it was
                // already showing. removeViewImmediate detaches at once, so the following check
                // passes.
                if (normalView.isAttachedToWindow()) {
                    windowManager.removeViewImmediate(normalView);
                }

                if (!normalView.isAttachedToWindow()) {
                    windowManager.addView(normalView, windowParams);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            settingView.setVisibility(View.VISIBLE);
            running = true;
            resetAutoHide();
            scheduleFadeTitle();

        } else {

            // Removal throws for a view that is not attached; those exceptions are ignored on
            // purpose.
            if (enabled) {
                //移除悬浮窗
                try {
                    if (hideBar != null) {
                        windowManager.removeViewImmediate(hideBar);
                    }
                } catch (Exception e) {

                }
                try {
                    if (normalView != null) {
                        windowManager.removeViewImmediate(normalView);
                    }
                } catch (Exception e) {

                }
            }

            try {
                GameApplication.instance.disableStereoGrating();
            } catch (Exception e) {
                e.printStackTrace();
            }

            running = false;

        }

    }

    /**
     * -1 marks "nothing saved" and becomes 15. setProgress fires onProgressChanged when the value
     * changes, which also saves and broadcasts the level. The explicit send afterwards covers an
     * unchanged value.
     */
    private void restoreProgress() {
        if (!TextUtils.isEmpty(prefKey)) {
            int value = PreferenceUtils.getIntWithDefault(service, prefKey, -1);
            if (value < 0) {
                value = defaultProgress;
            }
            setProgressValue(value);
            sendProgressToClient();
        }
    }

    /**
     * progressValue only changes when prefKey is set, so with an empty key sendProgressToClient
     * keeps sending the previous value.
     */
    private void saveProgress(int value) {
        if (!TextUtils.isEmpty(prefKey)) {
            PreferenceUtils.putInt(service, prefKey, value);
            progressValue = value;
        }
    }

    private void bindListeners() {
        // Any touch-down on the side bar expands it. Returning true consumes the whole gesture.
        hideProgressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    expandFromBar();
                }
                return true;
            }
        });
        switchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel();
            }
        });
        // Runs for user drags and for setProgress calls from restoreProgress alike.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    try {
                        GameApplication.instance.disableStereoGrating();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (progress > 0) {
                    try {
                        GameApplication.instance.enableStereoGrating();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                hideProgressBar.setProgress(progress);
                progressBar.setProgress(progress);
                updatePercentText(progress);
                //保存起来
                saveProgress(progress);

                sendProgressToClient();
                resetAutoHide();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                percentText.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                percentText.setVisibility(View.GONE);
            }
        });

        // A drag on the circular bar moves the whole window. Releasing left of x=40 slides it out;
        // otherwise only the collapse and title timers are restarted.
        progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dragged = false;
                        //手指按下的坐标
                        touchStartX = (int) event.getRawX();
                        touchStartY = (int) event.getRawY();
                        pressX = (int) event.getX();
                        pressY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        //手指移动的偏移量
                        touchMoveX = (int) event.getRawX();
                        touchMoveY = (int) event.getRawY();
                        titleView.setVisibility(View.VISIBLE);
                        // Raw screen coordinates are used because the view moves with the finger.
                        // For example, a start of 100 and a move to 130 adds 30 to x, and the
                        // start resets to 130 so the next delta is incremental.
                        windowParams.x += touchMoveX - touchStartX;
                        windowParams.y += touchMoveY - touchStartY;
                        windowManager.updateViewLayout(normalView, windowParams);
                        savedY = windowParams.y;
                        touchStartX = touchMoveX;
                        touchStartY = touchMoveY;
                        autoHideHandler.removeMessages(0); //不需要自动隐藏
                        autoHideHandler.removeMessages(1); //不需要自动隐藏
                        break;
                    case MotionEvent.ACTION_UP:
                        releaseX = (int) event.getX();
                        releaseY = (int) event.getY();
                        // 40 is the x where toggle(true) places the panel, so a net leftward drag
                        // from that spot is enough to slide out.
                        if (windowParams.x < 40) {
                            slideOutToBar();
                            break;
                        }
                        // Equal view-local coordinates on both axes count as a tap; any difference
                        // marks the gesture as dragged.
                        if (Math.abs(pressX - releaseX) < 1 && Math.abs(pressY - releaseY) < 1) {

                        } else {
                            dragged = true;
                        }

                        scheduleAutoCollapse();


                        break;
                }
                return true;
            }
        });
        switchIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dragged = false;
                        //手指按下的坐标
                        touchStartX = (int) event.getRawX();
                        touchStartY = (int) event.getRawY();
                        pressX = (int) event.getX();
                        pressY = (int) event.getY();
                        lastTapTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        //手指移动的偏移量
                        touchMoveX = (int) event.getRawX();
                        touchMoveY = (int) event.getRawY();
                        titleView.setVisibility(View.VISIBLE);
                        windowParams.x += touchMoveX - touchStartX;
                        windowParams.y += touchMoveY - touchStartY;
                        windowManager.updateViewLayout(normalView, windowParams);
                        savedY = windowParams.y;
                        touchStartX = touchMoveX;
                        touchStartY = touchMoveY;
                        autoHideHandler.removeMessages(0); //不需要自动隐藏
                        autoHideHandler.removeMessages(1); //不需要自动隐藏

                        break;
                    case MotionEvent.ACTION_UP:
                        releaseX = (int) event.getX();
                        releaseY = (int) event.getY();
                        if (windowParams.x < 40) {
                            slideOutToBar();
                            break;
                        }
                        if (Math.abs(pressX - releaseX) < 1 && Math.abs(pressY - releaseY) < 1) {
                            // A tap counts only if it is released within 300 ms of the press. For
                            // example, a press at 1000 ms and a release at 1250 ms toggles the
                            // panel.
                            if ((System.currentTimeMillis() - lastTapTime) < 300) {
                                togglePanel();
                            }
                        } else {
                            dragged = true;
                        }
                        // Unlike the progress bar, a release here restarts both the collapse timer
                        // and the slide-out timer.
                        resetAutoHide();
                        break;
                }

                return true;
            }
        });
    }

    /**
     * Restarts the 3 s collapse, the 1 s title fade and the 6 s slide-out. Every call pushes all
     * three deadlines back.
     */
    private void resetAutoHide() {
        scheduleAutoCollapse();
        scheduleHideBar();
    }

    private void togglePanel() {
        if (!panelCollapsed) {
            collapsePanel();
        } else {
            expandPanel();
        }
    }

    //缩回
    private void collapsePanel() {
        // Guards against collapsing twice. expandPanel has no matching guard and always runs.
        if (panelCollapsed) {
            return;
        }
        settingView.clearAnimation();
        // Turns the settings view edge-on around the x axis, then hides it when the animation
        // ends.
        ObjectAnimator anim = ObjectAnimator.ofFloat(settingView, "rotationX", 0.0f, 90.0f);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                settingView.setVisibility(View.GONE);
                panelCollapsed = true;

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                normalBackground.setVisibility(View.VISIBLE);
            }
        });
        anim.start();
    }

    //扩展开来
    private void expandPanel() {
        settingView.clearAnimation();
        // Swings in from -90°. At the end it makes sure the panel is in the window, re-adding it
        // after a slide-out, and restarts the timers.
        ObjectAnimator anim = ObjectAnimator.ofFloat(settingView, "rotationX", -90, 0.0f);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    if (normalView.isAttachedToWindow()) {
                        windowManager.updateViewLayout(normalView, windowParams);
                    } else {
                        windowManager.addView(normalView, windowParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                panelCollapsed = false;
                normalBackground.setVisibility(View.GONE);
                settingView.setVisibility(View.VISIBLE);
                resetAutoHide();
                scheduleFadeTitle();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                titleView.setVisibility(View.VISIBLE);

            }
        });
        anim.start();
    }

    /**
     * Removing pending messages first means only the latest schedule fires.
     */
    private void scheduleAutoCollapse() {
        scheduleFadeTitle();
        autoHideHandler.removeMessages(0);
        autoHideHandler.sendEmptyMessageDelayed(0, 3000);
    }

    private void scheduleHideBar() {
        autoHideHandler.removeMessages(1);
        autoHideHandler.sendEmptyMessageDelayed(1, 6000);
    }

    private void scheduleFadeTitle() {
        autoHideHandler.removeMessages(2);
        autoHideHandler.sendEmptyMessageDelayed(2, 1000);
    }

    private void setProgressValue(int value) {
        seekBar.setProgress(value);
        hideProgressBar.setProgress(value);
    }

    private void updatePercentText(int value) {
        // Integer maths: 7 gives 7*100/20 = 35, so "35%".
        String text = value * 100 / maxProgress + "%";
        percentText.setText(text);
    }

    /**
     * Pending messages are cleared first so that no delayed collapse or slide-out touches views
     * after they are removed. Unregistering a receiver that was never registered throws, and that
     * is ignored.
     */
    public void release() {
        autoHideHandler.removeMessages(0);
        autoHideHandler.removeMessages(1);
        autoHideHandler.removeMessages(2);
        toggle(false);
        try {
            if (hideBar != null && hideBar.isAttachedToWindow()) {
                windowManager.removeViewImmediate(hideBar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            service.unregisterReceiver(stereoReceiver);

        } catch (Exception e) {

        }
        if (commandServer != null) {
            commandServer.stop();
            commandServer = null;
        }
    }

    /**
     * Sent to every client. Before the server exists this does nothing.
     */
    public void sendProgressToClient() {
        Msg msg = new Msg();
        msg.setCode(102);
        msg.setValue(progressValue);
        String msgStr = new Gson().toJson(msg);
        if (commandServer != null) {
            commandServer.send(msgStr);

        }
    }

    /**
     * The first request runs after 2 minutes and then every 5 minutes on the Timer's thread, with
     * a new NetModel each time. The response is ignored.
     */
    private void startConfigPolling() {
        configTimer = new Timer();

        configTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                new NetModel(service).configList(new StringListCallback() {
                    @Override
                    public void onResponse(List<String> value) {

                    }
                });
            }
        }, 120000, 300000);
    }

    /**
     * Only acts when the service is a MainService. It hides the panel when that service has no
     * UsageTimer or its count is 0 or below; reset() sets it to -1.
     */
    public void hideIfNoUsage() {
        if(service instanceof MainService) {
            MainService mainService = (MainService) service;
            UsageTimer usageTimer = mainService.getMsgLoop();
            if (usageTimer == null) {
                toggle(false);

            } else if (usageTimer.getUsageCount() <= 0) {
                toggle(false);

            }
        }
    }

    private final IStereoModeChangedListener stereoListener = new IStereoModeChangedListener() {
        /**
         * Called when the current stereo mode changed.
         *
         * @param mode indicate which kind of stereo mode has changed.
         */
        @Override
        public void onStereoModeChanged(int mode) {
            // Only modes 0 and 1 are logged; any other mode is ignored.
            if (mode == 0) {
                Log.d(TAG, "StereoModeChanged:MODE_OFF");
            } else if (mode == 1) {
                Log.d(TAG, "StereoModeChanged:MODE_HORIZONTAL");

            }
        }
    };

    private final BroadcastReceiver stereoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Logs the grating mode extra, which reads 0 when the extra is missing.
            Log.i(TAG, "BroadcastReceiver::onReceive(), mode:" +
                    intent.getIntExtra("EXTRA_STEREO_GRATING_MODE", 0));
        }
    };
}
