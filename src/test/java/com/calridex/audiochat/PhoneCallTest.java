/*
 * Rings a phone call into a running voice call and checks the interruption toast, the closed
 * screen and that the backend no longer has the call.
 */
package com.calridex.audiochat;

import static com.calridex.videolive.AppRule.lastToast;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PhoneCallTest extends CallTestBase {
    /** A ringing phone call ends the running call for both sides. */
    @Test
    public void aPhoneCallEndsTheCall() throws Exception {
        Activity screen = acceptedCall(1).get();
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The toast is checked right after the state change with no waiting, so the app reacts to
        // the ringing state during setCallState itself.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertEquals("通话被系统电话打断", lastToast());
        waitFor(screen::isFinishing);
        assertNull(call());
    }
}
