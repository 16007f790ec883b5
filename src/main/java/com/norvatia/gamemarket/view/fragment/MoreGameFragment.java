/*
 * Shows a paged grid of games picked by a MoreGameArgument read from the fragment arguments, and
 * loads nine games per page through GameRecommendPresenter. A pull-to-refresh or a tap on the
 * empty view resets mPage to 1, a load-more increments it, and loadGames sends the request that
 * matches the argument's type. The presenter answers through the GameListCallback methods, which
 * all lead to handleGameListResponse or onGetGameListFailed. Those two share mPage and mGameList
 * with the adapter and choose between the grid and the empty view. The presenter is attached in
 * onResume and detached in onDestroy.
 */
package com.norvatia.gamemarket.view.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.callback.GameListCallback;
import com.norvatia.gamemarket.presenter.history.GameRecommendPresenter;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.GameInfo;
import com.norvatia.gamemarket.model.entity.MoreGameArgument;
import com.norvatia.gamemarket.model.entity.response.GameListResponse;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.view.adapter.HotGameGridAdapter;
import com.norvatia.gamemarket.view.view.CommonEmptyView;
import com.norvatia.gamemarket.view.view.CustomGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多游戏 fragment
 * 
 */
public class MoreGameFragment extends BaseFragment implements GameListCallback {
	@BindView(R.id.similar_game_grid_view)
	CustomGridView mGridView;
	@BindView(R.id.similar_game_top_layout)
	RelativeLayout mRlGameType;
	@BindView(R.id.tv_similar_game_title)
	TextView mTvType;
	@BindView(R.id.refresh_view)
	SmartRefreshLayout mRefreshLayout;
	@BindView(R.id.empty_view)
	CommonEmptyView mEmptyView;

	private GameRecommendPresenter mPresenter;
	private HotGameGridAdapter mGameAdapter;
	private List<GameInfo> mGameList = new ArrayList<>();
	/**
	 * 1-based number of the page most recently requested; it decides whether a response replaces
	 * the list (page 1) or is appended to it.
	 */
	private int mPage = 1;
	private MoreGameArgument mArgument;

	/**
	 * Retries from the first page; the hint on the empty view depends on whether a network is
	 * reachable at the moment of the tap.
	 */
	@OnClick(R.id.empty_view)
	void onEmptyViewClick() {
		mPage = 1;
		loadGames(mPage);
		if (NetworkUtils.isNetworkAvailable()) {
			mEmptyView.setEmptyContent(getString(R.string.without_message_click_again));
		} else {
			mEmptyView.setEmptyContent(getString(R.string.without_network_click_again));
		}
	}

	@Override
	public void bindDataToView(View view) {
		mPresenter = new GameRecommendPresenter();
		// getArguments() must not be null here; a missing MoreGameArgument under this key makes
		// loadGames request nothing.
		mArgument = (MoreGameArgument) getArguments().getSerializable("fragment_params_3");
		onConfirm2();
		loadGames(mPage);
		mEmptyView.setEmptyContent(getString(R.string.without_message_click_again));
	}

