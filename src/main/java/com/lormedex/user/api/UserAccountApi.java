/*
 * Sends the account server's requests as RxJava Observables, through one shared instance. Every
 * request goes through call(), which sets the absolute URL, posts on subscription, parses the data
 * into a given class and applies ResultTransformer. The log-ins take an extra step through
 * login(), which parses a LoginTokenResult and stores its userId under "uid" in SessionStore as
 * each answer passes. Third-party log-ins build their body with oauth(), and the SMS-code requests
 * build theirs with mobile().
 */
package com.lormedex.user.api;

import com.gj.basemodule.api.ApiPaths;
import com.gj.basemodule.session.SessionStore;
import com.lormedex.user.api.model.BindMobileResult;
import com.lormedex.user.login.LoginTokenResult;
import com.lormedex.user.login.VerifyCodeResult;
import com.lormedex.user.oauth.OAuthInfo;

import io.reactivex.Observable;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.ObjectParser;
import tv.zenlemex.core.rx.ResultTransformer;

/**
 * The account server's calls: the log-ins (each keeps the user's uid in the SessionStore), the SMS
 * codes and binding a mobile.
 */
public class UserAccountApi {
    /**
     * This is the only instance; the class has no instance fields, so sharing it holds no state.
     */
    private static final UserAccountApi INSTANCE = new UserAccountApi();

    public static UserAccountApi getInstance() {
        return INSTANCE;
    }

    public Observable<BaseResponse> login(String account, String password) {
        AccountRequest request = new AccountRequest();
        request.account = account;
        request.password = password;
        return login(ApiPaths.loginPath, request);
    }

    public Observable<BaseResponse> jiguangLogin(String token) {
        TokenRequest request = new TokenRequest();
        request.loginToken = token;
        return login(ApiPaths.jiguangLoginPath, request);
    }

    public Observable<BaseResponse> weiboLogin(OAuthInfo info) {
        // Weibo has no register choice: oauth gets false, so register is set to 0.
        return login(ApiPaths.weiboLoginPath, oauth(info, false));
    }

    public Observable<BaseResponse> wechatLogin(OAuthInfo info, boolean register) {
        return login(ApiPaths.wxLoginPath, oauth(info, register));
    }

    public Observable<BaseResponse> qqLogin(OAuthInfo info, boolean register) {
        return login(ApiPaths.qqLoginPath, oauth(info, register));
    }

    public Observable<BaseResponse> loginQuick(String mobile, String verifyCode) {
        CodeRequest request = new CodeRequest();
        request.mobile = mobile;
        request.vcode = verifyCode;
        // This uses the same CodeRequest as the registration check, here with both the mobile and
        // the code filled.
        return login(ApiPaths.smsLoginPath, request);
    }

    /** The SMS code for a log-in by phone. */
    public Observable<BaseResponse> getLoginVerifyCode(String mobile) {
        return call(ApiPaths.loginSmsPath, mobile(mobile), VerifyCodeResult.class);
    }

    public Observable<BaseResponse> getRegisterVerifyCode(String mobile) {
        return call(ApiPaths.mobileRegisterVCodePath, mobile(mobile), VerifyCodeResult.class);
    }

    public Observable<BaseResponse> checkRegisterVerifyCode(String code) {
        CodeRequest request = new CodeRequest();
        request.vcode = code;
        // Only vcode is set, so the request's mobile stays null.
        return call(ApiPaths.checkMobileVCodePath, request, VerifyCodeResult.class);
    }

    public Observable<BaseResponse> getModifyPasswordVerifyCode(String mobile) {
        return call(ApiPaths.mobileModifyVCodePath, mobile(mobile), VerifyCodeResult.class);
    }

    public Observable<BaseResponse> getBindPhoneVerifyCode(String mobile) {
        return call(ApiPaths.mobileBindVCodePath, mobile(mobile), VerifyCodeResult.class);
    }

    public Observable<BindMobileResult> bindMobile(String mobile) {
        // The answer is parsed as BindMobileResult and then unwrapped from response.data; the cast
        // relies on ObjectParser having been given that same class.
        return call(ApiPaths.mobileBindPath, mobile(mobile), BindMobileResult.class)
                .map(response -> (BindMobileResult) response.data);
    }

    private Observable<BaseResponse> login(String path, BaseRequest request) {
        // The uid is stored in doOnNext, so it runs only when the Observable is subscribed and
        // emits, and before the subscriber sees the response. An error ends the chain without
        // storing anything.
        return call(path, request, LoginTokenResult.class)
                .doOnNext(response -> SessionStore.getInstance().put("uid", ((LoginTokenResult) response.data).userId));
    }

    private static Observable<BaseResponse> call(String path, BaseRequest request, Class<?> dataType) {
        // The request object is built and its url is set when the method is called;
        // Observable.just only defers the post until subscription.
        request.url = ApiPaths.serverUrl(path);
        return Observable.just(request).flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectParser(dataType)).compose(new ResultTransformer<>());
    }

    private static OAuthRequest oauth(OAuthInfo info, boolean register) {
        OAuthRequest request = new OAuthRequest();
        request.openid = info.openid;
        request.access_token = info.accessToken;
        request.nickname = info.nickname;
        request.avatar = info.avatar;
        request.sex = info.sex;
        // The boolean becomes an int flag: true gives 1 and false gives 0.
        request.register = register ? 1 : 0;
        return request;
    }

    private static MobileRequest mobile(String mobile) {
        MobileRequest request = new MobileRequest();
        request.mobile = mobile;
        return request;
    }

    static class MobileRequest extends BaseRequest {
        String mobile;
    }

    static class CodeRequest extends BaseRequest {
        String mobile;
        String vcode;
    }

    static class AccountRequest extends BaseRequest {
        String account;
        String password;
    }

    static class TokenRequest extends BaseRequest {
        String loginToken;
    }

    static class OAuthRequest extends BaseRequest {
        String openid;
        String access_token;
        String nickname;
        String avatar;
        int sex;
        int register;
    }
}
