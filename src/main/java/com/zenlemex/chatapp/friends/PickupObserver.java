package com.zenlemex.chatapp.friends;

import android.text.TextUtils;

import com.gj.basemodule.rx.BaseObserver;
import com.zenlemex.chatapp.chat.PickupResultDispatcher;
import com.zenlemex.chatapp.chat.PickupResultEvent;
import com.zenlemex.chatapp.friends.model.PickupResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.network.entity.HttpResult;
import tv.zenlemex.core.network.exception.ApiException;

/**
 * Turns the answer of a say-hi (FriendRepository.pickUp) into the outcomes the pickup views show:
 * success (and a red envelope when one came with it), no balance (50203, with the recharge page),
 * no avatar (50205) or the server's message; also the outcome that ChatHttpHelper.pickUp dispatches.
 */
abstract class PickupObserver extends BaseObserver<HttpResult<PickupResult>> implements PickupResultDispatcher.Listener {
    static final int CODE_NO_BALANCE = 50203;
    static final int CODE_NO_AVATAR = 50205;

    final String[] ids;

    PickupObserver(String[] ids) {
        this.ids = ids;
    }

    @Override
    public void onNext(HttpResult<PickupResult> result) {
        List<PickupResult.MessageBean> messages = result.data == null || result.data.getMsgList() == null
                ? new ArrayList<>() : result.data.getMsgList();
        onSuccess(messages, result.code);
        if (result.data != null && !TextUtils.isEmpty(result.data.getRedPackedId())) {
            onReward(result.data.getRedPackedId());
        }
    }

    /** ChatHttpHelper has already handled the error's common codes. */
    @Override
    public void onPickupResult(PickupResultEvent event) {
        if (event.exception != null) {
            onApiFailed(event.exception);
        } else {
            onNext(event.response);
        }
    }

    @Override
    protected boolean onApiFailed(ApiException e) {
        if (e.getCode() == CODE_NO_BALANCE) {
            onNoBalance(e.getData() instanceof JSONObject ? ((JSONObject) e.getData()).optString("rechargeUrl") : "");
        } else if (e.getCode() == CODE_NO_AVATAR) {
            onNoAvatar();
        } else {
            onFailed(e.getCode(), e.getMessage());
        }
        return false;
    }

    abstract void onSuccess(List<PickupResult.MessageBean> messages, int code);

    abstract void onNoBalance(String rechargeUrl);

    abstract void onNoAvatar();

    abstract void onFailed(int code, String message);

    abstract void onReward(String id);
}
