/*
 * Receives the parsed animation of a row's voice-intro button. On success it hides the idle icon,
 * found through the animation view's parent, and plays the animation in its place. A parse error
 * leaves the row unchanged.
 */
package com.zenlemex.chatapp.friends.viewbinder;

import android.view.View;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zenlemex.chatapp.ResourceIds;

/**
 * Shows and starts the playing animation of the row whose voice intro plays, in place of its
 * idle icon.
 */
public class AudioParseCallback implements SVGAParser.ParseCompletion {
    private final SVGAImageView view;
    private final FriendsListAdapter adapter;

    public AudioParseCallback(SVGAImageView view, FriendsListAdapter adapter) {
        this.view = view;
        this.adapter = adapter;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        // Assumes the idle icon and the animation view share the same parent.
        View row = (View) view.getParent();
        row.findViewById(ResourceIds.id.ivAudioImg).setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        view.setImageDrawable(new SVGADrawable(videoItem));
        view.startAnimation();
    }

    @Override
    public void onError() {
    }
}
