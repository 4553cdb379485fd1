package com.lormedex.calridex.common

/**
 * Told of the phone's own call state by CallStateMonitor: a ringing phone call is the phone call
 * that interrupts ours (onPhoneCall).
 */
interface CallStateCallback {
    fun onPhoneCall()

    fun onCallRinging() = onPhoneCall()

    fun onCallEnded() {}

    fun onCallAnswered() {}
}
