/*
 * Sets up process-wide services at startup and keeps shared state that other classes reach through
 * static fields and the instance reference. onCreate installs a crash logger and initialises the
 * download service, package utilities, image loader and an encrypted database helper. On one
 * device model it also binds a stereo display service that the enable and disable methods later
 * toggle. The class holds a recommended-article queue backed by a copy list, a login flag, a list
 * of tracked activities, and a weakly held current context. getCacheDir is overridden to prefer
 * external storage.
 */
package com.norvatia.gamemarket;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.android.evelyn.stereoworldapi.IBindServiceListener;
import com.android.evelyn.stereoworldapi.IStereoModeChangedListener;
import com.android.evelyn.stereoworldapi.StereoWorldApiHelper;
import com.jiongbull.jlog.JLog;
import com.norvatia.gamemarket.base.ActivityStackManager;
import com.norvatia.gamemarket.db.EncryptedDbHelper;
import com.norvatia.gamemarket.db.GameDbCleaner;
import com.norvatia.gamemarket.model.entity.RecommendArticles;
import com.norvatia.gamemarket.model.entity.UserInfo;
import com.norvatia.gamemarket.service.DownloadService;
import com.norvatia.gamemarket.utils.FileUtils;
import com.norvatia.gamemarket.utils.ImageLoaderUtils;
import com.norvatia.gamemarket.utils.PackageUtils;
import com.norvatia.gamemarket.utils.TimeUtils;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.SocializeConstants;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GameApplication extends Application implements
        IBindServiceListener {
    private static final String TAG = GameApplication.class.getSimpleName();
    /**
     * Set in onCreate; initSocialSdk reads it, so it must not run before onCreate.
     */
    public static GameApplication instance;
    private static Context appContext;
    public static boolean initialized;
    /**
     * Volatile so the double-checked fill in getCurrentContext publishes the new reference to
     * other threads; weak so a held activity can still be garbage-collected.
     */
    private static volatile WeakReference<Context> contextRef;

    private static boolean loginFlag; //用户登录标识
    /**
     * Created in onCreate only when Build.MODEL equals "M3"; on other devices it stays null.
     */
    public static StereoWorldApiHelper stereoWorldHelper;
    /**
     * Filled through addActivity; onTerminate finishes each non-null entry.
     */
    private List<Activity> activityList = new ArrayList<Activity>();


    /**
     * 推荐列表
     */
    public List<RecommendArticles> recommendArticles = new ArrayList<RecommendArticles>();
    /**
     * 推荐列表副本
     */
    public List<RecommendArticles> recommendArticleCopies = new ArrayList<RecommendArticles>();

    /**
     * Returns the head of the working queue without removing it. When the queue is empty it
     * refills from the copy list, so recommendations cycle: with copies [A, B], once A and B are
     * removed the next call restores [A, B] and returns A. Returns null only when both lists are
     * empty.
     */
    public RecommendArticles getFirstRecommendArticle(){
        if(recommendArticles !=null && recommendArticles.size()>0){
            return recommendArticles.get(0);
        }else if(recommendArticleCopies !=null && recommendArticleCopies.size()>0){
            recommendArticles.addAll(recommendArticleCopies);
            return recommendArticles.get(0);
        }
        return null;
    }
    /**
     * Pair this with getFirstRecommendArticle to advance the queue; on an empty queue it does
     * nothing.
     */
    public void removeFirstRecommendArticle(){
        if(recommendArticles!=null && recommendArticles.size()>0){
            recommendArticles.remove(0);
        }
    }
    /**
     * Replaces the contents rather than the list object, so references held elsewhere see the new
     * items; a null argument throws from addAll.
     */
    public void setRecommendArticleList(List<RecommendArticles> recommendArticleList) {
        recommendArticles.clear();
        recommendArticles.addAll(recommendArticleList);
    }

    public void setRecommendArticleCopyList(List<RecommendArticles> recommendArticleList){
        recommendArticleCopies.clear();
        recommendArticleCopies.addAll(recommendArticleList);

    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so classes in secondary dex files can load on platforms
        // without native multidex support.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.MODEL.equals("M3")) {
            stereoWorldHelper = new StereoWorldApiHelper(this,stereoModeListener);
            stereoWorldHelper.doBindService(this);
        }

        appContext = this;
        instance = this;
        initialized = false;
        // Replaces the default handler, which is still called after the crash is logged.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

        JLog.init(this).setDebug(true);
        // 打开下载服务
        DownloadService.init(this);
        PackageUtils.init();
        try {
            // A failure here is only printed, so the rest of startup still runs.
            ImageLoaderUtils.initImageLoader(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every connection to GameDbCleaner's database goes through EncryptedDbHelper;
        // FlowManager.init must run before any DBFlow table is used.
        FlowConfig flowConfig = new FlowConfig.Builder(this)
                .addDatabaseConfig(
                        new DatabaseConfig.Builder(GameDbCleaner.class)
                                .openHelper(new DatabaseConfig.OpenHelperCreator() {
                                    @Override
                                    public OpenHelper createHelper(
                                            DatabaseDefinition databaseDefinition,
                                            DatabaseHelperListener helperListener) {
                                        return new EncryptedDbHelper(
                                                databaseDefinition, helperListener);
                                    }
                                }).build()).build();
        FlowManager.init(flowConfig);

        // An empty VmPolicy turns off all VM-level StrictMode checks, including the file URI
        // exposure check that applies from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(policy);
        }
    }

    private class CrashHandler implements Thread.UncaughtExceptionHandler {
        /**
         * Captures the default handler at construction time, which is before onCreate installs
         * this one, so the crash still reaches that handler after logging.
         */
        private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            try{
                ex.printStackTrace();
                // Each crash appends a timestamp line, then one line per stack trace entry, to
                // log/excep.log under the app dir; write failures are swallowed so the previous
                // handler still runs.
                String[] msgs = FileUtils.getStackTraceLines(ex);
                String logPath = FileUtils.getAppDir() + "/log/excep.log";
                FileUtils.appendToFile(logPath, TimeUtils.formatTime(System.currentTimeMillis()) + "\n");
                for (String msg : msgs) {
                    FileUtils.appendToFile(logPath, msg + "\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (previous != null) {
                previous.uncaughtException(thread, ex);
            }
        }
    }

    public static Context getCurrentContext() {
        // Double-checked: the outer test avoids locking while a live context is cached, and the
        // inner test stops two threads from both replacing it. The top activity is preferred, with
        // the application context as fallback. A cached context is kept until collected or
        // replaced by setContextRef, even if another activity comes to the top.
        if (contextRef == null || contextRef.get() == null) {
            synchronized (GameApplication.class) {
                if (contextRef == null || contextRef.get() == null) {
                    Activity activity = ActivityStackManager.getInstance().getTopActivity();
                    if (activity != null) {
                        contextRef = new WeakReference<>(activity);
                    } else {
                        contextRef = new WeakReference<Context>(appContext);
                    }
                }
            }
        }
        return contextRef.get();
    }

    public static void setContextRef(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public File getCacheDir() {
        Log.i(TAG, "getCacheDir: cache sdcard state: " + Environment.getExternalStorageState());

        // Uses the external cache dir only when storage is mounted and the directory exists or can
        // be created, otherwise the internal one; any caller of getCacheDir on this application
        // gets that choice.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File extDir = getExternalCacheDir();
            if ((extDir != null) && ((extDir.exists()) || extDir.mkdirs())) {
                Log.i("getCacheDir", "cache dir: " + extDir.getAbsolutePath());
                return extDir;
            }
        }

        File dir = super.getCacheDir();
        Log.i(TAG, "getCacheDir: cache dir: " + dir.getAbsolutePath());
        return dir;
    }

    /**
     * Depends on instance, so it only works after onCreate; it configures the social SDK, then
     * registers app credentials for three sharing platforms.
     */
    public static void initSocialSdk() {
        // 参数1是context，参数2是运行模式，参数3是在友盟后台申请的PushID
        UMConfigure.init(instance, UMConfigure.DEVICE_TYPE_PHONE,
                "");
        UMShareAPI.get(instance);
        SocializeConstants.APPKEY = "YOUR_UMENG_APPKEY";
        //新浪微博
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_ID",
                "YOUR_WEIBO_APP_SECRET",
                "http://sns.whalecloud.com");
        //微信
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID",
                "YOUR_WECHAT_APP_SECRET");
        // QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    /**
     * 更新登录标识
     */
    public static boolean refreshLoginFlag() {
        // Recomputes the flag from whether UserInfo has a current user, overriding any value
        // stored by setLoginFlag.
        loginFlag = UserInfo.getCurrentUser() != null;
        return loginFlag;
    }

    public static void onActivityDestroyed() {
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public List<Activity> getActivityList() {
        return activityList;
    }

    public void removeActivity(Activity activity) {
        if (activityList != null) {
            // Calls remove up to size times while the list shrinks, each call dropping the first
            // equal entry: for [X, A, A] removing A, i=0 leaves [X, A], i=1 leaves [X], and the
            // loop stops at i=2.
            for (int i = 0; i < activityList.size(); i++) {
                activityList.remove(activity);
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Unbinds only on the device model that bound in onCreate, then clears the static
        // reference.
        if (stereoWorldHelper != null && Build.MODEL.equals("M3")) {
            stereoWorldHelper.doUnBindService();
            stereoWorldHelper = null;
        }
        for (Activity act : activityList) {
            if (act != null) {
                act.finish();
            }
        }
    }

    public static void setLoginFlag(boolean loginFlag) {
        GameApplication.loginFlag = loginFlag;
    }

    @Override
    public void onServiceConnected() {
        Log.i(TAG, "onServiceConnected(), ");
    }

    @Override
    public void onServiceDisconnected() {
        Log.i(TAG, "onServiceDisconnected(), ");
    }

    /**
     * 停止界面3D
     */
    public void disableStereoGrating() {
        try {
            if (Build.MODEL.equals("M3")) {
                // Disables the grating only when the service is bound; otherwise it requests a
                // bind and this call changes nothing. Exceptions are printed and swallowed.
                if (stereoWorldHelper != null && stereoWorldHelper.isServiceBinded()) {
                    stereoWorldHelper.disableGrating();
                } else {
                    stereoWorldHelper.doBindService(this);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 恢复界面3D
     */
    public void enableStereoGrating() {
        try {
            if (Build.MODEL.equals("M3")) {
                if (stereoWorldHelper != null && stereoWorldHelper.isServiceBinded()) {
                    // Enables horizontal grating only when getGratingStatus reports 0; any other
                    // status leaves the grating as it is.
                    if (stereoWorldHelper.getGratingStatus() == 0) {
                        stereoWorldHelper.enableHorizontalGrating();
                    }
                } else {
                    stereoWorldHelper.doBindService(this);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private final IStereoModeChangedListener stereoModeListener = new IStereoModeChangedListener() {
        @Override
        public void onStereoModeChanged(int mode) {
            Log.i(TAG, "onStereoModeChanged(), mode:" + mode);
            // Mode 0 is logged as off and mode 1 as horizontal; other values get only the first
            // log line.
            if (mode == 0) {
                Log.d("Z+Game 3dService", "StereoModeChanged:MODE_OFF");
            } else if (mode == 1) {
                Log.d("Z+Game 3dService", "StereoModeChanged:MODE_HORIZONTAL");
            }
        }

    };

}
