/*
 * Runs the in-call screen of a one-to-one video call. It wires buttons to hang-up, camera on/off
 * and front/back switching, and routes the local preview and the remote stream into two
 * TextureViews that swap roles when the movable layout is tapped. Flags on viewModel are the
 * shared state: each action flips a flag, passes it to VideoRoomController, then redraws the
 * button and cover views from the flags. onStop turns the camera off and onStart turns it back on.
 * A CleanerHandler hides the control group 10 seconds after it was last shown.
 */
package com.calridex.audiochat.onevone.fragment

import android.os.Bundle
import android.os.Handler
import android.view.TextureView
import android.view.View
import com.calridex.audiochat.R
import com.logger.core.CrashReporter
import com.calridex.audiochat.onevone.contract.CallContract
import com.calridex.audiochat.onevone.presenter.VideoCallRunningPresenter
import com.calridex.audiochat.onevone.view.MarqueeAnimator
import com.calridex.audiochat.onevone.viewmodel.VideoRoomController
import kotlinx.android.synthetic.main.fragment_video_call_running.*
import tv.zenlemex.core.util.AppContextProvider

class VideoCallRunningFragment : CallingFragment() {

    /**
     * Created in initData; every camera, preview and playback call goes through this controller.
     */
    private lateinit var zegoRoom: VideoRoomController

    /**
     * One-shot timer that runs task 10 s after the latest restartTimer call; being its own
     * Runnable lets removeCallbacks(this) drop exactly its pending post.
     */
    class CleanerHandler(private val task: () -> Unit) : Handler(), Runnable {
        companion object {
            private const val DELAY_MS: Long = 10 * 1000
        }

        /**
         * Second guard besides removeCallbacks: once cancelTimer sets it, run does nothing until
         * restartTimer clears it.
         */
        private var cancelled = false

        fun restartTimer() {
            cancelled = false
            // Removing first keeps at most one pending post, so a restart at 0 s and another at 4
            // s hides the group at 14 s, not 10 s.
            removeCallbacks(this)
            postDelayed(this, DELAY_MS)
        }

        fun cancelTimer() {
            cancelled = true
            removeCallbacks(this)
        }

        override fun run() {
            if (cancelled) return
            task()
        }
    }

    private lateinit var cleanerHandler: CleanerHandler

    private lateinit var videoCallAnimHelper: MarqueeAnimator

