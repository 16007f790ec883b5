/*
 * Shows one game's detail page from a NewGameDetail passed in the fragment arguments, plus three
 * server-fed sections: similar games, games the user may like, and recent comments. bindDataToView
 * fills the static fields first: intro, type tags, update notes, counts, version, size, date and
 * descriptor images. It then builds the presenter and the three adapters and fires all three
 * requests. The presenter calls back into the View methods at the end, which refill the shared
 * lists that back each adapter and switch between each list and its empty view. EventBus
 * registration starts in bindDataToView and ends in onDestroyView; while registered, a comment
 * event reloads the comment list.
 */
package com.norvatia.gamemarket.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.api.GameDetailPresenter;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.GameComment;
import com.norvatia.gamemarket.model.entity.GameInfo;
import com.norvatia.gamemarket.model.entity.ImgTypesBean;
import com.norvatia.gamemarket.model.entity.MoreGameArgument;
import com.norvatia.gamemarket.model.entity.NewGameDetail;
import com.norvatia.gamemarket.model.entity.response.CommentInfoResponse;
import com.norvatia.gamemarket.model.entity.response.CommentResponse;
import com.norvatia.gamemarket.model.entity.response.GameListResponse;
import com.norvatia.gamemarket.model.eventbus.GameCommentEventMessage;
import com.norvatia.gamemarket.utils.DensityUtils;
import com.norvatia.gamemarket.utils.FileUtils;
import com.norvatia.gamemarket.utils.PageNavigator;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.view.activity.GameDetailActivity;
import com.norvatia.gamemarket.view.activity.ShowImagesLandscapeActivity;
import com.norvatia.gamemarket.view.activity.ShowImagesActivity;
import com.norvatia.gamemarket.view.adapter.CategoryContentAdapter;
import com.norvatia.gamemarket.view.adapter.GameCommentRecyclerAdapter;
import com.norvatia.gamemarket.view.adapter.GameDescriptorImageAdapter;
import com.norvatia.gamemarket.view.adapter.GameDescriptorImageHorizontalAdapter;
import com.norvatia.gamemarket.view.view.CommonEmptyView;
import com.norvatia.gamemarket.view.view.CommonReadMoreView;
import com.norvatia.gamemarket.view.view.CustomLeftRightView;
import com.norvatia.gamemarket.view.view.CustomRecyclerView;
import com.norvatia.gamemarket.view.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 游戏详情
 */
public class NewGameDetailFragment extends BaseFragment implements GameDetailPresenter.CommentView, GameDetailPresenter.SimilarMayLikeView, GameDescriptorImageAdapter.OnDescriptorImageItemClickListener, GameDescriptorImageHorizontalAdapter.OnDescriptorImageHorizontalItemClickListener {

    @BindView(R.id.ll_update_date) LinearLayout mLlupdateDate;

    @BindView(R.id.update_layout)
    LinearLayout mLlUpdate;

    @BindView(R.id.tv_update_content)
    CommonReadMoreView mTvGameUpdateContent;

    @BindView(R.id.detail_read_more)
    CommonReadMoreView mDetailReadMoreView;

    @BindView(R.id.brief_read_more)
    CommonReadMoreView mBriefReadMoreView;

    @BindView(R.id.tag_container_layout)
    TagContainerLayout mContainerLayout;

    @BindView(R.id.tv_download_num)
    TextView mTvDownloadCount;

    @BindView(R.id.tv_current_version)
    TextView mTvCurrentVersion;

    @BindView(R.id.tv_apk_size)
    TextView mTvApkSize;

    @BindView(R.id.tv_update_date)
    TextView mTvUpdateDate;

    @BindView(R.id.game_detail_game_descriptor_recycler_view)
    CustomRecyclerView mGameDescriptorImageRecyclerView;

    @BindView(R.id.comment_left_right_view)
    CustomLeftRightView mCommentLeftRightView;

    @BindView(R.id.similar_left_right_view)
    CustomLeftRightView mSimilarLeftRightView;

    @BindView(R.id.may_like_left_right_view)
    CustomLeftRightView mMayLikeLeftRightView;

