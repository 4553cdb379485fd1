/*
 * Runs the dialing screen for an outgoing call to one uid. newInstance stores the uid in the
 * arguments. initData creates the tone player and a phone-call monitor. initParams then builds the
 * presenter, asks it to place the call and starts a looping waiting tone. The hang-up button, an
 * incoming phone call and the presenter's timeout callback all end in refusePhone, which reports
 * the release with a reason. playManager and phoneStateObserver are lateinit, so initData must run
 * before initParams or onDestroy touches them.
 */
package com.calridex.audiochat.onevone.fragment

import android.media.AudioManager
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.lormedex.calridex.common.CallStateCallback
import com.lormedex.calridex.common.CallStateMonitor
import com.lormedex.calridex.common.Utils2
import com.lormedex.calridex.common.player.PlayManager
import com.lormedex.calridex.common.player.PlayManagerFactory
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.contract.CallUpContract.CallUpPresenterContract
import com.calridex.audiochat.onevone.contract.CallUpContract.CallUpView
import com.calridex.audiochat.onevone.presenter.CallUpPresenter
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.synthetic.main.fragment_call_up.*
import tv.zenlemex.core.util.AppContextProvider
import tv.zenlemex.core.util.AppStateUtils

/**
 * 拨号页面
 */
open class CallUpFragment: BaseKotlinFragment(), View.OnClickListener, CallUpView {
    companion object {
        fun newInstance(uid: String): CallUpFragment {
            val fragment = CallUpFragment()
            fragment.arguments = Bundle().apply {
                putString(ArgKeys.getUidKey(), uid)
            }
            return fragment
        }
    }

    /**
     * Returns self(), so a subclass that overrides self() also changes the lifecycle owner this
     * view reports.
     */
    override fun getLifecycleOwner(): LifecycleOwner = self()

    override fun getLayoutId(): Int = R.layout.fragment_call_up

    protected lateinit var playManager: PlayManager

    private var presenter: CallUpPresenterContract? = null

    private lateinit var phoneStateObserver: CallStateMonitor

    private var callUid: String? = null

    /**
     * Read once, when initParams builds the presenter; subclasses override it to turn call waiting
     * on.
     */
    open fun isCallWaitingEnabled(): Boolean = false

    override fun initData() {
        playManager = PlayManagerFactory.create(mActivity.applicationContext)
        phoneStateObserver = CallStateMonitor(object: CallStateCallback {
            override fun onPhoneCall() {
                AppContextProvider.showToast(R.string.break_by_phonecall)
                // Tagged "phone" so the release shows that an incoming phone call interrupted
                // dialing.
                refusePhone("phone")
            }
        })
        phoneStateObserver.apply {
            startListening()
        }
    }

    override fun initView() {
        btnCallHangup.setOnClickListener(this)
    }

    override fun initParams(bundle: Bundle?) {
        presenter = CallUpPresenter(this, isCallWaitingEnabled())
        //获取目标用户字符串
        bundle?.run {
            callUid = getString(ArgKeys.getUidKey())
        }
        // The cast holds because presenter was just set to a CallUpPresenter. With no uid in the
        // bundle, no call is placed and later releases are skipped.
        callUid?.let { (presenter as CallUpPresenter).callUp(it) }
        playManager.apply {
            // The stream type is set before play, and the waiting tone loops until the call is
            // released in the background or onDestroy releases the player.
            PlayManager.setStreamType(AudioManager.STREAM_VOICE_CALL)
            setLooping(true)
            play(Utils2.getAssetFile("call_wating.mp3"))
        }
    }

    override fun onClick(p0: View?) {
        when(p0?.id) {
            R.id.btnCallHangup -> {
                refusePhone()
            }
        }
    }

    override fun onCallTimeout() {
        // Posted to mHandler, so the toast and the release run on that handler's thread, whichever
        // thread reported the timeout.
        mHandler.post {
            AppContextProvider.showToast(R.string.callup_timeout)
            refusePhone("timeout")
        }
    }

    open fun refusePhone(reason: String? = null) {
        // The release is sent only when a uid is known. The activity is finished only while the
        // app is in the foreground; otherwise the waiting tone stops looping.
        callUid?.let {presenter?.releaseCall(it, reason)}
        if(!AppStateUtils.isInBackground(AppContextProvider.getApplicationContext()))
            activity?.finish()
        else
            playManager.setLooping(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        playManager.release()
        phoneStateObserver.stopListening()
    }

    override fun onFirstShow() {
    }

    override fun showErrorAndFinish(msg: String) {
        AppContextProvider.showToastMessage(msg)
        activity?.finish()
    }

    open fun showUserInfo(userName: String, headPic: String) {
        // The synthetic view is null once the fragment has no view, so late user info is dropped
        // instead of crashing.
        if (tvName == null){
            return
        }
        ImageLoader.getInstance().loadImage(mActivity.applicationContext, civHead, headPic)
        tvName.text = userName
    }

    open fun self(): CallUpFragment {
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