	private void onConfirm2() {
		mGameAdapter = new HotGameGridAdapter(getActivity(), mGameList, R.layout.item_popular_game);
		mGridView.setAdapter(mGameAdapter);
		mRefreshLayout.setEnableAutoLoadmore(true);
		final BallPulseFooter footer = new BallPulseFooter(getActivity());
		footer.setAnimatingColor(mRefreshLayout.getResources().getColor(R.color.colorMain));
		footer.setSpinnerStyle(SpinnerStyle.Scale);
		mRefreshLayout.setRefreshFooter((RefreshFooter) footer);
		// mPage is changed before each request so that handleGameListResponse and finishLoading
		// can tell a refresh (page 1) from a load-more.
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				mPage = 1;
				loadGames(mPage);
			}
		});
		mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshLayout) {
				mPage++;
				loadGames(mPage);
			}
		});
	}

	/**
	 * Chooses the request by getMoreGameType: 0 asks for games similar to the package, 1 for games
	 * the user may like, and any other value for games of getGameType(); each request is for page
	 * mPage2 with 9 items. The header row with the type name shows only when that name is
	 * non-empty. With no argument nothing is sent, so no callback follows.
	 */
	private void loadGames(int mPage2) {
		if (mArgument != null) {
			if (mArgument.getMoreGameType() == 0) {
				mPresenter.getSimilarGames(RequestLogic.getSimilarGameRequest(mArgument.getmAppPkg(), mPage2,
						9));
			} else if (mArgument.getMoreGameType() == 1) {
				mPresenter.getMayLikeGames(RequestLogic.getMayLikeGameRequest(mArgument.getmAppPkg(), mPage2,
						9));
			} else {
				mPresenter.queryGameListByType(RequestLogic.queryGameListByTypeRequest(mArgument.getGameType(), mPage2,
						9));
			}
			if (!TextUtils.isEmpty(mArgument.getGameTypeName())) {
				mRlGameType.setVisibility(View.VISIBLE);
				mTvType.setText(mArgument.getGameTypeName());
			} else {
				mRlGameType.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mPresenter.attach(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mPresenter.detachView();
	}

	private void handleGameListResponse(GameListResponse response) {
		List<GameInfo> list = response.getResult();
		// A first page with no games switches to the empty view and drops the previous list, so a
		// refresh that comes back empty leaves no stale items.
		if (mPage == 1 && (list == null || list.size() == 0)) {
			mEmptyView.setVisibility(View.VISIBLE);
			mRefreshLayout.setVisibility(View.GONE);
			if (mGameList != null) {
				mGameList.clear();
			}
			if (NetworkUtils.isNetworkAvailable()) {
				mEmptyView.setEmptyContent(getString(R.string.without_message_click_again));
			} else {
				mEmptyView.setEmptyContent(getString(R.string.without_network_click_again));
			}
			return;
		}
		// A cached response replaces what is shown instead of being appended to it.
		if (response.isFromCache() && mGameList != null) {
			mGameList.clear();
		}
		mEmptyView.setVisibility(View.GONE);
		mRefreshLayout.setVisibility(View.VISIBLE);
		if (list != null && list.size() > 0) {
			if (mPage == 1) {
				mGameList.clear();
			}
			finishLoading(true);
			mGameList.addAll(list);
			mGameAdapter.notifyDataSetChanged();
		} else {
			// A later page came back empty. The spinner is stopped while mPage still names that
			// page, and then mPage steps back so the next load-more asks for it again; for
			// example, an empty page 3 leaves mPage at 2.
			finishLoading(true);
			mPage--;
			ToastUtils.getInstance().showShort(getString(R.string.no_data));
		}
	}

	/**
	 * Stops the spinner that matches the current load: page 1 means pull-to-refresh and any higher
	 * page means load-more. Call this before changing mPage.
	 */
	private void finishLoading(boolean result) {
		if (mPage == 1) {
			mRefreshLayout.finishRefresh(result);
		} else {
			mRefreshLayout.finishLoadmore(result);
		}
	}

	@Override
	public void onGetSimilarGameList(GameListResponse response) {
		handleGameListResponse(response);
	}

	@Override
	public void onGetMayLikeGameList(GameListResponse response) {
		handleGameListResponse(response);
	}

	@Override
	public void queryGameListByType(GameListResponse response) {
		handleGameListResponse(response);
	}

	@Override
	public void onGetGameListFailed() {
		// Runs before the decrement below, so a failed page 2 still ends the load-more spinner and
		// not the refresh one.
		finishLoading(false);
		// A failed later page undoes the increment, so the next load-more asks for it again.
		if (mPage > 1) {
			mPage--;
		}
		// Items already on screen stay visible after a failure; only an empty list falls back to
		// the empty view with a network-dependent hint.
		if (mGameList != null && mGameList.size() > 0) {
			mEmptyView.setVisibility(View.GONE);
			mRefreshLayout.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
			mRefreshLayout.setVisibility(View.GONE);
			if (NetworkUtils.isNetworkAvailable()) {
				mEmptyView.setEmptyContent(getString(R.string.without_message_click_again));
			} else {
				mEmptyView.setEmptyContent(getString(R.string.without_network_click_again));
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results go to UMShareAPI only while the fragment is attached to an activity.
		if (getActivity() != null) {
			UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_more_game;
	}
}
