/*
 * Shows the games grouped by category in a list, with a loading view and a tap-to-retry empty view
 * in the same area. Loading starts when lazyLoad posts a message to the handler. The handler shows
 * the cached AppConstants.gameList if there is one, builds the adapter over gameList and asks
 * AllGamePresenter for the page. The reply arrives in onLoadAllGame or onLoadAllGameFailed, which
 * choose between the list and the empty view. hasLoaded and loadRequested, together with
 * GameApplication.refreshLoginFlag, let onResume send one further request after the first.
 */
package com.norvatia.gamemarket.view.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvatia.gamemarket.GameApplication;
import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.callback.AllGameListCallback;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.GameInfo;
import com.norvatia.gamemarket.model.entity.GameSimple;
import com.norvatia.gamemarket.model.entity.response.AllGameListResponse;
import com.norvatia.gamemarket.presenter.history.AllGamePresenter;
import com.norvatia.gamemarket.settings.AppConstants;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.view.activity.MainActivity;
import com.norvatia.gamemarket.view.adapter.CategoryGroupAdapter;
import com.norvatia.gamemarket.view.view.CommonEmptyView;
import com.norvatia.gamemarket.view.view.CustomSearchView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * @del 所有游戏
 */

public class CategoryFragment extends BaseFragment implements AllGameListCallback, CustomSearchView.SearchViewListener {

    private static final String TAG = "CategoryFragment";

    // view
    @BindView(R.id.daren_display_loading_view)
    LinearLayout mLoadingView;

    @BindView(R.id.empty_view)
    CommonEmptyView mEmptyView;

    @BindView(R.id.category_list)
    ListView mListView;


    /**
     * Created in onConfirm2 over the gameList object; onLoadAllGame refreshes it with
     * notifyDataSetChanged.
     */
    private CategoryGroupAdapter adapter;

    // presenter
    private AllGamePresenter presenter4 = new AllGamePresenter();

    // data
    private List<GameSimple> gameList = new ArrayList<>();

    CustomSearchView searchView;
    private MainActivity mainActivity;

