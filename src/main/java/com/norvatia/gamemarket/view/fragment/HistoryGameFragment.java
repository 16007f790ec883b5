/*
 * Shows the user's download history as a paged list with pull-to-refresh and load-more, backed by
 * MyGamesPresenter. bindDataToView wires the presenter, the event bus and the refresh layout, then
 * issues the first page request through onEmptyClick. The presenter answers through
 * requestDownloadGameHistorySuccess or onHistoryFailure. pageIndex is shared by every request path
 * and by those callbacks: it decides whether a refresh or a load-more is finished, and it is
 * stepped back after an empty or failed page. Pages pile up in historyGames, and the displayed
 * favGames is rebuilt from all of them through fillRecommendations.
 */
package com.norvatia.gamemarket.view.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.api.MyGamesPresenter;
import com.norvatia.gamemarket.download2.DownloadGame2;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.GetMyFavGames;
import com.norvatia.gamemarket.model.entity.response.CommonResponse;
import com.norvatia.gamemarket.model.entity.response.GetMyFavGamesResponse;
import com.norvatia.gamemarket.model.eventbus.LocalGameChangeEventMessage;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.PackageUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.view.activity.MainActivity;
import com.norvatia.gamemarket.view.adapter.GameListAdapter;
import com.norvatia.gamemarket.view.adapter.PopupGameAdapter;
import com.norvatia.gamemarket.view.view.CommonEmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 下载历史
 */
public class HistoryGameFragment extends BaseFragment implements MyGamesPresenter.HistoryView, PopupGameAdapter.PopupListener {
    /**
     * Created in bindDataToView, and every request path and initAdapter use it, so none of them
     * may run before that point.
     */
    private MyGamesPresenter presenter8;
    @BindView(R.id.history_empty_view)
    CommonEmptyView mEmptyView;
    @BindView(R.id.history_game_list)
    ListView mListView;
    @BindView(R.id.refresh_view)
    SmartRefreshLayout mRefreshLayout;
    private GameListAdapter adapter;
    /**
     * List the adapter displays. It is cleared and refilled in place rather than replaced, so the
     * adapter built in initAdapter keeps seeing the same instance.
     */
    private List<GetMyFavGames> favGames=new ArrayList<>();
    //保持历史页面的原滑动列表
    private List<GetMyFavGames> historyGames = new ArrayList<>();
    /**
     * Counts from 1, and 1 means a refresh. It is raised before a load-more request and lowered
     * again when that page comes back empty or fails.
     */
    private int pageIndex = 1;
    private boolean pending=false;


    @OnClick(R.id.history_empty_view)
    void onEmptyClick() {
        if (NetworkUtils.isNetworkAvailable()) {
            pageIndex = 1;
            presenter8.requestNewDownloadGameHistory(RequestLogic.getHistoryGamePageRequest( pageIndex,presenter8.countTrailingGames(favGames),presenter8.countOmnibusGames(favGames)));
            mEmptyView.setEmptyContent(getString(R.string.my_game_history_without));
        } else {
            mEmptyView.setEmptyContent(getString(R.string.without_network_click_again));
        }
    }

    @Subscribe
    public void onEventUpdate(LocalGameChangeEventMessage eventMessage) {
       onEmptyClick();
    }

