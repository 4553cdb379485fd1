/*
 * Opens a private IM conversation with one user. start packs the uid, nickname, avatar and
 * gift-panel flag into the intent. onCreate stores the nickname and avatar in the local user
 * table, then fetches the conversation from the IM client before adding the fragment. If the fetch
 * fails, a new private conversation is built from the uid and nickname instead, so the fragment is
 * shown either way. Back presses and camera results go to the fragment once it exists.
 */
package com.gj.rong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.BaseApp;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.select_photo.PhotoSelector;
import com.gj.rong.R;
import com.gj.rong.bean.RongModel;
import com.gj.rong.fragment.RongConversationFragment;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * The private conversation with one user, from the IM store, in a RongConversationFragment.
 */
public class RongConversationActivity extends FragmentActivity {
    private static final String EXTRA_UID = "uid";
    private static final String EXTRA_NICKNAME = "nickname";
    private static final String EXTRA_AVATAR = "avatar";

    private RongConversationFragment fragment;

    public static void start(Context context, String uid, String nickname, String avatar, boolean showGiftPanel) {
        Intent intent = new Intent(context, RongConversationActivity.class)
                .putExtra(EXTRA_UID, uid)
                .putExtra(EXTRA_NICKNAME, nickname)
                .putExtra(EXTRA_AVATAR, avatar)
                .putExtra(RongConversationFragment.EXTRA_IS_SHOW_GIFT_PANEL, showGiftPanel);
        // Android requires a new task when an activity is started from a context that is not an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_conversation);
        // After recreation the fragment manager restores the fragment itself, so the lookup finds
        // it and the setup below is skipped, which avoids adding a second one.
        fragment = (RongConversationFragment) getSupportFragmentManager().findFragmentById(R.id.chat_conversation_container);
        if (fragment != null) {
            return;
        }
        String uid = getIntent().getStringExtra(EXTRA_UID);
        // An unknown uid gets a new record; either way the nickname and avatar from the intent
        // overwrite the stored ones before insert writes the record back.
        IMUserInfo userInfo = BaseApp.getDatabase().imUserInfoDao().findByUid(uid);
        if (userInfo == null) {
            userInfo = new IMUserInfo();
            userInfo.uid = uid;
        }
        userInfo.nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
        userInfo.headPic = getIntent().getStringExtra(EXTRA_AVATAR);
        BaseApp.getDatabase().imUserInfoDao().insert(userInfo);
        // An effectively final copy, so the anonymous callback can capture it.
        IMUserInfo user = userInfo;
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.PRIVATE, uid,
                new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        show(new RongModel(conversation, user));
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        show(new RongModel(Conversation.obtain(Conversation.ConversationType.PRIVATE, uid, user.nickname), user));
                    }
                });
    }

    private void show(RongModel model) {
        // The conversation arrives through a callback, so the activity may be finishing or
        // destroyed by then; the fragment is not added in that case.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        fragment = RongConversationFragment.newInstance(model);
        getSupportFragmentManager().beginTransaction().add(R.id.chat_conversation_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Before the fragment exists, back goes straight to the activity; after that, the fragment
        // decides: true lets the activity go back, false keeps it.
        if (fragment == null || fragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /** The camera is started by the activity, so its picture is handed to the fragment here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only camera results are forwarded, and only once the fragment exists.
        if (requestCode == PhotoSelector.REQUEST_CAMERA && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
