/*
 * Adds spacing around each RecyclerView item: 14dp left and right, 14dp above the first item and
 * 10dp above every other one.
 */
package com.gj.rong.itembinder;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import tv.zenlemex.core.util.AppContextProvider;

public class QuickItemDecoration extends RecyclerView.ItemDecoration {
    public QuickItemDecoration() {
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);

        outRect.left = AppContextProvider.dpToPx(14);
        outRect.right = AppContextProvider.dpToPx(14);

        // A view with no adapter position, reported as NO_POSITION, gets the 10dp gap.
        if(itemPosition == 0){
            outRect.top = AppContextProvider.dpToPx(14);
        }else{
            outRect.top = AppContextProvider.dpToPx(10);
        }


    }


}
