/*
 * Shows one picture as a full page. newInstance keeps the url in the arguments, and onCreateView
 * builds an ImageView that fits the whole picture, centred on black, and loads the url into it.
 */
package com.lormedex.calridex.imagebrowser;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.gj.basemodule.image.ImageLoader;

/**
 * One page of an image browser: the picture, whole, on black. Saved pictures go to the picture
 * folder DIR_NAME with FILE_SUFFIX.
 */
public class ImagePagerFragment extends Fragment {
    public static final String DIR_NAME = "calridex";
    public static final String FILE_SUFFIX = ".jpg";
    /**
     * The arguments key shared by newInstance and onCreateView.
     */
    private static final String KEY_URL = "url";

    /**
     * The url goes in the arguments rather than a field, so a fragment that the system recreates
     * with the default constructor still knows its picture.
     */
    public static ImagePagerFragment newInstance(String url) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = new ImageView(inflater.getContext());
        // FIT_CENTER scales the whole picture to fit while keeping its ratio, and the black
        // background fills the bands left over.
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setBackgroundColor(Color.BLACK);
        ImageLoader.getInstance().loadImage(inflater.getContext(), view, getArguments().getString(KEY_URL));
        return view;
    }
}
