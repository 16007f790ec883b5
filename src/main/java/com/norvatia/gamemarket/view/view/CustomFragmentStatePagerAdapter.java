/*
 * Pages a ViewPager through a caller-supplied list of already-built fragments, returning those
 * same instances rather than creating new ones. destroyItem has an empty body, so the base class's
 * removal and state saving for pages leaving the range is skipped, and created fragments stay
 * attached.
 */
package com.norvatia.gamemarket.view.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class CustomFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference; getCount and getItem follow this list as it is at each call.
     */
    private List<Fragment> fragments;

    public CustomFragmentStatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // position must be within 0 to size - 1.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //不销毁页面，保留已创建的Fragment
    }
}
