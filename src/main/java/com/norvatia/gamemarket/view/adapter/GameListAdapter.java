/*
 * Fills a list with rows that each wrap either a downloadable game or a recommended article, using
 * one of two row layouts chosen by getItemViewType. getView inflates a row or reuses one, sets
 * card margins from the type of the row below, then binds it: game rows get an icon, score, type
 * tags and a download button whose label and click action come from install state, the APK on disk
 * and the DownloadTask2 status, while article rows get text, an icon and a tappable image.
 * Download progress comes back through an ItemActionListener that repaints the holder with
 * updateDownloadState. When the task reaches the status that shows the install label, that method
 * saves an end time and reports download history along with the start time saved in preferences
 * when the download was started. The menu offered by the more button depends on the inherited
 * popupType.
 */
package com.norvatia.gamemarket.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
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
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.GetMyFavGames;
import com.norvatia.gamemarket.model.entity.ImgTypesBean;
import com.norvatia.gamemarket.model.entity.MoreGameArgument;
import com.norvatia.gamemarket.model.entity.RecommendArticles;
import com.norvatia.gamemarket.service.DownloadService;
import com.norvatia.gamemarket.utils.BitmapUtils;
import com.norvatia.gamemarket.utils.DensityUtils;
import com.norvatia.gamemarket.utils.FileUtils;
import com.norvatia.gamemarket.utils.ImageLoaderUtils;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.NumberFormatUtils;
import com.norvatia.gamemarket.utils.PackageUtils;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.utils.PopupMenuUtils;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.norvatia.gamemarket.utils.ImageSizeUtils;
import com.norvatia.gamemarket.utils.TimeUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.view.activity.ShowImagesLandscapeActivity;
import com.norvatia.gamemarket.view.activity.ShowImagesActivity;
import com.norvatia.gamemarket.view.view.CommonTipDialogCache;
import com.norvatia.gamemarket.view.view.CustomTagImageView;
import com.norvatia.gamemarket.view.view.DownloadProgressButton;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends PopupGameAdapter {

    /**
     * Used for inflating, string and color lookups, preferences and page navigation throughout, so
     * it must stay non-null while rows are being bound.
     */
    private Context context;
    /**
     * Held by reference, not copied; getCount treats null as empty, but getItemViewType and
     * getView index it directly.
     */
    private List<GetMyFavGames> games;
    /**
     * View type ids handed to the list; both must stay below the 2 returned by getViewTypeCount,
     * so game rows are 0 and article rows are 1.
     */
    private int game3DType = 0;
    private int omnibusType = 1;
    /**
     * May be null from the constructor; deleteDownloadHistory creates a presenter on first use in
     * that case.
     */
    private MyGamesPresenter historyApi;

    @Override
    public Object getItem(int i) {
        // Returns the GetMyFavGames wrapper at this position, not the inner game or article.
        return getGame(i);
    }

    public GameListAdapter(Context context, List<GetMyFavGames> games,MyGamesPresenter historyApi) {
        this.context = context;
        this.games = games;
        this.historyApi = historyApi;
    }

    @Override
    public int getCount() {
        return games == null ? 0 : games.size();
    }

    public GetMyFavGames getGame(int index) {
        // A null list gives null; otherwise an out-of-range index throws from List.get.
        return games == null ? null : games.get(index);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Starts as the game type, so a wrapper holding neither a game nor an article is treated
        // as a game row; getView then binds nothing for it because game3D is null.
        int type = game3DType;
        if(games.get(position).getGame3D() != null){
            type = game3DType;
        }else if(games.get(position).getOmnibusGame() != null){
            type = omnibusType;
        }
        return type;
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids are not stable across changes to the list.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;
        final ViewHolder holder;

        int type = getItemViewType(position);

        // A recycled convertView already carries a holder whose fields match its layout, because
        // the list only reuses views of the same view type.
        if (convertView == null) {

            holder = new ViewHolder();

            if (type == game3DType) {
                view = LayoutInflater.from(context).inflate(R.layout.item_my_history_game, null);
                holder.icon = (ImageView) view.findViewById(R.id.game_icon);
                holder.title = (TextView) view.findViewById(R.id.game_title);
                holder.score = (TextView) view.findViewById(R.id.game_score);
                holder.typeContainer = (LinearLayout) view.findViewById(R.id.ll_game_type);

                holder.downloadButton = (DownloadProgressButton) view.findViewById(R.id.my_game_item_download_btn);

                holder.cardView = (CardView) view.findViewById(R.id.collect_card_view);

                holder.moreButton = (RelativeLayout) view.findViewById(R.id.my_game_item_more_btn);
            } else {
                // Article rows never set cardView, so the margin code below leaves them untouched.
                view = LayoutInflater.from(context).inflate(R.layout.item_recommend,null);
                holder.recommendIcon=(CircleImageView) view.findViewById(R.id.game_icon);
                holder.rightLayout = (LinearLayout) view.findViewById(R.id.game_right_ll);
                holder.nameView=(TextView) view.findViewById(R.id.game_name);
                holder.fromView=(TextView) view.findViewById(R.id.game_from);
                holder.commentView=(TextView) view.findViewById(R.id.game_comment_num);
                holder.seerView=(TextView) view.findViewById(R.id.game_seer_num);
                holder.recommendImage= (CustomTagImageView) view.findViewById(R.id.recommend_image);
                holder.recommendView= (TextView) view.findViewById(R.id.recommend_recommend);
                holder.headLayout = (LinearLayout) view.findViewById(R.id.item_recommend_head);
            }
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Card spacing depends on the next row: another game card below gives a 1dp bottom margin
        // and 1dp elevation, an article below gives 4dp and 2dp, and the last row gives 10dp and
        // 2dp. setCardMargins returns at once for article rows, whose cardView is null.
        if (games.size() > (position + 1)) {
            if (holder.cardView != null) {
                int nextType = getItemViewType(position + 1);
                if (nextType == game3DType) {
                    setCardMargins(holder, position, 1, 1);
                } else {
                    setCardMargins(holder, position, 4, 2);
                }
            }
        } else {
            setCardMargins(holder, position, 10, 2);
        }

        // Holders are reused, so every field shown below is reset on each bind rather than only on
        // inflation.
        final GetMyFavGames wrapper = games.get(position);
        if (type == game3DType) {
            final GetMyFavGames.Game3DBean game3D = wrapper.getGame3D();
            if (game3D != null) {
                ImageLoaderUtils.displayRoundedImage(0,holder.icon,game3D.getAppIconUrl());
                holder.title.setText(game3D.getAppName());
                holder.score.setText(String.valueOf(game3D.getScore()));
                List<GetMyFavGames.Game3DBean.GameTypeBean> gameTypeResultBeans = game3D.getGameType();
                // Cleared first because a reused holder still holds the tags of the game it showed
                // before.
                holder.typeContainer.removeAllViews();
                if (gameTypeResultBeans != null && gameTypeResultBeans.size() > 0) {
                    for(int i =0; i<gameTypeResultBeans.size(); i++) {
                        GetMyFavGames.Game3DBean.GameTypeBean gameTypeBean = gameTypeResultBeans.get(i);
                        addGameTypeView(holder.typeContainer,gameTypeBean);
                    }
                }


                // 跳转至详情界面
                final View.OnClickListener l1 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(game3D != null) {
                            String packageName = game3D.getAppPkg();
                            if (!TextUtils.isEmpty(packageName)) {
                                PageNavigator.jumpToGameDetail(context, packageName);
                            }
                        }
                    }
                };

                // 点击卡背景，则跳转至详情界面
                holder.cardView.setOnClickListener(l1);

                // The whole game bean is serialized to JSON and handed to the task as its extra
                // data; passing the holder lets the service deliver progress callbacks for this
                // row.
                String extra = new Gson().toJson(game3D);
                final DownloadTask2 task = DownloadService.getInstance().obtainTask(game3D.getAppPkg(), game3D.getApkUrl(),
                        game3D.getApkMd5(), game3D.getAppSize(), 0, extra, holder);

                // updateDownloadState reads progress and size from downloadGame, and the progress
                // callbacks compare game to skip updates meant for another game, so both must be
                // set before either runs.
                holder.downloadGame = task.getDownloadInfo();
                holder.game = game3D;

                // Label choice: with an update pending, a local APK whose versionCode is at least
                // the required one shows Install, anything else shows the task state overridden by
                // the Update label. Without one, an installed package shows Open, a local APK
                // shows Install, and otherwise the task state decides.
                if (game3D.isNeedUpdate()) { // 需要更新
                    if (FileUtils.hasApk(game3D.getApkMd5())) {
                        PackageInfo info = PackageUtils.loadApkInfo(FileUtils.getApkPath(game3D.getApkMd5()), context);
                        if (info != null && info.versionCode >= game3D.getAppVerCode()) {
                            holder.downloadButton.setCurrentText(context.getString(R.string.game_install));
                            holder.downloadButton.setState(0);
                        } else {
                            updateDownloadState(task, task.getDownloadInfo().getStatus(), holder);
                            holder.downloadButton.setCurrentText(context.getString(R.string.game_detail_update_btn_title));
                        }
                    } else {
                        updateDownloadState(task, task.getDownloadInfo().getStatus(), holder);
                        holder.downloadButton.setCurrentText(context.getString(R.string.game_detail_update_btn_title));
                    }
                } else { // 不需要更新
                    if (PackageUtils.isInstalledPackage(game3D.getAppPkg())) {
                        holder.downloadButton.setCurrentText(context.getString(R.string.game_detail_open_btn_title));
                        holder.downloadButton.setState(0);
                    } else {
                        if (FileUtils.hasApk(game3D.getApkMd5())) {
                            holder.downloadButton.setCurrentText(context.getString(R.string.game_install));
                            holder.downloadButton.setState(0);
                        } else {
                            updateDownloadState(task, task.getDownloadInfo().getStatus(), holder);
                        }
                    }
                }

                // 下载按钮监听
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    // Tapping first handles launch or install and returns, then falls through to
                    // the download task. Statuses 0, 1, 4, 7, 8 and 5 lead to a start, status 2
                    // leads to a pause, and any other status does neither.
                    @Override
                    public void onClick(final View v) {
                        final String packageName = game3D.getAppPkg();
                        String md5 = game3D.getApkMd5();
                        // With no update pending, an installed package is launched and a local APK
                        // is installed; with an update pending, only a local APK whose versionCode
                        // is at least the required one is installed instead of downloaded.
                        if (!game3D.isNeedUpdate()) { // 不需要更新
                            if (PackageUtils.isInstalledPackage(packageName)) {
                                PackageUtils.launchIfInstalled(context, packageName);
                                return;
                            } else if (FileUtils.hasApk(md5)) {
                                PackageUtils.installApk(GameApplication.instance.getApplicationContext(), task.getFilePath());
                                return;
                            }
                        } else if (FileUtils.hasApk(md5)) {
                            PackageInfo info = PackageUtils.loadApkInfo(FileUtils.getApkPath(md5), context);
                            if (info != null && info.versionCode >= game3D.getAppVerCode()) {
                                PackageUtils.installApk(GameApplication.instance.getApplicationContext(), task.getFilePath());
                                return;
                            }
                        }
                        // Attaches the game's download data to the task before any start or pause
                        // below.
                        task.putExtra(game3D.getDownloadGame());
                        JLog.d(position + ":" + holder.downloadButton.getText() + ":" + task.getDownloadInfo().getPackageName());
                        // Read again here, not taken from the label, because the status may have
                        // changed since the row was bound.
                        int status = task.getDownloadInfo().getStatus();
                        if (status == 0 ||
                                status == 1 ||
                                status == 4 ||
                                7 == status ||
                                status == 8 ||
                                5 == status) {

                            // 记录下载开始时间
                            String downloadGameId = packageName;
                            // The start time is written only while the key holds no start of this
                            // package, so its first start keeps its value. It is stored as
                            // "<time>_<package>", and
                            // recordDownloadHistory later keeps only the part before the first
                            // "_".
                            if (!PreferenceUtils.getStringWithDefault(context, "game_download_start_time", "").endsWith("_" + downloadGameId)) {
                                String currenTime = TimeUtils.formatTime(System.currentTimeMillis());
                                PreferenceUtils.putString(context, "game_download_start_time", currenTime + "_" + downloadGameId);
                            }

                            // 判断网络是否连接
                            if (!NetworkUtils.isConnected()) {
                                ToastUtils.getInstance().showLong(context.getResources().getString(R.string.network_without_and_retry));
                                return;
                            }
                            // 判断是否为移动网络
                            if (NetworkUtils.getNetworkType(context) == 0) {
                                // 判断仅wifi下载
                                if (PreferenceUtils.getBoolean2(context, "download_only_wifi")) {
                                    ToastUtils.getInstance().showLong(context.getResources().getString(R.string.preference_toast_download_only_wifi));
                                    return;
                                }

                                AlertDialog.Builder builder = CommonTipDialogCache.createBuilder(context);
                                final String continues = context.getResources().getString(R.string.current_network_mobile_download_continues);
                                final String cancel = context.getResources().getString(R.string.current_network_mobile_download_cancel);
                                builder.setMessage(context.getResources().getString(R.string.current_network_mobile_download));
                                builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.setPositiveButton(continues, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Manual is set to 0 before every start and to 1 before
                                        // the user's pause; start2 is only reached after the
                                        // network checks pass or the user confirms on mobile data.
                                        task.getDownloadInfo().setManual(0);
                                        task.start2();
                                    }
                                });
                                builder.create().show();
                            } else {
                                task.getDownloadInfo().setManual(0);
                                task.start2();
                            }
                        } else if (task.getDownloadInfo().getStatus() == 2) {
                            if (!NetworkUtils.isConnected()) {
                                ToastUtils.getInstance().showLong(context.getResources().getString(R.string.network_without_and_retry));
                                return;
                            }
                            task.getDownloadInfo().setManual(1);
                            task.pause();
                        }
                        // Also reached right after the mobile-data dialog is shown, before the
                        // user picks an option, and after a pause; it is skipped on every early
                        // return above.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                });

                holder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showItemMenu(game3D, holder.moreButton);
                    }
                });

                // Listeners are registered on each bind together with the current holder, so a
                // callback may carry a holder that now shows another game; the package check makes
                // such a callback do nothing.
                task.addListener(new ItemActionListener() {
                    @Override
                    public void onItemSelected(Object object, int progress) {
                        if (object instanceof ViewHolder) {
                            ViewHolder rh = (ViewHolder) object;
                            if (!rh.game.getAppPkg().equals(game3D.getAppPkg())) {
                                return;
                            }
                            // Progress events always switch the button to its progress state,
                            // whatever label was shown before.
                            rh.downloadButton.setProgressText("", progress);
                            rh.downloadButton.setState(1);
                        }
                    }

                    @Override
                    public void onItemDismissed(Object object, int status) {
                        if (object instanceof ViewHolder) {
                            ViewHolder rh = (ViewHolder) object;
                            if (!rh.game.getAppPkg().equals(game3D.getAppPkg())) {
                                return;
                            }
                            // Status changes reuse the same rules as binding, including the
                            // completion handling that records history and may start an install.
                            updateDownloadState(task, status, rh);
                        }
                    }
                }, holder);
            }

        } else {
            final RecommendArticles comment= wrapper.getOmnibusGame();
            if(comment != null){
                // An empty icon URL falls back to the default user image, so a reused view never
                // keeps the previous article's icon.
                if(!TextUtils.isEmpty(comment.getAppIconUrl())){
                    ImageLoaderUtils.displayWithDefaultOptions(7, holder.recommendIcon, comment.getAppIconUrl());
                }else{
                    holder.recommendIcon.setImageResource(R.mipmap.icon_user_default);
                }
                holder.nameView.setText(comment.getAppName());
                holder.fromView.setText(comment.getReferrer());
                holder.seerView.setText(comment.getScore());
                if(TextUtils.isEmpty(comment.getRecommend())){
                    holder.recommendView.setVisibility(View.GONE);
                }else{
                    holder.recommendView.setVisibility(View.VISIBLE);
                    holder.recommendView.setText(comment.getRecommend());
                }
                final RecommendArticles.ResourceURLListBean imageUrl = comment.getImageUrl();
                // Every article image gets the same height from ImageSizeUtils, applied before
                // loading so the row keeps its size while the image is still loading.
                int mHeight= ImageSizeUtils.getImageHeight(context,32);
                ViewGroup.LayoutParams lp = holder.recommendImage.getLayoutParams();
                lp.height=mHeight;
                holder.recommendImage.setLayoutParams(lp);
                // Remembers which image this holder is bound to, so an image that finishes loading
                // after the row was reused can be dropped.
                holder.boundImage = imageUrl;
                if(imageUrl!=null){
                    // Type 6 is shown as loaded with an empty tag and no tag color; any other type
                    // is loaded into a bitmap, processed and rescaled to its original width and
                    // height, and tagged with the 3D label and color.
                    if(imageUrl.getImgType()==6) {
                        ImageLoaderUtils.displayWithDefaultOptions(10, holder.recommendImage, imageUrl.getImgUrl());
                        holder.recommendImage.setTagText("");
                        holder.recommendImage.setTagBackgroundColor(0);
                    }else{
                        ImageLoaderUtils.loadImage2(4,imageUrl.getImgUrl(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Compared by reference with the bean captured when the load
                                // started; a rebind to another article replaces boundImage, so a
                                // stale result is ignored.
                                if (holder.boundImage != imageUrl) {
                                    return;
                                }
                                int width = loadedImage.getWidth();
                                int height = loadedImage.getHeight();
                                loadedImage = BitmapUtils.scale(BitmapUtils.processBitmap(loadedImage), width, height);
                                holder.recommendImage.setImageBitmap(loadedImage);
                                holder.recommendImage.setTagText(context.getString(R.string.game_tag_3d));
                                holder.recommendImage.setTagBackgroundColor(context.getResources().getColor(R.color.colorTag3d));
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }
                    holder.recommendImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens a viewer on the one image of this article starting at index 0,
                            // portrait for type 6 and landscape for every other type; the cast
                            // requires that context is an Activity.
                            ArrayList<ImgTypesBean> imgTypesBeans=buildImageList(imageUrl);
                            if (imgTypesBeans != null && imgTypesBeans.size()>0) {

                                if(imgTypesBeans.get(0).getMyValue()==6) {
                                    ShowImagesActivity.start((Activity)context, imgTypesBeans, 0, 12);
                                }else{
                                    ShowImagesLandscapeActivity.start((Activity)context, imgTypesBeans, 0, 12);
                                }
                            }

                        }
                    });
                }
                String commentFormat = context.getResources().getString(R.string.recommend_comment_count);
                // The comment count is formatted by NumberFormatUtils, then put into the
                // recommend_comment_count format string.
                holder.commentView.setText(String.format(commentFormat, NumberFormatUtils.formatCount(context,comment.getCommentCount())));
                holder.headLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Opens game details with the article's package even when that package is
                        // empty, unlike the game card, which checks for an empty package first.
                        if (context != null && comment != null) {
                            PageNavigator.jumpToGameDetail(context, comment.getAppPkg());
                        }
                    }
                });
            }



        }
        return view;
    }

    /**
     * 添加游戏类型标签，点击跳转至该类型的更多游戏
     */
    private void addGameTypeView(LinearLayout parent, final GetMyFavGames.Game3DBean.GameTypeBean item){
        // Each tag is a small grey label with 5dp margins on top, right and bottom and none on the
        // left, so tags sit in a row separated on their right. Tapping one opens the more-games
        // page of that type with more-game type 2.
        TextView textView = new TextView(context);
        textView.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        textView.setAlpha(0.54f);
        textView.setTextSize(10);


        LinearLayout.LayoutParams layoutParms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margins = DensityUtils.dp2px(context, 5);
        layoutParms.setMargins(0,margins,margins,margins);
        textView.setLayoutParams(layoutParms);
        textView.setText(item.getTypeName());

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreGameArgument goMoreGameArgument=new MoreGameArgument();
                goMoreGameArgument.setGameTypeName(item.getTypeName());
                goMoreGameArgument.setMoreGameType(2);
                goMoreGameArgument.setGameType(item.getType());
                PageNavigator.jumpToMoreGame(context,goMoreGameArgument);
            }
        });

        parent.addView(textView);
    }

    /**
     * Does nothing for rows without a card. Only the first row gets a 10dp top margin; every other
     * row gets 0, so cards stack directly and spacing comes from the bottom margin. Margins and
     * elevation are given in dp and converted to pixels.
     */
    private void setCardMargins(ViewHolder holder, int position, int bottomMargin, int elevation){
        if(holder.cardView == null){
            return;
        }
        // The cast assumes the card sits in a RelativeLayout inside item_my_history_game; left and
        // right margins keep their layout values.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cardView.getLayoutParams();
        if (position == 0) {
            params.setMargins(params.leftMargin, DensityUtils.dp2px(context, 10), params.rightMargin, DensityUtils.dp2px(context,bottomMargin));
        } else {
            params.setMargins(params.leftMargin, 0, params.rightMargin, DensityUtils.dp2px(context,bottomMargin));
        }
        holder.cardView.setLayoutParams(params);
        holder.cardView.setCardElevation(DensityUtils.dp2px(context,elevation));
    }

    /**
     * Null input gives null, which the click handler treats as nothing to show; otherwise the list
     * has exactly one entry pairing the image URL with its image type.
     */
    private ArrayList<ImgTypesBean> buildImageList(RecommendArticles.ResourceURLListBean data){
        ArrayList<ImgTypesBean> list=null;
        if(data!=null){
            list=new ArrayList<>();
            ImgTypesBean bean=new ImgTypesBean();
            bean.setMyKey(data.getImgUrl());
            bean.setMyValue(data.getImgType());
            list.add(bean);
        }

        return list;
    }

    /**
     * One holder class serves both layouts: the first group of fields is filled only for game rows
     * and the second only for article rows, so the other group stays null. game and boundImage
     * record what the row is bound to, for the async callbacks.
     */
    class ViewHolder extends DownloadGameHolder {
        ImageView icon;
        TextView title;
        TextView score;
        LinearLayout typeContainer;
        DownloadProgressButton downloadButton;
        GetMyFavGames.Game3DBean game;
        RelativeLayout moreButton;
        CardView cardView;

        private CircleImageView recommendIcon;
        private LinearLayout rightLayout;
        private TextView nameView;
        private TextView fromView;
        private TextView commentView;
        private TextView seerView;
        private CustomTagImageView recommendImage;
        private TextView recommendView;
        private LinearLayout headLayout;
        private RecommendArticles.ResourceURLListBean boundImage;
    }

    /**
     * When some bytes are already downloaded, the progress state is shown first and the status
     * case below may then replace the text. For example, status 4 with a partial download keeps
     * the progress state and shows the continue label, while status 0 or 7 shows the download
     * label, returns to state 0 and resets the stored size to 0.
     */
    private void updateDownloadState(DownloadTask2 task, int status, ViewHolder holder) {
        if (holder.downloadGame.getCurrentDownloadSize() > 0L) {
            holder.downloadButton.setProgressText("", holder.downloadGame.getProgress());
            holder.downloadButton.setState(1);
        }
        switch (status) {
            case 0:
            case 7:
                holder.downloadButton.setCurrentText(context.getString(R.string.game_download));
                holder.downloadButton.setState(0);
                task.getDownloadInfo().setCurrentDownloadSize(0L);
                break;
            case 1:
                holder.downloadButton.setState(1);
                holder.downloadButton.setCurrentText(context.getString(R.string.download_waiting));
                break;
            case 2:
                holder.downloadButton.setProgressText("", holder.downloadGame.getProgress());
                holder.downloadButton.setState(1);
                break;
            case 4:
                holder.downloadButton.setCurrentText(context.getString(R.string.download_continue));
                break;
            case 5:
                // 记录下载完成时间
                final String downloadKey = task.getDownloadInfo().getPackageName();
                CommonTipDialogCache.removeCommonTipDialog(downloadKey);
                String currentDate = TimeUtils.formatTime(System.currentTimeMillis());
                // Preferences fall back to the application context when the adapter has none.
                Context appContext = context == null ? GameApplication.instance.getApplicationContext() : context ;
                if (appContext != null) {
                    // Saved as "<time>_<package>", the same form as the start time, and written
                    // before recordDownloadHistory reads it back.
                    PreferenceUtils.putString(appContext, "game_download_end_time", currentDate + "_" + downloadKey);
                }

                recordDownloadHistory(downloadKey);

                holder.downloadButton.setCurrentText(context.getString(R.string.game_install));
                holder.downloadButton.setState(0);
                if (appContext != null) {
                    // 游戏自动安装
                    if (PreferenceUtils.getBooleanWithDefault(appContext, "download_after_auto_install", false)) {
                        PackageUtils.installApk(appContext, task.getFilePath());
                    }
                }

                break;
            case 8:
                holder.downloadButton.setCurrentText(context.getString(R.string.download_retry));
                holder.downloadButton.setState(0);
                break;
        }
    }

    private void showItemMenu(final GetMyFavGames.Game3DBean item, View view) {
        if(item != null) {
            // popupType comes from the parent adapter: 1 shows the uninstall and clear-package
            // menu, 3 shows the delete-history menu, and any other value shows no menu.
            int menuRes = 0;
            if (1 == popupType) {
                menuRes = R.menu.menu_my_game_uninstall_clear_package;
            } else if (3 == popupType) {
                menuRes = R.menu.menu_my_game_history_delete;
            }

            if (menuRes == 0) {
                return;
            }
            PopupMenuUtils.showPopupMenu(context, menuRes, view, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.id_menu_uninstall:
                            openPage(context, item.getAppPkg());
                            break;
                        case R.id.id_menu_clear_package:
                            deleteDownloadedApk(context, item.getAppName(), item.getAppPkg(), item.getApkMd5());
                            break;
                        case R.id.id_menu_game_history_delete:
                            // 删除下载记录
                            deleteDownloadHistory(item.getAppPkg());
                            break;
                    }
                    // Returning false leaves the click unconsumed; the action has already run.
                    return false;
                }
            });
        }
    }

    /**
     * 删除下载记录
     */
    @Override
    protected void deleteDownloadHistory(String gameId) {
        // Created on first use when no presenter was passed to the constructor, then kept for
        // later deletes.
        if (historyApi == null) {
            historyApi = new MyGamesPresenter();
        }
        historyApi.delDownloadHis(RequestLogic.getDeleteDownloadHistoryRequest(gameId));
    }

    /**
     * Reports one download with its start and end times. A start time saved for another package is
     * dropped, so its time is sent empty. The end time is not checked, since the completion case
     * writes it for this package just before calling here.
     */
    private void recordDownloadHistory(String gameId) {
        // 上报下载记录
        String startTime = PreferenceUtils.getStringWithDefault(context, "game_download_start_time", "");
        if (!startTime.endsWith("_" + gameId)) {
            startTime = "";
        }

        String endTime = PreferenceUtils.getStringWithDefault(context, "game_download_end_time", "");

        // Each report uses a new presenter rather than historyApi.
        new MyGamesPresenter().addDownloadHistory(RequestLogic.getAddDownloadHistoryRequest(gameId, extractTimePart(startTime), extractTimePart(endTime)));
    }

    /**
     * Returns the text before the first underscore, so "T_pkg" gives "T"; an empty value or one
     * with no underscore gives an empty string.
     */
    private String extractTimePart(String timeInfo) {
        if (!TextUtils.isEmpty(timeInfo) && timeInfo.contains("_")) {
            return timeInfo.split("_")[0];
        }
        return "";
    }

}
