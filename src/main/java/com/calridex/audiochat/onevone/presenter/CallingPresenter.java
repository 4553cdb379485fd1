/*
 * Runs an ongoing one-to-one call through the Zego live room and a message bus. The constructor
 * subscribes to bus messages, and showCallState then joins the room, publishes this user's stream,
 * plays remote streams and starts a one-second timer that writes the elapsed time to the view
 * title. Either stop-call message stops the timer, takes the server duration, posts a call-record
 * event and calls showCallLoading, which leaves the room. finishCall toggles the microphone and
 * showBalanceAlert toggles the speaker. onDestroy cancels the timer, drops the bus registration
 * and both Zego callbacks, and leaves the room.
 */
package com.calridex.audiochat.onevone.presenter;

import android.annotation.SuppressLint;

import com.lormedex.calridex.event.CallMessageEvent;
import com.lormedex.social.callback.PublishStateCallback;
import com.lormedex.social.callback.RoomStreamCallback;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.api.CallApi;
import com.calridex.audiochat.onevone.common.CallManager;
import com.calridex.audiochat.onevone.contract.CallContract;
import com.calridex.audiochat.onevone.models.OVOStopCallModel;
import com.calridex.audiochat.onevone.models.OnStopCallResult;
import com.calridex.audiochat.onevone.zego.ZegoManager;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.DateUtils;
import com.logger.core.CrashReporter;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.message.Message;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageHandler;
import tv.zenlemex.core.util.AppContextProvider;

public class CallingPresenter extends OVOBasePresenter implements CallContract.CallControllerView {
    public static final String TAG = "CallingPresenter";

    /**
     * Returns false here, so record text, speaker handling and CallMessageEvent treat the call as
     * audio; it is separate from the isVideo field, which only gates the heartbeat.
     */
    protected boolean isVideoCall() {
        return false;
    }

    private CallContract.CallView view;

    private boolean micOn = true;
    private boolean speakerOn = true;
    private int roomId;
    private String remoteUid;
    private Timer callTimer;
    private long startTimeMillis;
    /**
     * Seconds of call time: starts at 1, is seeded by showCallAccepted, is rewritten on every
     * timer tick and is replaced by the server duration when a stop message arrives.
     */
    private long callDuration = 1;
    private boolean isVideo = false;
    /**
     * Set by setCallBusy; while true the speaker toggle is refused and setCallBusy leaves speaker
     * routing alone.
     */
    private boolean headsetDetected;
    public CallingPresenter(CallContract.CallView view) {
        super(view);
        this.view = view;
        // Subscriptions are made here, before any call setup, so stop messages are handled from
        // the start; onDestroy undoes them with unregister(this).
        registerMessageListeners();
    }

    @Override
    public void showCallError(int code, @Nullable String message) {
        CallApi.reportCallError(code,message);
    }

    @Override
    public void showCallState(int roomId) {
        this.roomId = roomId;
        ZegoManager.getInstance().getLiveRoom().setPlayVolume(100);
        ZegoManager.getInstance().getLiveRoom().enableMic(true);
        // The camera is switched off here; disableCamera is protected, so a subclass can override
        // it.
        disableCamera();

        // The stream id is "s-" + own user id + "-" + room id, e.g. user 42 in room 7 gives
        // "s-42-7"; it is published only after room login succeeds.
        final String streamId = "s-" + UserInfoConfig.getInstance().id + "-" + roomId;

        ZegoManager.getInstance().getLiveRoom().setZegoLivePublisherCallback(new PublishStateCallback() {

            @Override
            public void onPublishStateUpdate(int state, String streamID, HashMap<String, Object> info) {
                // Retry rule: starting from 0, the first three non-zero states raise the count to
                // 1, 2 and 3 with a republish each; once it exceeds 2, every later update shows
                // only the error toast.
                if (publishErrorCount > 2) {
                    // 超过三次停止推流
                    AppContextProvider.showToast(R.string.call_calling_err);
                } else {
                    if (state != 0) {
                        // 失败重推流
                        publishErrorCount++;
                        startPublishing2(streamID);
                    }
                }
            }
        });
        // Login uses the room id as a string; on error code 0 it publishes and plays streams
        // already in the room, and on any other code nothing is published or played here.
        ZegoManager.getInstance().getLiveRoom().loginRoom(roomId + "", null, 1, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {
                if (errorCode == 0) {
                    CrashReporter.log((Object) ("开始推流：" + streamId));
                    startPublishing2(streamId);
                    playRemoteStreams(zegoStreamInfos);
                }
            }
        });

