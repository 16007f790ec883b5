/*
 * Shows the user's favourite games in a list with pull-to-refresh and load-more paging, backed by
 * MyGamesPresenter. The fragment registers itself with the presenter as both the list view and the
 * collect-toggle view. The presenter pulls request parameters through buildRequest and answers
 * each loadMyFavGames call with requestGetMyFavGamesSuccess or onFavGamesFailure. The field page
 * is shared state: refresh and the empty view set it to 1, load-more increments it before the
 * request, and failed or empty responses roll it back. Taps on an item's collect button go through
 * onCollectClick and come back as success callbacks that flip that item's flag.
 */
package com.norvatia.gamemarket.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.api.MyGamesPresenter;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.GetMyFavGames;
import com.norvatia.gamemarket.model.entity.request.HistoryGamePageRequest;
import com.norvatia.gamemarket.model.entity.response.GetMyFavGamesResponse;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.view.adapter.MyFavGameAdapter;
import com.norvatia.gamemarket.view.view.CommonEmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class CollectGameFragment extends BaseFragment implements MyGamesPresenter.CollectAdapterView, MyGamesPresenter.MyFavGamesView, MyFavGameAdapter.CollectClickListener {

	private static final String TAG = CollectGameFragment.class.getSimpleName();

	@BindView(R.id.my_collect_game_refresh_view)
	ListView mListView;
	@BindView(R.id.refresh_view)
	SmartRefreshLayout mRefreshLayout;
	@BindView(R.id.collect_empty_view)
    CommonEmptyView mEmptyView;

	/**
	 * List handed to the adapter; it is only cleared and refilled in place, never reassigned, and
	 * each change is followed by notifyDataSetChanged.
	 */
	private List<GetMyFavGames> games = new ArrayList<>();
	private MyFavGameAdapter adapter;
	/**
	 * Every raw item received since the last page-1 response, in page order; the displayed list is
	 * rebuilt from all of it on each successful page.
	 */
	private List<GetMyFavGames> allGames = new ArrayList<>();
	/**
	 * One-based number of the page being requested or last loaded.
	 */
	private int page = 1;
    private boolean isLoading = false;
    private MyGamesPresenter presenter5;

	@Override
	public int getLayoutId() {
		return R.layout.my_collect_game_layout;
	}

	@Override
	public void bindDataToView(View view) {
		// The presenter must exist and have both views set before onEmptyClick below issues the
		// first request.
		presenter5 = new MyGamesPresenter();
		presenter5.setCollectGameView(this);
		presenter5.setCollectAdapterView(this);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		onConfirm2();
		// Until the first non-empty response arrives, the empty view is shown instead of the list.
		mEmptyView.setVisibility(View.VISIBLE);
		mRefreshLayout.setVisibility(View.GONE);
        // Called directly to start the first load of page 1, the same path a tap on the empty view
        // takes.
        onEmptyClick();
	}

	private void onConfirm2() {
		adapter = new MyFavGameAdapter(getActivity(), games);
		adapter.setCollectClickCallBack(this);
		mListView.setAdapter(adapter);
		mRefreshLayout.setEnableAutoLoadmore(true);
		BallPulseFooter ballPulseFooter = new BallPulseFooter(getActivity());
		ballPulseFooter.setAnimatingColor(mRefreshLayout.getResources().getColor(R.color.colorMain));
		ballPulseFooter.setSpinnerStyle(SpinnerStyle.Scale);
		mRefreshLayout.setRefreshFooter(ballPulseFooter);
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// A pull-to-refresh restarts paging; load-more below advances page before the
				// request so buildRequest sees the new number.
				page = 1;
				presenter5.loadMyFavGames();
			}
		});
		mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				page++;
				presenter5.loadMyFavGames();
			}
		});
	}

    /**
     * Chooses which indicator to stop from page, so it must run before any rollback of page; for
     * example page 3 stops the load-more footer even if page is then reduced to 2.
     */
    private void finishRefreshOrLoad(boolean fromNetwork) {
        if (page == 1) {
            mRefreshLayout.finishRefresh(fromNetwork);
        } else {
            mRefreshLayout.finishLoadmore(fromNetwork);
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share SDK needs the activity, so results arriving while detached are not forwarded
		// to it.
		if (getActivity() != null) {
			UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
		}
	}

	@OnClick(R.id.collect_empty_view)
	void onEmptyClick() {
		// With no network no request is made and the empty view only tells the user to tap again.
		if (NetworkUtils.isNetworkAvailable()) {
			page = 1;
			presenter5.loadMyFavGames();
			mEmptyView.setEmptyContent(getString(R.string.my_collection_game_without));
		} else {
			mEmptyView.setEmptyContent(getString(R.string.without_network_click_again));
		}
	}

	@Override
	public void requestGetMyFavGamesSuccess(GetMyFavGamesResponse response) {
        finishRefreshOrLoad(true);
		if (response.isSuccess()) {
			List<GetMyFavGames> getMyFavGames = response.getResult();
			// An empty first page means the user has no favourites: the list is cleared and the
			// empty view replaces it, with a message chosen by current connectivity.
			if (page == 1 && (getMyFavGames == null || getMyFavGames.size() == 0)) {
				mEmptyView.setVisibility(View.VISIBLE);
				mRefreshLayout.setVisibility(View.GONE);
				if (NetworkUtils.isNetworkAvailable()) {
					mEmptyView.setEmptyContent(getString(R.string.my_collection_game_without));
				} else {
					mEmptyView.setEmptyContent(getString(R.string.without_network_click_again));
				}
				if (games != null) {
					games.clear();
                }
				return;
			} else {
				mEmptyView.setVisibility(View.GONE);
				mRefreshLayout.setVisibility(View.VISIBLE);
            }

			// A cached response empties the displayed list before the merge below.
			if (response.isFromCache() && games != null) {
				games.clear();
			}

			if (getMyFavGames != null && getMyFavGames.size() > 0) {
				if (page == 1) {
					allGames.clear();
				}
				allGames.addAll(getMyFavGames);
				// The presenter turns the Game3D beans of every page so far into the list to
				// display; for example after pages 1 and 2 of 10 items each, all 20 beans are
				// passed and the result replaces games.
				List<GetMyFavGames.Game3DBean> fillGames = new ArrayList<>();
				for (int i = 0; i < allGames.size(); i++) {
					fillGames.add(allGames.get(i).getGame3D());
				}
				List<GetMyFavGames> onlineGames = presenter5.fillRecommendations(fillGames);
				games.clear();
				games.addAll(onlineGames);
				adapter.notifyDataSetChanged();
			} else {
			    // Only reached for page 2 or later, since an empty page 1 returned above; the page
			    // number goes back so the next load-more asks for the same page again.
			    page--;
                ToastUtils.getInstance().showShort(getString(R.string.no_data));
			}
		} else {
			// A failed first page keeps page at 1; later pages roll back by one.
			if (page > 1) {
				page--;
			}
			ToastUtils.getInstance().showShort(response.getMessage());
		}
	}

	@Override
	public void onFavGamesFailure() {
		finishRefreshOrLoad(false);
		if (page > 1) {
			page--;
		}
	}

	@Override
	public HistoryGamePageRequest buildRequest() {
        // Page 1 asks with both counts at zero; later pages send the counts the presenter derives
        // from the list currently shown.
        int trailersCount = 0;
        int omnibusCount = 0;
        if (page == 1) {
            return RequestLogic.getHistoryGamePageRequest(page, trailersCount, omnibusCount);
        } else {
            trailersCount = presenter5.countTrailingGames(games);
            omnibusCount = presenter5.countOmnibusGames(games);
            return RequestLogic.getHistoryGamePageRequest(page, trailersCount, omnibusCount);
        }
	}

	@Override
	public void onCollectClick(int position) {
		// The collect request carries the item's position so the matching success callback can
		// update that row.
		GetMyFavGames myFavGames = games.get(position);
		if (myFavGames != null && myFavGames.getGame3D() != null) {
			if (myFavGames.getGame3D().isCollect()) {
				presenter5.unCollectGame(RequestLogic.getUnGameCollectionRequest(myFavGames.getGame3D().getAppPkg()), position);
			} else {
				presenter5.collectGame(RequestLogic.getUnGameCollectionRequest(myFavGames.getGame3D().getAppPkg()), position);
			}
		}
	}

	@Override
	public void requestCollectGameSuccess(int position) {
		// The list may have been rebuilt by a refresh while the request was in flight, so the
		// position is bounds-checked before use.
		if (games.size() > position) {
			if (games.get(position).getGame3D() != null) {
				games.get(position).getGame3D().setCollect(true);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void requestUnGameCollectSuccess(int position) {
		// Same bounds and null checks as the collect case, clearing the flag instead of setting
		// it.
		if (games.size() > position) {
			if (games.get(position).getGame3D() != null) {
				games.get(position).getGame3D().setCollect(false);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