    /**
     * hasLoaded is set once a request tied to refreshLoginFlag has been sent, and loadRequested
     * once the first request has gone out. onResume reloads only when loadRequested is true and
     * hasLoaded is false.
     */
    private boolean hasLoaded = false;
    private boolean loadRequested = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_category;
    }


    @Override
    protected void lazyLoad() {
        // The work runs in the handler rather than here; the message carries nothing but what = 0.
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        if(isVisibleToUser) {
            // Each time this page becomes visible, it takes over MainActivity's shared search view
            // as its listener and sets its activity type to 0.
            searchView.setActivityType(0);
            searchView.refreshUserIcon();
            searchView.setListener(this);
        }
    }

    @Override
    public void bindDataToView(View view) {
        // The cast requires this fragment to be hosted by MainActivity; any other host throws a
        // ClassCastException.
        mainActivity = ((MainActivity)getActivity());
        searchView = mainActivity.getSearchView();

        // Sets the empty-view text for the current network state before anything is loaded.
        updateEmptyMessage();
    }

    @OnClick(R.id.empty_view)
    void onEmptyViewClick() {
        // Retry: requests the list again and refreshes the empty text, since the network state may
        // have changed.
        presenter4.loadAllGameList(RequestLogic.getPageRequest());
        updateEmptyMessage();
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 先展示缓存的游戏列表，再请求最新数据
            if(AppConstants.gameList != null) {
                // After this, gameList refers to the same list object as the cache, and
                // trimGameInfos edits that list's entries in place.
                gameList = AppConstants.gameList;
                gameList = trimGameInfos(gameList);

                showList();
            }

            // The adapter is rebuilt over gameList every time the handler runs, whether or not a
            // cache existed.
            onConfirm2();
            if(presenter4 != null) {
                showLoading();

                // When refreshLoginFlag returns true here, the first request already counts as the
                // flagged load, so onResume will not repeat it.
                if(GameApplication.refreshLoginFlag()) {
                    hasLoaded = true;
                }
                loadRequested = true;
                presenter4.loadAllGameList(RequestLogic.getPageRequest());
            }
        }
    };

    private void onConfirm2() {

        adapter = new CategoryGroupAdapter(getActivity(), gameList, R.layout.item_category);
        mListView.setAdapter(adapter);

        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    private void showList() {
        mLoadingView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onSearchCancelled() {
        if (mainActivity == null) {
            return;
        }
    }

    @Override
    public void onSecondBackClicked() {
    }

    @Override
    public void onMoreBtnClicked() {
    }

    @Override
    public void onSecondSearchHidden() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if(presenter4 != null) {
            presenter4.attach(this);
        }
        // A second load happens only if the first request has gone out, no flagged load has
        // happened yet and the flag now returns true. Setting hasLoaded first makes this run at
        // most once.
        if(!hasLoaded
            && loadRequested
                && GameApplication.refreshLoginFlag()) {
            hasLoaded = true;
            presenter4.loadAllGameList(RequestLogic.getPageRequest());
        }
    }


    @Override
    public void onLoadAllGame(AllGameListResponse response) {
        showList();
        // A null reply is handled like a failure: the list stays if gameList holds anything,
        // otherwise the empty view is shown.
        if (response == null) {
            if (gameList == null || gameList.size() <= 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                updateEmptyMessage();
            } else {
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            return;
        }

        // An unsuccessful reply only shows its message; the views keep the state that showList
        // just set.
        if (response.isSuccess()) {
            List<GameSimple> list = response.getResult();
            // A successful but empty result switches to the empty view and leaves gameList
            // unchanged.
            if (list == null || list.size() <= 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                updateEmptyMessage();
                return;
            }
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);

            list = trimGameInfos(list);
            // The list is refilled in place rather than reassigned, which keeps the object given
            // to the adapter. When gameList is the cached AppConstants.gameList, that list changes
            // too.
            gameList.clear();
            gameList.addAll(list);

            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.getInstance().showShort(response.getMessage());
        }
    }

    /**
     * Edits the items of the given list in place and returns that same list. A null info list
     * becomes a one-element list holding an empty GameInfo, a list longer than five is replaced by
     * a new list of its leading entries, and shorter lists are kept. A null or empty input is
     * returned untouched.
     */
    private List<GameSimple> trimGameInfos(List<GameSimple> gameSimples) {
        if(gameSimples != null && gameSimples.size() > 0) {
            for(GameSimple gameSimple : gameSimples) {
                List<GameInfo> infos = gameSimple.getList();
                if(infos == null) {
                    infos = new ArrayList<>();
                    infos.add(new GameInfo());
                    gameSimple.setList(infos);
                }else if(infos.size() > 5) {
                    List<GameInfo> newList = new ArrayList<>();
                    for(int i = 0; i <= 5; i ++) {
                        newList.add(infos.get(i));
                    }
                    gameSimple.setList(newList);
                }else{
                    gameSimple.setList(infos);
                }
            }
        }
        return gameSimples;
    }

    private void updateEmptyMessage() {
        // One text is shown when the network is available and another when it is not.
        if(NetworkUtils.isNetworkAvailable()) {
            mEmptyView.setEmptyContent(getString(R.string.without_message_click_again));
        }else{
            mEmptyView.setEmptyContent(getString(R.string.without_network_click_again));
        }
    }

    @Override
    public void onLoadAllGameFailed() {
        // showList hides the loading view first; the list or the empty view is then chosen by
        // whether gameList holds anything, so data already shown stays visible after a failed
        // load.
        showList();
        if (gameList == null || gameList.size() <= 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            updateEmptyMessage();
        } else {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (getActivity() != null) {
            // Passes every activity result on to UMShareAPI, but only while an activity is
            // attached.
            UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        }
    }
}
