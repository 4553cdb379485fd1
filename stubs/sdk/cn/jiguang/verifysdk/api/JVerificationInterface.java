// Stand-in for JiGuang's one-tap log-in SDK JVerificationInterface (not served): it opens no carrier auth page, so there is none to dismiss.
package cn.jiguang.verifysdk.api;

public class JVerificationInterface {
    public static void dismissLoginAuthActivity() {
    }
}
