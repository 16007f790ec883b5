/*
 * Shows one game's detail page. It takes the package name from an intent extra or from a VIEW link
 * and asks the presenter for the details. When the response arrives it builds a pager of detail,
 * optional 3D-effect and comment pages, and fills the header with a top video or image, the icon,
 * score, download count and download buttons. Two tab rows share one selection listener, and the
 * scroll position decides which row shows, how opaque the title is and when the top video is
 * paused. Clicks go to the presenter, and EventBus messages rebind download state, count new
 * comments or restart a download.
 */
package com.norvatia.gamemarket.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.api.GameDetailPresenter;
import com.norvatia.gamemarket.base.BaseActivity;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.ImgTypesBean;
import com.norvatia.gamemarket.model.entity.NewGameDetail;
import com.norvatia.gamemarket.model.entity.request.GameDetailRequest;
import com.norvatia.gamemarket.model.entity.response.NewGameDetailResponse;
import com.norvatia.gamemarket.model.eventbus.GameCommentEventMessage;
import com.norvatia.gamemarket.model.eventbus.GameDetailDownloadFinishedMessage;
import com.norvatia.gamemarket.model.eventbus.LocalGameChangeEventMessage;
import com.norvatia.gamemarket.utils.DensityUtils;
import com.norvatia.gamemarket.utils.BitmapUtils;
import com.norvatia.gamemarket.utils.ImageLoaderUtils;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.PackageUtils;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.utils.ShareUtils;
import com.norvatia.gamemarket.utils.SystemUiUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.view.fragment.Game3DEffectFragment;
import com.norvatia.gamemarket.view.fragment.NewGameCommentFragment;
import com.norvatia.gamemarket.view.fragment.NewGameDetailFragment;
import com.norvatia.gamemarket.view.view.CommonTitleView;
import com.norvatia.gamemarket.view.view.CustomFragmentStatePagerAdapter;
import com.norvatia.gamemarket.view.view.CustomGameDetailLoading;
import com.norvatia.gamemarket.view.view.CustomScrollView;
import com.norvatia.gamemarket.view.view.CustomTagImageView;
import com.norvatia.gamemarket.view.view.GameVideoPlayer;
import com.norvatia.gamemarket.view.view.CustomViewPager;
import com.norvatia.gamemarket.view.view.DownloadProgressButton;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.peldavex.sdk.common.ESourceType;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 游戏详情页Activity
 */

public class GameDetailActivity extends BaseActivity implements GameDetailPresenter.GameDetailView, NewGameCommentFragment.CommentLoadCallback, CustomScrollView.OnScrollViewListener, GameVideoPlayer.FullscreenListener {
    /**
     * Key under which the loaded NewGameDetail goes into each page fragment's arguments in
     * setupViews.
     */
    public static final String KEY_GAME_DETAIL = "GameDetail_key";
    /**
     * Value of the "isDownload" extra that makes the page start a download by itself, both after
     * details are shown and when a GameDetailDownloadFinishedMessage arrives.
     */
    public static final int DOWNLOAD_FLAG = 1;

