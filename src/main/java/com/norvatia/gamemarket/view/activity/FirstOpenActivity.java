/*
 * First-launch screen with a swipeable pager of two intro fragments, a row of page dots, and a
 * separate container holding an Experience3DFragment. initPresenter builds the fragments and dots,
 * attaches or reuses the 3D fragment, and wires page changes to update the dots and the requested
 * orientation. showExperience3D and showFirstPage switch which container is visible and force
 * landscape or portrait to match. A RESULT_OK from Experience3DActivity finishes this activity.
 */
package com.norvatia.gamemarket.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.base.BaseActivity;
import com.norvatia.gamemarket.utils.PreferenceUtils;
import com.norvatia.gamemarket.view.fragment.Experience3DFragment;
import com.norvatia.gamemarket.view.fragment.FirstOpenFirstFragment;
import com.norvatia.gamemarket.view.fragment.FirstOpenSecondFragment;
import com.norvatia.gamemarket.view.view.CustomFragmentStatePagerAdapter;
import com.norvatia.gamemarket.view.view.KdxViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次打开页面
 */
public class FirstOpenActivity extends BaseActivity {


    @BindView(R.id.view_pager)
    KdxViewPager mViewPager;
    @BindView(R.id.dot_layout)
    LinearLayout mDotLayout;
    @BindView(R.id.rl_first)
    RelativeLayout mRlFirst;
    @BindView(R.id.experience_3d_fragment_rl)
    RelativeLayout mRl3DFragment;
    private FirstOpenFirstFragment firstFragment;
    private FirstOpenSecondFragment secondFragment;

    private List<Fragment> fragments = new ArrayList<>();

    private List<ImageView> dotViews = new ArrayList<>();
    Experience3DFragment experience3DFragment;
    /**
     * Both are created when the activity object is constructed. This single transaction is
     * committed once in initPresenter and cannot be committed a second time.
     */
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Stores the "gif_" flag as true each time this screen is created, before the base
        // onCreate runs.
        PreferenceUtils.putBoolean(this, "gif_", true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_first_open;
    }


    @Override
    public void initPresenter() {
        firstFragment = new FirstOpenFirstFragment();
        secondFragment = new FirstOpenSecondFragment();
        experience3DFragment = new Experience3DFragment();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        // One dot is created per pager fragment. The 3D fragment is not in this list, so there are
        // two dots.
        addDots(fragments.size());
        // A fragment already held in the container, such as after recreation, is reused rather
        // than added again, so the new instance built above is dropped.
        Fragment restored3D = fragmentManager.findFragmentById(R.id.experience_3d_fragment_rl);
        if (restored3D instanceof Experience3DFragment) {
            experience3DFragment = (Experience3DFragment) restored3D;
        } else {
            fragmentTransaction.add(R.id.experience_3d_fragment_rl, experience3DFragment);
        }
        fragmentTransaction.commit();
        // Only the two intro fragments go to the pager; the 3D fragment lives in its own container
        // outside it.
        mViewPager.setAdapter(new CustomFragmentStatePagerAdapter(getSupportFragmentManager(), fragments));
        mViewPager.setSwipingDisabled(false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot in step with the selected page before the orientation
                // is chosen.
                updateDots(position);
                if (position == 0) {//首先显示第一页，此时竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {//其他页面跟随传感器方向
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setCurrentItem(0);
        // Highlights the first dot directly rather than relying on a page-selected callback for
        // the initial page.
        updateDots(0);


    }

    public void showExperience3D() {
        // Hides the pager area and shows the 3D container; showFirstPage does the reverse.
        mRlFirst.setVisibility(View.GONE);
        mRl3DFragment.setVisibility(View.VISIBLE);

        int orientation = getResources().getConfiguration().orientation;
        // Landscape is forced only when currently portrait and stays fixed, not sensor-driven.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void showFirstPage() {
        mRlFirst.setVisibility(View.VISIBLE);
        mRl3DFragment.setVisibility(View.GONE);

        int orientation = getResources().getConfiguration().orientation;
        // This switches back to portrait only when needed.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void addDots(int length) {
        for (int i = 0; i < length; i++) {
            ImageView dot = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins in layout parameters are pixels, 8 on each side, so neighbouring dots sit 16
            // pixels apart.
            layoutParams.leftMargin = 8;
            layoutParams.rightMargin = 8;
            dot.setImageResource(R.drawable.shape_first_open_point_grey);
            mDotLayout.addView(dot, layoutParams);
            dotViews.add(dot);
        }

    }

    private void updateDots(int index) {
        // Returns early while no dots exist yet.
        if (dotViews == null || dotViews.size() <= 0) {
            return;
        }
        // Only the dot at index turns white and all others grey. With two dots and index 1, dot 0
        // is grey and dot 1 is white; an index outside the range leaves every dot grey.
        for (int i = 0; i < dotViews.size(); i++) {
            if (i == index) {
                dotViews.get(i).setImageResource(R.drawable.shape_first_open_point_white);
            } else {
                dotViews.get(i).setImageResource(R.drawable.shape_first_open_point_grey);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Experience3DActivity returns RESULT_OK only from its go control, which also opens
        // GuidePageActivity, so this screen closes. A cancel leaves it open.
        if (requestCode == Experience3DActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }
}
