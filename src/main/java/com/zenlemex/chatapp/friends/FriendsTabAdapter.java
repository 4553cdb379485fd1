/*
 * Feeds the friends tab's pager a fixed list of page fragments. For each position it builds a
 * centered text tab titled from the config's business tab at the same index.
 */
package com.zenlemex.chatapp.friends;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.zenlemex.chatapp.friends.fragments.FriendInternalFragment;
import com.zenlemex.login.model.MFConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends tab's pages, one per business tab of the config, titled with the tab's name.
 */
public class FriendsTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private final Activity activity;
    private final List<FriendInternalFragment> fragments;

    public FriendsTabAdapter(Activity activity, FragmentManager fragmentManager, ArrayList<FriendInternalFragment> fragments) {
        super(fragmentManager);
        this.activity = activity;
        // Copies the list, so later changes to the caller's list do not change the page count.
        this.fragments = new ArrayList<>(fragments);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Reuses the recycled tab view only when it is a TextView; otherwise a new one is created.
        TextView tab = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        tab.setGravity(Gravity.CENTER);
        List<MFConfig.BusinessTab> tabs = MFConfig.getInstance().businessTabs;
        // Positions past the config's tab list get an empty title; e.g. three fragments but two
        // tabs leaves the third tab blank.
        tab.setText(position < tabs.size() ? tabs.get(position).name : "");
        return tab;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return fragments.get(position);
    }
}
