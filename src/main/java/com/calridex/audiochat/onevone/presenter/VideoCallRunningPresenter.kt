/*
 * Presenter for a running video call that forwards the remote side's camera state to the call
 * view. It reuses CallingPresenter's flow and only overrides the video-specific parts.
 * disableCamera registers a player callback on the shared ZegoApi room, and onDestroy removes it
 * again.
 */
package com.calridex.audiochat.onevone.presenter

import com.orhanobut.logger.Logger
import com.lormedex.social.callback.ZegoLivePlayerCallbackAdapter
import com.calridex.audiochat.onevone.contract.CallContract
import com.calridex.audiochat.onevone.zego.ZegoApi

class VideoCallRunningPresenter(view: CallContract.CallView) : CallingPresenter(view) {
    private val callView: CallContract.CallView = view

    override fun isVideoCall(): Boolean {
        return true
    }

    override fun startPlaying(streamID: String?) {
        // A null stream ID is ignored, so the button text is left as it was.
        if (streamID != null) {
            callView.setButtonText(streamID)
        }
    }

    /**
     * 对方摄像头状态的监听
     */
    override fun disableCamera() {
        val zegoApi = ZegoApi.getZegoApi()
        zegoApi.zegoRoom.setZegoLivePlayerCallback(object : ZegoLivePlayerCallbackAdapter() {
            /**
             * 视频关闭或打开
             * @param status 为1时表示画面关闭
             */
            override fun onRemoteCameraStatusUpdate(streamID: String?, status: Int, reason: Int) {

                Logger.d("画面变化了, isClose =  " + (status == 1))

                // The view gets true when status is 1 and false for any other status.
                callView.setVideoEnabled(status == 1)
            }

            override fun onRenderRemoteVideoFirstFrame(streamID: String?) {
                Logger.e("收到对端的首帧了》。。。。。。")
                // The first rendered remote frame sends the same false value as a camera-on
                // update.
                callView.setVideoEnabled(false)

            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()

        val zegoApi = ZegoApi.getZegoApi()
        // Clearing the callback stops the shared room from calling back into this presenter and
        // its view after destroy.
        zegoApi.zegoRoom.setZegoLivePlayerCallback(null)
    }


}
