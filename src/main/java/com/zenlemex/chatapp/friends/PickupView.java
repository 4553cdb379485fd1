package com.zenlemex.chatapp.friends;

import androidx.lifecycle.LifecycleOwner;

import com.zenlemex.chatapp.friends.model.PickupResult;

import java.util.List;

/**
 * The screen that receives the outcome of a say-hi (pickup) through FriendsHelper.onGreet.
 */
public interface PickupView<T> {
    void onPickupSuccess(String[] ids, List<PickupResult.MessageBean> messages, int ossClearState);

    void showInsufficientBalanceDialog(String url);

    void showUploadAvatarDialog();

    void onPickupMessage(int code, String message);

    void onRewardReceived(String id);

    LifecycleOwner getLifecycleOwner();

    void onItemReady(T t);
}
