/*
 * Shows a list of DownloadGame entries as rows with an icon, name, score, clickable genre tags, a
 * progress button and a "more" menu, and runs download, pause, install, launch and delete actions
 * from them. getView gets a DownloadTask2 from the DownloadService singleton for each row's
 * package, labels the button from the update flag, the installed package and the local APK, and
 * registers a listener keyed on the row holder so progress and status events repaint the button.
 * updateButtonState serves both the first paint and those events. On status 5 it also records
 * history, and popupType picks the row menu.
 */
package com.norvatia.gamemarket.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jiongbull.jlog.JLog;
import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.api.MyGamesPresenter;
import com.norvatia.gamemarket.download2.DownloadGameHolder;
import com.norvatia.gamemarket.download2.DownloadTask2;
import com.norvatia.gamemarket.download2.ItemActionListener;
import com.norvatia.gamemarket.download2.ThreadInfo;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.DownloadGame;
import com.norvatia.gamemarket.model.entity.MoreGameArgument;
import com.norvatia.gamemarket.model.entity.NewGameDetail;
import com.norvatia.gamemarket.service.DownloadService;
import com.norvatia.gamemarket.utils.DensityUtils;
import com.norvatia.gamemarket.utils.FileUtils;
import com.norvatia.gamemarket.utils.ImageLoaderUtils;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.PackageUtils;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.utils.PopupMenuUtils;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.utils.TimeUtils;
import com.norvatia.gamemarket.view.view.CommonTipDialogCache;
import com.norvatia.gamemarket.view.view.CustomTextView;
import com.norvatia.gamemarket.view.view.DownloadProgressButton;

import java.util.List;

public class DownloadGameAdapter extends PopupGameAdapter {

    private Activity activity;
    /**
     * Kept by reference, so the delete menu's remove call also changes the caller's list.
     */
    private List<DownloadGame> downloadGames;

    /**
     * The type goes into the inherited popupType, where showItemMenu reads 1, 2 or 3 to choose a
     * menu.
     */
    public DownloadGameAdapter(Activity activity, List<DownloadGame> downloadGames, int type) {
        this.activity = activity;
        this.downloadGames = downloadGames;
        popupType = type;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list never asks for an item or a view from it.
        return downloadGames == null ? 0 : downloadGames.size();
    }

