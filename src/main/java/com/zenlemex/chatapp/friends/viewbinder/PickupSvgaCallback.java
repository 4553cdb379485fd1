/*
 * Animation callback for a list row's say-hi animation; it looks the view up afresh through the
 * row holder at each event.
 */
package com.zenlemex.chatapp.friends.viewbinder;

import android.view.View;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.zenlemex.chatapp.ResourceIds;

/**
 * Plays a row's say-hi animation once, then hides it.
 */
public class PickupSvgaCallback implements SVGACallback {
    private final FriendsListAdapter.DataHolder holder;

    public PickupSvgaCallback(FriendsListAdapter.DataHolder holder) {
        this.holder = holder;
    }

    private SVGAImageView view() {
        return holder.getContainerView().findViewById(ResourceIds.id.ivPickUpSvga);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinished() {
        // Hiding on finish leaves the row as it looked before the animation.
        view().setVisibility(View.GONE);
    }

    @Override
    public void onRepeat() {
        // Stopping on the first repeat limits the animation to a single pass.
        view().stopAnimation();
    }

    @Override
    public void onStep(int frame, double percentage) {
    }
}
