/*
 * Hosts a one-on-one call screen. It reads the other side's uid, the mode and the video flag from
 * the intent, puts the fragment for that mode into one container, and swaps in the running-call
 * fragment when a matching "onAcceptCall" socket message arrives. The other side's profile is
 * fetched once and pushed into whichever fragment is current. It is also kept, so a running-call
 * fragment created later gets the name and avatar, or nulls if the profile has not arrived yet.
 * The headset receiver and the socket subscription are both set up in initView and released in
 * onDestroy.
 */
package com.calridex.audiochat.onevone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.event.CloseDialogEvent;
import com.calridex.audiochat.onevone.fragment.CallUpFragment;
import com.calridex.audiochat.onevone.fragment.CallingFragment;
import com.calridex.audiochat.onevone.fragment.IncomingCallFragment;
import com.calridex.audiochat.onevone.fragment.VideoCallRunningFragment;
import com.calridex.audiochat.onevone.models.CallUserInfo;
import com.calridex.audiochat.onevone.models.OnAcceptCallResult;
import com.calridex.audiochat.onevone.observer.ApiErrorObserver;
import com.calridex.audiochat.onevone.repository.OvoRepository;
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel;
import com.gj.basemodule.base.BaseMFragmentActivity;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.message.Message;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageHandler;

/**
 * The call screen. Mode 2: dialing (CallUpFragment); mode 3: the incoming call
 * (IncomingCallFragment); once the call is accepted, or in mode 1 (a running call resumed), the
 * running call (CallingFragment, or VideoCallRunningFragment for video). The headset state goes to
 * the view model's remote-video status, which the audio call reads as "headset plugged".
 */
public class ChatCallActivity extends BaseMFragmentActivity {
    public static final int MODE_RESUME = 1;
    public static final int MODE_OUTGOING = 2;
    public static final int MODE_INCOMING = 3;
    /**
     * These keys are private; a subclass that reads other keys does so by overriding readExtras.
     */
    private static final String EXTRA_UID = "uid";
    private static final String EXTRA_MODE = "mode";
    private static final String EXTRA_VIDEO = "isVideo";
    private static final String EXTRA_LOG_ID = "logId";
    private static final String EXTRA_DURATION = "duration";

    /**
     * Protected so a subclass's readExtras can fill them.
     */
    protected String uid;
    protected int mode;
    protected boolean isVideo;
    private CallUserInfo userInfo;
    private BroadcastReceiver headsetReceiver;

    public static void startCall(Context context, String uid, int mode, boolean isVideo) {
        context.startActivity(intent(context, uid, mode, isVideo));
    }

    /** The running call logId with the other side uid, already duration seconds long. */
    public static void resumeCall(Context context, String uid, int mode, int logId, long duration, boolean isOutgoing, boolean isVideo) {
        Intent intent = intent(context, uid, mode, isVideo);
        intent.putExtra(EXTRA_LOG_ID, logId);
        intent.putExtra(EXTRA_DURATION, duration);
        context.startActivity(intent);
    }

    private static Intent intent(Context context, String uid, int mode, boolean isVideo) {
        Intent intent = new Intent(context, ChatCallActivity.class);
        // Needed because the caller's context may not be an activity, and starting an activity
        // from one requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_UID, uid);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_VIDEO, isVideo);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_call;
    }

    protected void readExtras(Intent intent) {
        uid = intent.getStringExtra(EXTRA_UID);
        // A missing mode means dialing.
        mode = intent.getIntExtra(EXTRA_MODE, MODE_OUTGOING);
        isVideo = intent.getBooleanExtra(EXTRA_VIDEO, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Runs first because everything below reads uid, mode and isVideo; overriding it changes
        // only where they come from.
        readExtras(getIntent());
        EventBus.getDefault().post(new CloseDialogEvent());
        watchHeadset();
        MessageBus.getInstance().subscribe(new MessageHandler<OnAcceptCallResult>(OnAcceptCallResult.class) {
            @Override
            public void onReceive(Message message, OnAcceptCallResult result) {
                // uid is the other side, so it matches fromUid on the callee's screen and toUid on
                // the caller's. For example, a call from A to B passes on B's screen (uid A equals
                // fromUid) and on A's screen (uid B equals toUid); any errno other than "0", or a
                // call between other users, is ignored.
                if ("0".equals(result.errno) && result.data != null
                        && (uid.equals(result.data.fromUid) || uid.equals(result.data.toUid))) {
                    // A newly accepted call starts at 0 elapsed seconds.
                    showRunningCall(result.data.roomId, 0);
                }
            }
        }, "onAcceptCall", this);
        // Any mode other than 1 and 3 dials.
        if (mode == MODE_RESUME) {
            // The resumed call's logId goes where an accepted call passes its roomId; both extras
            // default to 0 when absent.
            showRunningCall(getIntent().getIntExtra(EXTRA_LOG_ID, 0), getIntent().getLongExtra(EXTRA_DURATION, 0));
        } else if (mode == MODE_INCOMING) {
            show(IncomingCallFragment.Companion.newInstance(uid, isVideo));
        } else {
            show(CallUpFragment.Companion.newInstance(uid));
        }
        // Started after the first fragment is committed, so onNext finds a fragment in the
        // container.
        loadUserInfo();
    }

    private void showRunningCall(int roomId, long startSeconds) {
        String nickname = userInfo == null ? null : userInfo.nickname;
        String avatar = userInfo == null ? null : userInfo.headPic;
        show(isVideo ? VideoCallRunningFragment.Companion.newInstance(uid, nickname, avatar, roomId, startSeconds, true)
                : CallingFragment.Companion.newInstance(uid, nickname, avatar, roomId, startSeconds, false));
    }

    private void show(Fragment fragment) {
        // commitNow is synchronous, so findFragmentById sees the new fragment at once; allowing
        // state loss keeps a socket message that arrives after the state is saved from throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.call_container, fragment).commitNowAllowingStateLoss();
    }

    private void loadUserInfo() {
        OvoRepository.getInstance().getUserInfo(uid).subscribe(new ApiErrorObserver<CallUserInfo>() {
            @Override
            public void onNext(CallUserInfo info) {
                userInfo = info;
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.call_container);
                // Only these three types are updated; VideoCallRunningFragment keeps what it got
                // at creation. Only the dialing fragment gets nulls turned into empty strings.
                if (fragment instanceof CallUpFragment) {
                    ((CallUpFragment) fragment).showUserInfo(text(info.nickname), text(info.headPic));
                } else if (fragment instanceof IncomingCallFragment) {
                    ((IncomingCallFragment) fragment).showUserInfo(info.nickname, info.headPic);
                } else if (fragment instanceof CallingFragment) {
                    ((CallingFragment) fragment).showUserInfo(info.nickname, info.headPic);
                }
            }
        });
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private void watchHeadset() {
        VideoCallViewModel viewModel = new ViewModelProvider(this).get(VideoCallViewModel.class);
        // Seeds the status with the current headset state before any plug broadcast arrives.
        viewModel.setRemoteVideoStatus(((AudioManager) getSystemService(AUDIO_SERVICE)).isWiredHeadsetOn());
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The standard "state" extra is 1 when plugged and 0 when unplugged; a missing
                // extra counts as unplugged.
                viewModel.setRemoteVideoStatus(intent.getIntExtra("state", 0) == 1);
            }
        };
        registerReceiver(headsetReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
    }

    @Override
    protected void onDestroy() {
        MessageBus.getInstance().unregister(this);
        // Pairs with the registration in watchHeadset, which initView always runs.
        unregisterReceiver(headsetReceiver);
        super.onDestroy();
    }
}
