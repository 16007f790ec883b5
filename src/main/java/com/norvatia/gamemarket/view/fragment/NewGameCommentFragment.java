/*
 * Shows a game's comments on its detail screen: a header with score, comment count and per-star
 * bars, a rating bar that starts the review flow, and a list of comments loaded ten per page. The
 * game comes from the NewGameDetail in the arguments; without it, no presenter or views are set
 * up. Each onConfirm2 call advances mPage and asks GameDetailPresenter for that page. Results
 * return through the CommentView methods, which also notify an optional CommentLoadCallback. A
 * GameCommentEventMessage on EventBus restarts the list from page 1.
 */
package com.norvatia.gamemarket.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.api.GameDetailPresenter;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.CommentHead;
import com.norvatia.gamemarket.model.entity.GameComment;
import com.norvatia.gamemarket.model.entity.NewGameDetail;
import com.norvatia.gamemarket.model.entity.response.CommentInfoResponse;
import com.norvatia.gamemarket.model.entity.response.CommentResponse;
import com.norvatia.gamemarket.model.eventbus.GameCommentEventMessage;
import com.norvatia.gamemarket.view.activity.GameDetailActivity;
import com.norvatia.gamemarket.view.adapter.GameCommentRecyclerAdapter;
import com.norvatia.gamemarket.view.view.CommonEmptyView;
import com.norvatia.gamemarket.view.view.CustomRatingBar;
import com.norvatia.gamemarket.view.view.GameCommentHeaderView;
import com.norvatia.gamemarket.view.view.GameCommentScore;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 游戏详情评论 fragment
 */
public class NewGameCommentFragment extends BaseFragment implements GameDetailPresenter.CommentView {

	@Override
	public int getLayoutId() {return R.layout.fragment_new_comment;}

	@BindView(R.id.comment_header_view)	GameCommentHeaderView mCommentHeaderView;
	@BindView(R.id.game_comment_score)	GameCommentScore mCommentScore;
	@BindView(R.id.game_comment_list)	RecyclerView mListView;
	@BindView(R.id.game_comment_emptyView)
	CommonEmptyView mCommentEmptyView;
	private GameCommentRecyclerAdapter mCommentAdapter;
	private List<GameComment> mComments = new ArrayList<>();
	/**
	 * Last page requested, where 0 means none yet; onConfirm2 increments before it requests, so
	 * the first request asks for page 1.
	 */
	private int mPage = 0;
	private NewGameDetail mGameDetail;
	private GameDetailActivity mActivity;
	private GameDetailPresenter mPresenter;
	private CommentLoadCallback mCallback;

	@OnClick(R.id.game_comment_emptyView)
	void onEmptyViewClick() {
		onConfirm2();
	}

	/**
	 * 设置加载评论的回调
	 * @param callback callback
	 */
	public void setCallBack(CommentLoadCallback callback) {
		mCallback = callback;
	}

