/*
 * Lists downloaded games from DownloadGame and marks those whose installed version is older than
 * the downloaded one. Each onResume calls onConfirm2, which empties the list at once, then loads
 * downloads and installed packages on a new thread and hands the result back through uiHandler.
 * The handler's message then refreshes the adapter and shows either the card holding the list or
 * the empty view.
 */
package com.norvatia.gamemarket.view.fragment;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.download2.DownloadGame2;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.model.entity.DownloadGame;
import com.norvatia.gamemarket.utils.NetworkUtils;
import com.norvatia.gamemarket.utils.PackageUtils;
import com.norvatia.gamemarket.view.adapter.DownloadGameAdapter;
import com.norvatia.gamemarket.view.view.CommonEmptyView;

import java.util.ArrayList;
import java.util.List;

public class DownloadGameFragment extends BaseFragment {

	@BindView(R.id.download_game_list)
	ListView mListView;
	@BindView(R.id.card_view)
	CardView mCardView;
	@BindView(R.id.empty_view)
	CommonEmptyView mEmptyView;

	private List<DownloadGame> downloadGames = new ArrayList<>();
	private DownloadGameAdapter adapter;
	/**
	 * Bound to the looper of the thread that constructs the fragment. The worker thread only posts
	 * work here, so list, adapter and visibility changes happen on that looper.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			// The card and the empty view are mutually exclusive, chosen by whether any download
			// is listed.
			if (downloadGames.size() > 0) {
				mCardView.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
			} else {
				mCardView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);

			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.game_download_layout;
	}

	@Override
	public void bindDataToView(View view) {
		initAdapter();
        // The empty message is chosen once, at bind time, by connectivity.
        if (NetworkUtils.isNetworkAvailable()) {
            mEmptyView.setEmptyContent(mEmptyView.getResources().getString(R.string.my_game_download_without));
        } else {
            mEmptyView.setEmptyContent(mEmptyView.getResources().getString(R.string.without_network_click_again));
        }
	}

	/**
	 * Clears the list on the calling thread, then loads on a new thread and refills it through
	 * uiHandler when done.
	 */
	public void onConfirm2() {
		if (downloadGames != null) {
			downloadGames.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		if (uiHandler != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					DownloadGame2.loadActiveDownloads();
					List<DownloadGame> downloadGameList = DownloadGame.getDownloadGameList();
					// The published result is this snapshot, not the list returned by
					// getDownloadGameList.
					final List<DownloadGame> loaded = new ArrayList<>(downloadGameList);

					List<PackageInfo> packageInfoList = PackageUtils.getInstalledPackages2();

					// mark games whose installed version is older than the downloaded one
					for (int i = 0; i < loaded.size(); i++) {
						for (PackageInfo packageInfo : packageInfoList) {
							if (packageInfo.packageName.equalsIgnoreCase(loaded.get(i).getAppPkg())) {
								if (packageInfo.versionCode < loaded.get(i).getAppVerCode()) {
									loaded.get(i).setNeedUpdate(true);
								}
							}
						}
					}
					// The list is replaced on the handler's thread, and the empty message queued
					// after it then runs handleMessage to redraw.
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							downloadGames.clear();
							downloadGames.addAll(loaded);
							uiHandler.sendEmptyMessage(0);
						}
					});
				}

			}).start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		onConfirm2();
	}

	private void initAdapter() {
		adapter = new DownloadGameAdapter(getActivity(), downloadGames, 2);
		mListView.setAdapter(adapter);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
}
