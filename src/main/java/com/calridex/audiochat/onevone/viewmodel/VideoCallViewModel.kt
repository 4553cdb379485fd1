/*
 * Holds the video call screen's state in an AndroidViewModel so it lasts while the fragment is
 * rebuilt. Camera and remote-video status are exposed as read-only LiveData backed by private
 * MutableLiveData. Toggles such as the mic, speaker, beauty and camera are plain fields.
 */
package com.calridex.audiochat.onevone.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class VideoCallViewModel(application: Application) : AndroidViewModel(application) {


    var streamId: String? = null
    var isRemoteConnected: Boolean = false
    private val cameraStatusData = MutableLiveData<Boolean>()
    /**
     * Observers get the read-only type, so only this class can change the value.
     */
    private val cameraStatusLiveData: LiveData<Boolean> = cameraStatusData

    fun getCameraStatus() = cameraStatusLiveData

    /**
     * setValue must be called on the main thread, and each call notifies active observers.
     */
    fun setCameraStatus(isClose: Boolean) = cameraStatusData.setValue(isClose)

    private val remoteVideoStatusData = MutableLiveData<Boolean>()
    private val remoteVideoStatusLiveData: LiveData<Boolean> = remoteVideoStatusData

    fun getRemoteVideoStatus(): LiveData<Boolean> = remoteVideoStatusLiveData

    /**
     * The argument's name marks true as the closed state.
     */
    fun setRemoteVideoStatus(isClose: Boolean) = remoteVideoStatusData.setValue(isClose)

    var isMicOn: Boolean = true
    var cameraEnabled: Boolean = true
    var isSpeakerOn: Boolean = true
    var isBeautyOn: Boolean = true

    /** The video call's screen state, kept while its fragment is rebuilt. */
    var marqueeText: String? = null
    var cameraPaused: Boolean = false
    var frontCamera: Boolean = true
    var localViewSmall: Boolean = true
    var remoteVideoEnabled: Boolean = false
}
