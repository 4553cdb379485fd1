/*
 * Requests a pickup from FriendRepository for a set of ids and turns the result into local chat
 * history. A process-wide instance is kept in the companion, and attach must bind it to a
 * LifecycleOwner before pickUp is called. The request is scoped to that owner's ON_DESTROY, which
 * also clears the shared instance. Every response, success or failure, goes to
 * PickupResultDispatcher as a PickupResultEvent. On success each returned message bean is inserted
 * into RongIM as outgoing messages, and each insertion that succeeds is announced on EventBus.
 */
package com.zenlemex.chatapp.chat

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.gj.basemodule.rx.RxSubscriber
import com.gj.rong.event.MessageSentEvent
import com.gj.rong.message.CustomNotifMessage
import com.gj.rong.message.CustomerMessage
import com.zenlemex.chatapp.friends.FriendRepository
import com.zenlemex.chatapp.friends.model.PickupResult
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.entity.HttpResult

/**
 * 聊天HTTP接口辅助类.
 */
class ChatHttpHelper : LifecycleObserver {

    companion object {

        /**
         * Stays null until getOrCreateInstance or setInstance runs, and is reset to null by
         * onDestroy.
         */
        private var instance: ChatHttpHelper? = null

        /**
         * Unlike getOrCreateInstance, this returns null rather than building an instance.
         */
        fun getInstance(): ChatHttpHelper? {
            return instance
        }

        @JvmStatic
        fun getOrCreateInstance(): ChatHttpHelper {
            // Reuses the stored instance or builds one and stores it, so repeated calls return the
            // same object until onDestroy clears it.
            return instance ?: ChatHttpHelper().also { setInstance(it) }
        }

        fun setInstance(instance: ChatHttpHelper?) {
            this.instance = instance
        }

    }

    /**
     * Set only by attach; pickUp reads it, so calling pickUp before attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lifecycleOwner: LifecycleOwner
    private var context: Context? = null

    fun attach(lifecycleOwner: LifecycleOwner, context: Context) {
        this.lifecycleOwner = lifecycleOwner
        // Registering as an observer makes onCreate and onDestroy follow the owner's lifecycle.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        Logger.info("mmmm", "ChatHttpHelper onCreate")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Clearing the shared reference means the next getOrCreateInstance builds a fresh helper,
        // which must be attached again.
        instance = null
        Logger.info("mmmm", "ChatHttpHelper onDestroy")
    }

    fun pickUp(ids: Array<String>, timestamp: Long, type: Int) {

        Logger.info("mmm", "pickUp start")
        // If FriendRepository has no instance, the safe calls end the chain and no
        // PickupResultEvent is dispatched. Otherwise the request is disposed when the owner
        // reaches ON_DESTROY, so neither callback runs after that.
        FriendRepository.getInstance()?.pickUp(ids, timestamp)?.`as`(
            AutoDispose.autoDisposable<HttpResult<PickupResult>>(
                AndroidLifecycleScopeProvider
                    .from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)
            )
        )?.subscribe(object : RxSubscriber<PickupResult>() {

            override fun handleSuccess(response: HttpResult<PickupResult>) {
                Logger.info("mmm", "pickUp end success")
                // The event is dispatched before the messages are inserted, carrying the response
                // with a null error plus the original ids, timestamp and type.
                PickupResultDispatcher.getInstance().dispatch(PickupResultEvent(response, null, ids, timestamp, type))
                insertMessages(response.data.msgList)
            }

            override fun onApiFailed(ex: ApiException?): Boolean {
                Logger.info("mmm", "pickUp end failure")
                // Failures reuse the same event type with a null response and the exception, so
                // listeners tell the outcomes apart by which field is set.
                PickupResultDispatcher.getInstance().dispatch(PickupResultEvent(null, ex, ids, timestamp, type))
                return false
            }

        })
    }

    /**
     * 插入礼物消息以及通知消息
     */
    private fun insertMessages(msgList: MutableList<PickupResult.MessageBean>) {
        // For each bean, one gift message is inserted first, then one notification per entry in
        // sessCustomMsgList, all into the private conversation with msgInfo.toUid; for example, a
        // bean with two notifications yields three insertions.
        for (messageBean in msgList) {

            val giftMessage = CustomerMessage.obtainGift(messageBean.gift, messageBean.msgInfo)
            // Inserted locally as an outgoing message that is already marked SENT.
            RongIMClient.getInstance().insertOutgoingMessage(
                Conversation.ConversationType.PRIVATE,
                messageBean.msgInfo.toUid,
                Message.SentStatus.SENT,
                giftMessage,
                PickupGiftCallback()
            )

            for (notifyModel in messageBean.sessCustomMsgList) {
                val msg = CustomNotifMessage.obtainMsg(notifyModel.content, notifyModel.type)
                RongIMClient.getInstance().insertOutgoingMessage(
                    Conversation.ConversationType.PRIVATE,
                    messageBean.msgInfo.toUid,
                    Message.SentStatus.SENT,
                    msg,
                    PickupNotifyCallback()
                )
            }
        }
    }

    /**
     * On a successful insertion, posts a MessageSentEvent on the default EventBus carrying the
     * stored message; errors are not reported.
     */
    private class PickupGiftCallback : RongIMClient.ResultCallback<Message>() {
        override fun onSuccess(m: Message?) {
            postInsertResult(m)
        }

        override fun onError(p0: RongIMClient.ErrorCode?) {

        }

        fun postInsertResult(message: Message?) {
            Logger.debug("PickupMsg", "insert success message.status = ${message?.sentStatus}")
            EventBus.getDefault().post(MessageSentEvent(message))
        }
    }

    /**
     * Behaves the same as PickupGiftCallback and is used for the notification messages.
     */
    private class PickupNotifyCallback : RongIMClient.ResultCallback<Message>() {
        override fun onSuccess(m: Message?) {
            postInsertResult(m)
        }

        override fun onError(p0: RongIMClient.ErrorCode?) {

        }

        fun postInsertResult(message: Message?) {
            Logger.debug("PickupMsg", "insert success message.status = ${message?.sentStatus}")
            EventBus.getDefault().post(MessageSentEvent(message))
        }

    }
}
