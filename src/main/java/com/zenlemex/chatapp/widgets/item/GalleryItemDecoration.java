package com.zenlemex.chatapp.widgets.item;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * A 5dp gap after each image of a horizontal strip but the last.
 */
public class GalleryItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.right = AppContextProvider.dp2px(5);
        }
    }
}
