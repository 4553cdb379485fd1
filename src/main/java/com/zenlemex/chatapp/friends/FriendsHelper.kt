package com.zenlemex.chatapp.friends

import android.app.Activity
import com.zenlemex.chatapp.chat.ChatHttpHelper
import com.zenlemex.chatapp.chat.ChatManager
import com.zenlemex.chatapp.chat.Greeting
import com.zenlemex.chatapp.chat.PickupResultDispatcher
import com.zenlemex.chatapp.friends.model.PickupResult

/**
 * Say hi from outside the friends list (the moments): the greeting goes to the server as the
 * friends list sends it, and its outcome comes back as a Greeting with the sender's tag, which
 * that screen hands to its PickupPresenter through onGreet. Minimal form (moments area).
 */
class FriendsHelper private constructor() {

    companion object {
        @JvmField
        val instance = FriendsHelper()
    }

    /** momentId is the moment the greeting starts from; the server greets the users. */
    fun sayHi(ids: Array<String?>, momentId: Long, tag: Int) {
        val uids = ids.filterNotNull().toTypedArray()
        PickupResultDispatcher.getInstance().listen(uids, object : PickupObserver(uids) {
            override fun onSuccess(messages: List<PickupResult.MessageBean>, code: Int) {
                post(tag) { it.onPickupSuccess(uids, messages, code) }
            }

            override fun onNoBalance(rechargeUrl: String) {
                post(tag) { it.showInsufficientBalanceDialog(rechargeUrl) }
            }

            override fun onNoAvatar() {
                post(tag) { it.showUploadAvatarDialog() }
            }

            override fun onFailed(code: Int, message: String?) {
                post(tag) { it.onPickupMessage(code, message) }
            }

            override fun onReward(id: String) {
                post(tag) { it.onRewardReceived(id) }
            }
        })
        ChatHttpHelper.getOrCreateInstance().pickUp(uids, System.currentTimeMillis(), 0)
    }

    private fun post(tag: Int, outcome: Greeting.Outcome) {
        ChatManager.getInstance().postGreeting(Greeting(tag, outcome))
    }

    /** Shows a greeting on the presenter when this screen (tag) sent it; listener is not used. */
    fun onGreet(activity: Activity, greet: Greeting, presenter: PickupPresenter<*>, listener: Any?, tag: Int) {
        if (greet.tag == tag && !activity.isFinishing) {
            greet.showOn(presenter)
        }
    }
}