    @Override
    public Object getItem(int i) {
        return downloadGames.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever an entry is removed.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated with no parent and its holder is stored as the view's tag; a
        // reused row takes its holder back from that tag, so each view keeps one holder.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_download_game, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.icon_my_game_item);
            holder.title = (CustomTextView) view.findViewById(R.id.tv_my_game_item_title);
            holder.score = (CustomTextView) view.findViewById(R.id.tv_my_game_item_score);
            holder.moreButton = (RelativeLayout) view.findViewById(R.id.my_game_item_more_btn_view);
            holder.downloadButton = (DownloadProgressButton) view.findViewById(R.id.my_game_item_download_btn);
            holder.gameTypeLayout = (LinearLayout) view.findViewById(R.id.ll_game_type);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final DownloadGame game = downloadGames.get(position);
        ImageLoaderUtils.displayWithDefaultOptions(0, holder.icon, game.getAppIconUrl());
        holder.title.setText(game.getAppName());
        holder.score.setText(game.getScore() + "");

        List<NewGameDetail.GameTypeListBean> gameTypeList = game.getGameTypeListBean();
        // Old tags are cleared first, so a recycled row keeps none of an earlier game's tags.
        holder.gameTypeLayout.removeAllViews();
        if (gameTypeList != null && gameTypeList.size() > 0) {
            for (int i = 0; i < gameTypeList.size(); i++) {
                addGameTypeView(holder.gameTypeLayout, gameTypeList.get(i));
            }
        }

        // The whole game is serialized to JSON and passed with package, URL, MD5 and size. The
        // holder is passed as well, tying the task's callbacks to this row.
        String gameJson = new Gson().toJson(game);
        final DownloadTask2 downloadTask = DownloadService.getInstance().obtainTask(game.getAppPkg(), game.getApkUrl(), game.getApkMd5(), game.getAppSize(), 0, gameJson, holder);

        // updateButtonState reads downloaded size and progress through holder.downloadGame, and
        // the listeners compare packages through holder.game, so both must be set before any
        // paint.
        holder.downloadGame = downloadTask.getDownloadInfo();
        holder.game = game;
        downloadTask.putExtra(game);

        /**
         * 更新关联 下载按钮状态
         */
        if (game.isNeedUpdate()) {
            if (FileUtils.hasApk(game.getApkMd5())) {
                PackageInfo packageInfo = PackageUtils.loadApkInfo(FileUtils.getApkPath(game.getApkMd5()), activity);
                // A local APK only counts as current when its versionCode is at least the game's
                // appVerCode; with a file at version 10 and a target of 12 the row is painted from
                // the download state instead.
                if (packageInfo != null && packageInfo.versionCode >= game.getAppVerCode()) {
                    holder.downloadButton.setCurrentText(activity.getString(R.string.game_install));
                    holder.downloadButton.setState(0);
                } else {
                    updateButtonState(downloadTask, downloadTask.getDownloadInfo().getStatus(), holder);
                    // Setting the label after updateButtonState replaces the label that method
                    // picked, so a paused update (status 4) shows the update title rather than the
                    // continue title.
                    holder.downloadButton.setCurrentText(activity.getString(R.string.game_detail_update_btn_title)); // 开始标题变为立即更新
                }
            } else {
                updateButtonState(downloadTask, downloadTask.getDownloadInfo().getStatus(), holder);
                holder.downloadButton.setCurrentText(activity.getString(R.string.game_detail_update_btn_title)); // 开始标题变为立即更新
            }
        } else if (PackageUtils.isInstalledPackage(game.getAppPkg())) {
            holder.downloadButton.setCurrentText(activity.getString(R.string.game_detail_open_btn_title));
            holder.downloadButton.setState(0);
        } else if (FileUtils.hasApk(game.getApkMd5())) {
            holder.downloadButton.setCurrentText(activity.getString(R.string.game_install));
            holder.downloadButton.setState(0);
        } else {
            updateButtonState(downloadTask, downloadTask.getDownloadInfo().getStatus(), holder);
        }

        // holder is assigned in two branches and so is not effectively final; the anonymous
        // listeners need this final copy to reach it.
        final ViewHolder holderCopy = holder;

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pkg = game.getAppPkg();     // 包名
                String hasMd5 = game.getApkMd5();  // md5
                // 是否需要更新
                if (game.isNeedUpdate()) {
                    if (FileUtils.hasApk(hasMd5)) {
                        PackageInfo packageInfo = PackageUtils.loadApkInfo(FileUtils.getApkPath(hasMd5), activity);
                        if (packageInfo != null && packageInfo.versionCode >= game.getAppVerCode()) {
                            // app已存在，且是最新版本
                            PackageUtils.installApk(GameApplication.getCurrentContext().getApplicationContext(), downloadTask.getFilePath());
                            return;
                        }
                    }
                } else {
                    // 不是更新状态
                    if (PackageUtils.isInstalledPackage(pkg)) {
                        //app已经存在
                        PackageUtils.launchIfInstalled(activity, pkg);
                        return;
                    } else if (FileUtils.hasApk(hasMd5)) {
                        //本地有文件
                        PackageUtils.installApk(GameApplication.getCurrentContext().getApplicationContext(), downloadTask.getFilePath());
                        return;
                    }
                }

                JLog.d(position + ":" + holderCopy.downloadButton.getText() + ":" + downloadTask.getDownloadInfo().getPkg());

                // 根据下载状态操作
                int status = downloadTask.getDownloadInfo().getStatus();
                // Statuses 0, 1, 4, 7, 8 and 5 start a download and status 2 pauses; any other
                // value, such as 3 or 6, does nothing but still reaches the listener call at the
                // end. Status 5 gets here when no earlier branch returned, for example an update
                // whose file is stale.
                if (status == 0 ||
                        status == 1 ||
                        status == 4 ||
                        7 == status ||
                        status == 8 ||
                        5 == status) { //未下载或者暂停，则转为下载

                    //记录开始下载时间，开始下载后，要记录下载的是哪个app
                    String timePkg = PreferenceUtils.getStringWithDefault(activity, "game_download_start_time", "");
                    // The start time is written only when no start entry of this package exists
                    // yet, stored as "<timestamp>_<pkg>". It is
                    // written before the network checks, so it is set even when the click is then
                    // refused.
                    if (!timePkg.endsWith("_" + pkg)) {
                        String startDownloadTime = TimeUtils.formatTimestamp(System.currentTimeMillis());
                        PreferenceUtils.putString(activity, "game_download_start_time", startDownloadTime + "_" + pkg);
                    }

                    // Without a network the click ends here, after the start time was stored and
                    // without calling the listener.
                    if (!NetworkUtils.isNetworkAvailable()) {//没有可用网络
                        ToastUtils.getInstance().showLong(activity.getResources().getString(R.string.network_without_and_retry));
                        return;
                    }

                    int netType = NetworkUtils.getNetworkType(activity);
                    // On mobile data, the "download_only_wifi" preference refuses the download.
                    // Otherwise a dialog asks first, and start2 runs only from its positive
                    // button, so the listener call at the end fires as soon as the dialog is
                    // shown, before the user answers.
                    if (netType == 0) {//移动网络
                        if (PreferenceUtils.getBoolean2(activity, "download_only_wifi")) {
                            ToastUtils.getInstance().showLong(activity.getResources().getString(R.string.preference_toast_download_only_wifi));
                            return;
                        } else {
                            AlertDialog.Builder builder = CommonTipDialogCache.createBuilder(activity);
                            String continueStr = activity.getResources().getString(R.string.current_network_mobile_download_continues);
                            String cancelStr = activity.getResources().getString(R.string.current_network_mobile_download_cancel);
                            builder.setMessage(activity.getResources().getString(R.string.current_network_mobile_download));
                            builder.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.setPositiveButton(continueStr, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Manual is reset to 0 before start2, marking that the task is
                                    // no longer in a user pause.
                                    downloadTask.getDownloadInfo().setManual(0);//继续下载
                                    downloadTask.start2();
                                }
                            });

                            builder.create().show();
                        }
                    } else {
                        // Any network type other than 0 starts the download at once without
                        // asking.
                        downloadTask.getDownloadInfo().setManual(0);//继续下载
                        downloadTask.start2();
                    }
                } else if (downloadTask.getDownloadInfo().getStatus() == 2) { //用户点击暂停
                    if (!NetworkUtils.isNetworkAvailable()) {//没有可用网络
                        ToastUtils.getInstance().showLong(activity.getResources().getString(R.string.network_without_and_retry));
                        return;
                    }
                    downloadTask.getDownloadInfo().setManual(1);//用户点击暂停
                    downloadTask.pause();
                }

                // listener is inherited; it is told after every path that did not return early,
                // including an unmatched status.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when the row was bound and is used by the delete
                // item to remove the entry.
                showItemMenu(downloadTask, game, holderCopy.moreButton, position);
            }
        });

        /**
         * 刷新 UI
         */
        downloadTask.addListener(new ItemActionListener() {

            @Override
            public void onItemSelected(Object tag, int progress) {
                if (tag instanceof ViewHolder) {
                    ViewHolder itemHolder = (ViewHolder) tag;
                    // A holder is a reused row and may by now show a different game; comparing
                    // packages drops events from a task whose game the row no longer shows.
                    if (!itemHolder.game.getAppPkg().equals(game.getAppPkg())) {
                        return;
                    }
                    // Progress is drawn with empty text and state 1, the same form
                    // updateButtonState uses for status 2.
                    itemHolder.downloadButton.setProgressText("", progress);
                    itemHolder.downloadButton.setState(1);
                }
            }

            @Override
            public void onItemDismissed(Object tag, int downloadStatus) {
                if (tag instanceof ViewHolder) {
                    ViewHolder itemHolder = (ViewHolder) tag;
                    if (!itemHolder.game.getAppPkg().equals(game.getAppPkg())) {
                        return;
                    }
                    // Status changes go through the same method as the first paint, so a status 5
                    // event here also stores the end time, sends history and may auto-install.
                    updateButtonState(downloadTask, downloadStatus, itemHolder);
                }
            }
        }, holder);

        return view;
    }

    /**
     * 根据下载状态更新按钮显示.
     */
    private void updateButtonState(DownloadTask2 downloadTask, int downloadStatus, ViewHolder holder) {

        // Any downloaded bytes paint the progress bar first, and the switch may then override it.
        // For a paused task (status 4) with bytes on disk, the progress state stays and only the
        // label becomes continue. For a status with no case, the progress paint is all that
        // happens.
        if (holder.downloadGame.getDownloadedSize() > 0) {
            holder.downloadButton.setProgressText("", holder.downloadGame.getProgress());
            holder.downloadButton.setState(1);
        }
        switch (downloadStatus) {
            case 0:
            case 7: {
                //未下载
                holder.downloadButton.setCurrentText(activity.getString(R.string.game_download));  //恢复按钮的背景与标题
                holder.downloadButton.setState(0);
                // Status 0 and 7 also zero the task's current size, so a later start does not show
                // leftover progress.
                downloadTask.getDownloadInfo().setCurrentDownloadSize(0);
            }
            break;
            case 1: {
                //等待下载
                holder.downloadButton.setState(1);
                holder.downloadButton.setCurrentText(activity.getString(R.string.download_waiting));
            }
            break;
            case 2: {
                //正在下载
                holder.downloadButton.setProgressText("", holder.downloadGame.getProgress());
                holder.downloadButton.setState(1);
            }
            break;
            case 4: {
                //暂停
                holder.downloadButton.setCurrentText(activity.getString(R.string.download_continue));
            }
            break;
            case 8: {
                //失败
                holder.downloadButton.setCurrentText(activity.getString(R.string.download_retry));
                holder.downloadButton.setState(0);
            }
            break;
            case 5: {
                //下载完成
                String pkg = downloadTask.getDownloadInfo().getPkg();
                CommonTipDialogCache.removeCommonTipDialog(pkg);
                //记录结束下载时间，并只能记录该包名对应的下载信息
                String downloadEndTime = TimeUtils.formatTimestamp(System.currentTimeMillis());
                // Falls back to the application context when activity is null, so the end time and
                // auto-install still have a context.
                Context currentContext = activity != null ? activity : GameApplication.instance.getApplicationContext();
                if (null != currentContext) {
                    // The end time is stored as "<timestamp>_<pkg>", the same shape as the start
                    // entry, so getTimePart can split off the timestamp.
                    PreferenceUtils.putString(currentContext, "game_download_end_time", downloadEndTime + "_" + pkg);
                }
                // This runs whenever status 5 is painted, from getView as well as from the
                // listener, so repainting a finished row sends the history request again.
                recordDownloadHistory(pkg);
                holder.downloadButton.setCurrentText(activity.getString(R.string.game_install));
                holder.downloadButton.setState(0);
                // 如果默认设置是下载后自动安装，则自动安装
                if (null != currentContext
                        && PreferenceUtils.getBooleanWithDefault(currentContext, "download_after_auto_install", false)) {
                    PackageUtils.installApk(currentContext, downloadTask.getFilePath());
                }

            }
            break;
        }
    }

    /**
     * The menu depends on popupType: 1 is installed, 2 is downloading and 3 is history. Any other
     * value shows no menu.
     */
    protected void showItemMenu(final DownloadTask2 downloadTask, final DownloadGame game, View moreButton, final int position) {
        // A null game opens no menu.
        if (null == game)
            return;

        int menuId = 0;
        if (1 == popupType) {
            // 已安装
            menuId = R.menu.menu_my_game_uninstall_clear_package;
        } else if (2 == popupType) {
            // 正在下载
            menuId = R.menu.menu_downloading_delete;

        } else if (3 == popupType) {
            // 历史
            menuId = R.menu.menu_my_game_history_delete;

        }

        if (0 == menuId)
            return;

        PopupMenuUtils.showPopupMenu(activity, menuId, moreButton, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.id_menu_uninstall:
                        //卸载
                        openPage(activity, game.getAppPkg());
                        break;
                    case R.id.id_menu_game_downloading_delete:
                        //取消下载正在下载
                        downloadTask.cancel();
                        downloadGames.remove(position);
                        notifyDataSetChanged();
                        // 删除下载的文件s
                        ThreadInfo.deleteItemByUrl(game.getApkUrl());
                        CommonTipDialogCache.removeCommonTipDialog(game.getAppPkg());
                        break;
                    case R.id.id_menu_clear_package:
                        //清除安装包
                        deleteDownloadedApk(activity, game.getAppName(), game.getAppPkg(), game.getApkMd5());
                        break;
                    case R.id.id_menu_game_history_delete:
                        //删除历史
                        deleteDownloadHistory(game.getAppPkg());
                        break;
                }
                // Returning false reports the click as unhandled to the PopupMenu listener after
                // the action has run.
                return false;
            }
        });

    }

    /**
     * The start entry is used only if it ends with "_" plus this package; otherwise an empty start
     * time is sent. The end entry is not checked, because updateButtonState writes it for this
     * package just before calling. Each call builds a new MyGamesPresenter and sends one
     * add-history request.
     */
    protected void recordDownloadHistory(String pkg) {
        /**
         * 保存下载历史
         */
        // 保存记录到服务器
        String startDownloadTime = PreferenceUtils.getStringWithDefault(activity, "game_download_start_time", "");
        if (!startDownloadTime.endsWith("_" + pkg)) {
            startDownloadTime = "";
        }
        String downloadEndTime = PreferenceUtils.getStringWithDefault(activity, "game_download_end_time", "");

        MyGamesPresenter gamePresenter = new MyGamesPresenter();
        gamePresenter.addDownloadHistory(RequestLogic.getAddDownloadHistoryRequest(pkg,
                getTimePart(startDownloadTime), getTimePart(downloadEndTime)));

    }

    /**
     * Returns the text before the first underscore, e.g. "abc_com.game.pkg" gives "abc"; empty
     * input or input without an underscore gives "".
     */
    private String getTimePart(String time) {
        String timePart = "";
        if (!TextUtils.isEmpty(time) && time.contains("_")) {
            timePart = time.split("_")[0];
        }
        return timePart;
    }

    /**
     * Each genre becomes a black TextView at 54% alpha and size 10, with 5dp margins on the top,
     * right and bottom. Tapping it opens the more-games page with moreGameType 2 and the genre's
     * type and name.
     */
    private void addGameTypeView(LinearLayout parentView, final NewGameDetail.GameTypeListBean game) {
        TextView gameTypeView = new TextView(activity);
        gameTypeView.setTextColor(ContextCompat.getColor(activity, R.color.colorBlack));
        gameTypeView.setAlpha((float) 0.54);
        gameTypeView.setTextSize(10);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = DensityUtils.dp2px(activity, 5);
        layoutParams.setMargins(0, margin, margin, margin);
        gameTypeView.setLayoutParams(layoutParams);
        gameTypeView.setText(game.getTypeName());
        gameTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreGameArgument moreGameArgument = new MoreGameArgument();
                moreGameArgument.setGameTypeName(game.getTypeName());
                moreGameArgument.setMoreGameType(2);
                moreGameArgument.setGameType(game.getType());
                PageNavigator.jumpToMoreGame(activity, moreGameArgument);
            }
        });
        parentView.addView(gameTypeView);
    }

    /**
     * The holder is the tag the task's listener gets back, so game must always match the row's
     * current entry for the package checks. gameTypeLayout is private but still reachable from the
     * outer class.
     */
    public static class ViewHolder extends DownloadGameHolder {
        public ImageView icon;
        public CustomTextView title;
        public CustomTextView score;
        public RelativeLayout moreButton;
        public DownloadProgressButton downloadButton;
        public DownloadGame game;
        private LinearLayout gameTypeLayout;
    }

}