        // 监听Zego直播流的更新
        ZegoManager.getInstance().getLiveRoom().setZegoRoomCallback(new RoomStreamCallback() {
            @Override
            public void onStreamUpdated(int type, @Nullable ZegoStreamInfo[] streamInfo, @Nullable String roomId) {
                // 2001 plays the listed streams and 2002 stops them; both helpers ignore a null
                // array, and other types are only logged.
                if (type == 2001) {
                    playRemoteStreams(streamInfo);
                } else if (type == 2002) {
                    stopRemoteStreams(streamInfo);
                } else {
                    CrashReporter.tag(TAG).log("未知的流，stream type : " + type, new Object[0]);
                }
            }
        });

        // The heartbeat runs only when showCallAccepted reported a video call; showCallLoading
        // stops it.
        if (isVideo) {
            CallManager.getInstance().startHeartbeat();
        }

        // A timer is created only if none exists, so a repeated showCallState does not start a
        // second ticker.
        startCallTimer();
    }

    private void startPublishing2(String streamId) {
        // Applied before every publish, including the retries made from the publisher callback.
        ZegoManager.getInstance().getLiveRoom().enableAECWhenHeadsetDetected(true);
        ZegoManager.getInstance().getLiveRoom().startPublishing(streamId, "", 0);
    }

    protected void disableCamera() {
        ZegoManager.getInstance().getLiveRoom().enableCamera(false);
    }

    private void stopRemoteStreams(@Nullable ZegoStreamInfo[] streamInfos) {
        if (streamInfos == null) {
            return;
        }
        for (ZegoStreamInfo streamInfo : streamInfos) {
            ZegoManager.getInstance().getLiveRoom().stopPlayingStream(streamInfo.streamID);
        }
    }

    private void playRemoteStreams(@Nullable ZegoStreamInfo[] streamInfos) {
        if (streamInfos == null) {
            return;
        }

        for (ZegoStreamInfo streamInfo : streamInfos) {
            String streamId = streamInfo.streamID;
            // Streams without an id are skipped rather than passed to startPlaying.
            if (streamId != null) {
                startPlaying(streamId);
            }
        }
    }

    protected void startPlaying(String streamId) {
        // 开始播放直播流
        ZegoManager.getInstance().getLiveRoom().startPlayingStream(streamId, null);

        // 停用视频播放
        ZegoManager.getInstance().getLiveRoom().activateVideoPlayStream(streamId, false);

        // 激活音频播放
        ZegoManager.getInstance().getLiveRoom().activateAudioPlayStream(streamId, true);
    }

    /**
     * Despite its name, this ends the call's media: it stops publishing, leaves the room, stops
     * the heartbeat and dismisses the view dialog; the Zego callbacks stay set until onDestroy.
     */
    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    @Override
    public void showCallLoading() {
        // Used by both stop-call handlers, which stop the call timer before calling this.
        ZegoManager.getInstance().getLiveRoom().stopPublishing();
        ZegoManager.getInstance().getLiveRoom().logoutRoom();
        CallManager.getInstance().stopHeartbeat();

        view.dismissDialog();
    }


    public void setCallDuration(long callDuration) {
        // Zero is ignored, so the default of 1 or an earlier value survives; e.g. callTime 0
        // leaves callDuration at 1, while callTime 45 makes the timer resume from 45 s.
        if (callDuration != 0) {
            this.callDuration = callDuration;
        }
    }

    /**
     * Records the peer, the video flag and the already elapsed time; it must run before
     * showCallState so the heartbeat check and the timer's start time see these values.
     */
    @Override
    public void showCallAccepted(String uid, boolean isVideo, long callTime) {
        this.remoteUid = uid;
        this.isVideo = isVideo;
        setCallDuration(callTime);
    }

    /**
     * Counts failed publish attempts for the retry rule in the publisher callback; nothing in this
     * class resets it.
     */
    private int publishErrorCount = 0;

    @Override
    public void setCallBusy(boolean headsetDetected) {
        this.headsetDetected = headsetDetected;

        if (!isVideoCall()) {
            if (!headsetDetected) {
                updateSpeakerState();
            }
        }
    }

    /**
     * The icon and the Zego built-in speaker follow speakerOn: true selects the nohandsfree icon
     * with the speaker on, false the handsfree icon with it off.
     */
    private void updateSpeakerState() {
        if (speakerOn) {
            view.setButtonIconRes(R.drawable.btn_chat_nohandsfree_selector);
            ZegoManager.getInstance().getLiveRoom().setBuiltInSpeakerOn(true);
        } else {
            view.setButtonIconRes(R.drawable.btn_chat_handsfree_selector);
            ZegoManager.getInstance().getLiveRoom().setBuiltInSpeakerOn(false);
        }
    }

    @Override
    public void continueCallRetry() {

    }

    @Override
    public void retryConnect() {

    }

    @Override
    public void finishCall() {
        micOn = !micOn;
        if (micOn) {
            view.setIconRes(R.drawable.btn_chat_novoice_selector);
            AppContextProvider.showToast(R.string.call_mic_open);
        } else {
            view.setIconRes(R.drawable.btn_chat_voice_selector);
            AppContextProvider.showToast(R.string.call_mic_close);
        }
        ZegoManager.getInstance().getLiveRoom().enableMic(micOn);
    }

    @Override
    public void showBalanceAlert() {
        if (headsetDetected) {
            CrashReporter.log((Object) "点击免提时，由于有耳机被过滤了");
            return;
        }

        speakerOn = !speakerOn;
        if (speakerOn) {
            AppContextProvider.showToast(R.string.call_speaker_open);
        } else {
            AppContextProvider.showToast(R.string.call_speaker_close);
        }
        updateSpeakerState();
    }

    @Override
    public void onDestroy() {
        Logger.log(TAG, "onDestroy ------ ");
        // The timer is cancelled here as well, so a presenter destroyed without a stop message
        // stops ticking.
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
        MessageBus.getInstance().unregister(this);

        // Both Zego callbacks are detached before publishing stops and the room is left, so the
        // retry and stream handlers above no longer act on this presenter.
        ZegoManager.getInstance().getLiveRoom().setZegoLivePublisherCallback(null);
        ZegoManager.getInstance().getLiveRoom().setZegoRoomCallback(null);

        ZegoManager.getInstance().getLiveRoom().stopPublishing();
        ZegoManager.getInstance().getLiveRoom().logoutRoom();
        super.onDestroy();
    }

    public void registerMessageListeners() {
        MessageBus.getInstance().register(this);
        // "stopCall" handler: it ignores a message without data; otherwise it toasts by stop type
        // (type 0 skips the toast when extra is "phone" or "timeout"), then records the call and
        // tears down.
        MessageBus.getInstance().subscribe(new MessageHandler<OnStopCallResult>(OnStopCallResult.class) {
            @Override
            public void onReceive(Message message, OnStopCallResult result) {

                OVOStopCallModel data = result.data;
                if (data == null) return;

                if (data.type == 0) {
                    // 挂断
                    if (!"phone".equals(data.extra) && !"timeout".equals(data.extra)) {
                        AppContextProvider.showToast(R.string.call_hung_up_other);
                    }
                } else if (data.type == 1) {
                    // 余额不足
                    AppContextProvider.showToast(R.string.call_no_balance);
                } else if (data.type == 2) {
                    // 违规
                    AppContextProvider.showToast(R.string.illegal_content);
                }

                // The server duration replaces the local count just before the record is built.
                // The timer is stopped first so no tick can overwrite it.
                stopCallTimer();
                callDuration = data.duration;
                // 插入挂断消息
                postCallRecord(data.fromUid);
                showCallLoading();

            }
        }, "stopCall", this);

        // "onStopCall" handler: it records the call only when data is present but tears down in
        // every case, then shows the cancel toast unless extra is "phone" or "timeout"; null data
        // always gets the toast.
        MessageBus.getInstance().subscribe(new MessageHandler<OnStopCallResult>(OnStopCallResult.class) {
            @Override
            public void onReceive(Message message, OnStopCallResult result) {
                OVOStopCallModel data = result.data;
                if (data != null) {
                    stopCallTimer();
                    callDuration = data.duration;
                    // 插入挂断消息
                    postCallRecord(data.fromUid);
                }

                showCallLoading();
                if (data != null && ("phone".equals(data.extra) || "timeout".equals(data.extra))) {
                    ;
                } else {
                    AppContextProvider.showToast(R.string.call_cancle);
                }
            }
        }, "onStopCall", this);

        // "onMissCoin" handler: shows the result message as the view subtitle.
        MessageBus.getInstance().subscribe(new MessageHandler<Result>(Result.class) {
            @Override
            public void onReceive(Message message, Result result) {
                view.setSubtitle(result.msg);

            }
        }, "onMissCoin", this);
    }

    private void startCallTimer() {
        if (callTimer == null) {
            callTimer = new Timer();
            // The start time is back-dated by the known duration so counting resumes from it, e.g.
            // callDuration 30 puts the start 30000 ms ago, and the first tick, at delay 0, shows
            // 30 s.
            startTimeMillis = System.currentTimeMillis() - callDuration * 1000;
            Logger.log(TAG, " startTime ---- mStatTime : " + startTimeMillis + " mCallTime : " + callDuration);
            callTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Pairs with stopCallTimer: once the timer is nulled under the same lock, no
                    // later tick can overwrite the server duration written by a stop handler.
                    synchronized (CallingPresenter.this) {
                        if (callTimer == null) {
                            return;
                        }
                        // 按开始时间重新计算通话时长
                        callDuration = (System.currentTimeMillis() - startTimeMillis) / 1000;
                    }
                    Logger.log(TAG, " startTime run ---- mStatTime : " + startTimeMillis + " mCallTime : " + callDuration);
                    // The title update runs on the Timer thread, outside the lock.
                    view.setTitle(DateUtils.formatDuration(callDuration));
                }
            }, 0, 1000);
        }
    }

    private void stopCallTimer() {
        synchronized (this) {
            if (callTimer != null) {
                callTimer.cancel();
                callTimer = null;
            }
        }
    }

    public void setRemoteUid(String remoteUid) {
        this.remoteUid = remoteUid;
    }

    private void postCallRecord(String uid) {
        // The peer is remoteUid when this user ended the call and this user otherwise; e.g. with
        // own id A and remote B, fromUid A gives (A, B) and fromUid B gives (B, A).
        String peerUid = UserInfoConfig.getInstance().id.equals(uid) ? remoteUid : UserInfoConfig.getInstance().id;
        // The text is the audio or video label followed by the formatted callDuration, so callers
        // must set the final duration first.
        String content = AppContextProvider.getString(isVideoCall() ? R.string.video_call : R.string.call_msg_audio)  + DateUtils.formatDuration(callDuration);
        EventBus.getDefault().post(new CallMessageEvent(uid, peerUid, content, isVideoCall()));
    }
}
