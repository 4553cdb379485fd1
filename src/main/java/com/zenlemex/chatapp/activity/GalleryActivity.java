/*
 * Hosts an OthersGalleryFragment in a container under a title built from the nickname passed to
 * start, with a back button that finishes the activity. initViews adds the fragment and finds the
 * title view, which initData needs before it sets the title.
 */
package com.zenlemex.chatapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormedex.calridex.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.FragmentUtils;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.otheruser.fragment.OthersGalleryFragment;

import java.util.ArrayList;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * 相册页面
 */
public class GalleryActivity extends BaseMFragmentActivity {

    private OthersGalleryFragment galleryFragment;
    private TextView titleText;
    public static final String KEY_ALBUMS = "GALLERY_ACTIVITY_KEY";
    public static final String KEY_NICKNAME = "GALLERY_ACTIVITY_NICKNAME";

    /**
     * Puts the album list and the nickname into the intent; this activity itself reads only the
     * nickname.
     */
    public static void start(Context context, ArrayList<AlbumBean> list, String nickName) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putParcelableArrayListExtra(KEY_ALBUMS, list);
        intent.putExtra(KEY_NICKNAME, nickName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return com.mosheng.jiaoyouba.R.layout.activity_gallery;
    }

    @Override
    protected void setListeners() {
        mActivity.findViewById(com.calridex.videolive.R.id.rlBack).setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            String str = getIntent().getStringExtra(KEY_NICKNAME);
            // Formats the gallery title with the nickname; the plain gallery title is used only
            // when there is no intent.
            titleText.setText(AppContextProvider.getString(com.mosheng.jiaoyouba.R.string.gallery_title, new Object[]{str}));
        } else {
            titleText.setText(AppContextProvider.getString(R.string.gallery));
        }
    }

    @Override
    public void initViews() {
        galleryFragment = (OthersGalleryFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // Reuses a fragment already in the container, for example after recreation, so a second
        // copy is not added.
        if (galleryFragment == null) {
            galleryFragment = new OthersGalleryFragment();
            FragmentUtils.addFragment(getSupportFragmentManager(), galleryFragment, R.id.fl_container);
        }
        titleText = mActivity.findViewById(com.sobot.chat.R.id.tvTitle);
    }


}
