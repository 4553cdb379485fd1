/*
 * Runs the in-call screen after a call has been accepted. newInstance packs the uid, optional
 * nickname and avatar, call type, start time and video flag into the arguments. initData gets the
 * activity-scoped VideoCallViewModel, keeps the screen on and starts a phone-call monitor;
 * initView wires the buttons and the remote video observer. initParams reads the arguments, shows
 * the user, builds the presenter through createPresenter and tells it about the accepted call and
 * its state. After that, clicks go to the presenter, and the presenter calls back setTitle,
 * setSubtitle and dismissDialog to update or close the screen.
 */
package com.calridex.audiochat.onevone.fragment

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.calridex.common.CallStateCallback
import com.lormedex.calridex.common.CallStateMonitor
import com.lormedex.calridex.common.log.DebugLog
import com.lormedex.calridex.core.util.StringUtils
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.contract.CallContract.CallControllerView
import com.calridex.audiochat.onevone.contract.CallContract.CallView
import com.calridex.audiochat.onevone.presenter.CallingPresenter
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.route.service.ChatNormalService
import com.gj.basemodule.ui.dialog.CommonDialog
import kotlinx.android.synthetic.main.fragment_room_audio_calling.*
import tv.zenlemex.core.util.AppContextProvider

/**
 * 通话页面
 */
open class CallingFragment: BaseKotlinFragment(), View.OnClickListener, CallView {

