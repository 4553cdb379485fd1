/*
 * Shows one red-envelope or reward dialog at a time and claims its reward over the network when
 * the user opens it. showRewards picks a single or multi-envelope layout from the reward list, and
 * showGenericEnvelope shows a plain envelope. Each builder dismisses the dialog held in the shared
 * field, builds a new non-cancelable one and wires the view's open and close events. Opening
 * checks the network, then sends a request whose result is drawn on the view and followed by a
 * timed auto-close; a failure resets the view and closes the dialog. Dismiss listeners forward to
 * the caller's callback and release the view.
 */
package com.zenlemex.chatapp.redenvelope

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.gj.basemodule.listener.DialogCallback
import com.gj.basemodule.rx.BaseObserver
import com.gj.basemodule.ui.dialog.CommonDialog
import com.zenlemex.chatapp.api.ApiClient
import com.zenlemex.chatapp.friends.FriendRepository
import com.zenlemex.chatapp.friends.model.OpenRedEnvelopeBean
import com.zenlemex.chatapp.model.RewardResultBean
import com.zenlemex.chatapp.model.RewardShowBean
import com.mosheng.jiaoyouba.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.ViewScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.zenlemex.core.util.AppStateUtils
import tv.zenlemex.core.util.UIUtils
import java.util.concurrent.TimeUnit

class RedEnvelopeDialogManager private constructor() {

    /**
     * The one dialog this manager tracks: every show method replaces it, and every close, error
     * and timer path dismisses whatever it holds at that moment.
     */
    private var dialog: CommonDialog? = null

    @Synchronized
    fun showRewards(context: Context, taskIds: String, bean: List<RewardShowBean.RewardList>, callback: DialogCallback?) {
        // Exactly one reward with num 1 gets the single layout. One reward with num 3, or any two
        // rewards, go to the multi layout. An empty list, or a lone reward with num 0 or less,
        // shows nothing.
        if (bean.size == 1 && bean[0].num == 1) {
            showSingleRewardDialog(context, taskIds, bean[0], callback)
        } else if (bean.size > 1 || bean.size == 1 && bean[0].num > 1) {
            showMultiEnvelopeDialog(context, taskIds, bean, callback)
        }
    }

    @Synchronized
    fun showGenericEnvelope(context: Context, taskIds: String, callback: DialogCallback?) {
        showSingleEnvelopeNotice(context, taskIds, callback)
    }

