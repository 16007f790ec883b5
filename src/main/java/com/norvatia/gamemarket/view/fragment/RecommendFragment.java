/*
 * Shows a paged list of recommended articles with pull-to-refresh and load-more, and falls back to
 * a clickable empty view when the list has nothing. bindDataToView creates the presenter,
 * registers this fragment as its view, sets up the adapter and refresh layout, and fires the first
 * request. Results come back through requestGetOmnibusGamesSuccess or onRecommendFailure. mPage is
 * shared state: the listeners set it before each request, getPageIndex exposes it, and the
 * callbacks roll it back when a later page fails or comes back empty.
 */
package com.norvatia.gamemarket.view.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.api.RecommendArticlesPresenter;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.model.entity.RecommendArticles;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.SystemUiUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.view.activity.MainActivity;
import com.norvatia.gamemarket.view.adapter.RecommendArticleAdapter;
import com.norvatia.gamemarket.view.view.CommonEmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends BaseFragment implements RecommendArticlesPresenter.RecommendArticlesView {

    @BindView(R.id.refresh_view)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.recommend_list)
    ListView mListView;

    @BindView(R.id.empty_view)
    CommonEmptyView mEmptyView;



    private MainActivity mMainActivity;
    /**
     * Counts pages from 1; page 1 replaces the list in the success callback, and higher pages
     * append to it.
     */
    private int mPage = 1;
    private RecommendArticlesPresenter mPresenter;
    private RecommendArticleAdapter mAdapter;
    /**
     * The adapter is built over this same list instance, so additions and clears here appear after
     * notifyDataSetChanged.
     */
    private List<RecommendArticles> mArticles = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @OnClick(R.id.empty_view)
    void onEmptyViewClick() {
        // Resetting to page 1 makes a successful retry replace the list; without a connection, no
        // request is sent and only the hint text changes.
        mPage = 1;
        if (NetworkUtils.isNetworkConnected()) {
            mPresenter.requestOmnibusGames();
            mEmptyView.setEmptyContent(getString(R.string.without_message_click_again));
        } else {
            mEmptyView.setEmptyContent(getString(R.string.without_network_click_again));
        }
    }

    @Override
    public void bindDataToView(View view) {
        // The presenter must exist and have this view set before the requests at the end of this
        // method.
        mPresenter = new RecommendArticlesPresenter();
        mPresenter.setiReCommentView(this);
        mMainActivity = (MainActivity) getActivity();
        // 初始化控件数据
        if (NetworkUtils.isNetworkConnected()) {
            mEmptyView.setEmptyContent(getString(R.string.without_message_click_again));
        } else {
            mEmptyView.setEmptyContent(getString(R.string.without_network_click_again));
        }

        mAdapter = new RecommendArticleAdapter(getActivity(),mArticles,R.layout.item_recommend);
        mListView.setAdapter(mAdapter);
        setupRefreshLayout(view);

        SystemUiUtils.hideBottomUIMenu(mMainActivity);

        // Sends the same pair of presenter calls as the refresh listener, so the first display
        // loads like a pull-to-refresh.
        mPresenter.requestOmnibusGames();
        mPresenter.cacheRecommendArticles();
    }

    /**
     * 初始化刷新控件
     */
    private void setupRefreshLayout(View view) {
        // With auto load-more on, reaching the end of the list can trigger onLoadmore without a
        // pull gesture.
        mRefreshLayout.setEnableAutoLoadmore(true);
        BallPulseFooter footer = new BallPulseFooter(mMainActivity);
        footer.setAnimatingColor(mRefreshLayout.getResources().getColor(R.color.colorMain));
        footer.setSpinnerStyle(SpinnerStyle.Scale);
        mRefreshLayout.setRefreshFooter(footer);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from page 1, so the success callback clears the old articles
                // before adding new ones.
                mPage = 1;
                mPresenter.requestOmnibusGames();
                mPresenter.cacheRecommendArticles();
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The counter moves before the request; if that page fails or comes back empty, a
                // callback steps it back, e.g. 2 returns to 1.
                mPage++;
                mPresenter.requestOmnibusGames();
            }
        });

    }

    @Override
    public int getPageIndex() {
        return mPage;
    }

    @Override
    public void requestGetOmnibusGamesSuccess(List<RecommendArticles> data) {
        // An empty first page leaves the list empty and refreshes the adapter, which leads to the
        // empty view being shown below.
        if (mPage == 1 && (data == null || data.size()==0)){
            mArticles.clear();
            finishRefreshing(true);
            if (data != null) {
                mArticles.addAll(data);
            }
            mAdapter.notifyDataSetChanged();
        }else if (data == null || data.size() <= 0) {
            finishRefreshing(true);
            mPage--;
            ToastUtils.getInstance().showShort(getString(R.string.no_data));
        } else {
            // A non-empty page 1 replaces the list, while later pages append.
            if (mPage == 1) {
                mArticles.clear();
            }
            finishRefreshing(true);
            mArticles.addAll(data);
            mAdapter.notifyDataSetChanged();
        }

        // Visibility follows the accumulated list rather than the last response, so an empty later
        // page keeps earlier articles on screen.
        if (mArticles != null && mArticles.size() > 0) {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mRefreshLayout.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            if (NetworkUtils.isNetworkConnected()) {
                mEmptyView.setEmptyContent(getString(R.string.without_message_click_again));
            } else {
                mEmptyView.setEmptyContent(getString(R.string.without_network_click_again));
            }
        }
    }

    @Override
    public void onRecommendFailure() {
        // A failed page 1 stays at 1, while a failed later page steps back so the next load-more
        // retries it.
        finishRefreshing(false);
        if (mPage > 1) {
            mPage--;
        }
    }

    /**
     * Branches on mPage: page 1 goes through finishRefresh and later pages through
     * finishLoadmore. Callers must call this before changing mPage.
     */
    private void finishRefreshing(boolean isSuccess) {
        if (mPage == 1) {
            mRefreshLayout.finishRefresh(isSuccess);
        } else {
            mRefreshLayout.finishLoadmore(isSuccess);
        }
    }
}
