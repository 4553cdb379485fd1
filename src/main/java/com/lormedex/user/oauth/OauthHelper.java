/*
 * Wraps Umeng's callback-based getPlatformInfo in an RxJava Observable for QQ, WeChat and Weibo.
 * When subscribed, each authorize call starts the sign-in and turns the returned profile map into
 * an OauthResult. The Activity is held so that handleActivityResult can forward results to
 * UMShareAPI. After release clears it, handleActivityResult does nothing.
 */
package com.lormedex.user.oauth;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import io.reactivex.Observable;

/**
 * Signs the user in on QQ, WeChat or Weibo through Umeng's social SDK and emits the identity there.
 */
public class OauthHelper {
    private Activity activity;

    public OauthHelper(Activity activity) {
        this.activity = activity;
    }

    public Observable<OauthResult> qqAuthorize() {
        return authorize(SHARE_MEDIA.QQ);
    }

    public Observable<OauthResult> wechatAuthorize() {
        return authorize(SHARE_MEDIA.WEIXIN);
    }

    public Observable<OauthResult> weiboAuthorize() {
        return authorize(SHARE_MEDIA.SINA);
    }

    private Observable<OauthResult> authorize(SHARE_MEDIA platform) {
        // Observable.create runs this lambda once per subscription, so each subscriber starts its
        // own sign-in.
        return Observable.create(emitter -> UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                OauthResult result = new OauthResult();
                result.openid = data.get("uid");
                result.accessToken = data.get("accessToken");
                result.nickname = data.get("name");
                result.avatar = data.get("iconurl");
                // The gender maps to an int: the value "女" gives 2, and anything else, including a
                // missing key, gives 1.
                result.sex = "女".equals(data.get("gender")) ? 2 : 1;
                emitter.onNext(result);
                emitter.onComplete();
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                // tryOnError does not throw when the subscriber has already gone away.
                emitter.tryOnError(t);
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                // A cancel completes without emitting, so subscribers see an empty stream rather
                // than an error.
                emitter.onComplete();
            }
        }));
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity != null) {
            UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        }
    }

    public void release() {
        activity = null;
    }
}
