/*
 * Backs game list rows with a popup menu whose entries depend on an item's collection, install and
 * downloaded-APK status, then carries out the chosen entry. showItemMenu picks the menu resource,
 * and its click listener routes to login, detail, launch, clipboard, share, download or install,
 * or the collect and uncollect requests. Collect and uncollect go through the shared
 * requestClient. On success they change the item's isCollect flag or drop it from adapterItems
 * before redrawing, so the next menu reflects the new state. startDownload installs an APK already
 * on disk, or, once storage permission is granted, starts or pauses the download task depending on
 * its state and the network.
 */
package com.norvatia.gamemarket.view.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.download2.DownloadTask2;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.CollectGame;
import com.norvatia.gamemarket.model.entity.GameInfo;
import com.norvatia.gamemarket.model.entity.request.GameCollectionRequest;
import com.norvatia.gamemarket.model.entity.response.BaseResponse;
import com.norvatia.gamemarket.model.entity.response.CommonResponse;
import com.norvatia.gamemarket.network.ServiceEndPointMethod;
import com.norvatia.gamemarket.presenter.base.BasePresenter;
import com.norvatia.gamemarket.presenter.base.ResponseCallback;
import com.norvatia.gamemarket.presenter.history.StartPresenter;
import com.norvatia.gamemarket.service.DownloadService;
import com.norvatia.gamemarket.utils.ErrorMessageUtils;
import com.norvatia.gamemarket.utils.FileUtils;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.PackageUtils;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.utils.PermissionHelper;
import com.norvatia.gamemarket.utils.PopupMenuUtils;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.norvatia.gamemarket.utils.ShareUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.view.adapter.base.CommonListAdapter;
import com.norvatia.gamemarket.view.view.CommonTipDialogCache;
import com.umeng.socialize.ShareAction;

import java.util.List;

import rx.functions.Action1;

/**
 * Base adapter.
 */

public abstract class BaseGameAdapter<E> extends CommonListAdapter<E> {

    /**
     * Item view types passed to showItemMenu; only TYPE_COLLECTION and TYPE_GAME_INFO select a
     * menu there.
     */
    public static final int TYPE_COLLECTION = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_GAME_INFO = 3;
    public static final int TYPE_FOURTH = 4;
    public static final int TYPE_FIFTH = 5;

    /**
     * Defaults to 0 and is set only by the four-argument constructor.
     */
    protected int layoutType = 0;

    /**
     * Context used for menus, resources, navigation and dialogs; the share and download paths cast
     * it to Activity, so those actions need an Activity here.
     */
    protected Context adapterContext;
    /**
     * The list that the un-collect path removes CollectGame items from; it is the list handed to
     * the constructor or to updateData.
     */
    protected List<E> adapterItems;
    private BasePresenter requestClient;

    /**
     * share action
     */
    private ShareAction shareAction;

    /**
     * The three-argument form leaves layoutType at 0.
     */
    public BaseGameAdapter(Context context, List<E> items, int resId) {
        super(context, items, resId);
        adapterContext = context;
        this.adapterItems = items;
        // Both constructors create requestClient, which collectGame and unCollectGame send
        // their requests through.
        requestClient = new BasePresenter<>();
    }

    public BaseGameAdapter(Context context, List<E> items, int resId, int layoutType) {
        super(context, items, resId);
        adapterContext = context;
        this.adapterItems = items;
        this.layoutType = layoutType;
        requestClient = new BasePresenter<>();
    }

    /**
     * Swaps the list this class edits on un-collect, and the one the super class binds, then asks
     * the views to redraw.
     */
    public void updateData(List<E> items) {
        this.items = items;
        this.adapterItems = items;
        notifyDataSetChanged();
    }

