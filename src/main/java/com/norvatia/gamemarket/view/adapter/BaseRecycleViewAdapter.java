/*
 * Adds a popup menu to game lists for adding or removing a game from the wish list, downloading,
 * installing and opening it, and gives subclasses a per-row click callback. showPopupMenu picks a
 * menu from the game's collect flag, install state and whether its APK is on disk, then routes
 * each choice to collectGame, uncollectGame, startDownload or a launch. The collect calls go
 * through one BasePresenter per adapter; on success updateCollectState rewrites the flag in the
 * shared list and the whole list is redrawn. startDownload installs an APK that is already
 * present, or asks for storage permission and then starts or pauses the task depending on its
 * status, the network and a user preference.
 */
package com.norvatia.gamemarket.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.download2.DownloadTask2;
import com.norvatia.gamemarket.download2.ItemActionListener;
import com.norvatia.gamemarket.model.RequestLogic;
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
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.view.adapter.base.CommonRecyclerViewAdapter;
import com.norvatia.gamemarket.view.adapter.base.RecyclerViewViewHolder;
import com.norvatia.gamemarket.view.view.CommonTipDialogCache;
import com.umeng.socialize.ShareAction;

import java.util.List;

import rx.functions.Action1;

public abstract class BaseRecycleViewAdapter<T> extends CommonRecyclerViewAdapter<T> {
    public static final int VIEW_TYPE_1 = 1;
    public static final int VIEW_TYPE_2 = 2;
    public static final int VIEW_TYPE_3 = 3;
    /**
     * The same context passed to the super constructor, kept here for menus, toasts, resources and
     * navigation.
     */
    protected Context context3;
    /**
     * The same list reference the super class holds as items; updateData keeps the two in step,
     * and updateCollectState edits its elements in place.
     */
    protected List<T> items2;
    protected OnItemClickListener itemClickListener;
    private ShareAction shareAction;
    protected LayoutInflater layoutInflater;
    /**
     * One presenter per adapter, created in the constructor, sends every collect and uncollect
     * request.
     */
    private BasePresenter requestManager;

    /**
     * Receives the row view and the adapter position the row had when it was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    /**
     * Routes every bind to bindViewHolder, so the cast needs each holder from the super class to
     * be a RecyclerViewViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RecyclerViewViewHolder) holder, position);
    }

    public BaseRecycleViewAdapter(Context context, int resId, List items) {
        super(context, resId, items);
        this.context3 = context;
        this.items2 = items;
        this.layoutInflater = LayoutInflater.from(context);
        this.requestManager = new BasePresenter();
    }

    /**
     * Replaces the list in both this class and the super class.
     */
    public void updateData(List<T> items) {
        this.items = items;
        this.items2 = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Runs the super class bind first and then attaches the optional row click listener.
     */
    @Override
    public void bindViewHolder(final RecyclerViewViewHolder holder, int position) {
        super.bindViewHolder(holder, position);
        // Only rows bound while a listener is set get a click handler; setting the listener later
        // affects only rows bound after that.
        if (this.itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time, not the holder's current adapter
                    // position.
                    BaseRecycleViewAdapter.this.itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    /**
     * Only viewType 1 selects a menu, and data must then be a GameInfo; any other viewType leaves
     * menuId at 0 and hands it to PopupMenuUtils unchanged.
     */
    public void showPopupMenu(View view, int viewType, final String packageName, final Object data) {
        int menuId = 0;
        if (1 == viewType) {
            final GameInfo info = (GameInfo) data;
            boolean isInstalled = PackageUtils.isInstalledPackage(packageName);
            boolean hasApk = FileUtils.hasApk(info.getApkMd5());
            // A collect count above 0 counts as collected, and an installed package takes
            // precedence over a downloaded APK. For example, a collected game that is not
            // installed but whose APK MD5 is found on disk gets menu_game_collection_un_install.
            if (isPositive(info.getIsCollect())) {
                if (isInstalled) {
                    menuId = R.menu.menu_game_collection_installed;
                } else if (hasApk) {
                    menuId = R.menu.menu_game_collection_un_install;
                } else {
                    menuId = R.menu.menu_game_collection_download;
                }
            } else if (isInstalled) {
                menuId = R.menu.menu_game_un_collection_installed;
            } else if (hasApk) {
                menuId = R.menu.menu_game_un_collection_install;
            } else {
                menuId = R.menu.menu_game_un_collection_download;
            }
        }
        PopupMenuUtils.showPopupMenu(this.context3, menuId, view, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.id_menu_collection:
                        // When refreshLoginFlag returns false, the request is not sent and the
                        // login page opens instead.
                        if (GameApplication.refreshLoginFlag()) {
                            BaseRecycleViewAdapter.this.collectGame(RequestLogic.getGameCollectionRequest(packageName), (GameInfo) data);
                            break;
                        } else {
                            PageNavigator.jumpToLoginFragment(BaseRecycleViewAdapter.this.context3);
                            break;
                        }
                    // Download and install both go through startDownload, which installs directly
                    // when the APK is already on disk; a data object that is not a GameInfo is
                    // ignored.
                    case R.id.id_menu_download:
                        if (data instanceof GameInfo) {
                            GameInfo gameInfo5 = (GameInfo) data;
                            BaseRecycleViewAdapter.this.startDownload(gameInfo5, gameInfo5.getAppPkg(), gameInfo5.getApkUrl(), gameInfo5.getApkMd5(), gameInfo5.getAppSize());
                            break;
                        }
                        break;
                    case R.id.id_menu_install:
                        if (data instanceof GameInfo) {
                            GameInfo gameInfo2 = (GameInfo) data;
                            BaseRecycleViewAdapter.this.startDownload(gameInfo2, gameInfo2.getAppPkg(), gameInfo2.getApkUrl(), gameInfo2.getApkMd5(), gameInfo2.getAppSize());
                            break;
                        }
                        break;
                    // Launches the package and also sends an open-history report for it.
                    case R.id.id_menu_open:
                        PackageUtils.launchIfInstalled(BaseRecycleViewAdapter.this.context3, packageName);
                        new StartPresenter().addOpenHis(RequestLogic.getAddReportRequest(BaseRecycleViewAdapter.this.context3, packageName));
                        break;
                    case R.id.id_menu_un_collection:
                        if (GameApplication.refreshLoginFlag()) {
                            BaseRecycleViewAdapter.this.uncollectGame(RequestLogic.getGameCollectionRequest(packageName), (GameInfo) data);
                            break;
                        } else {
                            PageNavigator.jumpToLoginFragment(BaseRecycleViewAdapter.this.context3);
                            break;
                        }
                }
                // Returning false reports the menu click as not consumed, as
                // PopupMenu.OnMenuItemClickListener defines it.
                return false;
            }
        });
    }