    @BindView(R.id.game_similar_emptyView)
    CommonEmptyView mSimilarEmptyView;

    @BindView(R.id.game_comment_emptyView)
    CommonEmptyView mCommentEmptyView;

    @BindView(R.id.game_may_like_emptyView)
    CommonEmptyView mMayLikeEmptyView;

    @BindView(R.id.game_detail_similar_gamer_recycler_view)
    CustomRecyclerView mGameSimilarRecyclerView;

    @BindView(R.id.game_detail_may_like_game_recycler_view)
    CustomRecyclerView mGameMayLikeRecyclerView;

    @BindView(R.id.game_comment_list)
    RecyclerView mCommentListView;

    private CategoryContentAdapter similarAdapter;
    private CategoryContentAdapter mayLikeAdapter;
    private GameDetailPresenter presenter;
    private Handler similarHandler;
    private Handler mayLikeHandler;
    private GameDetailActivity activity;

    private GameDescriptorImageAdapter descriptorImageAdapter;
    private GameDescriptorImageHorizontalAdapter descriptorImageHorizontalAdapter;

    final int defaultPageSize = 6;
    private NewGameDetail gameDetail;
    // 游戏描述图片类型组
    private List<ImgTypesBean> imgTypes = new ArrayList<>();

    private List<GameInfo> similarGames = new ArrayList<>();
    private List<GameInfo> mayLikeGames = new ArrayList<>();
    private List<GameComment> comments = new ArrayList<>();
    private GameCommentRecyclerAdapter commentAdapter;

    /**
     * Kept public and argument-free because Android recreates fragments through this constructor;
     * the data arrives through the arguments Bundle instead.
     */
    public NewGameDetailFragment() {

    }

    /**
     * Asks for page 1 with 4 comments although at most 3 are shown; the fourth only tells
     * requestGetCommentListSuccess whether to offer the "more" link. Also run on first bind and on
     * every GameCommentEventMessage.
     */
    @OnClick(R.id.layout_comment)
    void onCommentClick() {
        presenter.requestGetCommentList(RequestLogic.getCommentRequest(pkgName, 1, 4));
    }

    @OnClick(R.id.similar_left_right_view)
    void onSimilarClick() {
        // Fetches page 1 of 5 similar games for pkgName; the reply arrives in
        // requestSimilarGamesSuccess or onSimilarGamesFailure.
        presenter.requestSimilarGames(RequestLogic.getSimilarGameRequest(pkgName,1, 5));
    }

    @OnClick(R.id.may_like_left_right_view)
    void onMayLikeClick() {
        // Same request shape as the similar section, page 1 of 5, answered by
        // requestMayLikeGamesSuccess or onMayLikeFailure.
        presenter.requestMayLikeGames(RequestLogic.getMayLikeGameRequest(pkgName,1, 5));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_game_detail;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void bindDataToView(View view) {
        // Registers before the early returns below, so onDestroyView can unregister in every case,
        // including when no detail was passed.
        EventBus.getDefault().register(this);
        activity = (GameDetailActivity) getActivity();
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // Without a detail object the method returns here, so presenter, handlers and adapters
        // stay null; the null checks in the refresh and success methods rely on that.
        gameDetail = (NewGameDetail) args.getSerializable("GameDetail_key");
        if (gameDetail == null) {
            return;
        }

        // The presenter must be created and given both view callbacks before the three request
        // calls at the end of this method, since its replies come back through this fragment.
        presenter = new GameDetailPresenter(activity);
        presenter.setSimilarMayLikeView(this);
        presenter.setCommentView(this);

        // Both handlers post to the main looper, so refreshSimilarAdapter and
        // refreshMayLikeAdapter run notifyDataSetChanged on the UI thread whichever thread calls
        // them.
        similarHandler = new Handler(activity.getMainLooper());
        mayLikeHandler = new Handler(activity.getMainLooper());
        mBriefReadMoreView.setContent(gameDetail.getAppIntro(), false);
        //标签
        mContainerLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhite));
        // Tags are added in list order, so a tag's click position indexes the same entry in
        // gameTypeList inside the listener below.
        final List<NewGameDetail.GameTypeListBean> gameTypeList = gameDetail.getGameTypeList();
        if (null != gameTypeList && gameTypeList.size() > 0) {
            for (int i = 0; i < gameTypeList.size(); i++) {
                mContainerLayout.addTag(gameTypeList.get(i).getTypeName());
            }
        }


        mContainerLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Guards the case where the detail had no type list; then no tags were added and
                // there is nothing to look up.
                if (null == gameTypeList) {
                    return;
                }
                NewGameDetail.GameTypeListBean listBean = gameTypeList.get(position);
                MoreGameArgument moreGameArgument = new MoreGameArgument();
                moreGameArgument.setGameTypeName(listBean.getTypeName());
                // The value 2 goes with a tag click; the section links below use 0 for similar
                // games and 1 for may-like games, and all three pass through
                // PageNavigator.jumpToMoreGame.
                moreGameArgument.setMoreGameType(2);
                moreGameArgument.setGameType(listBean.getType());
                PageNavigator.jumpToMoreGame(activity, moreGameArgument);
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });

        mDetailReadMoreView.setContent(gameDetail.getAppContent(), true);
        // The update-notes block is shown only when getNewFeatures is non-empty; null and "" both
        // hide it.
        if (!TextUtils.isEmpty(gameDetail.getNewFeatures())) {
            mLlUpdate.setVisibility(View.VISIBLE);
            mTvGameUpdateContent.setContent(gameDetail.getNewFeatures(), true);
        } else {
            mLlUpdate.setVisibility(View.GONE);
        }

        // The download count fills the placeholder in recommend_download_count; the lint
        // suppression on this method covers that format call.
        mTvDownloadCount.setText(getString(R.string.recommend_download_count, gameDetail.getDownloadCount()));

        mTvCurrentVersion.setText(gameDetail.getAppVerName());
        mTvApkSize.setText(FileUtils.formatFileSize(gameDetail.getAppSize()));
        // An empty or null release time hides the whole date row rather than showing a blank
        // value.
        if (TextUtils.isEmpty(gameDetail.getReleaseTime())) {
            mLlupdateDate.setVisibility(View.GONE);
        } else {
            mLlupdateDate.setVisibility(View.VISIBLE);
            mTvUpdateDate.setText(gameDetail.getReleaseTime());
        }

        // 更新描述图片
        if (imgTypes != null) {
            // The field list is cleared and refilled in place rather than replaced, because the
            // descriptor adapters are built on this same list instance.
            List<ImgTypesBean> tmpImgTypes = gameDetail.getImgTypes();
            if (tmpImgTypes != null && tmpImgTypes.size() > 0) {
                imgTypes.clear();
                imgTypes.addAll(gameDetail.getImgTypes());
                mGameDescriptorImageRecyclerView.setVisibility(View.VISIBLE);
                // Height is set before the adapter so the first layout already uses 240dp for
                // isAcross 0 or 130dp for any other value.
                adjustDescriptorImageHeight();
                // isAcross 0 picks the GameDescriptorImageAdapter setup; any other value picks the
                // horizontal-item adapter. Only the adapter built here is non-null, so only that
                // one is notified.
                if (gameDetail.getIsAcross() == 0) {
                    setupDescriptorImagesVertical();
                    descriptorImageAdapter.notifyDataSetChanged();
                } else {
                    setupDescriptorImagesHorizontal();
                    descriptorImageHorizontalAdapter.notifyDataSetChanged();
                }
            } else {
                mGameDescriptorImageRecyclerView.setVisibility(View.GONE);
            }
        }

        // The comment adapter is bound to the comments field, so requestGetCommentListSuccess only
        // has to change that list and notify.
        commentAdapter = new GameCommentRecyclerAdapter(getActivity(), R.layout.item_comment, comments);
        LinearLayoutManager commentLayoutManager = new LinearLayoutManager(activity);
        commentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentLayoutManager.setSmoothScrollbarEnabled(true);
        commentLayoutManager.setAutoMeasureEnabled(true);
        mCommentListView.setLayoutManager(commentLayoutManager);
        mCommentListView.setHasFixedSize(true);
        // Nested scrolling is off so the comment list scrolls with its parent instead of on its
        // own.
        mCommentListView.setNestedScrollingEnabled(false);
        mCommentListView.setAdapter(commentAdapter);
        // The left tag shows the total comment count from the detail, e.g. 12 gives "（12）", not
        // the number of comments loaded.
        mCommentLeftRightView.setLeftTagText("（"+gameDetail.getCommentCount()+"）");
        mCommentLeftRightView.setClickCallBack(new CustomLeftRightView.ClickCallBack() {
            @Override
            public void onRightClick() {
                // Selects the last tab of the host activity, computed as tab count minus one, e.g.
                // index 2 of 3 tabs.
                activity.setTabLayoutSelect(activity.getTabLayout().getTabCount() - 1);
            }
        });


        // Both game adapters must exist before the requests fire, because the success callbacks
        // skip filling a list when its adapter is null.
        setupSimilarRecycler();
        setupMayLikeRecycler();

        mSimilarLeftRightView.setClickCallBack(new CustomLeftRightView.ClickCallBack() {
            @Override
            public void onRightClick() {
                MoreGameArgument moreGameArgument = new MoreGameArgument();
                moreGameArgument.setMoreGameType(0);
                moreGameArgument.setmAppPkg(pkgName);
                PageNavigator.jumpToMoreGame(getActivity(), moreGameArgument);
            }
        });
        mMayLikeLeftRightView.setClickCallBack(new CustomLeftRightView.ClickCallBack() {
            @Override
            public void onRightClick() {
                MoreGameArgument moreGameArgument = new MoreGameArgument();
                moreGameArgument.setMoreGameType(1);
                moreGameArgument.setmAppPkg(pkgName);
                PageNavigator.jumpToMoreGame(getActivity(), moreGameArgument);
            }
        });

        // All three requests start on bind; each section stays in whatever state its callback
        // sets.
        onSimilarClick();
        onMayLikeClick();
        onCommentClick();
    }

    /**
     * 竖版
     */
    private void setupDescriptorImagesVertical() {
        // The adapter gets the imgTypes field list and this fragment as its click listener, which
        // leads to onDescriptorImageItemClick.
        descriptorImageAdapter = new GameDescriptorImageAdapter(getActivity(), R.layout.item_descriptor_game_image, imgTypes);
        LinearLayoutManager imageLayoutManager = new LinearLayoutManager(getActivity());
        imageLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mGameDescriptorImageRecyclerView.setLayoutManager(imageLayoutManager);
        mGameDescriptorImageRecyclerView.setAdapter(descriptorImageAdapter);
        // 8dp spacing between images, converted to pixels for this screen's density.
        mGameDescriptorImageRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(activity, 8.0F), 0));
        descriptorImageAdapter.setDescriptorImageItemClickLitener(this);
    }

    private void setupDescriptorImagesHorizontal() {
        // Mirrors the method above with the other adapter and item layout; its clicks come back
        // through onDescriptorImageHorizontalItemClick.
        descriptorImageHorizontalAdapter = new GameDescriptorImageHorizontalAdapter(getActivity(), R.layout.item_descriptor_game_image_horizontal, imgTypes);
        LinearLayoutManager imageLayoutManager = new LinearLayoutManager(getActivity());
        imageLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mGameDescriptorImageRecyclerView.setLayoutManager(imageLayoutManager);
        mGameDescriptorImageRecyclerView.setAdapter(descriptorImageHorizontalAdapter);
        mGameDescriptorImageRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(activity, 8.0F), 0));
        descriptorImageHorizontalAdapter.setDescriptorImageItemClickListener(this);
    }


    private void setupSimilarRecycler() {
        // Shares the similarGames list with requestSimilarGamesSuccess, which refills it in place.
        similarAdapter = new CategoryContentAdapter(getActivity(), R.layout.item_category_content, similarGames);
        // Both game adapters get the same setFromFragment value, 102.
        similarAdapter.setFromFragment(102);
        LinearLayoutManager similarLayoutManager = new LinearLayoutManager(getActivity());
        similarLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mGameSimilarRecyclerView.setLayoutManager(similarLayoutManager);
        mGameSimilarRecyclerView.setAdapter(similarAdapter);
        mGameSimilarRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(activity, 8.0F), 0));

    }

    private void setupMayLikeRecycler() {
        // Shares the mayLikeGames list with requestMayLikeGamesSuccess, which refills it in place.
        mayLikeAdapter = new CategoryContentAdapter(getActivity(), R.layout.item_category_content, mayLikeGames);
        mayLikeAdapter.setFromFragment(102);
        LinearLayoutManager mayLikeLayoutManager = new LinearLayoutManager(getActivity());
        mayLikeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mGameMayLikeRecyclerView.setLayoutManager(mayLikeLayoutManager);
        mGameMayLikeRecyclerView.setAdapter(mayLikeAdapter);
        mGameMayLikeRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(activity, 8.0F), 0));

    }

    /**
     * Changes only the height of the existing layout params and writes them back, so the width and
     * margins from the layout file are kept.
     */
    private void adjustDescriptorImageHeight() {
        ViewGroup.LayoutParams layoutParams = mGameDescriptorImageRecyclerView.getLayoutParams();
        if (gameDetail.getIsAcross() == 0) {
            layoutParams.height = DensityUtils.dp2px(activity, 240.0F);
        } else {
            layoutParams.height = DensityUtils.dp2px(activity, 130.0F);
        }
        mGameDescriptorImageRecyclerView.setLayoutParams(layoutParams);
    }

    private void refreshSimilarAdapter() {
        // The handler is null until bindDataToView has run past its early returns, so calls before
        // then do nothing.
        if (similarHandler != null) {
            // The refresh is posted, not run inline, so it happens on the main thread on a later
            // message-loop pass.
            similarHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (similarAdapter != null) {
                        similarAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private void refreshMayLikeAdapter() {
        // Same null guard and posting as refreshSimilarAdapter, for the may-like list.
        if (mayLikeHandler != null) {
            mayLikeHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mayLikeAdapter != null) {
                        mayLikeAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in bindDataToView so the bus stops delivering comment
        // events once the view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventUpdate(GameCommentEventMessage messageEvent) {
        // Any GameCommentEventMessage, whatever its contents, reloads the first 4 comments the
        // same way as the initial load.
        onCommentClick();
    }

    @Override
    protected void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        // Re-notifies both game adapters each time the fragment becomes visible again; nothing is
        // re-fetched.
        if (visible) {
            refreshSimilarAdapter();
            refreshMayLikeAdapter();
        }
    }

    @Override
    public void onDescriptorImageHorizontalItemClick(String image) {
        // The horizontal adapter's clicks go through the same handler as the other adapter's, so
        // both open the same viewer.
        onDescriptorImageItemClick(image);
    }

    @Override
    public void onDescriptorImageItemClick(String image) {
        if (null == gameDetail){
            return;
        }

        // The clicked image is found by value in imageInfoList; indexOf gives the first match, or
        // -1 if the string is absent.
        List<String> imageInfoList = gameDetail.getImageInfoList();
        List<ImgTypesBean> imgTypes = gameDetail.getImgTypes();

        if(null != imageInfoList && null != imgTypes) {
            // The first type entry alone decides the viewer: getMyValue 6 opens
            // ShowImagesActivity, any other value opens ShowImagesLandscapeActivity. Both get the
            // detail's imgTypes list and the index found above.
            int value = imgTypes.get(0).getMyValue();
            if (value == 6) {
                ShowImagesActivity.start(getActivity(), imgTypes, imageInfoList.indexOf(image));
            } else {
                ShowImagesLandscapeActivity.start(getActivity(), imgTypes, imageInfoList.indexOf(image));
            }
        }
    }

    @Override
    public void requestSimilarGamesSuccess(GameListResponse response) {
        // A response that is not marked successful shows the empty view and toasts the server
        // message; a successful one with a null or empty result shows the empty view without a
        // toast.
        if (response.isSuccess()) {
            List<GameInfo> results = response.getResult();
            if (results == null || results.size() == 0) {
                mSimilarEmptyView.setVisibility(View.VISIBLE);
                mGameSimilarRecyclerView.setVisibility(View.GONE);
                // Returning here leaves the previous similarGames contents in place but hidden
                // behind the empty view.
                return;
            } else {
                mSimilarEmptyView.setVisibility(View.GONE);
                mGameSimilarRecyclerView.setVisibility(View.VISIBLE);
            }

            // The list is only refilled once the adapter exists; the refresh is posted through
            // similarHandler.
            if (similarAdapter != null) {
                similarGames.clear();
                similarGames.addAll(results);
                refreshSimilarAdapter();
            }
        } else {
            mSimilarEmptyView.setVisibility(View.VISIBLE);
            mGameSimilarRecyclerView.setVisibility(View.GONE);
            ToastUtils.getInstance().showShort(response.getMessage());
        }
    }

    @Override
    public void onSimilarGamesFailure() {
        // A failed request shows the same empty state as an empty result, with no toast.
        mSimilarEmptyView.setVisibility(View.VISIBLE);
        mGameSimilarRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void requestMayLikeGamesSuccess(GameListResponse response) {
        // Same flow as requestSimilarGamesSuccess, applied to the may-like views and list.
        if (response.isSuccess()) {
            List<GameInfo> results = response.getResult();
            if (results == null || results.size() == 0) {
                mMayLikeEmptyView.setVisibility(View.VISIBLE);
                mGameMayLikeRecyclerView.setVisibility(View.GONE);
                return;
            }else {
                mMayLikeEmptyView.setVisibility(View.GONE);
                mGameMayLikeRecyclerView.setVisibility(View.VISIBLE);
            }
            if (mayLikeAdapter != null) {
                mayLikeGames.clear();
                mayLikeGames.addAll(results);
                refreshMayLikeAdapter();
            }
        } else {
            mMayLikeEmptyView.setVisibility(View.VISIBLE);
            mGameMayLikeRecyclerView.setVisibility(View.GONE);
            ToastUtils.getInstance().showShort(response.getMessage());
        }
    }

    @Override
    public void onMayLikeFailure() {
        // Matches onSimilarGamesFailure: empty view shown, list hidden, no message.
        mMayLikeEmptyView.setVisibility(View.VISIBLE);
        mGameMayLikeRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void requestGetCommentListSuccess(CommentResponse response) {
        // Unlike the game callbacks, no success flag is checked; only a null or empty result is
        // treated as empty.
        List<GameComment> comment2s = response.getResult();

        if (comment2s == null || comment2s.size() == 0) {
            mCommentEmptyView.setVisibility(View.VISIBLE);
            mCommentListView.setVisibility(View.GONE);
            // With no comments, the "more" link on the header is hidden along with the list.
            mCommentLeftRightView.setRightShow(false);
            return;
        } else {
            mCommentEmptyView.setVisibility(View.GONE);
            mCommentListView.setVisibility(View.VISIBLE);
        }
        comments.clear();
        comments.addAll(comment2s);
        if (comments != null) {
            // The request asks for 4; if more than 3 arrive, the last one is dropped and the
            // "more" link shown. For example, 4 returned leaves 3 shown with the link, and 3
            // returned leaves 3 shown without it.
            if(comments.size() > 3) {
                mCommentLeftRightView.setRightShow(true);
                comments.remove(comments.size() - 1);
            }else {
                mCommentLeftRightView.setRightShow(false);
            }
        }
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
        // The list is made non-focusable after it is filled.
        mCommentListView.setFocusable(false);

    }

    @Override
    public void onCommentListFailure() {
        // Shows the same state as an empty result: empty view visible, list hidden, "more" link
        // off.
        mCommentEmptyView.setVisibility(View.VISIBLE);
        mCommentListView.setVisibility(View.GONE);
        mCommentLeftRightView.setRightShow(false);
    }

    @Override
    public void requestGetCommentInfoSuccess(CommentInfoResponse response) {
    }

    @Override
    public void onCommentInfoFailure() {

    }

}
