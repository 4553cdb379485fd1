/*
 * Turns the system's call-state changes into ringing, answered and ended callbacks. startListening
 * registers one listener with TelephonyManager for call-state events, and stopListening
 * unregisters that same listener with LISTEN_NONE. inCall records that a ring happened, so that a
 * later idle counts as an end.
 */
package com.lormedex.calridex.common

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import tv.zenlemex.core.util.AppContextProvider

class CallStateMonitor(callback: CallStateCallback) {
    // 记录当前通话状态
    private var inCall = false

    private val listener: PhoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            super.onCallStateChanged(state, incomingNumber)
            when (state) {
                TelephonyManager.CALL_STATE_RINGING -> {
                    // 响铃
                    inCall = true
                    callback.onCallRinging()
                }
                // An idle report with no ring before it, such as the first state reported on
                // registration, is ignored.
                TelephonyManager.CALL_STATE_IDLE -> if (inCall) {
                    inCall = false
                    // 通话结束
                    callback.onCallEnded()
                }
                // Off-hook leaves inCall as it is, so an outgoing call reports answered but not
                // ended unless a ring came first.
                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    //接听
                    callback.onCallAnswered()
                }
            }
        }
    }

    /**
     * 开始监听通话状态
     */
    fun startListening() {
        val telephony = AppContextProvider.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    /**
     * 退出通话监听
     */
    fun stopListening() {
        val telephony = AppContextProvider.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Unregistering only works with the same listener instance that was registered.
        telephony.listen(listener, PhoneStateListener.LISTEN_NONE)
    }
}
