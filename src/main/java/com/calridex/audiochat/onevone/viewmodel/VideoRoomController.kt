/*
 * Wraps the shared ZegoLiveRoom from ZegoApi for the video call. It covers local preview, camera
 * control, playing the remote stream and device-error reporting. Creating an instance sets up the
 * engine with the current user's id and turns on beautifying. Callers register device errors with
 * setDeviceErrorCallback and remove them with clearDeviceErrorCallback. Because the room is
 * shared, any callback set here replaces one set elsewhere.
 */
package com.calridex.audiochat.onevone.viewmodel

import android.view.TextureView
import com.orhanobut.logger.Logger
import com.lormedex.social.callback.ZegoDeviceEventCallbackAdapter
import com.calridex.audiochat.onevone.zego.ZegoApi
import com.gj.basemodule.model.UserInfoConfig
import com.zego.zegoliveroom.ZegoLiveRoom
import tv.zenlemex.core.util.AppContextProvider
import tv.zenlemex.core.util.AppStateUtils

class VideoRoomController {

    private val zegoLiveRoom: ZegoLiveRoom

    init {
        val userInfoConfig = UserInfoConfig.getInstance()
        // The engine is set up before zegoRoom is read, so the room field is taken after init. The
        // user id is passed for both arguments.
        ZegoApi.getZegoApi().init(userInfoConfig.id, userInfoConfig.id)
        zegoLiveRoom = ZegoApi.getZegoApi().zegoRoom
        zegoLiveRoom.enableBeautifying(3)
    }

    fun setDeviceErrorCallback(errorBlock: () -> Unit) {
        zegoLiveRoom.setZegoDeviceEventCallback(object : ZegoDeviceEventCallbackAdapter() {

            override fun onDeviceError(deviceName: String?, errorCode: Int) {
                // The caller's block runs before the error is logged.
                errorBlock()
                Logger.t(LOG_TAG)
                        .e("deviceName : $deviceName, errorCode : $errorCode")
            }
        })
    }

    fun clearDeviceErrorCallback() {
        zegoLiveRoom.setZegoDeviceEventCallback(null)
    }

    fun startPreview(textureView: TextureView): Boolean {
        zegoLiveRoom.setPreviewView(textureView)
        zegoLiveRoom.setPreviewViewMode(1)
        return zegoLiveRoom.startPreview()
    }

    fun setFrontCamera(isFront: Boolean) {
        zegoLiveRoom.setFrontCam(isFront)
    }

    fun updatePlayView(streamID: String, playView: TextureView?) {
        zegoLiveRoom.updatePlayView(streamID, playView)
    }

    fun setCameraEnabled(enable: Boolean) {
        Logger.d("需要设置相机状态：$enable")
        zegoLiveRoom.enableCamera(enable)
    }

    fun stopPreviewIfBackground() {
        // The preview keeps running while the app is in the foreground; it stops only once the app
        // is in the background.
        if (!AppStateUtils.isForeground(AppContextProvider.getContext())) {
            zegoLiveRoom.stopPreview()
        }
    }

    fun startPlayingStream(streamID: String, rtcVideo: TextureView) {
        // Playback is started first, and then the view mode and the video and audio activation are
        // applied to that stream ID.
        zegoLiveRoom.startPlayingStream(streamID, rtcVideo)
        zegoLiveRoom.setViewMode(1, streamID)
        zegoLiveRoom.activateVideoPlayStream(streamID, true)
        zegoLiveRoom.activateAudioPlayStream(streamID, true)
    }

    companion object {

        private const val LOG_TAG = "ZegoVideoRoom"
    }
}