    companion object {
        fun newInstance(uid: String, nickname: String?, avatarUrl: String?, callType: Int?, startTime: Long?, isVideoCall: Boolean?): CallingFragment {
            val arguments = Bundle().apply {
                putString(ArgKeys.getUidKey(), uid)
                putString(ArgKeys.getNicknameKey(), nickname)
                putString(ArgKeys.getAvatarKey(), avatarUrl)
                // The parameters are nullable but unwrapped with !!, so callType, startTime and
                // isVideoCall must be non-null or this throws a NullPointerException.
                putInt(ExtraKeys.getCallTypeKey(), callType!!)
                putLong(ExtraKeys.getStartTimeKey(), startTime!!)
                putBoolean(ExtraKeys.getVideoCallKey(), isVideoCall!!)
            }
            val fragment = CallingFragment()
            fragment.arguments = arguments
            return fragment
        }

        /**
         * Leaves nickname and avatar out of the bundle, so initParams reads them back as null.
         */
        fun newInstance(uid: String, callType: Int?, startTime: Long?, isVideoCall: Boolean?): CallingFragment {
            val arguments = Bundle().apply {
                putString(ArgKeys.getUidKey(), uid)
                putInt(ExtraKeys.getCallTypeKey(), callType!!)
                putLong(ExtraKeys.getStartTimeKey(), startTime!!)
                putBoolean(ExtraKeys.getVideoCallKey(), isVideoCall!!)
            }
            val fragment = CallingFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_room_audio_calling

    protected lateinit var viewModel: VideoCallViewModel

    private lateinit var phoneStateObserver: CallStateMonitor

    private var presenter: CallControllerView? = null
    private var callUid: String? = null
    private var nickname: String? = null
    private var avatarUrl: String? = null

    private var callType: Int? = null
    private var startTime: Long? = null

    private var isVideoCall: Boolean? = false

    override fun initData() {
        // Scoped to the activity, so this fragment shares one VideoCallViewModel instance with
        // anything else in the same activity that requests it.
        viewModel = ViewModelProvider(requireActivity()).get(VideoCallViewModel::class.java)
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        phoneStateObserver = CallStateMonitor(object: CallStateCallback {
            override fun onPhoneCall() {
                AppContextProvider.showToast(R.string.break_by_phonecall)
                handUp("phone")
            }
        })
        phoneStateObserver.apply {
            startListening()
        }
    }

    override fun initView() {
        btnMic.setOnClickListener(this)
        btnSpeaker.setOnClickListener(this)
        btnHangup.setOnClickListener(this)
        vClickContainer.setOnClickListener(this)

        // The fragment is the lifecycle owner here. When remote video is true, the speaker button
        // is disabled and the presenter is marked busy; false re-enables the button and clears
        // busy.
        viewModel.getRemoteVideoStatus().observe(this) {
            btnSpeaker.isEnabled = !it
            presenter?.setCallBusy(it)
        }
    }

    override fun initParams(bundle: Bundle?) {
        bundle?.let {
            callUid = it.getString(ArgKeys.getUidKey())
            nickname = it.getString(ArgKeys.getNicknameKey())
            avatarUrl = it.getString(ArgKeys.getAvatarKey())
            // getInt, getLong and getBoolean return 0, 0L and false for missing keys, so once a
            // bundle exists these fields are never null.
            callType = it.getInt(ExtraKeys.getCallTypeKey())
            startTime = it.getLong(ExtraKeys.getStartTimeKey(), 0L)
            isVideoCall = it.getBoolean(ExtraKeys.getVideoCallKey())
        }
        // 显示用户信息
        if(!StringUtils.isEmpty(nickname)) {
            showUserInfo(nickname, avatarUrl)
        }
        presenter = createPresenter()
        /// 初始化界面状态
        presenter?.showCallAccepted(callUid, isVideoCall!!, startTime!!)
        // Runs whenever a bundle was read, since callType then holds a value, 0 if the key was
        // absent.
        callType?.let {
            presenter?.showCallState(it)
        }
    }

    /**
     * Override point for subclasses that need another CallControllerView; the default binds a
     * CallingPresenter to this view.
     */
    open fun createPresenter(): CallControllerView {
        return CallingPresenter(this)
    }

    override fun onFirstShow() {

    }

    override fun getLifecycleOwner(): LifecycleOwner = this

    override fun onDestroy() {
        super.onDestroy()
        phoneStateObserver.stopListening()
    }

    override fun setIconRes(iconRes: Int) {
        btnMic.setBackgroundResource(iconRes)
    }

    override fun setButtonText(streamID: String) {

    }

    override fun setButtonIconRes(iconRes: Int) {
        btnSpeaker.setBackgroundResource(iconRes)
    }

    /**
     * Each of the four views registered in initView maps to one presenter call or to handUp; other
     * ids fall through to the empty branch.
     */
    override fun onClick(p0: View?) {
        when(p0?.id) {
            R.id.btnMic -> {
                presenter?.finishCall()
            }
            R.id.btnSpeaker -> {
                presenter?.showBalanceAlert()
            }
            R.id.btnHangup -> {
                handUp()
            }
            R.id.vClickContainer -> {
                presenter?.retryConnect()
            }
            else -> {

            }
        }
    }

    /**
     * reason is "phone" from the call monitor and null from the hang-up button. Nothing is sent
     * when callType is null, which happens only if initParams got no bundle.
     */
    fun handUp(reason: String? = null) {
        callType?.let {presenter?.showCallError(it, reason)}
    }

    override fun dismissDialog() {
        activity?.finish()
    }

    override fun setTitle(needsTitle: String?) {
        // The null check sits inside the posted block because the view may be gone by the time the
        // handler runs it.
        mHandler.post {
            if (tvTime != null) {
                tvTime.text = needsTitle
            }
        }

    }

    override fun setSubtitle(needsSub: String?) {
        // Returns early when the activity is absent, finishing or destroyed, so no dialog is built
        // for a closing window. needsSub itself is not used.
        if (mActivity == null || mActivity.isFinishing || mActivity.isDestroyed) {
            return
        }
        // The whole no_jump string gets an underline span; it appears only in the second dialog,
        // as link text.
        val spannableString = AppContextProvider.getString(R.string.no_jump)
        val builder = SpannableString(spannableString)
        val noUnder = UnderlineSpan()
        builder.setSpan(noUnder, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // With status 1 the dialog offers cancel and recharge. Any other value adds the link text
        // and a go_task button that opens the task center page. Neither dialog is cancelable, and
        // both open the recharge list page from the positive button.
        if (AppConfig.getInstance().status == 1) {
            val dialog = CommonDialog.DialogBuilderBuilder(mActivity)//需显示的弹框
                .setMessage(R.string.call_no_balance_msg)
                .setTitle(R.string.call_no_balance_title)
                .setNegativeText(R.string.cancel)
                .setCancelable(false)
                .setPositiveText(R.string.recharge)
                .setPositiveListener(View.OnClickListener {
                    ARouter.getInstance().navigation(ChatNormalService::class.java).openWebPage(mActivity, WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL), true)
                })
                .build()
            dialog.show()
        } else {
            val noBalanceDialog = CommonDialog.DialogBuilderBuilder(mActivity)//需显示的弹框
                .setMessage(R.string.call_no_balance_msg)
                .setTitle(R.string.call_no_balance_title)
                .setLinkText(builder)
                .setNegativeText(R.string.go_task)
                .setCancelable(false)
                .setPositiveText(R.string.recharge)
                .setPositiveListener(View.OnClickListener {
                    ARouter.getInstance().navigation(ChatNormalService::class.java).openWebPage(mActivity, WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL), true)
                })
                .setNegativeListener(View.OnClickListener {
                    DebugLog.debug("mmm", "做任务")
                    val url = WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL)
                    ARouter.getInstance().navigation(ChatNormalService::class.java).openWebPage(mActivity, url, false)
                })
                .build()
            noBalanceDialog.show()
        }
    }

    open fun showUserInfo(userName: String?, avatar: String?) {
        if (tvNickname == null) {
            return
        }
        ImageLoader.getInstance().loadImage(mActivity.applicationContext, ivAvatar, avatar)
        tvNickname.text = userName
    }

    override fun setVideoEnabled(enabled: Boolean) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
