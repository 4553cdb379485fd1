/*
 * Feeds a pager one ImagePagerFragment for each url in the given list, and only the page on screen
 * is resumed.
 */
package com.lormedex.calridex.imagebrowser;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One ImagePagerFragment per picture url, for an image browser's pager.
 */
public class ImageBrowserAdapter extends FragmentStatePagerAdapter {
    /**
     * The list is kept by reference: the page count follows it, and a change to it needs
     * notifyDataSetChanged.
     */
    private final List<String> urls;

    public ImageBrowserAdapter(Activity activity, List<String> urls, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.urls = urls;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call makes a new fragment; FragmentStatePagerAdapter saves the state of pages that
        // leave the window and destroys them.
        return ImagePagerFragment.newInstance(urls.get(position));
    }

    @Override
    public int getCount() {
        return urls.size();
    }
}