    /**
     * Chooses a menu resource for the row, then shows it with a listener that acts on the chosen
     * entry. For TYPE_GAME_INFO, temp must be a GameInfo, because it is cast without a check.
     * pkgName is what the login-gated requests, the detail page, the launch and the open report
     * use.
     */
    public void showItemMenu(View v, int itemViewType, final String pkgName, final Object temp) {
        int resMenu = 0;
        if (TYPE_COLLECTION == itemViewType) {
            resMenu = R.menu.menu_game_collection_un_collection;
        } else if (TYPE_GAME_INFO == itemViewType) {
            GameInfo gameInfo = (GameInfo) temp;
            // Install status outranks the local APK: an installed game gets the open menu even
            // when its APK is still on disk. Example: isCollect 0, not installed and APK present
            // gives menu_game_un_collection_install.
            boolean isInstalled = PackageUtils.isInstalledPackage(pkgName);
            boolean hasApk = FileUtils.hasApk(gameInfo.getApkMd5());
            // isCollected treats any positive isCollect value as collected.
            if (isCollected(gameInfo.getIsCollect())) {//已经收藏过，显示为取消收藏
                if (isInstalled) {//已经安装过，显示打开
                    resMenu = R.menu.menu_game_collection_installed;
                } else {//没有安装，现实下载或者安装
                    if (hasApk) {
                        resMenu = R.menu.menu_game_collection_un_install;
                    } else {
                        resMenu = R.menu.menu_game_collection_download;
                    }
                }
            } else {//没有收藏写过，显示收藏
                if (isInstalled) {//已经安装过，显示打开
                    resMenu = R.menu.menu_game_un_collection_installed;
                } else {//没有安装，现实下载或者安装
                    if (hasApk) {
                        resMenu = R.menu.menu_game_un_collection_install;
                    } else {
                        resMenu = R.menu.menu_game_un_collection_download;
                    }
                }
            }
        }

        // The listener returns false for every entry, whichever branch ran.
        PopupMenuUtils.showPopupMenu(adapterContext, resMenu, v, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.id_menu_collection://add to wish list
                        // refreshLoginFlag decides the login state; a logged-out user is sent to
                        // the login page and no request is made.
                        if (!GameApplication.refreshLoginFlag()) {
                            PageNavigator.jumpToLoginFragment(adapterContext);
                        } else {
                            // temp is cast to GameInfo so that a successful reply can set its
                            // isCollect flag to 1.
                            collectGame(RequestLogic.getGameCollectionRequest(pkgName), (GameInfo) temp);
                        }
                        break;
                    case R.id.id_menu_un_collection://remove from wish list
                        if (!GameApplication.refreshLoginFlag()) {
                            PageNavigator.jumpToLoginFragment(adapterContext);
                        } else {
                            // temp goes through uncast; on success, unCollectGame decides whether
                            // to reset a GameInfo flag or remove a CollectGame row.
                            unCollectGame(RequestLogic.getGameCollectionRequest(pkgName), temp);
                        }
                        break;
                    case R.id.id_menu_read://game detail
                        // Detail opens only for CollectGame rows; other types ignore this entry.
                        if (temp instanceof CollectGame) {
                            PageNavigator.jumpToGameDetail(adapterContext, pkgName);
                        }
                        break;
                    case R.id.id_menu_open://start game
                        PackageUtils.launchIfInstalled(adapterContext, pkgName);
                        // The open report is sent right after the launch call, in the same click.
                        StartPresenter startPresenter = new StartPresenter();
                        startPresenter.addOpenHis(RequestLogic.getAddReportRequest(adapterContext, pkgName));
                        break;
                    case R.id.id_menu_install://install game
                        // Unlike the download entry, there is no connectivity check here;
                        // startDownload installs from disk when an APK with this MD5 exists and
                        // otherwise follows the download path.
                        if (temp instanceof GameInfo) {
                            GameInfo gameInfo1 = (GameInfo) temp;
                            startDownload(adapterContext, gameInfo1, gameInfo1.getAppPkg(), gameInfo1.getApkUrl(), gameInfo1.getApkMd5(), gameInfo1.getAppSize());
                        }
                        break;
                    case R.id.id_menu_download://download game
                        // With no connection, only a toast is shown and the break skips
                        // startDownload.
                        if (!NetworkUtils.isNetworkConnected()) {
                            ToastUtils.getInstance().showLong(adapterContext.getResources().getString(R.string.network_without_and_retry));
                            break;
                        }
                        if (temp instanceof GameInfo) {
                            GameInfo gameInfo2 = (GameInfo) temp;
                            startDownload(adapterContext, gameInfo2, gameInfo2.getAppPkg(), gameInfo2.getApkUrl(), gameInfo2.getApkMd5(), gameInfo2.getAppSize());
                        }
                        break;
                    case R.id.id_menu_copy_game_address://copy address
                        // url stays empty unless temp is a CollectGame.
                        String url = "";
                        if (temp instanceof CollectGame) {
                            CollectGame collectGame = (CollectGame) temp;
                            url = collectGame.getLinkUrl();
                        }
                        ClipboardManager cm = (ClipboardManager) adapterContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The link is stored as a raw Uri clip, and then a toast is shown.
                        ClipData mClipData = ClipData.newRawUri("Label", Uri.parse(url));
                        cm.setPrimaryClip(mClipData);
                        ToastUtils.getInstance().showLong("复制成功");
                        break;
                    case R.id.id_menu_share://share game
                        if (temp instanceof CollectGame) {
                            CollectGame collectGame1 = (CollectGame) temp;
                            // Casts the context to Activity and keeps the returned ShareAction in
                            // a field before opening the share board built by ShareUtils.
                            shareAction = ShareUtils.shareWithDefaultListener((Activity) adapterContext,
                                    collectGame1.getLinkUrl(), collectGame1.getAppName(), "", collectGame1.getAppIconUrl());
                            shareAction.open(ShareUtils.createShareBoardConfig());
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Installs or downloads the given game. pkgName, url, md5 and fileSize go to DownloadService
     * to obtain a task, and the game's download data, serialized as JSON, goes in as the task's
     * extra. The menu passes the GameInfo's own package, URL, MD5 and size, not the row's pkgName.
     */
    private void startDownload(final Context context, final GameInfo gameInfo,
                               String pkgName, final String url, final String md5, final long fileSize) {
        //start download
        Gson gson = new Gson();
        String extra = gson.toJson(gameInfo.getDownloadGame());
        final DownloadTask2 task = DownloadService.getInstance().obtainTask(pkgName, url, md5, fileSize, 0, extra, null);
        // When an APK with this MD5 exists, it is installed from the task's file path through the
        // application context, with no permission request.
        if (FileUtils.hasApk(md5)) {//apk already downloaded, install it
            PackageUtils.installApk(GameApplication.instance.getApplicationContext(), task.getFilePath());
        } else {//download
            //request storage permission
            try {
                // A context that is not an Activity throws ClassCastException here, which the
                // catch below prints, so nothing is downloaded.
                Activity activity = (Activity) context;
                if (activity != null) {
                    // The permission result arrives asynchronously, so the task and gameInfo are
                    // captured as finals for the callback.
                    PermissionHelper.createPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean isGranted) {
                                    if (isGranted) {
                                        // The extra is set again from the download data before the
                                        // state is read.
                                        task.putExtra(gameInfo.getDownloadGame());
                                        int state = task.getDownloadInfo().getState();
                                        // States 0, 1, 4, 5, 7 and 8 take the start branch below.
                                        // Any other state goes here, where only state 2 does
                                        // anything. Example: state 3 does nothing; state 2 with a
                                        // connection marks the task manual (1) and pauses it.
                                        if (state != 0 &&
                                                state != 1 &&
                                                state != 4 &&
                                                7 != state &&
                                                state != 8 &&
                                                5 != state) {
                                            if (task.getDownloadInfo().getState() == 2) {
                                                // Without a connection, the toast is shown and the
                                                // callback returns before pausing.
                                                if (!NetworkUtils.isNetworkConnected()) {
                                                    ToastUtils.getInstance().showLong(adapterContext.getResources().getString(R.string.network_without_and_retry));
                                                    return;
                                                }
                                                task.getDownloadInfo().setManual(1);
                                                task.pause();
                                            }
                                        } else {
                                            // A network type of 0 needs a check before starting;
                                            // any other type starts at once with manual set to 0.
                                            int type = NetworkUtils.getNetworkType(context);
                                            if (0 == type) {
                                                // When the download_only_wifi preference is on, only
                                                // a toast is shown and the task is not started.
                                                if (PreferenceUtils.getBoolean2(adapterContext, "download_only_wifi")) {
                                                    ToastUtils.getInstance().showLong(adapterContext.getResources().getString(R.string.preference_toast_download_only_wifi));
                                                } else {
                                                    // Otherwise a dialog asks first: cancel just
                                                    // dismisses it, and continue resets manual to 0 and
                                                    // calls start2.
                                                    AlertDialog.Builder builder = CommonTipDialogCache.createBuilder(context);
                                                    String continueStr = adapterContext.getResources().getString(R.string.current_network_mobile_download_continues);
                                                    String cancel = adapterContext.getResources().getString(R.string.current_network_mobile_download_cancel);
                                                    builder.setMessage(adapterContext.getResources().getString(R.string.current_network_mobile_download));
                                                    builder.setNegativeButton(cancel,
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                    builder.setPositiveButton(continueStr,
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                    task.getDownloadInfo().setManual(0);
                                                                    task.start2();
                                                                }
                                                            });
                                                    builder.create().show();
                                                }
                                            } else {
                                                task.getDownloadInfo().setManual(0);
                                                task.start2();
                                            }
                                        }
                                    } else {//request write storage permission fail
                                        // A denied permission shows a toast and leaves the task
                                        // untouched.
                                        ToastUtils.getInstance().showShort(context.getResources().getString(R.string.request_game_download_permissions_fail));
                                    }
                                }
                            });
                }
            } catch (Exception e) {
                // An exception thrown while setting up the permission request is printed, and the
                // click then does nothing more.
                e.printStackTrace();
            }
        }
    }

    /**
     * collect game request api.
     */
    private void collectGame(GameCollectionRequest gameCollectionRequest, final GameInfo app) {
        // Sends the collect request, with the reply parsed as CommonResponse.
        requestClient.sendRequest(ServiceEndPointMethod.CollectGame, gameCollectionRequest,
                new ResponseCallback() {
                    @Override
                    public void requestFailure(Throwable exp) {
                        exp.printStackTrace();
                        // The error text comes from ErrorMessageUtils using the application's
                        // current context, not adapterContext.
                        ToastUtils.getInstance().showShort(ErrorMessageUtils.getErrorMessage(exp, GameApplication.getCurrentContext()));
                    }

                    @Override
                    public void requestSuccess(BaseResponse response) {

                        // A reply that arrives but reports failure shows the server's message
                        // instead.
                        if (response.isSuccess()) {
                            ToastUtils.getInstance().showShort(adapterContext.getResources().getString(R.string.game_wish_list_success));
                            // Setting isCollect to 1 and redrawing means the next showItemMenu
                            // call for this game picks a collected menu.
                            app.setIsCollect(1);
                            notifyDataSetChanged();
                        } else {
                            ToastUtils.getInstance().showShort(response.getMessage());
                        }
                    }
                }, CommonResponse.class);
    }

    /**
     * un collection game request api.
     */
    private void unCollectGame(GameCollectionRequest gameCollectionRequest, final Object appItem) {
        // Sends the uncollect request through the same requestClient, with the reply parsed as
        // CommonResponse.
        requestClient.sendRequest(ServiceEndPointMethod.UnCollectGame, gameCollectionRequest,
                new ResponseCallback() {
                    @Override
                    public void requestFailure(Throwable exp) {
                        ToastUtils.getInstance().showShort(ErrorMessageUtils.getErrorMessage(exp, GameApplication.getCurrentContext()));
                        exp.printStackTrace();
                    }

                    @Override
                    public void requestSuccess(BaseResponse response) {
                        if (response.isSuccess()) {
                            ToastUtils.getInstance().showShort(adapterContext.getResources().getString(R.string.game_wish_list_cancel_success));

                            // A GameInfo stays in the list with isCollect 0. A CollectGame row is
                            // removed from adapterItems, which matches by equals, so the list must
                            // still hold that object or an equal one. Any other type gets only the
                            // toast and the redraw.
                            if (appItem instanceof GameInfo) {
                                ((GameInfo) appItem).setIsCollect(0);
                            } else if (appItem instanceof CollectGame) {
                                CollectGame collectGame = (CollectGame) appItem;
                                adapterItems.remove(collectGame);
                            }
                            notifyDataSetChanged();
                        } else {
                            ToastUtils.getInstance().showShort(response.getMessage());
                        }
                    }
                }, CommonResponse.class);
    }

    private boolean isCollected(int has) {
        // Any positive value counts as collected; 0 and negative values do not.
        return (has > 0) ? true : false;
    }

}