    @BindView(R.id.game_detail_title)
    CommonTitleView mTitle;
    @BindView(R.id.game_tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.game_viewPager)
    CustomViewPager mViewPager;
    @BindView(R.id.game_icon)
    ImageView mGameIcon;
    @BindView(R.id.game_title)
    TextView mGameTitle;
    @BindView(R.id.game_score)
    TextView mGameScore;
    @BindView(R.id.game_download_num)
    TextView mGameDownloadNum;
    @BindView(R.id.game_collect_icon)
    ImageView mGameCollect;
    @BindView(R.id.btn_game_base_message_download)
    DownloadProgressButton mDownloadProgressButton;
    @BindView(R.id.btn_game_base_message_download2)
    DownloadProgressButton mDownloadProgressButton2;
    @BindView(R.id.ll_title)
    LinearLayout mLlTitle;
    @BindView(R.id.game_detail_main)
    LinearLayout mMainLayout;
    @BindView(R.id.view_no_image_or_video_top)
    View mNoImageView;
    @BindView(R.id.recommend_image)
    CustomTagImageView mCustomTagImageView;
    @BindView(R.id.game_scrollview)
    CustomScrollView mScrollView;
    @BindView(R.id.game_tab_layout2)
    TabLayout mTabLayout2;
    @BindView(R.id.loading)
    CustomGameDetailLoading mllLoading;
    @BindView(R.id.fl_comment)
    FrameLayout mBtnComment;
    @BindView(R.id.refresh_view)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.video_player)
    GameVideoPlayer videoPlayer;
    @BindView(R.id.game_tab_rl)
    RelativeLayout mTopTabRl;

    /**
     * The three page fragments are created again on each successful detail response in setupViews.
     */
    private NewGameDetailFragment detailFragment;
    private Game3DEffectFragment effectFragment;
    private NewGameCommentFragment commentFragment;
    /**
     * Pager pages in tab order; currentTabPosition indexes into this list, so it must match the
     * tab order built in setupTabLayout.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Created in initPresenter; it sends the detail, collect and download requests and reports
     * back through this view's callbacks.
     */
    private GameDetailPresenter presenter3;
    private String packageName;
    private NewGameDetail gameDetail;
    /**
     * Holds this activity so anonymous listeners can pass it as a context.
     */
    private GameDetailActivity activity;
    private ShareAction shareAction;
    /**
     * Screen height minus the title row height, measured after layout; passed to the pager in
     * updateScrollPosition.
     */
    private int scrollThreshold;
    /**
     * Scroll Y at which the tab row reached the title bar; it is 0 while the row is still below,
     * and onTabSelected scrolls back to it.
     */
    private int tabScrollY;
    /**
     * Whether the header shows a video or image; it decides the title fading in
     * onScrollPositionChanged and the spacer in resetScrollOffset.
     */
    private boolean hasTopImage = true;
    /**
     * Stays -1 when the "isDownload" extra is missing, which never equals DOWNLOAD_FLAG.
     */
    private int downloadFlag = -1;
    private boolean videoWasPlaying = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_game_detail;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // When the player is in state 2, a click on its start button is simulated and the flag is
        // set, so onResume only acts on a video that this method changed.
        if (videoPlayer != null && videoPlayer.currentState == 2) {
            videoPlayer.onClick(videoPlayer.startButton);
            videoWasPlaying = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clicks the start button again only for state 5 with the flag set, then clears the flag
        // so a later resume does nothing.
        if (videoPlayer != null && videoPlayer.currentState == 5 && videoWasPlaying) {
            videoPlayer.onClick(videoPlayer.startButton);
            videoWasPlaying = false;
        }
    }

    @Override
    public void initPresenter() {
        // Registers the fullscreen listener and the EventBus subscriber first, then shows the
        // loading view, which has its own title bar because the main title is only wired in
        // setupViews after details arrive.
        GameVideoPlayer.setJCAutoFullscreenListener2(this);
        EventBus.getDefault().register(this);  //注册EventBus
        activity = this;
        presenter3 = new GameDetailPresenter(this);
        presenter3.setGameDetailView(this);
        mllLoading.setVisibility(View.VISIBLE);
        mllLoading.showLoading();
        mllLoading.getGameDetailTitle().setCallBack(new CommonTitleView.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                GameDetailActivity.this.finish();
            }

            @Override
            public void onRightClick() {
                // Share does nothing until a detail response has set gameDetail.
                if (gameDetail != null) {
                    shareAction = ShareUtils.shareWithDefaultListener(activity, gameDetail.getLinkUrl(), gameDetail.getAppName(),
                            gameDetail.getAppIntro(), gameDetail.getAppIconUrl());
                    shareAction.open(ShareUtils.createShareBoardConfig());
                }
            }
        });
        mllLoading.getCommonEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view repeats the same detail request, which is how the
                // no-network branch below can recover.
                presenter3.requestGameDetail();  //重新获取游戏详情
            }
        });
        final Intent intent = getIntent();
        if (intent == null) {
            ToastUtils.getInstance().showShort("参数异常");
            finish();
            return;
        }
        // The extra is read first; parseIntent2 may replace it from a VIEW link, so a link's
        // package wins over the extra.
        packageName = intent.getStringExtra("fragment_params_pkg");
        downloadFlag = intent.getIntExtra("isDownload", -1);

        parseIntent2(intent);

        // Covers both sources: a VIEW link without an appPkg query parameter leaves packageName
        // null, so the page shows a toast and closes.
        if (TextUtils.isEmpty(packageName)) {
            ToastUtils.getInstance().showShort("参数异常");
            finish();
            return;
        }

        // Without a network the loading view switches to its error state, and no request is sent
        // until the user taps it.
        if (!NetworkUtils.isNetworkAvailable()) {
            mllLoading.showError();
        } else {
            presenter3.requestGameDetail();  //获取游戏详情
        }

        // Analytics event with package, device and model; it is sent on every path that passes the
        // package check, with or without a network.
        HashMap<String, String> map = new HashMap<>();
        map.put("apk", packageName);
        map.put("device", android.os.Build.DEVICE);
        map.put("model", android.os.Build.MODEL);
        MobclickAgent.onEvent(GameApplication.getCurrentContext(), "GAME_DETAIL_CLICK", map);
    }

    //游戏本地状态改变
    @Subscribe
    public void onEventUpdate(LocalGameChangeEventMessage event) {
        if (presenter3 != null) {
            // Rebinds both download buttons to the current gameDetail whenever the local state of
            // a game changes.
            presenter3.bindDownloadButtons(gameDetail, mDownloadProgressButton, mDownloadProgressButton2);
        }
    }

    //评论成功
    @Subscribe
    public void onEventUpdate(GameCommentEventMessage event) {
        if (gameDetail != null) {
            // Counts the new comment locally so the comment button passes the updated count to
            // downloadOrOpen without reloading the details.
            gameDetail.setMyCommentCount(gameDetail.getMyCommentCount() + 1);
        }
    }

    //详情页下载完成事件
    @Subscribe
    public void onEventUpdate(GameDetailDownloadFinishedMessage event) {
        // When the page was opened with isDownload = 1, a finished download runs the same click
        // path as a tap on the first download button.
        if (mDownloadProgressButton != null && downloadFlag == DOWNLOAD_FLAG) {
            onDownloadBtnClick(mDownloadProgressButton);
        }
    }

    @OnClick({R.id.btn_game_base_message_download, R.id.btn_game_base_message_download2, R.id.game_collect_icon, R.id.btn_comment})
    void onDownloadBtnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_game_base_message_download:
            case R.id.btn_game_base_message_download2:
                // Taps that come within the isFastClick(1000) window are dropped, so a double tap
                // does not start two download actions.
                if (NetworkUtils.isFastClick(1000)) {
                    return;
                }
                if (presenter3 != null) {
                    presenter3.onGameDownloadBtn(gameDetail);
                }
                break;
            case R.id.game_collect_icon:  //收藏和取消收藏
                if (!GameApplication.refreshLoginFlag()) {
                    PageNavigator.jumpToLoginFragment(GameDetailActivity.this);
                    return;
                }
                // The request is chosen from the current collect state; the icon and the stored
                // state only change later in onCollectSuccess or onUncollectSuccess.
                if (gameDetail.isCollect()) {
                    presenter3.requestUnGameCollectGame(RequestLogic.getUnGameCollectionRequest(packageName));
                } else {
                    presenter3.requestCollectGame(RequestLogic.getGameCollectionRequest(packageName));
                }
                break;
            case R.id.btn_comment:
                presenter3.downloadOrOpen(packageName, gameDetail.getMyCommentCount());
                break;
            default:
                break;
        }
    }

    private void setupViews() {
        // The main title gets the same back and share handlers as the loading view's title bar,
        // which is hidden once the details are shown.
        mTitle.setCallBack(new CommonTitleView.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                GameDetailActivity.this.finish();
            }

            @Override
            public void onRightClick() {
                if (gameDetail != null) {
                    shareAction = ShareUtils.shareWithDefaultListener(activity, gameDetail.getLinkUrl(), gameDetail.getAppName(),
                            gameDetail.getAppIntro(), gameDetail.getAppIconUrl());
                    shareAction.open(ShareUtils.createShareBoardConfig());
                }
            }
        });
        // Posted so the title row has been measured; for example a 1920 px screen and a 150 px
        // title row give a threshold of 1770.
        mLlTitle.post(new Runnable() {  //设置滑动阀值
            @Override
            public void run() {
                scrollThreshold = DensityUtils.getScreenHeight(activity) - mLlTitle.getHeight();
            }
        });
        mScrollView.setScrollViewListener(this);
        // Runs the scroll handler on every layout pass with the current offsets, so the tab row,
        // title alpha and tabScrollY stay right when content height changes without any scrolling.
        mMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollPositionChanged(mScrollView, mScrollView.getScrollX(),
                        mScrollView.getScrollY(), 0, 0);
            }
        });

        // One bundle is shared by all three fragments, so gameDetail must already be assigned
        // here, as requestGetGameDetailSuccess ensures.
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_GAME_DETAIL, gameDetail);
        detailFragment = new NewGameDetailFragment();  //游戏详情
        detailFragment.setArguments(bundle);
        effectFragment = new Game3DEffectFragment();  //3d游戏效果
        effectFragment.setArguments(bundle);
        commentFragment = new NewGameCommentFragment();  //游戏评论
        commentFragment.setArguments(bundle);
        commentFragment.setCallBack(activity);
        // setupViewPager reads has3DEffect, so it also depends on gameDetail being set first.
        setupViewPager();

        BallPulseFooter footer = new BallPulseFooter(activity);
        footer.setAnimatingColor(mMainLayout.getResources().getColor(R.color.colorMain));
        footer.setSpinnerStyle(SpinnerStyle.Scale);
        mRefreshLayout.setRefreshFooter((RefreshFooter) footer);
        // The same setEnableLoadmore call is switched per tab in tabSelectedListener, true only on the
        // comment tab.
        mRefreshLayout.setEnableLoadmore(false);
        // Loading more only acts on the comment page; onConfirm2 asks it for the next page, and
        // onCommentsLoaded or onCommentsFailed stop the footer afterwards.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                if (fragments.get(currentTabPosition) == commentFragment) {
                    commentFragment.onConfirm2();
                }
            }
        });
    }

    private void parseIntent2(Intent intent) {
        // Only VIEW intents are parsed; for a link ending in ?appPkg=com.example.game the package
        // becomes com.example.game and is written back into the extra.
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null) {
                packageName = data.getQueryParameter("appPkg");
                // The pages read the package from this extra (BaseFragment.pkgName).
                intent.putExtra("fragment_params_pkg", packageName);
            }
        }
    }

    //包括游戏详情，游戏评论页面的ViewPager
    private void setupViewPager() {
        // Cleared first so that building the pager again does not add the pages twice.
        fragments.clear();
        // Order is detail, then the 3D page only when has3DEffect, then comments; setupTabLayout
        // names the tabs in the same order.
        fragments.add(detailFragment);
        if (has3DEffect()) {
            fragments.add(effectFragment);
        }
        fragments.add(commentFragment);
        mViewPager.setAdapter(new CustomFragmentStatePagerAdapter(getSupportFragmentManager(), fragments));
        mViewPager.setCurrentItem(0);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        setupTabLayout(mTabLayout);
        setupTabLayout(mTabLayout2);
        // Both tab rows use one listener, so a selection in either of them drives the same pager
        // page.
        mTabLayout.addOnTabSelectedListener(tabSelectedListener);
        mTabLayout2.addOnTabSelectedListener(tabSelectedListener);
    }

    /**
     * 更新滚动位置
     */
    public void updateScrollPosition() {
        // Asks the pager to size itself for the selected page, using the threshold measured in
        // setupViews.
        mViewPager.updateHeight(currentTabPosition, scrollThreshold);
    }

    /**
     * Index of the selected tab in fragments; it is written by the tab listener and read by the
     * load-more listener.
     */
    private int currentTabPosition = 0;

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The page is switched without animation. With a 3D page the comments sit at position
            // 2, without one at position 1, so the check below compares fragments and not
            // positions.
            currentTabPosition = tab.getPosition();
            mViewPager.setCurrentItem(currentTabPosition, false);
            updateScrollPosition();
            if (fragments.get(currentTabPosition) == commentFragment) {
                mRefreshLayout.setEnableLoadmore(true);
                mBtnComment.setVisibility(View.VISIBLE);
            } else {
                mRefreshLayout.setEnableLoadmore(false);
                mBtnComment.setVisibility(View.GONE);
            }
            //如果滑动tab了，要改变滑动位置
            if ( tabScrollY > 0) {
                mScrollView.smoothScrollTo(0, tabScrollY);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * 外部设置TabLayout的选中位置
     */
    public void setTabLayoutSelect(int position) {
        // Selects the same position in both rows; each select goes through the shared listener,
        // which moves the pager.
        if (mTabLayout != null) {
            mTabLayout.getTabAt(position).select();
        }
        if (mTabLayout2 != null) {
            mTabLayout2.getTabAt(position).select();
        }
    }

    public void resetScrollOffset() {
        // Posted so the title height is known; only when there is no top image, the spacer is made
        // as tall as the title so the content starts below the opaque bar, and the view scrolls
        // back to the top.
        mTitle.post(new Runnable() {
            @Override
            public void run() {
                if (!hasTopImage) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNoImageView.getLayoutParams();
                    params.height = mTitle.getHeight();
                    mNoImageView.setLayoutParams(params);
                    if (mScrollView != null) {
                        mScrollView.smoothScrollTo(0, 0);
                    }
                }
            }
        });
    }

    private boolean has3DEffect() {
        // True only when details are loaded and the effect3D field is not empty; this one check
        // decides both the page count and the tab names.
        return gameDetail != null && !TextUtils.isEmpty(gameDetail.getEffect3D());
    }

    private void setupTabLayout(TabLayout tabLayout) {
        // After setupWithViewPager the tabs follow the pager's pages, so they are named by
        // position: 0 detail, then 3D effect and comments at 1 and 2, or comments alone at 1.
        tabLayout.addTab(tabLayout.newTab(), true);
        if (has3DEffect()) {
            tabLayout.addTab(tabLayout.newTab());
        }
        tabLayout.addTab(tabLayout.newTab());

        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.getTabAt(0).setText(getString(R.string.game_detail));
        if (has3DEffect()) {
            tabLayout.getTabAt(1).setText(getString(R.string.game_3d_effect));
            tabLayout.getTabAt(2).setText(getString(R.string.game_comment));
        } else {
            tabLayout.getTabAt(1).setText(getString(R.string.game_comment));
        }
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    @SuppressLint("StringFormatMatches")
    private void showGameDetail() {
        // A response without a result shows a not-found toast and closes the page.
        if (gameDetail == null) {
            ToastUtils.getInstance().showShort(getString(R.string.game_detail_not_found));
            finish();
            return;
        }

        // Runs the update check on gameDetail before the download buttons are bound to it further
        // down.
        PackageUtils.checkNeedUpdate(gameDetail);
        NewGameDetail.GameTopImg gameTopImg = gameDetail.getGameTopImg();
        // The header media depends on the top image entry: a non-empty URL of type 9 or 10 gives
        // the video player, any other type gives the image view, and a missing entry or URL hides
        // both and clears hasTopImage.
        if (gameTopImg != null) {
            final String imgUrl = gameTopImg.getImgUrl();
            final int imgType = gameTopImg.getImgType();
            if (!TextUtils.isEmpty(imgUrl)) {
                hasTopImage = true;
                if (imgType == 9 || imgType == 10) {
                    //视频
                    mCustomTagImageView.setVisibility(View.GONE);
                    videoPlayer.setVisibility(View.VISIBLE);
                    // The player's own listener turns stereo grating off on entering fullscreen
                    // and back on on leaving it.
                    videoPlayer.setJCAutoFullscreenListener(new GameVideoPlayer.FullscreenListener() {
                        @Override
                        public void onEnterFullscreen() {
                            GameApplication.instance.disableStereoGrating();
                        }

                        @Override
                        public void onQuitFullscreen() {
                            GameApplication.instance.enableStereoGrating();
                        }
                    });
                    // Type 10 is played as side-by-side half source, type 9 as normal source.
                    if (imgType == 10) {
                        videoPlayer.setSourceType(ESourceType.SRC_TYPE_SBS_HALF);
                    } else {
                        videoPlayer.setSourceType(ESourceType.SRC_TYPE_NORMAL);
                    }
                    videoPlayer.setUp(imgUrl, 0, "");
                    //设置视频封面
                    ImageLoaderUtils.displayWithDefaultOptions(4, videoPlayer.thumbImageView, gameDetail.getAppVideoCover());
                    // The start click is only simulated for states 0 and 7, so a second call does
                    // not toggle a player that is already in another state.
                    if (videoPlayer.currentState == 0 || videoPlayer.currentState == 7) {
                        videoPlayer.onClick(videoPlayer.startButton);
                    }
                } else {
                    //图片
                    mCustomTagImageView.setVisibility(View.VISIBLE);
                    videoPlayer.setVisibility(View.GONE);
                    // Images other than type 6 are loaded as bitmaps, passed through processBitmap
                    // and adjustBitmap, tagged and made clickable; type 6 is shown directly with
                    // an empty tag, and no click listener is set for it here.
                    if (imgType != 6) {
                        ImageLoaderUtils.loadImage2(11, imgUrl, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                Bitmap bitmapBlur = BitmapUtils.processBitmap(bitmap);
                                bitmapBlur = BitmapUtils.adjustBitmap(bitmapBlur, 0.0f, 1.0f, 0.5f);
                                mCustomTagImageView.setImageBitmap(bitmapBlur);
                                mCustomTagImageView.setTagText(getString(R.string.game_tag_3d));
                                mCustomTagImageView.setTagBackgroundColor(ContextCompat.getColor(activity, R.color.colorTag3d));
                                mCustomTagImageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Builds a one-entry list of URL and type for the image
                                        // viewer, opened at position 0.
                                        ArrayList<ImgTypesBean> imgTypeLists = new ArrayList<>();
                                        ImgTypesBean imgTypeBean = new ImgTypesBean();
                                        imgTypeBean.setMyKey(imgUrl);
                                        imgTypeBean.setMyValue(imgType);
                                        imgTypeLists.add(imgTypeBean);
                                        if (imgTypeLists != null && imgTypeLists.size() > 0) {
                                            if (imgTypeLists.get(0).getMyValue() == 6) {
                                                ShowImagesActivity.start(activity, imgTypeLists, 0, 12);
                                            } else {
                                                ShowImagesLandscapeActivity.start(activity, imgTypeLists, 0, 12);
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
                    } else {
                        ImageLoaderUtils.displayWithDefaultOptions(4, mCustomTagImageView, imgUrl);
                        mCustomTagImageView.setTagText("");
                        mCustomTagImageView.setTagBackgroundColor(0x00000000);
                    }
                }
            } else {
                hasTopImage = false;
                mCustomTagImageView.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.GONE);
            }
        } else {
            hasTopImage = false;
            mCustomTagImageView.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.GONE);
        }

        // Empty app names show as an empty title; the download count is filled into a formatted
        // string resource.
        ImageLoaderUtils.displayRoundedImage(0, mGameIcon, gameDetail.getAppIconUrl());
        mGameTitle.setText(!TextUtils.isEmpty(gameDetail.getAppName()) ? gameDetail.getAppName() : "");
        mGameScore.setText(String.valueOf(gameDetail.getScore()));
        mGameDownloadNum.setText(getString(R.string.recommend_install_count, gameDetail.getDownloadCount()));
        updateCollectIcon();
        // Download buttons are bound only after checkNeedUpdate has run on the same gameDetail.
        presenter3.bindDownloadButtons(gameDetail, mDownloadProgressButton, mDownloadProgressButton2);

        // Waits 500 ms before hiding the loading view and adjusting the header spacer.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mllLoading.setVisibility(View.GONE);
                resetScrollOffset();
            }
        };
        handler.sendEmptyMessageDelayed(0, 500);

        // With isDownload = 1 the download starts as soon as the details are shown.
        if (downloadFlag == DOWNLOAD_FLAG) {
            onDownloadBtnClick(mDownloadProgressButton);
        }
    }

    private void updateCollectIcon() {
        // A collected game shows the yellow icon at full alpha; otherwise the plain icon at 0.54.
        if (gameDetail.isCollect()) {
            mGameCollect.setImageResource(R.mipmap.icon_bookmark_border_yellow);
            mGameCollect.setAlpha(1f);
        } else {
            mGameCollect.setImageResource(R.mipmap.icon_bookmark_border);
            mGameCollect.setAlpha(0.54f);
        }
    }

    @Override
    public void onScrollPositionChanged(CustomScrollView scrollView, int currentX, int currentY, int oldX, int oldY) {
        // tabTop is the scroll Y where the tab row slides under the title; fadeLimit is where the
        // header part above the row is gone. With a parent top of 600, a tab top of 40 and a 100
        // px title, fadeLimit is 500 and tabTop is 540, and scrolling to 250 gives alpha 0.5.
        float tabTop = ((LinearLayout) mTabLayout.getParent()).getTop() + mTabLayout.getTop() - mTitle.getHeight();
        float fadeLimit = ((LinearLayout) mTabLayout.getParent()).getTop() - mTitle.getHeight();
        float alpha = 1f;
        if (currentY < fadeLimit) {
            alpha = (float) currentY / fadeLimit;
        }

        if (currentY < tabTop) {
            // The checks make colour and tabScrollY change only when the row crosses tabTop, not
            // on every scroll event.
            if (mTopTabRl.getVisibility() != View.GONE) {
                mTopTabRl.setVisibility(View.GONE);
                mLlTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                tabScrollY = 0;
            }
        } else {
            if (mTopTabRl.getVisibility() != View.VISIBLE) {
                mLlTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
                mTopTabRl.setVisibility(View.VISIBLE);
                tabScrollY = (int)tabTop;
            }
        }
        // Past half the fade distance (for example Y 251 of 500 gives 0.502), a player in state 2
        // gets a start-button click.
        if (alpha > 0.5 && videoPlayer.getVisibility() == View.VISIBLE && videoPlayer.currentState == 2) {
            videoPlayer.onClick(videoPlayer.startButton);  //播放暂停
        }
        // With a top image the title background stays clear until alpha reaches 1 and then becomes
        // opaque, while the text fades in gradually; without one both are always opaque.
        if (hasTopImage) {
            if (alpha < 1) {
                mTitle.setTitleBackGroundAlpha(0f);
            } else {
                mTitle.setTitleBackGroundAlpha(alpha);
            }
            mTitle.setTitleTextAlpha(alpha);
        } else {
            mTitle.setTitleBackGroundAlpha(1);
            mTitle.setTitleTextAlpha(1);
        }
        SystemUiUtils.hideBottomUIMenu(activity);
    }


    @Override
    public GameDetailRequest getGameDetailRequest() {
        // The presenter takes the package from here for every detail request, including retries.
        GameDetailRequest request = new GameDetailRequest();
        request.setAppPkg(packageName);
        return request;
    }

    @Override
    public void onGameDetailFailure() {

    }

    @Override
    public void requestGetGameDetailSuccess(NewGameDetailResponse response) {
        // Order matters: setupViews needs gameDetail for the bundles and tab count, and
        // showGameDetail fills the header and handles a null result.
        gameDetail = response.getResult();  //获取游戏详情
        setupViews();  //配置元素
        showGameDetail();
    }

    @Override
    public void onCollectSuccess() {
        if (gameDetail != null) {
            // The local state follows a successful collect request so that the next tap chooses
            // the opposite request.
            gameDetail.setIsCollect(1);
            updateCollectIcon();
            ToastUtils.getInstance().showShort(getString(R.string.collect_success));
        }
    }

    @Override
    public void onUncollectSuccess() {
        if (gameDetail != null) {
            gameDetail.setIsCollect(0);
            updateCollectIcon();
            ToastUtils.getInstance().showShort(getString(R.string.detail_unCollect));
        }
    }

    @Override
    public void onCommentsLoaded() {
        // Ends the load-more footer with success or failure after the comment page reports back.
        mRefreshLayout.finishLoadmore(true);
    }

    @Override
    public void onCommentsFailed() {
        mRefreshLayout.finishLoadmore(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the EventBus subscriber and releases the video players when the page is
        // destroyed.
        EventBus.getDefault().unregister(this);  //解绑EventBus
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to UMShareAPI so share flows started from the title bar get their
        // results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Turns stereo grating back on for the back key, then lets the default handling proceed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GameApplication.instance.enableStereoGrating();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onQuitFullscreen() {
        GameApplication.instance.enableStereoGrating();
    }

    @Override
    public void onEnterFullscreen() {

    }
}
