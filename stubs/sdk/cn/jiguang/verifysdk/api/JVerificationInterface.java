// Stand-in for JiGuang's one-tap log-in SDK JVerificationInterface (not served): the carrier's token for this phone's own number (TelephonyManager's line 1), which the backend stand-in reads back.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class JVerificationInterface {
    public static final int CODE_LOGIN_SUCCESS = 6000;
    public static final int CODE_LOGIN_FAILED = 6001;

    public static boolean checkVerifyEnable(Context context) {
        return !TextUtils.isEmpty(phoneNumber(context));
    }

    /** The auth page needs no tap here: it answers with the token of this phone's number. */
    public static void loginAuth(Context context, VerifyListener listener) {
        String number = phoneNumber(context);
        if (TextUtils.isEmpty(number)) {
            listener.onResult(CODE_LOGIN_FAILED, "no phone number", null);
        } else {
            listener.onResult(CODE_LOGIN_SUCCESS, "jv:" + number, "CM");
        }
    }

    public static void dismissLoginAuthActivity() {
    }

    private static String phoneNumber(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephony == null ? null : telephony.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
