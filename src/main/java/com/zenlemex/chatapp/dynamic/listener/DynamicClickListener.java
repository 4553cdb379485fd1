/*
 * Lists the callbacks an item view fires for each tap. Six of the nine receive the whole
 * `DynamicBean`. The user-level ones (`onUserClick`, `onPickupClick`, `onFollowClick`) receive
 * only a uid and, where needed, an id or flag.
 */
package com.zenlemex.chatapp.dynamic.listener;

import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean;
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView;

/**
 * The taps on a moment's item view.
 */
public interface DynamicClickListener {
    void onUserClick(String uid);

    void onContentClick(DynamicBean dynamic);

    void onLikeClick(DynamicBean dynamic);

    void onCommentClick(DynamicBean dynamic);

    void onPickupClick(String uid, long dynamicId);

    void onVideoClick(DynamicBean dynamic, DynamicItemView view);

    void onImageClick(DynamicBean dynamic, DynamicImageBean image);

    void onDeleteClick(DynamicBean dynamic);

    void onFollowClick(String uid, boolean follow);
}