	@Override
	public void bindDataToView(View rootView) {
		mActivity = (GameDetailActivity) getActivity();
		// Registered before the argument checks below, so onDestroyView's unregister stays paired
		// even when this method returns early.
		EventBus.getDefault().register(this);
		Bundle bundle = getArguments();
		if (bundle == null)
			return;
		mGameDetail = (NewGameDetail) bundle.getSerializable("GameDetail_key");
		if (mGameDetail == null)
			return;
		mCommentEmptyView.setEmptyCenter(false);
		mCommentEmptyView.setEmptyContent(getString(R.string.game_comment_empty_tip));
		mPresenter = new GameDetailPresenter(mActivity);
		mPresenter.setCommentView(this);
		mCommentHeaderView.setCommentScore(String.valueOf(mGameDetail.getScore()));
		mCommentHeaderView.setCommentNum(String.valueOf(mGameDetail.getCommentCount()));
		mCommentHeaderView.setCommentStar(mGameDetail.getScore());
		// The signed-in user's name and icon appear only when login is confirmed and user info is
		// present; otherwise a default name is shown.
		if (GameApplication.refreshLoginFlag() && userInfo!=null) {
			mCommentScore.setUserName(userInfo.getNickName());
			mCommentScore.setUserIcon(userInfo.getIcon());
		} else {
			mCommentScore.setUserName(getString(R.string.game_detail_comment_user_default));
		}
		mCommentScore.getRatingBar().setOnRatingChangeListener(new CustomRatingBar.OnRatingChangeListener() {
			@Override
			public void onSelectStartChange(int position) {
				// 清空开始选中的评分项
				mCommentScore.getRatingBar().setCountSelected(0);
				// Tapping a star does not record a rating. The selection is reset, and the
				// presenter's downloadOrOpen receives the package and the user's comment count.
				mPresenter.downloadOrOpen(pkgName, mGameDetail.getMyCommentCount());
			}
		});
		mCommentAdapter = new GameCommentRecyclerAdapter(getActivity(), R.layout.item_comment, mComments);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		layoutManager.setSmoothScrollbarEnabled(true);
		layoutManager.setAutoMeasureEnabled(true);
		mListView.setHasFixedSize(true);
		mListView.setNestedScrollingEnabled(false);
		mListView.setLayoutManager(layoutManager);
		mListView.setAdapter(mCommentAdapter);
		final BallPulseFooter footer = new BallPulseFooter(mActivity);
		footer.setAnimatingColor(mListView.getResources().getColor(R.color.colorMain));
		// 设定初始动画大小 缩放 固定大小
		footer.setSpinnerStyle(SpinnerStyle.Scale);
		// Loads the first comment page by the same path as a tap on the empty view, then requests
		// the star distribution for the header.
		onEmptyViewClick();
		mPresenter.requestGetCommentInfo(RequestLogic.getCommentInfoRequest(pkgName));
	}

	//eventbus
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Requests the page after mPage; the presenter is created here if bindDataToView returned
	 * before making one.
	 */
	public void onConfirm2() {
		mPage++;
		if (mPresenter==null)
			mPresenter = new GameDetailPresenter(mActivity);
		mPresenter.requestGetCommentList(
				RequestLogic.getCommentRequest(pkgName, mPage, 10));
	}

	@Subscribe
	public void onEventUpdate(GameCommentEventMessage eventMessage) {
		//刷新
		mPage = 0;
		onEmptyViewClick();
	}

	@Override
	public void requestGetCommentListSuccess(CommentResponse resp) {
		if (mCallback != null){
			mCallback.onCommentsLoaded();
		}
		List<GameComment> commentList = resp.getResult();
		// An empty page leaves loaded comments in place; the empty view replaces the list only
		// when nothing has been loaded yet.
		if (commentList == null || commentList.size() == 0) {
			if (mComments.size() == 0) {
				mCommentEmptyView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
			return;
		}
		mCommentEmptyView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		// Page 1 replaces the list, as after an event-driven refresh; later pages are appended.
		if (mPage == 1) {
			mComments.clear();
		}
		if (mCommentAdapter!=null) {
			mComments.addAll(commentList);
			mCommentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCommentListFailure() {
		// Steps back so the next onConfirm2 retries the same page; for example, a failed page 2
		// leaves mPage at 1.
		mPage--;
		mCommentEmptyView.setVisibility(View.VISIBLE);
		if (mCallback != null){
			mCallback.onCommentsFailed();
		}
	}

	@Override
	public void onCommentInfoFailure() { }

	@Override
	public void requestGetCommentInfoSuccess(CommentInfoResponse resp) {
		CommentHead commentHead = resp.getResult();
		if (commentHead == null) {
			return;
		}
		// Only the five per-star counts are copied into a new CommentHead before it goes to the
		// header view.
		CommentHead commentHeadNew = new CommentHead();
		commentHeadNew.setNum1Start(commentHead.getNum1Start());
		commentHeadNew.setNum2Start(commentHead.getNum2Start());
		commentHeadNew.setNum3Start(commentHead.getNum3Start());
		commentHeadNew.setNum4Start(commentHead.getNum4Start());
		commentHeadNew.setNum5Start(commentHead.getNum5Start());
		mCommentHeaderView.setCommentColorLine(commentHeadNew);
	}

	/**
	 * Lets the host react once a comment-list request has finished, whether it succeeded or
	 * failed.
	 */
	public interface CommentLoadCallback{
		void onCommentsLoaded();
		void onCommentsFailed();
	}
}
