/*
 * Hosts three pages (installed, history and collected games) in a ViewPager linked to a TabLayout,
 * built when the view is bound. bindDataToView also starts a background thread that calls
 * DownloadGame2.loadActiveDownloads. Each time the fragment becomes visible it sets the activity's
 * title and asks the history page to reload through onConfirm2. The hosting activity must be a
 * MainActivity, or the cast fails.
 */
package com.norvatia.gamemarket.view.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.BindView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.download2.DownloadGame2;
import com.norvatia.gamemarket.base.BaseFragment;
import com.norvatia.gamemarket.view.activity.MainActivity;
import com.norvatia.gamemarket.view.view.CustomFragmentStatePagerAdapter;
import com.norvatia.gamemarket.view.view.KdxViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的游戏 fragment
 * 
 */
public class MyGameFragment extends BaseFragment {
	@BindView(R.id.id_viewPager)
	KdxViewPager mViewPager;
	@BindView(R.id.tab_layout)
	TabLayout mTabLayout;

	private MainActivity mActivity;
	private InstalledGameFragment mInstalledFragment;
	private HistoryGameFragment mHistoryFragment;
	private CollectGameFragment mCollectFragment;
	private int mCurrentTab;
	/**
	 * Tab indexes; they match the order in which setupTabs adds the pages to mFragments.
	 */
	public static final int TAB_INSTALLED = 0;
	public static final int TAB_HISTORY = 1;
	public static final int TAB_COLLECT = 2;

	private List<Fragment> mFragments = new ArrayList<>();

	@Override
	public void bindDataToView(View view) {
		mActivity = (MainActivity) getActivity();
		mInstalledFragment = new InstalledGameFragment();
		mHistoryFragment = new HistoryGameFragment();
		mCollectFragment = new CollectGameFragment();
		setupTabs();
		new Thread(new Runnable() {
			@Override
			public void run() {
				DownloadGame2.loadActiveDownloads();
			}
		}).start();
	}

	private void setupTabs() {
		// Cleared first so that a repeated setup does not add the pages twice.
		mFragments.clear();
		mFragments.add(mInstalledFragment);
		mFragments.add(mHistoryFragment);
		mFragments.add(mCollectFragment);

		CustomFragmentStatePagerAdapter adapter = new CustomFragmentStatePagerAdapter(getActivity()
				.getSupportFragmentManager(), mFragments);

		mViewPager.setAdapter(adapter);
		mViewPager.setSwipingDisabled(false);
		mCurrentTab = TAB_INSTALLED;
		mViewPager.setCurrentItem(mCurrentTab);
		mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// tab
		mTabLayout.addTab(mTabLayout.newTab(), true);
		mTabLayout.addTab(mTabLayout.newTab());
		mTabLayout.addTab(mTabLayout.newTab());
		// The tab texts are set after setupWithViewPager because that call rebuilds the tabs from
		// the adapter's pages; getTabAt(0..2) relies on mFragments holding exactly three pages.
		mTabLayout.setupWithViewPager(mViewPager);
		mTabLayout.getTabAt(0).setText("已装");
		mTabLayout.getTabAt(1).setText("历史");
		mTabLayout.getTabAt(2).setText("收藏");
		mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
			}
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
	}

	@Override
	protected void onUserVisibleChanged(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			mActivity.getSearchView().setTitleText("我的游戏");
			if (mHistoryFragment != null) {
				mHistoryFragment.onConfirm2();
			}
		}
	}

	/**
	 * Lets outside code ask the installed-games page to run its onConfirm2; mInstalledFragment
	 * stays null until bindDataToView has run.
	 */
	public void onConfirm2() {
		mInstalledFragment.onConfirm2();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_my_game;
	}

}