    companion object {
        fun newInstance(
            uid: String,
            inviteId: String?,
            roomId: String?,
            isRandom: Int?,
            channelId: Long?,
            isFromInvite: Boolean?
        ): VideoCallRunningFragment {
            // The `!!` calls throw NullPointerException when isRandom, channelId or isFromInvite
            // is null; inviteId and roomId may be null because putString accepts it.
            val fragment = VideoCallRunningFragment()
            fragment.arguments = Bundle().apply {
                putString(ArgKeys.getUidKey(), uid)
                putString(ArgKeys.getNicknameKey(), inviteId)
                putString(ArgKeys.getAvatarKey(), roomId)
                putInt(ExtraKeys.getCallTypeKey(), isRandom!!)
                putLong(ExtraKeys.getStartTimeKey(), channelId!!)
                putBoolean(ExtraKeys.getVideoCallKey(), isFromInvite!!)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_call_running
    }

    override fun initData() {
        super.initData()
        videoCallAnimHelper = MarqueeAnimator()
        zegoRoom = VideoRoomController()
        // The marquee is only scheduled when viewModel holds text; updateCovers then makes the
        // covers match the starting flags.
        val message = viewModel.marqueeText
        message?.let { showMarquee(it) }

        updateCovers()
    }

    private fun showMarquee(text: String) {
        marqueeTextView.text = text

        // The text is set at once, but the layout is shown and animated 5000 ms later;
        // onDestroyView clears this post from the same handler.
        handler.postDelayed({
            marqueeLayout.visibility = View.VISIBLE
            videoCallAnimHelper.animateMarqueeIn(marqueeLayout, marqueeTextView)
        }, 5000)
    }

    override fun onFirstShow() {
        super.onFirstShow()
        CrashReporter.log("进入了通话中的页面....")

        // onDestroyView cancels this instance, so the timer lives from first show until the view
        // is destroyed.
        cleanerHandler = CleanerHandler {
            groupClean.visibility = View.GONE
        }
        cleanerHandler.restartTimer()

        // A camera paused before the first show stays off here; onStart turns it back on.
        if (viewModel.cameraPaused) {
            CrashReporter.log("通话中关闭相机了....")
            stopPublishing()
        }

        refreshCameraButton()

        // A tap on the large view toggles the control group: hiding it cancels the countdown, and
        // showing it starts a fresh 10 s countdown.
        textureViewLarge.setOnClickListener {
            if (groupClean.isShown) {
                groupClean.visibility = View.GONE
                cleanerHandler.cancelTimer()
            } else {
                groupClean.visibility = View.VISIBLE
                cleanerHandler.restartTimer()
            }
        }
    }

    override fun createPresenter(): CallContract.CallControllerView {
        return VideoCallRunningPresenter(this)
    }

    override fun initView() {
        ivHandUp.setOnClickListener {
            handUp()
        }

        ivCameraEnable.setOnClickListener {
            toggleCamera()
        }
        ivCameraSwitch.setOnClickListener {
            switchCamera()
        }
    }

    private fun playStream(streamId: String) {
        zegoRoom.updatePlayView(streamId, getRemotePreviewView())
    }

    //region Toggle Camera
    private fun switchCamera() {
        // The flag is flipped before it is applied, so the toast names the side now in use.
        viewModel.frontCamera = !viewModel.frontCamera
        zegoRoom.setFrontCamera(viewModel.frontCamera)
        if (viewModel.frontCamera) {
            AppContextProvider.showToast(R.string.turn_to_front_camera)
        } else {
            AppContextProvider.showToast(R.string.turn_to_back_camera)
        }
    }

    private fun refreshCameraButton() {
        ivCameraEnable.setBackgroundResource(if (viewModel.cameraEnabled) R.drawable.btn_camera_close_selector else R.drawable.btn_camera_open_selector)
        tvCameraEnable.text = AppContextProvider.getString(
            if (viewModel.cameraEnabled) R.string.close_camera else R.string.open_camera
        )
    }

    private fun toggleCamera() {
        // The flag changes first so that refreshCameraButton, getLocalPreviewView and updateCovers
        // all read the new value.
        viewModel.cameraEnabled = !viewModel.cameraEnabled
        zegoRoom.setCameraEnabled(viewModel.cameraEnabled)

        refreshCameraButton()
        AppContextProvider.showToast(
            if (viewModel.cameraEnabled) R.string.camera_opened else R.string.camera_closed
        )

        if (viewModel.cameraEnabled) {
            startLocalPreview()
        } else {
            stopPreview()
        }

        updateCovers()
    }
    //endregion

    override fun showUserInfo(name: String?, avatar: String?) {
    }

    //region Covers
    private fun updateCovers() {
        // Example: localViewSmall true, camera off, remote video on gives a black coverSmall over
        // the local view and hides coverBig.
        updateCoverView(viewModel.cameraEnabled, viewModel.localViewSmall, true)
        updateCoverView(viewModel.remoteVideoEnabled, !viewModel.localViewSmall, false)
    }

    /**
     * Video on hides the matching cover; video off paints it and shows it, black for the local
     * side and 333333 for the remote side.
     */
    private fun updateCoverView(videoOn: Boolean, isSmall: Boolean, useOpaqueBlack: Boolean) {
        if (videoOn) {
            if (isSmall) {
                coverSmall.visibility = View.GONE
            } else {
                coverBig.visibility = View.GONE
            }
        } else {
            val color = AppContextProvider.getColor(
                if (useOpaqueBlack) R.color.black else R.color.a_bg_color_333333
            )
            if (isSmall) {
                coverSmall.setBackgroundColor(color)
                coverSmall.visibility = View.VISIBLE
            } else {
                coverBig.setBackgroundColor(color)
                coverBig.visibility = View.VISIBLE
            }
        }
    }
    //endregion

    //region Preview
    override fun setButtonText(streamID: String) {
        // Starts remote playback and installs the swap listener. Each tap flips localViewSmall,
        // then retargets both preview and playback, so the two streams always trade views
        // together.
        zegoRoom.startPlayingStream(streamID, getRemotePreviewView())
        movableLayout.setOnClickListener {
            viewModel.localViewSmall = !viewModel.localViewSmall
            startLocalPreview()
            playStream(streamID)
            updateCovers()
        }
    }

    private fun startLocalPreview() {
        zegoRoom.startPreview(getLocalPreviewView())
    }

    private fun getLocalPreviewView(): TextureView {
        // getRemotePreviewView returns the other view, so local and remote never share a
        // TextureView.
        return if (viewModel.localViewSmall) textureViewSmall else textureViewLarge
    }

    private fun getRemotePreviewView(): TextureView {
        return if (viewModel.localViewSmall) textureViewLarge else textureViewSmall
    }

    private fun stopPreview() {
        CrashReporter.log("通话中，停止预览")
        zegoRoom.stopPreviewIfBackground()
    }
    //endregion

    override fun setTitle(title: String?) {
        // View.post runs the update on the UI thread; the safe calls skip it when the view is
        // gone.
        tvTimer?.post {
            tvTimer?.text = title
        }
    }

    override fun onStop() {
        super.onStop()
        stopPublishing()
    }

    override fun onStart() {
        super.onStart()
        // A paused camera is re-enabled and the flag cleared; pushCameraState then applies
        // cameraEnabled, so the final state follows the user's choice.
        if (viewModel.cameraPaused) {
            zegoRoom.setCameraEnabled(true)
            viewModel.cameraPaused = false
        }
        startLocalPreview()
        pushCameraState()
    }

    private fun pushCameraState() {
        zegoRoom.setCameraEnabled(viewModel.cameraEnabled)
    }

    override fun setVideoEnabled(enable: Boolean) {
        // Stores the negation of enable, then redraws the covers.
        viewModel.remoteVideoEnabled = !enable
        updateCovers()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        stopPreview()
        // Drops the pending marquee post so it cannot touch views after they are destroyed.
        handler.removeCallbacksAndMessages(null)
        cleanerHandler.cancelTimer()
    }

    private fun stopPublishing() {
        // Only the controller's camera is turned off; viewModel.cameraEnabled is kept so onStart
        // can restore it.
        zegoRoom.setCameraEnabled(false)
    }
}