    /**
     * Matches by package name, so every GameInfo in the list with the same package gets the new
     * flag, not only the instance that was passed in. Items that are not GameInfo are skipped, and
     * a null list does nothing. Callers redraw the list afterwards.
     */
    private void updateCollectState(GameInfo item, int isCollect) {
        if (this.items2 != null) {
            for (int i = 0; i < this.items2.size(); i++) {
                T subItem = this.items2.get(i);
                if (subItem instanceof GameInfo) {
                    GameInfo game = (GameInfo) this.items2.get(i);
                    if (game.getAppPkg().equals(item.getAppPkg())) {
                        game.setIsCollect(isCollect);
                    }
                }
            }
        }
    }

    /**
     * Sends CollectGame. On a successful response it sets the flag to 1 in the list and redraws;
     * an unsuccessful response only shows the server's message, and a transport failure shows a
     * message built from the exception.
     */
    private void collectGame(GameCollectionRequest request, final GameInfo item) {
        this.requestManager.sendRequest(ServiceEndPointMethod.CollectGame, request, new ResponseCallback() {
            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                if (baseResponse.isSuccess()) {
                    ToastUtils.getInstance().showShort(BaseRecycleViewAdapter.this.context3.getString(R.string.game_wish_list_success));
                    BaseRecycleViewAdapter.this.updateCollectState(item, 1);
                    BaseRecycleViewAdapter.this.notifyDataSetChanged();
                    return;
                }
                ToastUtils.getInstance().showShort(baseResponse.getMessage());
            }

            @Override
            public void requestFailure(Throwable e) {
                e.printStackTrace();
                ToastUtils.getInstance().showShort(ErrorMessageUtils.getErrorMessage(e, GameApplication.getCurrentContext()));
            }
        }, CommonResponse.class);
    }

    /**
     * Mirrors collectGame with UnCollectGame, setting the flag to 0 on success.
     */
    private void uncollectGame(GameCollectionRequest request, final GameInfo item) {
        this.requestManager.sendRequest(ServiceEndPointMethod.UnCollectGame, request, new ResponseCallback() {
            @Override
            public void requestSuccess(BaseResponse baseResponse) {
                if (baseResponse.isSuccess()) {
                    ToastUtils.getInstance().showShort(BaseRecycleViewAdapter.this.context3.getString(R.string.game_wish_list_cancel_success));
                    BaseRecycleViewAdapter.this.updateCollectState(item, 0);
                    BaseRecycleViewAdapter.this.notifyDataSetChanged();
                    return;
                }
                ToastUtils.getInstance().showShort(baseResponse.getMessage());
            }

            @Override
            public void requestFailure(Throwable e) {
                ToastUtils.getInstance().showShort(ErrorMessageUtils.getErrorMessage(e, GameApplication.getCurrentContext()));
                e.printStackTrace();
            }
        }, CommonResponse.class);
    }

    private void startDownload(GameInfo gameInfo, final String packageName, String downloadUrl, String apkMd5, long size) {
        // The task is obtained before the APK check because the install path needs its file path;
        // the game's download data goes into the task as JSON.
        final DownloadTask2 task = DownloadService.getInstance().obtainTask(packageName, downloadUrl, apkMd5, size, 0, new Gson().toJson(gameInfo.getDownloadGame()), null);
        // An APK already present with this MD5 is installed right away, and the permission,
        // network and status checks are skipped.
        if (FileUtils.hasApk(apkMd5)) {
            PackageUtils.installApk(GameApplication.instance.getApplicationContext(), task.getFilePath());
            return;
        }
        try {
            // A context that is not an Activity makes this cast throw; the catch below logs it and
            // the method goes on to attach the listener.
            Activity currentActivity = (Activity) this.context3;
            if (currentActivity != null) {
                // The download logic runs in the permission callback; a denied permission only
                // shows a toast.
                PermissionHelper.createPermissions(currentActivity).request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean permissionState) {
                        if (permissionState.booleanValue()) {
                            // Statuses 0, 1, 4, 5, 7 and 8 take the start path, 2 takes the pause
                            // path, and any other status does nothing.
                            switch (task.getDownloadInfo().getStatus()) {
                                case 0:
                                case 1:
                                case 4:
                                case 5:
                                case 7:
                                case 8:
                                    if (NetworkUtils.isConnected()) {
                                        // A network type of 0 needs extra checks before starting;
                                        // any other type starts at once.
                                        if (NetworkUtils.getNetworkType(BaseRecycleViewAdapter.this.context3) == 0) {
                                            // When the download_only_wifi preference is set, the
                                            // download is refused with a toast instead.
                                            if (!PreferenceUtils.getBoolean2(BaseRecycleViewAdapter.this.context3, "download_only_wifi")) {
                                                AlertDialog.Builder builder = CommonTipDialogCache.getTipDialog(packageName);
                                                // A builder cached for this package means the user
                                                // already agreed once, so the task starts without
                                                // asking again.
                                                if (builder == null) {
                                                    CharSequence continues = BaseRecycleViewAdapter.this.context3.getResources().getString(R.string.current_network_mobile_download_continues);
                                                    CharSequence cancel = BaseRecycleViewAdapter.this.context3.getResources().getString(R.string.current_network_mobile_download_cancel);
                                                    CharSequence title = BaseRecycleViewAdapter.this.context3.getResources().getString(R.string.current_network_mobile_download);
                                                    final AlertDialog.Builder dialogBuilder = CommonTipDialogCache.createBuilder(BaseRecycleViewAdapter.this.context3);
                                                    dialogBuilder.setMessage(title);
                                                    dialogBuilder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    dialogBuilder.setPositiveButton(continues, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            // The builder is cached only after the user picks
                                                            // continue, so a cancelled prompt is shown again
                                                            // next time.
                                                            CommonTipDialogCache.cacheTipDialog(packageName, dialogBuilder);
                                                            // Every start path clears the manual flag with
                                                            // setManual(0) before start2, and the pause path
                                                            // sets it to 1.
                                                            task.getDownloadInfo().setManual(0);
                                                            task.start2();
                                                        }
                                                    });
                                                    dialogBuilder.create().show();
                                                    break;
                                                }
                                                task.getDownloadInfo().setManual(0);
                                                task.start2();
                                                break;
                                            }
                                            ToastUtils.getInstance().showLong(BaseRecycleViewAdapter.this.context3.getResources().getString(R.string.preference_toast_download_only_wifi));
                                            return;
                                        }
                                        task.getDownloadInfo().setManual(0);
                                        task.start2();
                                        break;
                                    }
                                    ToastUtils.getInstance().showLong(BaseRecycleViewAdapter.this.context3.getResources().getString(R.string.network_without_and_retry));
                                    return;
                                case 2:
                                    // A running task is paused only while a connection exists;
                                    // without one the user is told to retry.
                                    if (NetworkUtils.isConnected()) {
                                        task.getDownloadInfo().setManual(1);
                                        task.pause();
                                        break;
                                    }
                                    ToastUtils.getInstance().showLong(BaseRecycleViewAdapter.this.context3.getResources().getString(R.string.network_without_and_retry));
                                    return;
                                default:
                                    return;
                            }
                            return;
                        }
                        ToastUtils.getInstance().showShort(BaseRecycleViewAdapter.this.context3.getResources().getString(R.string.request_game_download_permissions_fail));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached unless the APK was already on disk, even if the permission answer has not
        // arrived yet; both listener callbacks are empty.
        task.addDownloadListener(new ItemActionListener() {
            @Override
            public void onItemSelected(Object tag, int position) {
            }

            @Override
            public void onItemDismissed(Object tag, int position) {
            }
        });
    }

    /**
     * Returns true only for counts above 0, so 0 and negative values count as not collected.
     */
    private boolean isPositive(int count) {
        if (count > 0) {
            return true;
        }
        return false;
    }
}
