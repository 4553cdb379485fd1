// Stand-in for JiGuang's one-tap log-in result callback (not served).
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
