/*
 * Drives a game detail screen: it loads the detail, similar and may-like lists, comments and
 * collection changes through sendRequest, handing each result to whichever view interface has been
 * set, and it runs the two download buttons. bindDownloadButtons creates the shared
 * downloadHolder, labels both progress buttons and subscribes them to the download task.
 * onGameDownloadBtn then opens, installs, or asks for storage permission before startDownload
 * starts or pauses the task. Task listener callbacks feed updateButtonState, which maps each
 * status to button text and state; for status 5 it records the end time, reports download history
 * and posts a finish event. downloadOrOpen and the permission request cast the constructor context
 * to Activity.
 */
package com.norvatia.gamemarket.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.download2.DownloadGameHolder;
import com.norvatia.gamemarket.download2.DownloadTask2;
import com.norvatia.gamemarket.download2.ItemActionListener;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.DownloadGame;
import com.norvatia.gamemarket.model.entity.NewGameDetail;
import com.norvatia.gamemarket.model.entity.request.CommentInfoRequest;
import com.norvatia.gamemarket.model.entity.request.CommentRequest;
import com.norvatia.gamemarket.model.entity.request.CommentTextRequest;
import com.norvatia.gamemarket.model.entity.request.GameCollectionRequest;
import com.norvatia.gamemarket.model.entity.request.GameDetailRequest;
import com.norvatia.gamemarket.model.entity.request.MayLikeGameRequest;
import com.norvatia.gamemarket.model.entity.request.SimilarGameRequest;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.model.entity.response.CommentInfoResponse;
import com.norvatia.gamemarket.model.entity.response.CommentResponse;
import com.norvatia.gamemarket.model.entity.response.CommonResponse;
import com.norvatia.gamemarket.model.entity.response.GameListResponse;
import com.norvatia.gamemarket.model.entity.response.NewGameDetailResponse;
import com.norvatia.gamemarket.model.eventbus.GameDetailDownloadFinishedMessage;
import com.norvatia.gamemarket.network.ServiceEndPointMethod;
import com.norvatia.gamemarket.presenter.base.BasePresenter;
import com.norvatia.gamemarket.presenter.base.ErrorToastCallback;
import com.norvatia.gamemarket.presenter.history.StartPresenter;
import com.norvatia.gamemarket.service.DownloadService;
import com.norvatia.gamemarket.utils.FileUtils;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.PackageUtils;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.utils.PermissionHelper;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.norvatia.gamemarket.utils.TimeUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.view.view.CommonTipDialogCache;
import com.norvatia.gamemarket.view.view.DownloadProgressButton;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class GameDetailPresenter extends BasePresenter {

    /**
     * Set through setGameDetailView. requestGameDetail and its callbacks use it without a null
     * check, so it must be set before that call; the collect and uncollect callbacks skip it when
     * it is null.
     */
    private GameDetailView gameDetailView;
    /**
     * This field and the two below are optional: every callback that uses them checks for null and
     * drops the result when unset.
     */
    private SimilarMayLikeView similarMayLikeView;
    private CommentView commentView;
    private CommentSendView sendCommentView;

    /**
     * Constructor context, used for strings, preferences and network checks, and cast to Activity
     * for navigation, the permission request and the destroyed check in the bound listener.
     */
    private Context context2;
    /**
     * Holder shared by both buttons. bindDownloadButtons replaces it on each call,
     * onGameDownloadBtn passes it to obtainTask, and startDownload writes into it, so
     * bindDownloadButtons must run before a click reaches startDownload.
     */
    private DownloadViewHolder downloadHolder;

    public GameDetailPresenter(Context context) {
        this.context2 = context;
    }

    /**
     * 发送评论view
     */
    public void setSendCommentView(CommentSendView sendCommentView) {
        this.sendCommentView = sendCommentView;
    }

    public void setGameDetailView(GameDetailView gameDetailView) {
        this.gameDetailView = gameDetailView;
    }

    public void setSimilarMayLikeView(SimilarMayLikeView similarMayLikeView) {
        this.similarMayLikeView = similarMayLikeView;
    }

    public void setCommentView(CommentView commentView) {
        this.commentView = commentView;
    }

    //未安装或不满足条件时提示，否则跳转
    public void downloadOrOpen(String pn, int levelFlag) {
        // Order of checks: a package that is not installed gets the download toast. An installed
        // one with refreshLoginFlag false and levelFlag 1 or more gets the comment toast. Every
        // other installed case opens the comment page for pn through a cast of context2 to
        // Activity; for example, levelFlag 0 always goes to the page.
        if (!isPackageInstalled(pn)) {
            ToastUtils.getInstance().showShort(context2.getString(R.string.game_detail_download_toast));
            return;
        }
        if (isPackageInstalled(pn) && !GameApplication.refreshLoginFlag() && levelFlag >= 1) {
            ToastUtils.getInstance().showShort(context2.getString(R.string.game_detail_download_comment_toast));
            return;
        }
        PageNavigator.jumpToGameComment((Activity) context2, pn);
    }

    /**
     * 判断该包名的app是否安装
     */
    public boolean isPackageInstalled(String packageName) {
        // Scans PackageUtils.getInstalledPackages2() for an equal packageName. A null list returns
        // false, and a null argument never equals an installed name, so it also returns false.
        boolean flag = false;

        List<PackageInfo> list = PackageUtils.getInstalledPackages2();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).packageName.equals(packageName)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Click handler for either button, checked in the same order bindDownloadButtons uses for
     * labels: install a cached APK that is new enough, open an installed game, install a cached
     * APK, or else request storage permission and hand off to startDownload. Returns at once on a
     * null detail or context.
     */
    public void onGameDownloadBtn(final NewGameDetail newGameDetail) {
        if (newGameDetail == null || context2 == null) {
            return;
        }
        // The task is obtained with the detail's package, URL, MD5 and size, plus the download
        // record serialized by Gson; the current downloadHolder goes along and is null if
        // bindDownloadButtons has not run.
        DownloadTask2 downloadTask = DownloadService.getInstance().obtainTask(
                newGameDetail.getAppPkg(),
                newGameDetail.getApkUrl(),
                newGameDetail.getApkMd5(),
                newGameDetail.getAppSize(),
                0, new Gson().toJson(newGameDetail.getDownloadGame()),downloadHolder);

        // Update path: a cached APK found by MD5 is installed only when its versionCode reaches
        // getAppVerCode(). For example, cached 12 against required 13 falls through to a fresh
        // download, while cached 13 or 14 installs and returns.
        if (newGameDetail.isNeedUpdate()) {
            if (FileUtils.hasApk(newGameDetail.getApkMd5())) {
                PackageInfo packageInfo = PackageUtils.loadApkInfo(FileUtils.getApkPath(newGameDetail.getApkMd5()), context2);
                if (packageInfo != null && packageInfo.versionCode >= newGameDetail.getAppVerCode()) {
                    PackageUtils.installApk(GameApplication.instance.getApplicationContext(), downloadTask.getFilePath());
                    return;
                }
            }
        } else {
            // Non-update path: an installed package is launched and an open record is reported
            // through StartPresenter; otherwise an APK already on disk is installed rather than
            // downloaded again.
            if (PackageUtils.isInstalledPackage(newGameDetail.getAppPkg())) {
                PackageUtils.launchIfInstalled(context2, newGameDetail.getAppPkg());
                new StartPresenter().addOpenHis(RequestLogic.getAddReportRequest(context2, newGameDetail.getAppPkg()));
                return;
            }

            if (FileUtils.hasApk(newGameDetail.getApkMd5())) {
                PackageUtils.installApk(GameApplication.instance.getApplicationContext(), downloadTask.getFilePath());
                return;
            }
        }

        // The permission request casts context2 to Activity; a failed cast or any other exception
        // is printed and the click has no effect. On grant startDownload runs, on denial a toast
        // is shown.
        try {
            if (context2 != null) {
                PermissionHelper.createPermissions((Activity) context2).request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (!granted) {
                            ToastUtils.getInstance().showShort(context2.getString(R.string.request_game_download_permissions_fail));
                        } else {
                            startDownload(context2, newGameDetail, downloadTask);
                        }
                    }
                });
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Labels both buttons from the current install, cache and task state and subscribes them to
     * task updates. Returns without change when the context, the detail or the DownloadService
     * instance is null; otherwise it must run before onGameDownloadBtn, because it creates the
     * holder that the click path reuses.
     */
    public void bindDownloadButtons(final NewGameDetail newGameDetail,
                                    DownloadProgressButton primaryButton,
                                    final DownloadProgressButton secondaryButton) {
        if (context2 == null || newGameDetail == null || DownloadService.getInstance() == null)return;

        // A fresh holder on each call, so the field keeps only the latest binding's buttons; the
        // same holder is handed to obtainTask and to addListener below.
        downloadHolder = new DownloadViewHolder();
        DownloadTask2 downloadTask = DownloadService.getInstance()
                .obtainTask(newGameDetail.getAppPkg(),
                        newGameDetail.getApkUrl(),
                        newGameDetail.getApkMd5(),
                        newGameDetail.getAppSize(),
                        0, new Gson().toJson(newGameDetail.getDownloadGame()),downloadHolder);

        // The holder is filled before any label is set, because updateButtonState reads
        // downloadGame for the total size and progress.
        downloadHolder.downloadGame = downloadTask.getDownloadInfo();
        downloadHolder.primaryButton = primaryButton;
        downloadHolder.secondaryButton = secondaryButton;
        // Labels mirror onGameDownloadBtn: install when the cached APK is new enough, otherwise
        // the status-driven state with the update title written over its text.
        if (newGameDetail.isNeedUpdate()) {
            if (FileUtils.hasApk(newGameDetail.getApkMd5())) {
                PackageInfo packageInfo = PackageUtils.loadApkInfo(FileUtils.getApkPath(newGameDetail.getApkMd5()), context2);
                if (packageInfo != null && packageInfo.versionCode >= newGameDetail.getAppVerCode()) {
                    downloadHolder.primaryButton.setCurrentText(downloadHolder.primaryButton.getResources().getString(R.string.game_install));
                    downloadHolder.primaryButton.setState(0);
                    downloadHolder.secondaryButton.setCurrentText(downloadHolder.primaryButton.getResources().getString(R.string.game_install));
                    downloadHolder.secondaryButton.setState(0);
                } else {
                    // updateButtonState runs first so its state and progress apply; the update
                    // title set afterwards replaces whatever text it chose.
                    updateButtonState(newGameDetail, downloadTask, downloadTask.getDownloadInfo().getStatus(),downloadHolder);
                    downloadHolder.primaryButton.setCurrentText(
                            context2.getString(R.string.game_detail_update_btn_title));
                    downloadHolder.secondaryButton.setCurrentText(
                            context2.getString(R.string.game_detail_update_btn_title));
                }
            } else {
                updateButtonState(newGameDetail, downloadTask, downloadTask.getDownloadInfo().getStatus(),downloadHolder);
                downloadHolder.primaryButton.setCurrentText(
                        context2.getString(R.string.game_detail_update_btn_title));
                downloadHolder.secondaryButton.setCurrentText(
                        context2.getString(R.string.game_detail_update_btn_title));
            }
        } else {
            // Not an update: open when installed, install when the APK is cached, otherwise text
            // and state follow the task status alone.
            if (PackageUtils.isInstalledPackage(newGameDetail.getAppPkg())) {
                downloadHolder.primaryButton.setCurrentText(
                        downloadHolder.primaryButton.getResources().getString(R.string.game_detail_open_btn_title));
                downloadHolder.primaryButton.setState(0);
                downloadHolder.secondaryButton.setCurrentText(
                        downloadHolder.primaryButton.getResources().getString(R.string.game_detail_open_btn_title));
                downloadHolder.secondaryButton.setState(0);
            } else if (FileUtils.hasApk(newGameDetail.getApkMd5())) {
                downloadHolder.primaryButton.setCurrentText(downloadHolder.primaryButton.getResources().getString(R.string.game_install));
                downloadHolder.primaryButton.setState(0);
                downloadHolder.secondaryButton.setCurrentText(downloadHolder.primaryButton.getResources().getString(R.string.game_install));
                downloadHolder.secondaryButton.setState(0);
            } else {
                updateButtonState(newGameDetail, downloadTask, downloadTask.getDownloadInfo().getStatus(),downloadHolder);
            }
        }

        // onItemSelected passes the given int to both buttons as progress and sets state 1.
        // onItemDismissed reapplies updateButtonState only while the Activity is neither destroyed
        // nor finishing, so late task callbacks leave a closed screen alone.
        downloadTask.addListener(new ItemActionListener() {
            @Override
            public void onItemSelected(Object object, int status) {
                if (object instanceof DownloadViewHolder) {
                    DownloadViewHolder holder = (DownloadViewHolder) object;
                    holder.primaryButton.setProgressText("", status);
                    holder.primaryButton.setState(1);
                    holder.secondaryButton.setProgressText("", status);
                    holder.secondaryButton.setState(1);
                }
            }

            @Override
            public void onItemDismissed(Object object, int status) {
                 // The cast of context2 to Activity sits inside the try, so a non-Activity
                 // context, like any other exception here, is printed and the button update is
                 // skipped.
                 try {
                    if (object instanceof DownloadViewHolder) {
                        DownloadViewHolder holder = (DownloadViewHolder) object;
                        Activity activity = (Activity)context2;
                        if(activity != null && !activity.isDestroyed() && !activity.isFinishing()){
                            updateButtonState(newGameDetail, downloadTask, status, holder);
                        }
                    }
                 }catch (Exception exception){
                     exception.printStackTrace();
                 }
            }

        },downloadHolder);

    }

    /**
     * Starts, resumes or pauses the task depending on its status, then subscribes the holder's
     * buttons. It writes into downloadHolder, so bindDownloadButtons must have run. The early
     * returns for no network or Wi-Fi-only skip the listener registration at the end.
     */
    private void startDownload(Context context, final NewGameDetail newGameDetail, final DownloadTask2 downloadTask) {
        if (context == null) {
            return;
        }

        // The holder gets the detail's record and the task's info, and the record is attached to
        // the task, before the status is read from the holder.
        downloadHolder.downloadGame2 = newGameDetail.getDownloadGame();
        downloadHolder.downloadGame = downloadTask.getDownloadInfo();

        downloadTask.putExtra(newGameDetail.getDownloadGame());

        // Statuses 0, 1, 4, 5, 7 and 8 take the start path and 2 takes the pause path; any other
        // value skips both and only registers the listener.
        int downloadStatus = downloadHolder.downloadGame.getStatus();

        //判断是否开始或继续下载
        if (downloadStatus == 0
                || downloadStatus == 1
                || downloadStatus == 4
                || 7 == downloadStatus
                || downloadStatus == 8
                || 5 == downloadStatus) {
            //保存下载记录上报点
            String startTime = PreferenceUtils.getStringWithDefault(context2, "game_download_start_time", "");
            // Written only when no start time is stored yet for this package, as formatted time +
            // "_" + package.
            // reportDownloadHistory keeps only the part before the underscore. This happens before
            // the network check, so an attempt that stops there still records it.
            if (TextUtils.isEmpty(startTime) || !startTime.endsWith("_" + newGameDetail.getAppPkg())) {
                startTime = TimeUtils.formatTime(System.currentTimeMillis());
                PreferenceUtils.putString(context2, "game_download_start_time", startTime + "_" + newGameDetail.getAppPkg());
            }
            // With no network the method toasts and returns, leaving the task untouched and adding
            // no listener; the start time written above remains stored.
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.getInstance().showLong(context.getResources().getString(R.string.network_without_and_retry));
                return;
            }
            //当前不是移动网络时直接开始下载
            if (NetworkUtils.getNetworkType(context) != 0) {
                // Any network type other than 0 starts at once, with manual set to 0 as in the
                // dialog's confirm button.
                downloadTask.getDownloadInfo().setManual(0);
                downloadTask.start2();
            } else {
                //判断用户是否设置"仅在WIFI下载"
                boolean download_only_wifi = PreferenceUtils.getBoolean2(context, "download_only_wifi");
                // A type-0 network with the download_only_wifi preference set toasts and stops
                // without offering the dialog.
                if (download_only_wifi) {
                    ToastUtils.getInstance().showLong(context.getResources().getString(R.string.preference_toast_download_only_wifi));
                    return;
                }

                //弹出提示框提示用户继续下载还是取消下载
                String current = context.getResources().getString(R.string.current_network_mobile_download_continues);
                String mobile_download = context.getResources().getString(R.string.current_network_mobile_download_cancel);
                String tips = context.getResources().getString(R.string.current_network_mobile_download2);

                AlertDialog.Builder builder = null;
                // show() returns immediately, so the listener at the end is registered while the
                // dialog is still open; the cancel button only dismisses and leaves the task as it
                // was.
                builder = CommonTipDialogCache.createBuilder(context);
                builder.setMessage(tips);
                builder.setNegativeButton(mobile_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(current, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadTask.getDownloadInfo().setManual(0);
                        downloadTask.start2();
                    }
                });
                builder.create().show();
            }
        } else if (2 == downloadTask.getDownloadInfo().getStatus()) {
            // Status 2 pauses with manual set to 1, but it still needs a network; without one it
            // toasts and returns before the listener is added.
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.getInstance().showLong(context2.getResources().getString(R.string.network_without_and_retry));
                return;
            }
            downloadTask.getDownloadInfo().setManual(1);
            downloadTask.pause();
        }

        // Second listener, added on the click path: dismiss callbacks update the buttons only when
        // the holder's download package equals this detail's package, and selection callbacks set
        // both buttons to state 1 with the given progress.
        downloadTask.addListener(new ItemActionListener() {
            @Override
            public void onItemSelected(Object object, int status) {
                DownloadViewHolder holder = (DownloadViewHolder) object;
                holder.primaryButton.setProgressText("", status);
                holder.primaryButton.setState(1);
                holder.secondaryButton.setProgressText("", status);
                holder.secondaryButton.setState(1);
            }

            @Override
            public void onItemDismissed(Object object, int status) {
                if (object instanceof DownloadViewHolder) {
                    DownloadViewHolder holder = (DownloadViewHolder) object;
                    if (!holder.downloadGame.getPackageName().equals(newGameDetail.getAppPkg())) {
                        return;
                    }
                    updateButtonState(newGameDetail, downloadTask, status, holder);
                }
            }

        },downloadHolder);
    }

    /**
     * When the holder has a total size above 0, both buttons first show progress with state 1. The
     * switch then sets: download label for 0 and 7, waiting for 1, progress for 2, continue for 4,
     * install plus completion work for 5, and retry for 8. Status 4 changes only text, so with
     * total size 0 the previous state stays; values outside the switch keep just the progress
     * step.
     */
    private void updateButtonState(final NewGameDetail newGameDetail, final DownloadTask2 downloadTask, int status,DownloadViewHolder holder) {
        if (holder.downloadGame != null && holder.downloadGame.getTotalSize() > 0) {
            holder.primaryButton.setProgressText("", holder.downloadGame.getProgress());
            holder.primaryButton.setState(1);
            holder.secondaryButton.setProgressText("", holder.downloadGame.getProgress());
            holder.secondaryButton.setState(1);
        }
        switch (status) {
            case 0:
            case 7:
                holder.primaryButton.setCurrentText(holder.primaryButton.getResources().getString(R.string.game_download));
                holder.primaryButton.setState(0);
                holder.secondaryButton.setCurrentText(holder.primaryButton.getResources().getString(R.string.game_download));
                holder.secondaryButton.setState(0);
                break;
            case 1:
                holder.primaryButton.setState(1);
                holder.primaryButton.setCurrentText(context2.getString(R.string.download_waiting));
                holder.secondaryButton.setState(1);
                holder.secondaryButton.setCurrentText(context2.getString(R.string.download_waiting));
                break;
            case 2:
                // holder.downloadGame is read without a null check here, so status 2 needs the
                // holder's download info to be set.
                holder.primaryButton.setProgressText("", holder.downloadGame.getProgress());
                holder.primaryButton.setState(1);
                holder.secondaryButton.setProgressText("", holder.downloadGame.getProgress());
                holder.secondaryButton.setState(1);
                break;
            case 4:
                holder.primaryButton.setCurrentText(holder.primaryButton.getResources().getString(R.string.download_continue));
                holder.secondaryButton.setCurrentText(holder.primaryButton.getResources().getString(R.string.download_continue));
                break;
            case 5: {
                CommonTipDialogCache.removeCommonTipDialog(newGameDetail.getAppPkg());//下载完成后，清除该包名的提示框
                // The end time is stored as formatted time, an underscore and the package, the
                // same form as the start time, so reportDownloadHistory can split it. The base
                // presenter's getContext() is tried first, then the application context.
                String endTime = TimeUtils.formatTime(System.currentTimeMillis());
                Context context = getContext();
                if (context == null) {
                    context = GameApplication.instance.getApplicationContext();
                }
                if (context != null) {
                    PreferenceUtils.putString(context, "game_download_end_time", endTime + "_" + newGameDetail.getAppPkg());
                }
                holder.primaryButton.setCurrentText(holder.primaryButton.getResources().getString(R.string.game_install));
                holder.primaryButton.setState(0);
                holder.secondaryButton.setCurrentText(holder.primaryButton.getResources().getString(R.string.game_install));
                holder.secondaryButton.setState(0);

                // Auto install happens only when the download_after_auto_install preference is
                // true; it defaults to false.
                if (context != null) {
                    if (PreferenceUtils.getBooleanWithDefault(context, "download_after_auto_install", false)) {
                        PackageUtils.installApk(context, downloadTask.getFilePath());
                    }
                }
                // The history report, the finish event and setIsDownload(1) run each time status 5
                // reaches this method.
                reportDownloadHistory(newGameDetail.getAppPkg());
                EventBus.getDefault().post(new GameDetailDownloadFinishedMessage());
                newGameDetail.setIsDownload(1);
                break;
            }
            case 8:
                holder.primaryButton.setCurrentText(holder.primaryButton.getResources().getString(R.string.download_retry));
                holder.primaryButton.setState(0);
                holder.secondaryButton.setCurrentText(holder.primaryButton.getResources().getString(R.string.download_retry));
                holder.secondaryButton.setState(0);
                break;
        }
    }

    /**
     * Missing or malformed stored times, and a start time stored for another package, become empty
     * strings, and the report is sent anyway. The package comes from the argument.
     */
    private void reportDownloadHistory(String appPkg) {
        // With a null context2 both times stay empty and the report is still sent. On the status 5
        // path this package's end time has just been written, so the end time, read without a
        // package check, belongs to appPkg there.
        String startFullTime = "";
        String endFullTime = "";
        if (context2 != null) {
            startFullTime = PreferenceUtils.getStringWithDefault(context2, "game_download_start_time", "");
            if (!startFullTime.endsWith("_" + appPkg)) {
                startFullTime = "";
            }
            endFullTime = PreferenceUtils.getStringWithDefault(context2, "game_download_end_time", "");
        }

        String startTime = extractTimestamp(startFullTime);
        String endTime = extractTimestamp(endFullTime);

        //上报游戏下载记录
        MyGamesPresenter historyPresenter = new MyGamesPresenter();
        historyPresenter.addDownloadHistory(RequestLogic.getAddDownloadHistoryRequest(appPkg, startTime, endTime));
    }

    /**
     * Returns the text before the first underscore, or an empty string when the input is empty or
     * has no underscore: "X_pkg" gives "X", "_pkg" gives "", and "X" gives "".
     */
    private String extractTimestamp(String time) {
        String timestamp = "";
        if (!TextUtils.isEmpty(time)) {
            if (time.contains("_")) {
                String[] timeData = time.split("_");
                timestamp = timeData[0];
            }
        }
        return timestamp;
    }

    /**
     * 取得详情
     */
    public void requestGameDetail() {
        // The request comes from gameDetailView.getGameDetailRequest(), so the view must be set
        // first. Success casts to NewGameDetailResponse; failure runs the base callback's handling
        // via super before onGameDetailFailure.
        sendRequest(ServiceEndPointMethod.GameDetail, gameDetailView.getGameDetailRequest(), new
                ErrorToastCallback() {
                    @Override
                    public void requestSuccess(BaseResponse response) {
                        gameDetailView.requestGetGameDetailSuccess((NewGameDetailResponse) response);
                    }

                    @Override
                    public void requestFailure(Throwable throwable) {
                        super.requestFailure(throwable);
                        gameDetailView.onGameDetailFailure();
                    }
                }, NewGameDetailResponse.class);
    }

    /**
     * 收藏
     */
    public void requestCollectGame(GameCollectionRequest request) {
        // Collect and uncollect override only success, so failures get just the ErrorToastCallback
        // handling, and the view is told only when it is set.
        sendRequest(ServiceEndPointMethod.CollectGame, request, new
                ErrorToastCallback() {
                    @Override
                    public void requestSuccess(BaseResponse response) {
                        if (gameDetailView != null) {
                            gameDetailView.onCollectSuccess();
                        }
                    }
                }, CommonResponse.class);
    }

    /**
     * 取消收藏
     */
    public void requestUnGameCollectGame(GameCollectionRequest request) {
        // Same flow as requestCollectGame against the UnCollectGame endpoint, ending in
        // onUncollectSuccess.
        sendRequest(ServiceEndPointMethod.UnCollectGame, request, new
                ErrorToastCallback() {
                    @Override
                    public void requestSuccess(BaseResponse response) {
                        if (gameDetailView != null) {
                            gameDetailView.onUncollectSuccess();
                        }
                    }
                }, CommonResponse.class);
    }

    /**
     * 相似应用
     */
    public void requestSimilarGames(SimilarGameRequest request) {
        // Failure keeps the base handling via super and then tells the view; success casts to
        // GameListResponse, the class passed to sendRequest. Both callbacks skip an unset view.
        sendRequest(ServiceEndPointMethod.SimilarGames, request, new
                ErrorToastCallback() {
                    @Override
                    public void requestFailure(Throwable throwable) {
                        super.requestFailure(throwable);
                        if (similarMayLikeView != null) {
                            similarMayLikeView.onSimilarGamesFailure();
                        }
                    }

                    @Override
                    public void requestSuccess(BaseResponse response) {
                        GameListResponse similarResponse = (GameListResponse) response;
                        if (similarMayLikeView != null) {
                            similarMayLikeView.requestSimilarGamesSuccess(similarResponse);
                        }
                    }
                }, GameListResponse.class);
    }

    /**
     * 猜你喜欢
     */
    public void requestMayLikeGames(MayLikeGameRequest request) {
        // Same pattern as requestSimilarGames on the MayLikeGames endpoint, with its own success
        // and failure hooks on the same view.
        sendRequest(ServiceEndPointMethod.MayLikeGames, request, new
                ErrorToastCallback() {
                    @Override
                    public void requestFailure(Throwable throwable) {
                        super.requestFailure(throwable);
                        if (similarMayLikeView != null) {
                            similarMayLikeView.onMayLikeFailure();
                        }
                    }

                    @Override
                    public void requestSuccess(BaseResponse response) {
                        GameListResponse similarResponse = (GameListResponse) response;
                        if (similarMayLikeView != null) {
                            similarMayLikeView.requestMayLikeGamesSuccess(similarResponse);
                        }
                    }
                }, GameListResponse.class);
    }

    /**
     * 获取评论列表
     */
    public void requestGetCommentList(CommentRequest request) {
        // Comment list and comment info follow the same pattern with commentView, each calling
        // super first on failure and casting to the class it passed to sendRequest.
        sendRequest(ServiceEndPointMethod.GetCommentList, request, new
                ErrorToastCallback() {
                    @Override
                    public void requestFailure(Throwable throwable) {
                        super.requestFailure(throwable);
                        if (commentView != null) {
                            commentView.onCommentListFailure();
                        }
                    }

                    @Override
                    public void requestSuccess(BaseResponse response) {
                        CommentResponse commentResponse = (CommentResponse) response;
                        if (commentView != null) {
                            commentView.requestGetCommentListSuccess(commentResponse);
                        }
                    }
                }, CommentResponse.class);
    }

    /**
     * 获取评论信息
     */
    public void requestGetCommentInfo(CommentInfoRequest request) {
        sendRequest(ServiceEndPointMethod.GetCommentInfo, request, new
                ErrorToastCallback() {
                    @Override
                    public void requestFailure(Throwable throwable) {
                        super.requestFailure(throwable);
                        if (commentView != null) {
                            commentView.onCommentInfoFailure();
                        }
                    }

                    @Override
                    public void requestSuccess(BaseResponse response) {
                        CommentInfoResponse commentInfoResponse = (CommentInfoResponse) response;
                        if (commentView != null) {
                            commentView.requestGetCommentInfoSuccess(commentInfoResponse);
                        }
                    }
                }, CommentInfoResponse.class);
    }

    /**
     * 请求发送评论
     */
    public void requestNewGameComment(CommentTextRequest request) {
        // Only success is forwarded, handing the uncast BaseResponse to the send view; failures
        // get only the base callback's handling.
        sendRequest(ServiceEndPointMethod.newGameComment, request, new
                ErrorToastCallback() {
                    @Override
                    public void requestSuccess(BaseResponse response) {
                        if (sendCommentView != null) {
                            sendCommentView.requestNewGameCommentSuccess(response);
                        }
                    }
                }, CommonResponse.class);
    }

    /**
     * Implemented by the detail screen: it supplies the detail request and receives the detail,
     * its failure, and the collect and uncollect results.
     */
    public interface GameDetailView {
        GameDetailRequest getGameDetailRequest();

        void requestGetGameDetailSuccess(NewGameDetailResponse response);

        void onGameDetailFailure();

        void onCollectSuccess();//收藏成功

        void onUncollectSuccess();//取消收藏成功
    }

    /**
     * Receives results for the similar and may-like requests; each list has its own failure hook.
     */
    public interface SimilarMayLikeView {
        void requestSimilarGamesSuccess(GameListResponse response);

        void onSimilarGamesFailure();

        void requestMayLikeGamesSuccess(GameListResponse response);

        void onMayLikeFailure();
    }

    /**
     * Receives the comment list and comment info results, each with its own failure hook.
     */
    public interface CommentView {
        void requestGetCommentListSuccess(CommentResponse response);

        void onCommentListFailure();

        void requestGetCommentInfoSuccess(CommentInfoResponse response);

        void onCommentInfoFailure();
    }

    /**
     * Has only a success callback, so a failed send reaches the user only through the base
     * callback's handling.
     */
    public interface CommentSendView {
        //发送评论成功
        void requestNewGameCommentSuccess(BaseResponse response);
    }

    /**
     * Holder handed to the task. downloadGame, declared in DownloadGameHolder, carries the task
     * info that updateButtonState reads; downloadGame2 is set by startDownload to the detail's
     * download record; both buttons always receive the same updates.
     */
    public static class DownloadViewHolder extends DownloadGameHolder {
        public DownloadProgressButton primaryButton;
        public DownloadProgressButton secondaryButton;
        public DownloadGame downloadGame2;
    }
}
