/*
 * Shows another user's photo albums in a four-column grid and opens a full-screen image browser at
 * the tapped photo. The album list comes from the hosting activity's intent in initData and goes
 * through setAlbums. setAlbums also switches the empty-state view on and off.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.ui.widget.recyclerview.GridItemDecoration;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.otheruser.itembinder.OthersAlbumItemBinder;
import com.mosheng.jiaoyouba.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.AppContextProvider;

public class OthersGalleryFragment extends OtherUserBaseFragment {
    RecyclerView recyclerView;
    RelativeLayout emptyContainer;
    private MultiTypeAdapter adapter;

    /**
     * A null list is treated as empty. If the views or adapter do not exist yet, those steps are
     * skipped and the list is not kept.
     */
    public void setAlbums(List<AlbumBean> albums) {
        if (albums == null) {
            albums = new ArrayList<>();
        }

        if (emptyContainer != null) {
            if (albums.isEmpty()) {
                emptyContainer.setVisibility(View.VISIBLE);
            } else {
                emptyContainer.setVisibility(View.GONE);
            }
        }

        if (this.adapter != null) {
            this.adapter.setItems(albums);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void bindViews() {
    }

    @Override
    protected void initMembers() {
        // The view lookups happen here rather than in bindViews, so they must come before the
        // adapter is attached.
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyContainer = rootView.findViewById(R.id.rlEmptyContainer);
        adapter = new MultiTypeAdapter();
        adapter.register(AlbumBean.class, new OthersAlbumItemBinder(activity, this::onItemClick));
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activity, 4);
        RecyclerView.ItemDecoration decoration = new GridItemDecoration(4, AppContextProvider.dpToPx(3), true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Opens the browser at the tapped item's adapter index. The null return stands in for Kotlin's
     * Unit.
     */
    private Unit onItemClick(Integer index) {
        openImageBrowser(index);
        return null;
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (activity.getIntent() != null) {
            List<AlbumBean> albums = activity.getIntent().getParcelableArrayListExtra("GALLERY_ACTIVITY_KEY");
            setAlbums(albums);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other_user_album;
    }

    /**
     * Albums with empty URLs are left out of the browser list. For each one skipped before the
     * tapped index, the start position moves back by one. With items [a, "", c] and a tap on index
     * 2, the browser gets [a, c] and starts at 1, which is still c.
     */
    private void openImageBrowser(int index) {
        Intent intent = new Intent(activity, ImageBrowserActivity.class);

        final ArrayList<String> originUrls = new ArrayList<>();

        List<AlbumBean> albums = (List<AlbumBean>) adapter.getItems();
        int showPosition = index;
        for (int i = 0; i < albums.size(); i++) {
            AlbumBean album = albums.get(i);
            String originUrl = album.getUrl();
            if (TextUtils.isEmpty(originUrl)) {
                if (i < index) {
                    showPosition--;
                }
                continue;
            }
            if (originUrl.indexOf("://") == -1) {
                originUrl = "file://" + originUrl;
            }

            originUrls.add(originUrl);
        }

        intent.putExtra("image_url", originUrls);
        intent.putExtra("init_show_position", showPosition);
        intent.putExtra(ImageBrowserActivity.EXTRA_FLAG, false);
        startActivityForResult(intent, 102);
    }

}
