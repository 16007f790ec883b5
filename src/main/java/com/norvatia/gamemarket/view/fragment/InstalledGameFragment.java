/*
 * Shows the installed games list, fed by one request for the whole download history through
 * MyGamesPresenter. onEmptyClick is the single reload path: bindDataToView, local game change
 * events and onConfirm2 all go through it, and it shows the empty view until a reply arrives. A
 * successful reply rebuilds installedGames in place through fillRecommendations, counts the games
 * needing an update with markNewGames and passes that number to MainActivity. The list is shown
 * only when installedGames ends up non-empty.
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
import com.norvatia.gamemarket.download2.DownloadGame2;
import com.norvatia.gamemarket.model.RequestLogic;
import com.norvatia.gamemarket.model.entity.GetMyFavGames;
import com.norvatia.gamemarket.model.entity.response.GetMyFavGamesResponse;
import com.norvatia.gamemarket.model.eventbus.LocalGameChangeEventMessage;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.ToastUtils;
import com.norvatia.gamemarket.view.activity.MainActivity;
import com.norvatia.gamemarket.view.adapter.GameListAdapter;
import com.norvatia.gamemarket.view.adapter.PopupGameAdapter;
import com.norvatia.gamemarket.view.view.CommonEmptyView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 已安装游戏
 */
public class InstalledGameFragment extends BaseFragment implements MyGamesPresenter.InstalledGameView, PopupGameAdapter.PopupListener {
    private MyGamesPresenter presenter10;
    private static final String TAG = "InstalledGameFragment";
    @BindView(R.id.install_game_list)
    ListView mListView;
    @BindView(R.id.install_empty_view)
    CommonEmptyView mEmptyView;
    private GameListAdapter adapter;
    /**
     * List the adapter displays. It is cleared and refilled in place, so the adapter keeps the
     * same instance.
     */
    private List<GetMyFavGames> installedGames = new ArrayList<>();
    private GetMyFavGamesResponse lastResponse;

    @OnClick(R.id.install_empty_view)
    void onEmptyClick() {
        // The empty view is shown before every request and hidden again only by a reply that
        // leaves the list non-empty.
        mEmptyView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        // The null check covers a click before bindDataToView creates the presenter. No network or
        // no presenter both show the retry text.
        if (NetworkUtils.isNetworkAvailable() && presenter10 != null) {
            mEmptyView.setEmptyContent(getString(R.string.my_game_installed_without));
            presenter10.requestDownloadGameHistory(RequestLogic.getGetAllDownloadHisRequest());
        } else {
            mEmptyView.setEmptyContent(getString(R.string.without_network_click_again));
        }
    }

    @Override
    public void bindDataToView(View view) {
        presenter10 = new MyGamesPresenter();
        presenter10.setInstalledGameView(this);
        EventBus.getDefault().register(this);
        initAdapter();
        onEmptyClick();
    }

    @Subscribe
    public void onEventUpdate(LocalGameChangeEventMessage eventMessage) {
        onEmptyClick();
    }

    private void initAdapter() {
        adapter = new GameListAdapter(getActivity(), installedGames, presenter10);
        adapter.setPopupType(1);
        mListView.setAdapter(adapter);
        // Popup confirmations from the adapter come back to this fragment through onConfirm.
        adapter.setListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.game_install_layout;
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
            UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfirm() {
        DownloadGame2.loadActiveDownloads();
    }

    @Override
    public void requestDownloadGameHistorySuccess(GetMyFavGamesResponse response) {
        // Replies after detachment are ignored, since the views and getActivity below need an
        // attached fragment.
        if (!isAdded()) {
            return;
        }
        if (response.isSuccess()) {

            this.lastResponse=response;

            // Cleared before the null check, so a successful reply with no result leaves the list
            // empty and shows the empty view.
            installedGames.clear();
            List<GetMyFavGames> gameList=response.getResult();
            if (gameList!=null){

                List<GetMyFavGames.Game3DBean> onlineGames=new ArrayList<>();
                for (int i=0;i<gameList.size();i++){
                    onlineGames.add(gameList.get(i).getGame3D());
                }

                List<GetMyFavGames> needToDownLoadGames= presenter10.fillRecommendations(onlineGames);

                installedGames.clear();
                installedGames.addAll(needToDownLoadGames);

                adapter.notifyDataSetChanged();
            }

            // markNewGames returns the count of games needing an update. The cast assumes the host
            // is MainActivity.
            int needUpdateNum = presenter10.markNewGames(installedGames);
            ((MainActivity) getActivity()).setNeedUpdateNum(needUpdateNum);

        } else {
            ToastUtils.getInstance().showShort(response.getMessage());
        }

        // Decided after both branches, so a rejected reply keeps any list from an earlier success
        // on screen.
        if (installedGames != null && installedGames.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure() {
        // A request failure falls back to the empty view, whatever the list still holds.
        mEmptyView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    public void onConfirm2() {
        onEmptyClick();
    }

}