    /**
     * Builds the plain envelope dialog. Its open event calls openEnvelope, and its message uses a
     * fixed reward name instead of one taken from a reward list.
     */
    private fun showSingleEnvelopeNotice(context: Context, taskId: String, callback: DialogCallback?) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_view_red_envelope, null)
        val redEnvelopeDialogView = contentView.findViewById<RedEnvelopeDialogView>(
                R.id.redEnvelopeView)

        // Closes an earlier envelope that is still visible before the field is overwritten, so it
        // is not left on screen with nothing referring to it.
        val currentDialog = dialog
        if (currentDialog?.isShowing == true) {
            currentDialog.dismiss()
        }

        // Zero dim, no outside-touch cancel and setCancelable(false) mean back and outside taps do
        // not close it. It closes through the view's close event, a request failure or the
        // auto-dismiss timer.
        dialog = CommonDialog.DialogBuilderBuilder(context)
                .setView(contentView)
                .setDimAmount(0f)
                .setCanceledOnTouchOutside(false)
                .build()
        dialog?.setCancelable(false)
        // If the layout lacks this view id, nothing is wired or shown, although the new dialog is
        // already stored in the field.
        redEnvelopeDialogView?.let {
            // Attached before show, so any later dismissal, including the one at the start of the
            // next show call, reaches the callback and releases this view.
            dialog?.setOnDismissListener(RedEnvelopeDismissListener(callback, it))
            it.setListener(object : RedEnvelopeListener {
                override fun onClose() {
                    // Closing reports onClosed as well as the onDismissed that the dismiss
                    // listener sends.
                    dialog?.dismiss()
                    callback?.onClosed()
                }

                override fun onOpen() {
                    openEnvelope(redEnvelopeDialogView, taskId)
                }
            })
            dialog?.show()
            callback?.onShown(dialog!!)
            val envelopeText = UIUtils.getString(
                    R.string.envelope_only_one, "奖励红包")
            redEnvelopeDialogView.showMessage(envelopeText)
        }
    }

    /**
     * Multi-envelope variant with the same wiring as the single dialogs; its open event calls
     * claimMultiReward with the same task id.
     */
    private fun showMultiEnvelopeDialog(context: Context, taskId: String, rewards: List<RewardShowBean.RewardList>, callback: DialogCallback?) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_view_multi_red_envelope, null)
        val redEnvelopeDialogView = contentView.findViewById<RedMultiEnvelopeDialogView>(R.id.redEnvelopeView)

        if (dialog?.isShowing == true) {
            dialog!!.dismiss()
        }

        dialog = CommonDialog.DialogBuilderBuilder(context)
                .setView(contentView)
                .setDimAmount(0f)
                .setCanceledOnTouchOutside(false)
                .build()
        dialog?.setCancelable(false)
        redEnvelopeDialogView?.let {
            dialog?.setOnDismissListener(RedMultiDismissListener(callback, it))
            it.setListener(object : RedEnvelopeListener {
                override fun onClose() {
                    dialog?.dismiss()
                    callback?.onClosed()
                }

                override fun onOpen() {
                    claimMultiReward(redEnvelopeDialogView, taskId, callback)
                }
            })
            dialog?.show()
            callback?.onShown(dialog!!)

            it.setRewards(rewards)
        }
    }

    /**
     * Single-reward variant: the message names the given reward, and opening claims the task
     * reward through claimReward.
     */
    private fun showSingleRewardDialog(context: Context, taskId: String, reward: RewardShowBean.RewardList, callback: DialogCallback?) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_view_red_envelope, null)
        val redEnvelopeDialogView = contentView.findViewById<RedEnvelopeDialogView>(R.id.redEnvelopeView)

        if (dialog?.isShowing == true) {
            dialog!!.dismiss()
        }

        dialog = CommonDialog.DialogBuilderBuilder(context)
                .setView(contentView)
                .setDimAmount(0f)
                .setCanceledOnTouchOutside(false)
                .build()
        dialog?.setCancelable(false)
        redEnvelopeDialogView?.let {
            dialog?.setOnDismissListener(SingleRewardDismissListener(callback, it))
            it.setListener(object : RedEnvelopeListener {
                override fun onClose() {
                    dialog?.dismiss()
                    callback?.onClosed()
                }

                override fun onOpen() {
                    claimReward(redEnvelopeDialogView, taskId, callback)
                }
            })
            dialog?.show()
            callback?.onShown(dialog!!)
            val envelopeText = UIUtils.getString(
                    R.string.envelope_only_one, reward.name)
            redEnvelopeDialogView.showMessage(envelopeText)
        }
    }

    @SuppressLint("CheckResult")
    private fun claimMultiReward(redEnvelopeView: RedMultiEnvelopeDialogView, taskId: String, callback: DialogCallback?) {

        // With no network, no request is made; the view is reset and the dialog stays open so the
        // user can try again.
        if (!AppStateUtils.isNetworkAvailable(UIUtils.getContext())) {
            UIUtils.showToast(R.string.net_err_not_force)
            redEnvelopeView.reset()
            return
        }

        // On success the view is reset before the server's result is drawn, and then the timer
        // closes the dialog.
        ApiClient.getInstance().receiveTaskReward(taskId).subscribe(object : BaseObserver<RewardResultBean>() {
            override fun onNext(data: RewardResultBean) {
                redEnvelopeView.reset()
                redEnvelopeView.showResult(data)
                scheduleAutoDismiss(redEnvelopeView)
            }

            // The base observer handles the error first, then the message is toasted and the
            // dialog is dismissed, which releases the view through its dismiss listener.
            override fun onError(e: Throwable) {
                redEnvelopeView.reset()
                super.onError(e)
                UIUtils.showToast(e.message)
                dialog?.dismiss()
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun openEnvelope(redEnvelopeView: RedEnvelopeDialogView, taskId: String) {
        if (!AppStateUtils.isNetworkAvailable(UIUtils.getContext())) {
            UIUtils.showToast(R.string.net_err_not_force)
            redEnvelopeView.reset()
            return
        }

        // Uses the friend repository's envelope request instead of the task reward request, and
        // reads the coin amount from mfCoin.
        FriendRepository.getInstance().openRedEnvelope(taskId)
            .subscribe(object : BaseObserver<OpenRedEnvelopeBean>() {
                override fun onNext(t: OpenRedEnvelopeBean) {
                    redEnvelopeView.reset()
                    // Wraps the amount in a RewardResultBean with one reward (rtype 1, outer type
                    // 0) so showResult can draw it like a task reward. For example, mfCoin 50
                    // becomes reward = [{rtype 1, mount 50}].
                    val rewardBean = RewardResultBean.Reward().apply {
                        rtype = 1
                        mount = t.mfCoin
                        name = "奖励红包"
                    }
                    val envelopeResult = RewardResultBean().apply {
                        type = 0
                        reward = listOf(rewardBean)
                    }
                    redEnvelopeView.showResult(envelopeResult)
                    scheduleAutoDismiss(redEnvelopeView)
                }

                // Same failure handling as claimReward, except super.onError runs before the reset
                // instead of after it.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    redEnvelopeView.reset()
                    UIUtils.showToast(e.message)
                    dialog?.dismiss()
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun claimReward(redEnvelopeView: RedEnvelopeDialogView, taskId: String, callback: DialogCallback?) {

        if (!AppStateUtils.isNetworkAvailable(UIUtils.getContext())) {
            UIUtils.showToast(R.string.net_err_not_force)
            redEnvelopeView.reset()
            return
        }

        ApiClient.getInstance().receiveTaskReward(taskId).subscribe(object : BaseObserver<RewardResultBean>() {
            override fun onNext(data: RewardResultBean) {
                redEnvelopeView.reset()
                redEnvelopeView.showResult(data)
                scheduleAutoDismiss(redEnvelopeView)
            }

            override fun onError(e: Throwable) {
                redEnvelopeView.reset()
                super.onError(e)
                UIUtils.showToast(e.message)
                dialog?.dismiss()
            }
        })
    }

    // Closes the dialog 3 seconds later; disposed together with the view.
    private fun scheduleAutoDismiss(view: View) {
        // The timer runs on the io scheduler and its tick is moved to the main thread, where the
        // dialog can be touched. AutoDispose, bound to the view, drops the tick once the view is
        // detached.
        Observable.timer(3000L, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable<Long>(ViewScopeProvider.from(view)))
                .subscribe({
                    // The tick and the error path both dismiss only a dialog that is still
                    // showing, so a dialog the user already closed is left alone.
                    if (dialog?.isShowing == true) {
                        dialog!!.dismiss()
                    }
                }) {
                    if (dialog?.isShowing == true) {
                        dialog!!.dismiss()
                    }
                }
    }

    companion object {
        var instance: RedEnvelopeDialogManager? = null

        @JvmStatic
        fun get(): RedEnvelopeDialogManager {
            // Created on the first call and reused after that; because instance is a public var,
            // get returns whatever it currently holds.
            var manager = instance
            if (manager == null) {
                manager = RedEnvelopeDialogManager()
                instance = manager
            }
            return manager
        }
    }
}
