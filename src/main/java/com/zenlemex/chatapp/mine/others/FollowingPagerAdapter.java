/*
 * Builds every tab fragment at once in the constructor, one per HomeTabEntity and in the same
 * order, so a position indexes both tabs and fragments. getFragment and getFragmentForPage return
 * the same instance, which lets the host reach the fragment on screen.
 */
package com.zenlemex.chatapp.mine.others;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gj.basemodule.model.HomeTabEntity;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The following screen's tabs, one FollowingFragment per tab.
 */
public class FollowingPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private final Activity activity;
    private final List<HomeTabEntity> tabs;
    private final List<FollowingFragment> fragments = new ArrayList<>();

    public FollowingPagerAdapter(Activity activity, boolean isOwner, String userId, FragmentManager fragmentManager,
                                 ArrayList<HomeTabEntity> tabs) {
        super(fragmentManager);
        this.activity = activity;
        this.tabs = tabs;
        for (HomeTabEntity tab : tabs) {
            // The tab's id becomes the fragment's type argument.
            fragments.add(FollowingFragment.newInstance(isOwner, userId, tab.id));
        }
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled TextView is reused; any other view is replaced by a new TextView, so every
        // tab view is a TextView.
        TextView tab = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        tab.setGravity(Gravity.CENTER);
        tab.setText(tabs.get(position).title);
        return tab;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return fragments.get(position);
    }
}