    @Override
    public void bindDataToView(View view) {
        // The presenter must exist before the listeners and initAdapter below capture or use it.
        presenter8 = new MyGamesPresenter();
        presenter8.setHistoryView(this);
        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        EventBus.getDefault().register(this);
        mRefreshLayout.setEnableAutoLoadmore(true);
        BallPulseFooter ballPulseFooter=new BallPulseFooter(getActivity());
        ballPulseFooter.setAnimatingColor(mRefreshLayout.getResources().getColor(R.color.colorMain));
        ballPulseFooter.setSpinnerStyle(SpinnerStyle.Scale);
        mRefreshLayout.setRefreshFooter(ballPulseFooter);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                // A pulled refresh passes zero for both counts, unlike the other page-1 requests,
                // which count from favGames.
                presenter8.requestNewDownloadGameHistory(RequestLogic.getHistoryGamePageRequest( pageIndex,0,0));
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Example: on page 2 this asks for page 3. If page 3 is empty or fails, the
                // callbacks put pageIndex back to 2, so the next load-more asks for page 3 again.
                pageIndex++;
                presenter8.requestNewDownloadGameHistory(RequestLogic.getHistoryGamePageRequest( pageIndex,presenter8.countTrailingGames(favGames),presenter8.countOmnibusGames(favGames)));
            }
        });
        initAdapter();
        // Starts with the empty view shown and the list hidden. The first reply with items swaps
        // them.
        mEmptyView.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
        onEmptyClick();
    }

    private void initAdapter() {
        adapter = new GameListAdapter(getActivity(), favGames, presenter8);
        adapter.setPopupType(3);
        mListView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.game_history_layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() != null) {
            // Results are forwarded to UMShareAPI only while the fragment is attached to an
            // activity.
            UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfirm() {
        // PopupListener callback that reloads the active downloads through DownloadGame2.
        DownloadGame2.loadActiveDownloads();
    }

    private void finishRefreshOrLoad(boolean success) {
        // Picks which spinner to stop from pageIndex, so callers must run it before stepping
        // pageIndex back. Otherwise a failed page 2 would read as page 1 and finish a refresh that
        // never started.
        if (pageIndex == 1) {
            //刷新
            mRefreshLayout.finishRefresh(success);
        } else {
            //加载
            mRefreshLayout.finishLoadmore(success);
        }
    }

    @Override
    public void requestDownloadGameHistorySuccess(GetMyFavGamesResponse response) {
        // Replies that arrive after the fragment is detached are dropped, since getString and the
        // views below need an attached fragment.
        if (!isAdded()) {
            return;
        }
        // Runs first, while pageIndex still names the page that was requested.
        finishRefreshOrLoad(true);
        if (response.isSuccess()) {
            List<GetMyFavGames> historyList = response.getResult();
            // An empty first page means no history at all. The list is hidden, favGames is cleared
            // and the method returns before the update check.
            if (pageIndex == 1 && (historyList == null || historyList.size() == 0)) {
                mRefreshLayout.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                if (NetworkUtils.isNetworkAvailable()) {
                    mEmptyView.setEmptyContent(getString(R.string.my_game_history_without));
                } else {
                    mEmptyView.setEmptyContent(getString(R.string.without_network_click_again));
                }
                if (favGames!=null){
                    favGames.clear();
                }
                return;
            } else {
                mRefreshLayout.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
            if (historyList != null && historyList.size() > 0) {
                if (pageIndex==1) {
                    historyGames.clear();
                }
                historyGames.addAll(historyList);

                // Takes the Game3D entry of every page accumulated so far, not just this one, so
                // the whole visible list is rebuilt.
                List<GetMyFavGames.Game3DBean> onlineGames=new ArrayList<>();
                for (int i=0;i<historyGames.size();i++){
                    onlineGames.add(historyGames.get(i).getGame3D());
                }

                List<GetMyFavGames> needToDownLoadGames= presenter8.fillRecommendations(onlineGames);

                favGames.clear();
                favGames.addAll(needToDownLoadGames);

                adapter.notifyDataSetChanged();
            } else {
                // An empty later page means no more data. A load-more that raised pageIndex to 4
                // drops it back to 3.
                pageIndex--;
                ToastUtils.getInstance().showShort(getString(R.string.no_data));
            }
            if (historyList != null) {
                for (GetMyFavGames item:historyList){
                    GetMyFavGames.Game3DBean game3DBean=item.getGame3D();
                    if (game3DBean==null){
                        continue;
                    }
                    // Flags a game when an installed package with the same name has a lower
                    // versionCode than the server's. Installed 12 against server 15 sets
                    // needUpdate; equal or higher leaves the flag as it was. Only this reply's
                    // items are checked, and this runs after the earlier notify, so the adapter is
                    // notified again below.
                    for (PackageInfo packageInfo:PackageUtils.installedPackages){
                        if (packageInfo.packageName.equals(game3DBean.getAppPkg())
                                &&packageInfo.versionCode < game3DBean.getAppVerCode()){
                            game3DBean.setNeedUpdate(true);
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            // A rejected load-more undoes its increment; page 1 never goes below 1.
            if (pageIndex > 1) {
                pageIndex--;
            }
            ToastUtils.getInstance().showShort(response.getMessage());
        }
    }

    @Override
    public void onHistoryFailure() {
        // A failed load-more steps pageIndex back so the same page is requested again.
        finishRefreshOrLoad(false);
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void onDownloadHistoryDeleted(CommonResponse response, String gameAppName) {
        if (response.isSuccess()) {
            // After a successful delete, the first page is reloaded and MainActivity is asked to
            // refresh its own game list. The cast assumes the host is MainActivity.
            pageIndex = 1;
            presenter8.requestNewDownloadGameHistory(RequestLogic.getHistoryGamePageRequest( pageIndex,presenter8.countTrailingGames(favGames),presenter8.countOmnibusGames(favGames)));
            if (getActivity() != null) {
                ((MainActivity) getActivity()).refreshMyGames();
            }
        } else {
            ToastUtils.getInstance().showShort(response.getMessage());
        }
    }

    /**
     * Rebuilds favGames from the pages already held in historyGames, without a network request. It
     * does nothing if no page has been received.
     */
    public void onConfirm2() {

        if (historyGames!=null && historyGames.size()!=0){

            List<GetMyFavGames.Game3DBean> onlineGames=new ArrayList<>();
            for (int i=0;i<historyGames.size();i++){
                onlineGames.add(historyGames.get(i).getGame3D());
            }

            List<GetMyFavGames> needToDownLoadGames= presenter8.fillRecommendations(onlineGames);

            favGames.clear();
            favGames.addAll(needToDownLoadGames);

            adapter.notifyDataSetChanged();
        }else {
            return;
        }
    }
}
