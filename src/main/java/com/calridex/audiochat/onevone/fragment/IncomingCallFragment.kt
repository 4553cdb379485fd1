/*
 * Shows a ringing call and turns the user's choice into presenter calls. Accept passes the caller
 * uid on, while refuse and every timeout path go through refuse, which also clears the call
 * notification and closes the activity. The caller uid and video flag come from the arguments
 * written by newInstance. initParams creates the presenter from them, so the buttons do nothing
 * before it runs. The fragment listens on the EventBus for cancellation from onCreate to
 * onDestroy.
 */
package com.calridex.audiochat.onevone.fragment

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.contract.IncomingContract
import com.calridex.audiochat.onevone.presenter.IncomingPresenter
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.image.ImageLoader
import com.lormedex.calridex.event.CancelCallEvent
import com.lormedex.calridex.events.CallNotificationClearEvent
import kotlinx.android.synthetic.main.fragment_call_incoming.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.AppContextProvider

/**
 * 来电页面: the caller and the call type, accept and refuse; it closes when the caller cancels or
 * nobody answers in time.
 */
class IncomingCallFragment : BaseKotlinFragment(), IncomingContract.IncomingView {
    companion object {
        fun newInstance(uid: String, isVideo: Boolean): IncomingCallFragment {
            val fragment = IncomingCallFragment()
            fragment.arguments = Bundle().apply {
                putString(ArgKeys.getUidKey(), uid)
                putBoolean(ExtraKeys.getVideoCallKey(), isVideo)
            }
            return fragment
        }
    }

    /**
     * Null until initParams; the button handlers use safe calls, so clicks before then are
     * ignored.
     */
    private var presenter: IncomingContract.IncomingActions? = null
    private var callUid: String? = null

    override fun getLayoutId(): Int = R.layout.fragment_call_incoming

    override fun getLifecycleOwner(): LifecycleOwner = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        btnAccept.setOnClickListener {
            EventBus.getDefault().post(CallNotificationClearEvent())
            // Accepting does not close anything here; the activity swaps in the running call when
            // the accept message arrives.
            callUid?.let { presenter?.onCallAccepted(it) }
        }
        btnRefuse.setOnClickListener { refuse(null) }
    }

    override fun initParams(bundle: Bundle?) {
        callUid = bundle?.getString(ArgKeys.getUidKey())
        // A missing flag counts as a voice call.
        val isVideo = bundle?.getBoolean(ExtraKeys.getVideoCallKey()) ?: false
        tvCallType.setText(if (isVideo) R.string.invite_video_call else R.string.invite_voice_call)
        presenter = IncomingPresenter(this, callUid, isVideo)
    }

    private fun refuse(reason: String?) {
        EventBus.getDefault().post(CallNotificationClearEvent())
        // With no uid, nothing is sent to the presenter, but the notification is still cleared and
        // the activity still finishes.
        callUid?.let { presenter?.onCallRejected(it, reason) }
        activity?.finish()
    }

    fun showUserInfo(name: String?, headPic: String?) {
        // Ignores a profile that arrives before the views exist or after they are gone.
        if (tvIncomingName == null) {
            return
        }
        ImageLoader.getInstance().loadImage(mActivity.applicationContext, civIncomingHead, headPic)
        tvIncomingName.text = name
    }

    override fun onTimeout() {
        // Moved onto the handler's thread because refuse touches the activity.
        mHandler.post { refuse("timeout") }
    }

    override fun showAcceptError(msg: String?) {
        AppContextProvider.showToastMessage(msg)
        // Finishes without refusing the call.
        activity?.finish()
    }

    /** The caller cancelled, or the call timed out: the call is refused (a no-op when already over). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: CancelCallEvent) {
        // A cancellation by the caller is also reported with reason "timeout".
        refuse("timeout")
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
